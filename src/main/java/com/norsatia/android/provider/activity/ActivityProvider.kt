/*
 * Turns Play services activity-transition broadcasts into DsActivity values and makes
 * DsActivityRequest objects tied to this parser. Each request created here hands its broadcasts
 * back to parseResult.
 */
package com.norsatia.android.provider.activity

import android.content.Intent
import android.os.SystemClock
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult

/**
 * Activity transitions from Play services' activity recognition.
 */
class ActivityProvider {
    /**
     * Every call returns a new request with an empty transition list.
     */
    fun createRequest(): DsActivityRequest = DsActivityRequest(this)

    /**
     * Reads the ActivityTransitionResult Play services put in the intent. The primary activity is
     * the latest event.
     */
    fun parseResult(intent: Intent): DsActivity {
        // No result in the intent gives isOk false with no events, which listeners such as
        // ActivityUpdateProvider's filter out.
        val result = ActivityTransitionResult.extractResult(intent)
            ?: return DsActivity(false, null, emptyList())
        // Event times are elapsed-realtime nanos; converted to wall-clock millis.
        val bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        // Worked example: bootTime 995_000 ms and elapsedRealTimeNanos 4_000_000_000 give 995_000
        // + 4_000 = 999_000 ms. Confidence stays null because transitions carry none.
        val events = result.transitionEvents.map {
            DsActivity.ActivityEvent(
                DsActivityType.fromCode(it.activityType),
                it.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER,
                null,
                bootTime + it.elapsedRealTimeNanos / 1_000_000,
            )
        }
        // An empty event list gives a null primary activity with isOk still true.
        return DsActivity(true, events.lastOrNull(), events)
    }
}
