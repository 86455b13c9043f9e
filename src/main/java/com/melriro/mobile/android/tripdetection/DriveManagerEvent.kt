package com.melriro.mobile.android.tripdetection

/**
 * What monitors, detectors and validators tell the [DriveManager].
 */
enum class DriveManagerEvent {
    /** A possible trip start: validation and recording begin. */
    wakeUp,
    /** The trip is confirmed. */
    driving,
    /** No trip, or the trip is over. */
    notDriving
}
