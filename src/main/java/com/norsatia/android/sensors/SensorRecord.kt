/*
 * Holds one sensor reading for trip recording and writes it as a CSV line, with its text form
 * equal to that line.
 */
package com.norsatia.android.sensors

import com.norsatia.android.provider.RecordProvider

/**
 * One timestamped reading of an Android sensor ([type] is the Sensor.TYPE_* value), written as
 * "timestamp,type,x,y,z".
 */
class SensorRecord(val type: Int, override val timestamp: Long, val values: FloatArray) : RecordProvider.Record {
    /**
     * Writes every value, however many the sensor gives. For example, timestamp 1000, type 1 and
     * [0.1, 9.8, 0.2] give "1000,1,0.1,9.8,0.2". An empty array leaves a trailing comma.
     */
    override fun toCsv(): String = "$timestamp,$type,${values.joinToString(",")}"

    override fun toString(): String = toCsv()
}
