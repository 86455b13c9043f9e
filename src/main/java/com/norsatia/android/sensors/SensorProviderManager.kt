/*
 * Holds one process-wide provider per sensor type, plus the SensorManager that only the gravity
 * provider's subscribeToGravityUpdates reads. initializeDefaultProviders fills that manager and is
 * called from SdkInitProvider at app start. The rate setters write each shared provider's rate,
 * which later subscriptions pick up.
 */
package com.norsatia.android.sensors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

/**
 * The default sensor providers and their sampling rates (Hz).
 */
object SensorProviderManager {
    /**
     * Stays null until initializeDefaultProviders runs, and only this object can set it.
     */
    internal var sensorManager: SensorManager? = null
        private set

    /**
     * Shared instances, so a rate set by one caller applies to every later subscriber.
     */
    val defaultAccelerometerProvider = SensorProvider(Sensor.TYPE_ACCELEROMETER)
    val defaultGyroscopeProvider = SensorProvider(Sensor.TYPE_GYROSCOPE)
    val defaultLinearAccelerationProvider = SensorProvider(Sensor.TYPE_LINEAR_ACCELERATION)
    val defaultMagneticFieldProvider = SensorProvider(Sensor.TYPE_MAGNETIC_FIELD)

    // Both the property and getDefaultGravityProvider() are called; the getter is renamed on the
    // JVM so they do not clash.
    @get:JvmName("defaultGravityProvider")
    val defaultGravityProvider = GravityProvider(this)

    fun getDefaultGravityProvider(): GravityProvider = defaultGravityProvider

    /** Takes the SensorManager the default providers use; false when the device has none. */
    fun initializeDefaultProviders(context: Context): Boolean {
        // The application context is used, so the stored manager does not hold an Activity.
        // Calling this again replaces the manager.
        sensorManager = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        return sensorManager != null
    }

    /**
     * Rates are Hz; 0 or below means the framework's normal delay, as SensorProvider.subscribe
     * computes.
     */
    fun setAccelerometerRate(rate: Int) {
        defaultAccelerometerProvider.rate = rate
    }

    fun setGyroscopeRate(rate: Int) {
        defaultGyroscopeProvider.rate = rate
    }

    fun setGravityRate(rate: Int) {
        defaultGravityProvider.rate = rate
    }

    fun setLinearAccelerationRate(rate: Int) {
        defaultLinearAccelerationProvider.rate = rate
    }

    fun setMagneticFieldRate(rate: Int) {
        defaultMagneticFieldProvider.rate = rate
    }
}
