/*
 * Serves as a base for gravity-based detectors. startUpdates subscribes to gravity on an IO
 * coroutine and blocks the caller until the subscription outcome is known. Each event is converted
 * to GravityData in G units and passed to onGravityUpdate. The same events are throttled to
 * onSampledGravityUpdate, at most once per sampleInterval. reset cancels the collecting job and
 * clears the throttle state, and it runs on both start and stop, so a restart begins fresh.
 */
package com.melriro.mobile.android.distracteddriving

import android.content.Context
import android.hardware.SensorManager
import com.norsatia.android.log.Log
import com.norsatia.android.sensors.SensorEvent
import com.norsatia.android.sensors.SensorProviderManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class AbstractDdrGravityDetector(
    @DdrRecordType recordType: Int,
    private val sampleRate: Int
) : DdrDetector(recordType) {

    /**
     * This is integer division, so sampleRate 10 gives 100 ms and sampleRate 3 gives 333 ms. A
     * sampleRate of 0 throws ArithmeticException when this value is read.
     */
    protected val sampleInterval: Long
        get() = ONE_SECOND_MILLIS / sampleRate
    var job: Job? = null
    /**
     * Starting at 0 lets the first event through once its timestamp is at least sampleInterval,
     * and that first call receives 0 as the previous timestamp.
     */
    private var previousTimestamp: Long = 0

    override fun startUpdates(context: Context): Boolean {
        // This cancels any earlier collector so that two subscriptions never feed the callbacks at
        // once.
        reset()

        var startSuccess = false

        val latch = CountDownLatch(1)

        job = CoroutineScope(Dispatchers.IO).launch {
            val gravityProvider = SensorProviderManager.getDefaultGravityProvider()
                .subscribeToGravityUpdates(sampleRate)

            if (gravityProvider == null) {
                Log.e(LOG_TAG, "Gravity Provider Not Available")
                latch.countDown()
            } else {
                // startSuccess is set before countDown, and the latch makes the write visible to
                // the thread waiting in await.
                startSuccess = true
                latch.countDown()

                // Collection suspends here until the job is cancelled by reset.
                gravityProvider.collect { sensorEvent ->
                    val gravityData = GravityData(sensorEvent)
                    onGravityUpdate(gravityData)
                    // Forward at most one update per sample interval
                    if (gravityData.timestamp - previousTimestamp >= sampleInterval) {
                        onSampledGravityUpdate(previousTimestamp, gravityData)
                        previousTimestamp = gravityData.timestamp
                    }
                }
            }
        }

        // Wait for result
        latch.await(30, TimeUnit.SECONDS)

        // If the 30-second wait elapses before either branch runs, the method returns false, and
        // the launched job is not cancelled.
        return startSuccess
    }

    override fun stopUpdates(context: Context): Boolean {
        reset()
        // Stopping always reports success, even when no job was running.
        return true
    }

    protected open fun reset() {
        job?.cancel()
        job = null

        previousTimestamp = 0
    }

    protected abstract fun onGravityUpdate(gravityData: GravityData)

    protected abstract fun onSampledGravityUpdate(previousTimestamp: Long, gravityData: GravityData)

    /**
     * @property normalized x, y, and z in m/s^2, normalized to Gs
     * @property timestamp time in millis when the gravity data was measured
     */
    class GravityData() {

        val normalized: FloatArray = FloatArray(3)
        var timestamp: Long = 0

        // Dividing by standard gravity turns 9.80665 m/s² into 1.0.
        constructor(sensorEvent: SensorEvent) : this() {
            this.timestamp = sensorEvent.timeMillis
            this.normalized[0] = sensorEvent.values[0] / SensorManager.GRAVITY_EARTH
            this.normalized[1] = sensorEvent.values[1] / SensorManager.GRAVITY_EARTH
            this.normalized[2] = sensorEvent.values[2] / SensorManager.GRAVITY_EARTH
        }

        fun getX() = normalized[0]
        fun getY() = normalized[1]
        fun getZ() = normalized[2]

        // A device at rest reading (0, 0, 1) gives a magnitude of 1.
        fun getMagnitude(): Float = sqrt(getX() * getX() + getY() * getY() + getZ() * getZ())

        operator fun minus(other: GravityData): GravityData {
            val result = GravityData()
            // The difference holds elapsed millis in timestamp rather than a measurement time,
            // along with the per-axis change.
            result.timestamp = this.timestamp - other.timestamp

            result.normalized[0] = this.normalized[0] - other.normalized[0]
            result.normalized[1] = this.normalized[1] - other.normalized[1]
            result.normalized[2] = this.normalized[2] - other.normalized[2]

            return result
        }

        override fun toString(): String =
            "GravityData(timestamp=$timestamp, x=${getX()}, y=${getY()}, z=${getZ()})"
    }

    protected companion object {
        private val LOG_TAG: String = AbstractDdrGravityDetector::class.java.simpleName

        const val ONE_SECOND_MILLIS = 1000L
    }
}
