/*
 * Holds a type code, a timestamp and some doubles, and writes them as one CSV line. For example,
 * values [1.5, 2.0] with type 3 at timestamp 10 give "10,3,1.5,2.0".
 */
package com.melriro.mobile.android.tripdetection

import com.norsatia.android.provider.RecordProvider

/**
 * A record of a few numbers; its CSV line is "timestamp,type,value1,value2,...".
 */
class ShortDoubleArrayRecord(val values: DoubleArray, val type: Int, override val timestamp: Long) : RecordProvider.Record {
    override fun toCsv(): String = "$timestamp,$type,${values.joinToString(",")}"

    override fun toString(): String = toCsv()
}
