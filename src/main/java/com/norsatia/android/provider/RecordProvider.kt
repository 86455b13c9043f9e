/*
 * Sets the contract for sources of trip records: a cold flow of records that each turn into one
 * CSV line.
 */
package com.norsatia.android.provider

import android.content.Context
import kotlinx.coroutines.flow.Flow

/**
 * Provides timestamped records as a flow, collected while a trip is recorded.
 */
interface RecordProvider {
    /**
     * One timestamped record of a trip, written as one CSV line.
     */
    interface Record {
        /**
         * SensorRecord fills this with wall-clock millis.
         */
        val timestamp: Long
        fun toCsv(): String
    }

    fun subscribeToRecords(context: Context): Flow<Record>
}
