/*
 * Wraps Play services periodic activity recognition in a cold flow. Each collection of the flow
 * requests updates through a private request bound to a numbered broadcast action, and removes
 * them when collection ends. Broadcasts come back through the request to parseResult, which builds
 * a DsActivity from the most probable and all probable activities. A counter shared by all
 * instances keeps each subscription's action distinct.
 */
package com.norsatia.android.provider.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionResult
import com.norsatia.android.log.Log
import com.norsatia.android.provider.DsProviderPermission
import com.norsatia.android.provider.mobile.AbstractProviderRequest
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Periodic activity recognition from Play services, as a flow.
 */
class ActivityUpdateProvider {
    /**
     * Requests activity updates while the flow is collected; null without the
     * activity-recognition permission. A failed request is logged and the flow stays open.
     */
    fun subscribeToActivityRecognition(context: Context): Flow<DsActivity>? {
        val request = ActivityUpdateRequest(this)
        // The permission is checked once, here, before the flow exists. Revoking it later is not
        // rechecked.
        if (!request.hasRequiredPermissions(context)) {
            Log.e(LOG_TAG, "Activity updates not started, missing permission(s): ${request.requiredPermissions}")
            return null
        }
        // The flow outlives the call, and awaitClose cancels later, so the long-lived application
        // context is kept for both calls.
        val appContext = context.applicationContext
        // An action, and so a PendingIntent, of its own: removing this subscription's updates
        // leaves the other subscribers' requests with Play services in place.
        val action = "$ACTION.${subscriptions.incrementAndGet()}"
        // Nothing is requested until the flow is collected. Each collection runs this block again
        // with the same action and request object.
        return callbackFlow {
            // setUpdateListener comes before requestUpdates so the action is in place before Play
            // services gets the pending intent. Results with isOk false are dropped. When the
            // channel buffer is full, trySend fails and that update is lost.
            request.setUpdateListener(action) { activity -> if (activity.isOk) trySend(activity) }
                .requestUpdates(appContext, LOG_MESSAGE)
            // Runs when the collector cancels or the channel closes, removing this subscription's
            // updates only.
            awaitClose { request.cancelUpdates(appContext, LOG_MESSAGE) }
        }
    }

    /**
     * Reads the ActivityRecognitionResult Play services put in the intent; the primary activity is
     * the most probable one.
     */
    fun parseResult(intent: Intent): DsActivity {
        // An intent without a recognition result gives isOk false and no events.
        val result = ActivityRecognitionResult.extractResult(intent)
            ?: return DsActivity(false, null, emptyList())
        // Recognised activities have no exit, so isStart is always true. All events share the
        // result's single time.
        fun event(type: Int, confidence: Int) =
            DsActivity.ActivityEvent(DsActivityType.fromCode(type), true, confidence, result.time)
        // The primary event is built separately from the probable list, so it may also appear
        // among the activities.
        val mostProbable = result.mostProbableActivity
        return DsActivity(
            true,
            event(mostProbable.type, mostProbable.confidence),
            result.probableActivities.map { event(it.type, it.confidence) },
        )
    }

    /**
     * Play services' activity updates, delivered to the request's pending intent.
     */
    private class ActivityUpdateRequest(
        private val provider: ActivityUpdateProvider,
    ) : AbstractProviderRequest<DsActivity, ActivityUpdateRequest>() {

        /**
         * Only activity recognition is needed; location is never checked.
         */
        override val requiredPermissions: List<DsProviderPermission> = listOf(DsProviderPermission.ACTIVITY_RECOGNITION)

        /**
         * Delegates so both activity providers parse in one place.
         */
        override fun parseResult(intent: Intent): DsActivity = provider.parseResult(intent)

        /**
         * subscribeToActivityRecognition checks the permission before any request is made, which
         * lint cannot see here.
         */
        @SuppressLint("MissingPermission")
        override fun startUpdates(context: Context, logMessage: String?) {
            // A failure is only logged. The success and failure listeners are never called, so
            // collectors see no error.
            ActivityRecognition.getClient(context)
                .requestActivityUpdates(INTERVAL_MILLIS, getPendingIntent(context))
                .addOnFailureListener { e -> Log.e(LOG_TAG, "$logMessage not started", e) }
        }

        /**
         * Removal matches the registration by an equal pending intent, so getPendingIntent must
         * yield the same one as at start.
         */
        @SuppressLint("MissingPermission")
        override fun stopUpdates(context: Context, logMessage: String?) {
            ActivityRecognition.getClient(context).removeActivityUpdates(getPendingIntent(context))
        }
    }

    private companion object {
        private val LOG_TAG = ActivityUpdateProvider::class.java.simpleName

        private const val ACTION = "com.norsatia.android.provider.activity.ACTIVITY_UPDATE"

        /**
         * Shared by every instance in the process. The first subscription gets action
         * "...ACTIVITY_UPDATE.1", the next ".2", even when subscribed concurrently.
         */
        private val subscriptions = AtomicInteger()

        private const val LOG_MESSAGE = "Activity updates"

        /** Play services' interval between recognised activities, in millis. */
        private const val INTERVAL_MILLIS = 10_000L
    }
}
