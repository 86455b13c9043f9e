/*
 * Bridges a Location flow to a SpeedProvider: each emitted location is forwarded in order, on the
 * coroutine that collects the flow.
 */
package com.melriro.mobile.android.tripdetection

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each location to the speed provider.
 */
internal class SpeedProviderLocationUpdateCollector(private val speedProvider: SpeedProvider) : FlowCollector<Location> {
    override suspend fun emit(value: Location) {
        speedProvider.onLocationChanged(value)
    }
}
