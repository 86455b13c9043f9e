/*
 * Holds one sensor reading with its time already converted from boot-relative nanos to wall-clock
 * millis, carried as a plain value.
 */
package com.norsatia.android.sensors

/**
 * One sensor reading: [timeMillis] wall-clock millis, [values] as the framework reports them.
 */
class SensorEvent(val timeMillis: Long, val values: FloatArray) {
    /**
     * contentToString prints the floats, because an array's own toString shows only its identity.
     */
    override fun toString(): String = "SensorEvent(timeMillis=$timeMillis, values=${values.contentToString()})"
}
