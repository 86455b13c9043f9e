/*
 * Adapts a SpeedDetector to a Flow collector by handing each emitted location to
 * onLocationChanged, which ignores it unless the detector is started.
 */
package com.melriro.mobile.android.tripdetection

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector

internal class SpeedDetectorLocationCollector(private val detector: SpeedDetector) : FlowCollector<Location> {
    override suspend fun emit(value: Location) = detector.onLocationChanged(value)
}
