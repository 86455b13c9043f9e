/*
 * Generic producer interface: make takes no arguments and returns a T.
 */
package com.melriro.mobile.android.common

/**
 * Makes instances of [T].
 */
interface Factory<T> {
    fun make(): T
}
