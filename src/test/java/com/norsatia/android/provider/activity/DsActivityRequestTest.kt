/*
 * Tests an activity transition request built by request(): a failure listener, one IN_VEHICLE
 * transition and an update listener on ACTION, then requestUpdates with the tag "test". Failures
 * and updates are appended to lists that the tests inspect. Without ACTIVITY_RECOGNITION the
 * request must report one failure naming that permission and register no receiver. With the
 * permission, a two-event transition result sent through the request's pending intent must reach
 * the listener as a single update.
 */
package com.norsatia.android.provider.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.norsatia.android.provider.DsProviderPermission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DsActivityRequestTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for each test, so both lists start empty in every test.
     */
    private val updates = mutableListOf<DsActivity>()
    private val failures = mutableListOf<Exception>()

    private fun request() = ActivityProviderManager.activityProvider.createRequest()
        .setOnFailureListener { failures.add(it) }
        .addTransitions(DsActivityType.IN_VEHICLE, true, true)
        .setUpdateListener(ACTION) { updates.add(it) }
        .requestUpdates(context, "test")

    /** Sends what Play services sends: the serialized result, to the request's pending intent. */
    private fun deliver(request: DsActivityRequest, vararg events: ActivityTransitionEvent) {
        val fillIn = Intent()
        SafeParcelableSerializer.serializeToIntentExtra(ActivityTransitionResult(events.toList()), fillIn, EXTRA)
        // The fill-in intent carries only the extra, so the pending intent keeps its own action
        // and target and gains the serialized result.
        request.getPendingIntent(context).send(context, 0, fillIn)
        // Delivery is handled on the main looper; idling it runs the receiver before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun withoutPermissionReportsMissingOnesAndRegistersNothing() {
        val request = request()

        assertEquals(1, failures.size)
        assertTrue(failures[0].message!!.contains(DsProviderPermission.ACTIVITY_RECOGNITION.name))
        // No registered receiver listens for ACTION, which is why the delivery that follows must
        // leave updates empty.
        assertTrue(shadowOf(context as android.app.Application).registeredReceivers.none { it.intentFilter.hasAction(ACTION) })
        deliver(request, ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 0))
        assertTrue(updates.isEmpty())
    }

    @Test
    fun transitionIntentReachesUpdateListener() {
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val request = request()
        // Lets any registration work posted to the main looper finish before the first delivery.
        shadowOf(Looper.getMainLooper()).idle()
        // Event times are elapsed-realtime nanoseconds: the EXIT is 2_000_000_000 ns before the
        // ENTER, and the timestamp check below expects a gap of 2000, so timestamps come out in
        // milliseconds.
        val now = SystemClock.elapsedRealtimeNanos()

        deliver(
            request,
            ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_EXIT, now - 2_000_000_000),
            ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER, now),
        )

        val activity = updates.single()
        assertTrue(activity.isOk)
        // Both events arrive in one update and in the order sent, with EXIT read as isStart false
        // and ENTER as true.
        assertEquals(listOf(DsActivityType.STILL to false, DsActivityType.IN_VEHICLE to true), activity.activities.map { it.activityType to it.isStart })
        // The single activity of an update is expected to be the last event of its batch.
        assertEquals(activity.activities.last(), activity.activity)
        assertEquals(2000L, activity.activities[1].timestamp - activity.activities[0].timestamp)
        // Cancels with the same context and tag that were used to request the updates.
        request.cancelUpdates(context, "test")
    }

    private companion object {
        const val ACTION = "test.ACTIVITY_TRANSITION"
        const val EXTRA = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"
    }
}
