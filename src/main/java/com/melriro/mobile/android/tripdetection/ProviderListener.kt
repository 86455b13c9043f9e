/*
 * A single-method callback that a provider calls with each record it produces, so a lambda can be
 * passed where one is needed.
 */
package com.melriro.mobile.android.tripdetection

import com.norsatia.android.provider.RecordProvider

/**
 * Receives the records of a [BaseProvider].
 */
fun interface ProviderListener {
    fun dataUpdated(record: RecordProvider.Record)
}
