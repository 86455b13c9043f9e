/*
 * Turns the location stream into timestamped CSV records. subscribeToRecords returns a cold flow;
 * collecting it starts the location collection and passes each fix through toRecord.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.location.Location
import com.norsatia.android.provider.RecordProvider
import com.norsatia.android.timekeeper.TimeKeeper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Records each location update.
 */
class LocationRecordProvider : RecordProvider {

    /**
     * CSV: "timestamp,type,latitude,longitude,altitude,accuracy,speed,bearing,fix time".
     */
    class LocationRecord(val location: Location, override val timestamp: Long) : RecordProvider.Record {
        override fun toCsv(): String =
            "$timestamp,$TYPE,${location.latitude},${location.longitude},${location.altitude}," +
                    "${location.accuracy},${location.speed},${location.bearing},${location.time}"

        companion object {
            /**
             * Fills the type column of every location row.
             */
            const val TYPE = 1
        }
    }

    override fun subscribeToRecords(context: Context): Flow<RecordProvider.Record> =
        flow { collectLocationRecords(context, this) }

    /**
     * The record's timestamp is the TimeKeeper time at conversion. The fix's own time goes in the
     * last CSV column.
     */
    internal fun toRecord(location: Location): LocationRecord =
        LocationRecord(location, TimeKeeper.timeTracker.currentTimeMillis())
}
