/*
 * An in-memory trip. The start time is fixed at creation, the end time is set by the recorder, and
 * the transport mode is volatile so any thread can set it. Records are appended under a lock on
 * the list, and toCsv and toString read them under the same lock, so they never see a list midway
 * through an append.
 */
package com.melriro.mobile.android.tripdetection

import com.norsatia.android.provider.RecordProvider

/**
 * One recorded trip: its times, its transport mode and its records in the order they arrived.
 */
class Trip(val tripStartTime: Long) {
    enum class TransportMode {
        UNKNOWN,
        CAR,
        BUS,
        TRAIN,
        BICYCLE
    }

    /**
     * 0 while the trip is being recorded.
     */
    var tripEndTime: Long = 0L
        internal set

    @Volatile
    var transportMode: TransportMode = TransportMode.UNKNOWN

    private val records = mutableListOf<RecordProvider.Record>()

    internal fun addRecord(record: RecordProvider.Record) {
        synchronized(records) { records.add(record) }
    }

    /**
     * The records' CSV lines, one per line.
     */
    fun toCsv(): String = synchronized(records) { records.joinToString("\n") { it.toCsv() } }

    override fun toString(): String =
        "Trip(start=$tripStartTime, end=$tripEndTime, transportMode=$transportMode, records=${synchronized(records) { records.size }})"
}
