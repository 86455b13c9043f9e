/*
 * Holds one trip-status report with a fixed state, time and status. The enabled flag and the
 * pending upload count are read fresh from the trip manager and uploader each time they are asked.
 * Two reads of the same report can therefore differ.
 */
package com.norsatia.android.trips

import com.norsatia.android.timekeeper.TimeKeeper
import com.melriro.mobile.android.tripdetection.GtaManagerWrapper
import com.melriro.mobile.android.tripdetection.Status
import com.melriro.mobile.android.tripdetectionumbrella.Uploader

/**
 * What the trip status listeners get: the trip state, when it was reported and the status.
 * [isEnabled] and [tripsToUpload] are read from the trip manager and the uploader when asked.
 */
class DsTripStatus(
    private val tripManager: GtaManagerWrapper,
    private val uploader: Uploader,
    val tripState: TripState,
    val timestamp: Long = TimeKeeper.timeTracker.currentTimeMillis(),
    val status: Status = Status.Success()
) {
    /**
     * Not stored: each access calls the trip manager.
     */
    val isEnabled: Boolean
        get() = tripManager.isEnabled()

    val tripsToUpload: Int
        get() = uploader.getTripsToUpload()

    /**
     * Leaves out isEnabled and tripsToUpload, so printing a status never calls the manager or
     * uploader.
     */
    override fun toString(): String = "DsTripStatus(tripState=$tripState, timestamp=$timestamp, status=$status)"

    enum class TripState { DISABLED, ENABLED, STARTED, STOPPED }
}
