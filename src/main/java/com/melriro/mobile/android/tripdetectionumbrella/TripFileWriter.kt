/*
 * Creates the trips folder if needed and writes the bytes to a file named from the device
 * identifier and the current millis. For example, device "d1" at 1700 ms writes d1_1700.trip,
 * replacing any file with that name.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.Directories
import com.norsatia.android.timekeeper.TimeKeeper
import java.io.File

/**
 * Writes encrypted trips to the trips folder, where the uploader picks them up.
 */
object TripFileWriter {
    /**
     * Writes [tripData] to the file "<device identifier>_<millis>.trip" in [Directories.trips].
     */
    fun writeTripData(tripData: ByteArray, directories: Directories, deviceIdentifier: DeviceIdentifier) {
        val directory = directories.trips
        directory.mkdirs()
        File(directory, "${deviceIdentifier.current}_${TimeKeeper.timeTracker.currentTimeMillis()}.trip").writeBytes(tripData)
    }
}
