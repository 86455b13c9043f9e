/*
 * On stop, sends one final StringRecord to the listener before the base stop runs, stamped with
 * the current time. For example, uuid "a" with timestamp 100 gives the payload "stop,a,100".
 */
package com.melriro.mobile.android.tripdetection

import com.norsatia.android.timekeeper.TimeKeeper

/**
 * Closes a trip's records: on stop it sends a record naming [uuid] and the recording's start
 * [timestamp], stamped with the stop time.
 */
class StopProvider(private val uuid: String, private val timestamp: Long) : BaseProvider() {
    override fun stop() {
        mListener?.dataUpdated(
            StringRecord(StringRecord.STRING_RECORD_TYPE, "stop,$uuid,$timestamp", TimeKeeper.timeTracker.currentTimeMillis())
        )
        super.stop()
    }
}
