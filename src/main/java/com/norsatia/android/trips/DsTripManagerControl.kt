/*
 * Declares the control interface of the trip manager. It groups starting and stopping trips, setup
 * and status-listener registration, enabling and disabling, and reading status and the Wi-Fi-only
 * upload setting; implementations supply the behaviour.
 */
package com.norsatia.android.trips

import android.app.Application
import android.content.Context

import com.melriro.mobile.android.common.InjectionException

// Control operations for the trip manager.
interface DsTripManagerControl {
    fun startTrip(context: Context, timestamp: Long, mode: String?)
    fun stopTrip(context: Context, timestamp: Long, mode: String?)

    fun initializeTripManager(application: Application, builder: DsTripManager.Builder)
    fun initializeFileUploader(application: Application, callback: DsTripManager.DsIdentityCallback)
    fun addTripStatusListener(tripStatusListener: DsTripManager.TripStatusListener)
    fun removeTripStatusListener(tripStatusListener: DsTripManager.TripStatusListener)

    fun enableTripManager(context: Context)
    /**
     * An override in Kotlin cannot redeclare this default, so any call that omits deleteTripFiles
     * passes false, whichever implementation runs.
     */
    fun disableTripManager(context: Context, deleteTripFiles: Boolean = false)
    fun getTripManagerStatus(): DsTripStatus

    fun isUploadWiFiOnly(): Boolean
    fun setUploadWiFiOnly(value: Boolean)
    val currentTripState: DsTripStatus.TripState

    @Throws(InjectionException::class)
    fun refreshDeviceIdentifier()
}
