/*
 * Sits between the providers and a Trip: record appends the record and fires onRecord only while
 * the recorder is open. closed is volatile, so a close made on one thread is seen by providers
 * delivering on other threads.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.provider.RecordProvider

/**
 * Adds the records of one recording to its trip until it is closed; each added record is
 * reported to [onRecord].
 */
class TripRecorder(val context: Context, val trip: Trip, private val onRecord: () -> Unit) {
    @Volatile
    private var closed = false

    fun record(record: RecordProvider.Record) {
        if (closed) return
        trip.addRecord(record)
        onRecord()
    }

    /**
     * Records arriving afterwards are dropped.
     */
    fun close() {
        closed = true
    }
}
