/*
 * The kinds of recordable data, each with a mutable samplingRate. Enum entries are singletons, so
 * changing one entry's rate changes it for every user in the process.
 */
package com.melriro.mobile.android.tripdetection

/**
 * Kinds of data recorded during a trip. Sensor events are sampled at [samplingRate].
 */
enum class TelemetryEvent {
    GPS,
    SPEED,
    ACCELEROMETER,
    GYROSCOPE,
    GRAVITY,
    USER_ACCELERATION,
    MAGNETOMETER;

    /**
     * Defaults to 50 samples per second.
     */
    var samplingRate: SamplingRate = SamplingRate(50)

    /**
     * @property value samples per second
     */
    data class SamplingRate(val value: Int)
}
