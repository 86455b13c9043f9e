/*
 * DriveManager calls recordingStarted on a wake-up, tripStarted on driving, and tripStopped on
 * notDriving.
 */
package com.melriro.mobile.android.tripdetection

/**
 * How the drive manager and the trip recorder report a trip's life cycle to [GTAManager].
 */
interface InternalTripLifeCycleCallbacks {
    fun recordingStarted()
    fun tripStarted()
    fun tripStopped(confirmedTrip: Boolean)
    fun tripUpdated()
}
