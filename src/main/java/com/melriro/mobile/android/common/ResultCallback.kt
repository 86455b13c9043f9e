/*
 * Single-method interface, declared fun so a lambda can receive a Result.
 */
package com.melriro.mobile.android.common

/**
 * Receives the outcome of an asynchronous call.
 */
fun interface ResultCallback<T> {
    fun onCompletion(result: Result<T>)
}
