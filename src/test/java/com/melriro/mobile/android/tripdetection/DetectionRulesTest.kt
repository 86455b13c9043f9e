/*
 * Tests single trip detectors outside the engine. Each detector is started with a listener that
 * appends its DriveManagerEvents to events. It is then fed locations or activity recognitions by
 * hand, and the test checks exactly when driving or notDriving is raised. The last test checks
 * that activity-type names used in trip records map back to their types.
 */
package com.melriro.mobile.android.tripdetection

import android.os.Looper
import com.melriro.mobile.android.tripdetection.EngineTestSupport.app
import com.melriro.mobile.android.tripdetection.EngineTestSupport.location
import com.norsatia.android.provider.activity.DsActivity
import com.norsatia.android.provider.activity.DsActivityType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DetectionRulesTest {
    private val events = mutableListOf<DriveManagerEvent>()

    /**
     * The listener is set before start, so no event the detector raises is lost.
     */
    private fun <T : TripDetector> started(detector: T) = detector.apply {
        mEventListener = Detector.EventListener { event, _ -> events.add(event) }
        start(app, 0, emptyList())
    }

    /**
     * Wraps one ActivityEvent of the given type and confidence, stamped now, as both the
     * DsActivity's event and its only list entry.
     */
    private fun activity(type: DsActivityType, confidence: Int) =
        DsActivity.ActivityEvent(type, true, confidence, System.currentTimeMillis()).let { DsActivity(true, it, listOf(it)) }

    @Test
    fun distanceDetectorNeedsTheMinimumDistanceFromAnAccurateStart() {
        val detector = started(DistancePassedDetector(500f, 100f, DistancePassedDetector.MODE_DISTANCE))
        detector.handleLocationUpdate(location(47.0))
        detector.handleLocationUpdate(location(47.0044)) // about 489 m
        // An accuracy of 150 m is above the 100 m limit given to the detector. This point, about
        // 1.1 km away, therefore raises nothing.
        detector.handleLocationUpdate(location(47.01).apply { accuracy = 150f })
        assertTrue(events.isEmpty())
        // 0.0046 degrees of latitude is about 511 m from the first point, which passes the 500 m
        // minimum.
        detector.handleLocationUpdate(location(47.0046)) // about 511 m
        assertEquals(listOf(DriveManagerEvent.driving), events)
    }

    @Test
    fun speedDetectorNeedsSpeedAboveItsMinimumWithinItsTimeout() {
        val detector = started(SpeedDetector(0, 90000L))
        detector.onLocationChanged(location(47.0, 0f))
        // The only location so far had speed 0, and 90 s pass with nothing faster, so the timeout
        // reports notDriving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        assertEquals(listOf(DriveManagerEvent.notDriving), events)
        // 0.5 m/s is above the 0 m/s minimum, so the detector switches to driving.
        detector.onLocationChanged(location(47.0, 0.5f))
        assertTrue(detector.isDriving)
    }

    @Test
    fun startActivityDetectorCountsConfidentVehicleActivitiesAndStopsOnConfidentWalking() {
        val detector = started(StartActivityDetector(null))
        // Two vehicle events at confidence 64 do not count. Two at 65 are enough to report
        // driving.
        repeat(2) { detector.handleActivityRecognition(activity(DsActivityType.IN_VEHICLE, 64)) }
        assertFalse(detector.isDriving)
        repeat(2) { detector.handleActivityRecognition(activity(DsActivityType.IN_VEHICLE, 65)) }
        assertEquals(listOf(DriveManagerEvent.driving), events)

        events.clear()
        // A fresh detector is used so that vehicle counts from the first one cannot carry over.
        // Walking at 65 is ignored, and walking at 66 reports notDriving.
        val walking = started(StartActivityDetector(null))
        walking.handleActivityRecognition(activity(DsActivityType.WALKING, 65))
        assertTrue(events.isEmpty())
        walking.handleActivityRecognition(activity(DsActivityType.WALKING, 66))
        assertEquals(listOf(DriveManagerEvent.notDriving), events)
    }

    @Test
    fun activityTransitionRecordNamesMapBackToTheirTypes() {
        // ON_FOOT is written under WALKING's name, so it reads back as WALKING. Every other type
        // must round-trip to itself.
        DsActivityType.entries.forEach {
            val expected = if (it == DsActivityType.ON_FOOT) DsActivityType.WALKING else it
            val name = ActivityTransitionRecordProvider.tripRecordActivityName(it)
            assertEquals(expected, ActivityTransitionRecordProvider.tripRecordActivityType(name))
        }
    }
}
