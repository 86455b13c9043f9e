/*
 * Adapts a location collector to a record collector: each fix is wrapped by the provider's
 * toRecord and emitted downstream in order.
 */
package com.melriro.mobile.android.tripdetection

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each location into the provider's record and passes it on.
 */
internal class LocationRecordProviderRecordCollector(
    private val provider: LocationRecordProvider,
    private val collector: FlowCollector<LocationRecordProvider.LocationRecord>
) : FlowCollector<Location> {
    override suspend fun emit(value: Location) {
        collector.emit(provider.toRecord(value))
    }
}
