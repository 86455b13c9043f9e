package com.melriro.mobile.android.common

/**
 * Thrown when a [Container] module has nothing bound for the requested type.
 */
class InjectionException(message: String) : Exception(message)
