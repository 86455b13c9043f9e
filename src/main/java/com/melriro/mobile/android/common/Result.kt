/*
 * Sealed outcome type: a Success may still hold a null value, while a Failure always holds a
 * throwable. toString prints the subclass name, giving for example Success(value=...,
 * throwable=null).
 */
package com.melriro.mobile.android.common

/**
 * Outcome of an asynchronous call: a [Success] carries the value, a [Failure] the throwable.
 */
sealed class Result<T>(val value: T?, val throwable: Throwable?) {
    class Success<T>(value: T?) : Result<T>(value, null)
    class Failure<T>(throwable: Throwable) : Result<T>(null, throwable)

    override fun toString(): String = "${javaClass.simpleName}(value=$value, throwable=$throwable)"
}
