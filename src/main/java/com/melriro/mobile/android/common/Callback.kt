/*
 * Single-method interface, declared fun so a Kotlin lambda can implement it; execute receives one
 * value.
 */
package com.melriro.mobile.android.common

/**
 * Receives one value, e.g. a trip's start date or its encrypted bytes.
 */
fun interface Callback<T> {
    fun execute(value: T)
}
