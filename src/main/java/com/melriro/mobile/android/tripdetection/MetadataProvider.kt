/*
 * Emits a single record when started, naming each provider's class; two providers give
 * "metadata,A,B". If no listener is set by then, nothing is recorded.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.timekeeper.TimeKeeper

/**
 * Debug mode: records which providers recorded the trip, when the recording starts.
 */
class MetadataProvider(private val providers: List<Any>) : BaseProvider() {
    override fun start(context: Context) {
        super.start(context)
        mListener?.dataUpdated(
            StringRecord(
                StringRecord.STRING_RECORD_TYPE,
                "metadata," + providers.joinToString(",") { it.javaClass.simpleName },
                TimeKeeper.timeTracker.currentTimeMillis()
            )
        )
    }
}
