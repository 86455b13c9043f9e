/*
 * Turns each activity-recognition update into one string record. start launches a collection on
 * the default dispatcher that feeds handleActivityUpdate, and stop cancels it.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.provider.activity.DsActivity
import com.norsatia.android.timekeeper.TimeKeeper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Records each activity-recognition update: "activity,name,confidence,name,confidence,...".
 */
class ActivityUpdateRecordProvider : BaseProvider() {
    private var updateJob: Job? = null

    override fun start(context: Context) {
        super.start(context)
        // Cancelling any earlier collection keeps a repeated start from collecting twice.
        updateJob?.cancel()
        // The collection outlives this call, so it keeps the application context when one exists.
        val appContext = context.applicationContext ?: context
        updateJob = CoroutineScope(Dispatchers.Default).launch { collectActivityUpdates(appContext) }
    }

    override fun stop() {
        super.stop()
        updateJob?.cancel()
        updateJob = null
    }

    internal fun handleActivityUpdate(record: DsActivity) {
        // Each activity adds "name,confidence". A null confidence leaves an empty field, so the
        // payload then ends in a comma.
        val payload = record.activities.joinToString(",") {
            "${ActivityTransitionRecordProvider.tripRecordActivityName(it.activityType)},${it.confidence ?: ""}"
        }
        mListener?.dataUpdated(
            StringRecord(StringRecord.STRING_RECORD_TYPE, "activity,$payload", TimeKeeper.timeTracker.currentTimeMillis())
        )
    }
}
