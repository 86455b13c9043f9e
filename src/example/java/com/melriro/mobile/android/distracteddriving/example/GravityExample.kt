/*
 * Feeds a gravity detector twenty simulated gravity-sensor events and prints the samples it
 * reports. A gravity sensor is added to the shadow SensorManager, the detector is started, and the
 * test waits for a listener before sending anything. onGravityUpdate counts each raw event down on
 * a latch of 20. The test blocks until all twenty have arrived or 5 seconds pass, then stops the
 * detector.
 */
package com.melriro.mobile.android.distracteddriving.example

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import com.melriro.mobile.android.distracteddriving.AbstractDdrGravityDetector
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/**
 * A distracted-driving gravity detector sampling at 5 Hz while a tilting phone's gravity sensor
 * reports at 20 Hz (fed through Robolectric's SensorManager).
 */
@RunWith(RobolectricTestRunner::class)
class GravityExample {
    class PrintingGravityDetector(private val received: CountDownLatch) : AbstractDdrGravityDetector(0, 5) {
        override fun onGravityUpdate(gravityData: GravityData) = received.countDown()

        override fun onSampledGravityUpdate(previousTimestamp: Long, gravityData: GravityData) {
            // A previousTimestamp of 0 marks the first sample, which has no earlier sample to
            // measure a gap from.
            val after = if (previousTimestamp == 0L) "first sample" else "${gravityData.timestamp - previousTimestamp} ms after the previous sample"
            println("sampled $gravityData, |g|=${gravityData.getMagnitude()}, $after")
        }
    }

    @Test
    fun printSampledGravity() {
        val context: Context = RuntimeEnvironment.getApplication()
        val sensorManager = context.getSystemService(SensorManager::class.java)
        val gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY)
        shadowOf(sensorManager).addSensor(gravity)

        val received = CountDownLatch(20)
        val detector = PrintingGravityDetector(received)
        println("started: ${detector.startUpdates(context)}")
        // Events sent before startUpdates has registered a listener would reach no one, so this
        // polls every 10 ms until one is present.
        while (shadowOf(sensorManager).listeners.isEmpty()) Thread.sleep(10)

        val start = SystemClock.elapsedRealtimeNanos()
        for (i in 0 until 20) {
            // The phone tilts from flat (z = 1 G) towards upright (y = 1 G), 1 second in all.
            val angle = Math.PI / 2 * i / 19
            val values = floatArrayOf(0f, (SensorManager.GRAVITY_EARTH * Math.sin(angle)).toFloat(), (SensorManager.GRAVITY_EARTH * Math.cos(angle)).toFloat())
            // Timestamps are 50 000 000 ns (50 ms) apart, the 20 Hz of the reports, so the last
            // event is 950 ms after the first.
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(gravity).setValues(values).setTimestamp(start + i * 50_000_000L).build()
            )
        }
        // Returns after five seconds even if fewer than twenty events reached onGravityUpdate; the
        // await result is not checked.
        received.await(5, TimeUnit.SECONDS)
        println("stopped: ${detector.stopUpdates(context)}")
    }
}
