/*
 * Checks that a gravity detector reports every gravity event and a thinned-out sampled stream,
 * with values converted to Gs. The test registers a shadow gravity sensor, starts a Detector,
 * waits for its listener to be registered, then pushes events through the shadow SensorManager.
 * Detector stores both callbacks in CopyOnWriteArrayLists so the test thread can read them while
 * the callbacks are still adding to them. waitFor polls those lists. Without a gravity sensor,
 * startUpdates returns false.
 */
package com.melriro.mobile.android.distracteddriving

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** A distracted-driving detector in an app that never enabled trip detection: gravity in Gs, sampled at its rate. */
@RunWith(RobolectricTestRunner::class)
class AbstractDdrGravityDetectorTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val sensorManager = context.getSystemService(SensorManager::class.java)

    /**
     * Keeps every raw update in all. Keeps each sampled update, paired with the previous sampled
     * timestamp that came with it, in sampled.
     */
    class Detector(rate: Int) : AbstractDdrGravityDetector(0, rate) {
        val all = CopyOnWriteArrayList<GravityData>()
        val sampled = CopyOnWriteArrayList<Pair<Long, GravityData>>()
        override fun onGravityUpdate(gravityData: GravityData) { all.add(gravityData) }
        override fun onSampledGravityUpdate(previousTimestamp: Long, gravityData: GravityData) {
            sampled.add(previousTimestamp to gravityData)
        }
    }

    /**
     * Polls every 10 ms for up to 5 s and then asserts once more, so a timeout fails the test
     * instead of letting it go on.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(condition())
    }

    @Test
    fun samplesGravityAtRateInGs() {
        val gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY)
        shadowOf(sensorManager).addSensor(gravity)
        val detector = Detector(10)
        assertTrue(detector.startUpdates(context))
        // Events sent before the listener is registered would reach nobody, so this waits for the
        // registration first.
        waitFor { shadowOf(sensorManager).listeners.isNotEmpty() }

        // Five events 50 ms apart at 10 Hz: every other one is sampled.
        val start = SystemClock.elapsedRealtimeNanos()
        // The events are stamped 0, 50, 100, 150 and 200 ms after start. At 10 Hz only events 0, 2
        // and 4 are sampled.
        for (i in 0 until 5) {
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(gravity).setTimestamp(start + i * 50_000_000L)
                    .setValues(floatArrayOf(0f, SensorManager.GRAVITY_EARTH / 2, SensorManager.GRAVITY_EARTH)).build()
            )
        }
        waitFor { detector.all.size == 5 }

        assertEquals(3, detector.sampled.size)
        // The first sampled update has no earlier sample, so its previous timestamp is 0.
        assertEquals(0L, detector.sampled[0].first)
        // Two 50,000,000 ns steps between samples come out as 100, so GravityData timestamps are
        // in milliseconds.
        assertEquals(listOf(100L, 100L), detector.sampled.zipWithNext { a, b -> b.second.timestamp - a.second.timestamp })
        assertEquals(detector.sampled[0].second.timestamp, detector.sampled[1].first)
        // The y value GRAVITY_EARTH / 2 divided by GRAVITY_EARTH gives 0.5 G, and z gives 1 G.
        assertEquals(0.5f, detector.sampled[0].second.getY(), 1e-6f)
        assertEquals(1f, detector.sampled[0].second.getZ(), 1e-6f)

        assertTrue(detector.stopUpdates(context))
        // Stopping removes the listener, which is again observed only after a wait.
        waitFor { shadowOf(sensorManager).listeners.isEmpty() }
    }

    @Test
    fun startFailsWithoutGravitySensor() {
        assertFalse(Detector(10).startUpdates(context))
    }
}
