/*
 * A timestamped text record with a type code. toCsv writes the payload as it is, so commas inside
 * it become extra columns: type 999 with payload "stop,a,100" at time 5 gives "5,999,stop,a,100".
 */
package com.melriro.mobile.android.tripdetection

import com.norsatia.android.provider.RecordProvider

/**
 * A record whose data is text; its CSV line is "timestamp,type,payload".
 */
class StringRecord(val type: Int, val payload: String, override val timestamp: Long) : RecordProvider.Record {
    override fun toCsv(): String = "$timestamp,$type,$payload"

    override fun toString(): String = toCsv()

    companion object {
        /**
         * The type of text records, as ActivityTransitionRecordProvider writes them.
         */
        internal const val STRING_RECORD_TYPE = 999
    }
}
