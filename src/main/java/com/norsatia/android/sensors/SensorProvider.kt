/*
 * Wraps one framework sensor type in a cold flow. subscribe registers a SensorEventListener while
 * collected, converts each event's time to wall-clock millis and copies its values. It unregisters
 * the listener when collection stops. subscribeToRecords maps these events to SensorRecord for
 * trip recording. GravityProvider reuses subscribe with the manager's SensorManager instead of one
 * from a context.
 */
package com.norsatia.android.sensors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import com.norsatia.android.log.Log
import com.norsatia.android.provider.RecordProvider
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map

/**
 * The default sensor of [sensorType] from the framework's SensorManager, at [rate] Hz (0: the
 * framework's normal delay).
 */
open class SensorProvider internal constructor(val sensorType: Int) : RecordProvider {
    /**
     * Read when subscribeToRecords is called, so a change affects only later subscriptions.
     */
    var rate: Int = 0

    /** The sensor's readings as records; an empty flow when the device lacks the sensor. */
    override fun subscribeToRecords(context: Context): Flow<RecordProvider.Record> {
        // A null manager falls through to subscribe, which closes the flow at once.
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        return subscribe(sensorManager, rate).map { SensorRecord(sensorType, it.timeMillis, it.values) }
    }

    /**
     * Registers a listener while the flow is collected. The event times (elapsed-realtime nanos)
     * become wall-clock millis.
     */
    internal fun subscribe(sensorManager: SensorManager?, rate: Int): Flow<SensorEvent> = callbackFlow {
        // Both a missing manager and a missing sensor close the flow without error, so collection
        // simply completes empty.
        val sensor = sensorManager?.getDefaultSensor(sensorType)
        if (sensor == null) {
            Log.e(LOG_TAG, "No sensor of type $sensorType")
            close()
            return@callbackFlow
        }
        // Taken once per subscription, so a wall-clock change during collection is not reflected.
        // For example, now 1_000_000 ms and elapsedRealtime 5_000 give bootTime 995_000. An event
        // at 4_000_000_000 ns then becomes 999_000 ms.
        val bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: android.hardware.SensorEvent) {
                // The app does not own the framework's event object, so the values are copied
                // before sending. A full channel makes trySend fail and drops that reading.
                trySend(SensorEvent(bootTime + event.timestamp / 1_000_000, event.values.copyOf()))
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        // For example, 50 Hz gives 1_000_000 / 50 = 20_000 µs. A rate of 0 or below uses the
        // framework's normal delay constant.
        val samplingPeriodUs = if (rate > 0) 1_000_000 / rate else SensorManager.SENSOR_DELAY_NORMAL
        // A rejected registration is logged and closes the flow. awaitClose still runs its
        // unregister.
        if (!sensorManager.registerListener(listener, sensor, samplingPeriodUs)) {
            Log.e(LOG_TAG, "Sensor of type $sensorType not registered")
            close()
        }
        // Runs on cancel or close and removes the listener, so the sensor stops once nobody
        // collects.
        awaitClose { sensorManager.unregisterListener(listener) }
    }

    private companion object {
        private val LOG_TAG = SensorProvider::class.java.simpleName
    }
}

/**
 * The gravity sensor, also as a flow of [SensorEvent]s for SensorProviderManager's users.
 */
class GravityProvider internal constructor(private val manager: SensorProviderManager) : SensorProvider(Sensor.TYPE_GRAVITY) {
    /**
     * Gravity at [rate] Hz while collected; null when the device has no gravity sensor or
     * SensorProviderManager.initializeDefaultProviders was not called.
     */
    fun subscribeToGravityUpdates(rate: Int): Flow<SensorEvent>? {
        // Null until SensorProviderManager.initializeDefaultProviders has stored a manager.
        val sensorManager = manager.sensorManager
        // Checked before building the flow, so a missing sensor shows as null here instead of an
        // empty flow.
        if (sensorManager?.getDefaultSensor(sensorType) == null) return null
        return subscribe(sensorManager, rate)
    }
}
