/*
 * Receives each DsActivity as a single-method callback, so Kotlin lambdas and Java lambdas can
 * both implement it.
 */
package com.norsatia.android.provider.activity

fun interface DsActivityListener {
    fun onUpdate(activity: DsActivity)
}
