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
     * Writes [tripData] to a new file "<device identifier>_<millis>.trip" in [Directories.trips].
     */
    fun writeTripData(tripData: ByteArray, directories: Directories, deviceIdentifier: DeviceIdentifier) {
        val directory = directories.trips
        directory.mkdirs()

        // A name already taken gets the next millisecond, so no earlier trip is overwritten.
        val id = deviceIdentifier.current
        generateSequence(TimeKeeper.timeTracker.currentTimeMillis()) { it + 1 }
            .map { millis -> File(directory, "${id}_$millis.trip") }
            .first { it.createNewFile() }
            .writeBytes(tripData)
    }
}
