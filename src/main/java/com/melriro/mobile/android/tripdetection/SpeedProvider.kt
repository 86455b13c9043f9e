/*
 * Turns location updates into speed records for the base provider's listener. Starting launches a
 * coroutine in a lazily created scope, which collects the shared location stream through a
 * collector tied to this provider. Stopping cancels that job. Each location with a listener yields
 * one record, either in km/h or marked with -3.6 when the location has no speed.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.location.Location
import com.norsatia.android.location.LocationProvider
import com.norsatia.android.location.LocationProviderManager
import com.norsatia.android.timekeeper.TimeKeeper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SpeedProvider : BaseProvider() {
    /**
     * holds the last received location
     */
    private var mLastLocation: Location? = null
    private var locationProvider: LocationProvider? = null

    /**
     * Lazy, so the scope is only created on the first start.
     */
    private val scope = lazy(SpeedProviderScope())
    private var locationUpdateJob: Job? = null

    override fun start(context: Context) {
        super.start(context)
        startListeningForLocations(context)
    }

    override fun stop() {
        super.stop()
        stopListeningForLocations()
    }

    private fun startListeningForLocations(context: Context) {

        // The provider is fetched once and reused on later starts.
        if (locationProvider == null) {
            locationProvider = LocationProviderManager.locationProvider
        }

        // Cancelling any earlier job first keeps a repeated start from running two collections at
        // once.
        stopListeningForLocations()

        locationUpdateJob = scope.value.launch {
            locationProvider?.subscribeToLocationUpdates(context)?.collect(
                SpeedProviderLocationUpdateCollector(this@SpeedProvider)
            )
        }
    }

    private fun stopListeningForLocations() {
        locationUpdateJob?.cancel()
        locationUpdateJob = null
    }

    fun onLocationChanged(location: Location) {
        // Without a listener the location is dropped and mLastLocation is not updated.
        if (mListener != null) {
            // For example, a speed of 10 m/s is sent as 36.0 km/h.
            if (location.hasSpeed()) {
                // we have a speed in m/s, convert it to km/h
                mListener.dataUpdated(
                    ShortDoubleArrayRecord(
                        doubleArrayOf(location.speed * 3.6),
                        13,
                        TimeKeeper.timeTracker.currentTimeMillis()
                    )
                )
            } else {
                // make a note that the current speed is unknown
                mListener.dataUpdated(
                    ShortDoubleArrayRecord(
                        doubleArrayOf(-3.6),
                        13,
                        TimeKeeper.timeTracker.currentTimeMillis()
                    )
                )
            }
            mLastLocation = location
        }
    }

}
