/*
 * Checks that two subscriptions to the activity update provider each register a receiver with its
 * own action, and that cancelling one removes only that receiver while the other still gets
 * updates. The test compares receiver actions before and after subscribing to find the two new
 * ones. It then broadcasts a serialized recognition result to the remaining action and expects one
 * OK IN_VEHICLE activity.
 */
package com.norsatia.android.provider.activity

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityUpdateProviderTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Lists every action of every receiver registered on the application, so a before/after
     * difference isolates the ones the subscriptions added.
     */
    private fun receiverActions() = shadowOf(app).registeredReceivers.flatMap { it.intentFilter.actionsIterator().asSequence().toList() }

    @Test
    fun cancellingOneSubscriptionLeavesTheOthersUpdatesInPlace() {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val before = receiverActions()
        val provider = ActivityProviderManager.activityUpdateProvider
        // Dispatchers.Unconfined runs each collector up to its first suspension inside launch, so
        // the receivers already exist when the actions are read.
        val first = CoroutineScope(Dispatchers.Unconfined).launch { provider.subscribeToActivityRecognition(app)!!.collect {} }
        val second = mutableListOf<DsActivity>()
        CoroutineScope(Dispatchers.Unconfined).launch { provider.subscribeToActivityRecognition(app)!!.collect { second.add(it) } }
        val actions = receiverActions() - before.toSet()
        assertEquals(2, actions.toSet().size)

        first.cancel()
        // Runs anything the cancellation posted to the main looper before the receivers are read
        // again.
        shadowOf(Looper.getMainLooper()).idle()
        // actions[1] is taken to be the second subscription's action, which relies on receivers
        // being listed in registration order.
        assertEquals(listOf(actions[1]), receiverActions() - before.toSet())

        // What Play services sends to the remaining subscription's pending intent.
        val result = ActivityRecognitionResult(DetectedActivity(DetectedActivity.IN_VEHICLE, 90), System.currentTimeMillis(), SystemClock.elapsedRealtime())
        app.sendBroadcast(Intent(actions[1]).setPackage(app.packageName).also {
            SafeParcelableSerializer.serializeToIntentExtra(result, it, "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT")
        })
        shadowOf(Looper.getMainLooper()).idle()
        // Only the second collector appends, so single() also checks that the result arrived
        // exactly once.
        assertEquals(DsActivityType.IN_VEHICLE, second.single().activity!!.activityType)
        assertTrue(second.single().isOk)
    }
}
