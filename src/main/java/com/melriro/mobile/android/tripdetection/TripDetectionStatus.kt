/*
 * An engine failure value: a numeric code with optional payload data, which Status.from turns into
 * a Failure.
 */
package com.melriro.mobile.android.tripdetection

/**
 * An engine failure: 100 activity request, 1000 missing permissions (data is the [ImsPermissions]),
 * 10000 sensors, -1 external monitor (data is the monitor's status data).
 */
class TripDetectionStatus(val code: Int, val data: Any? = null) {
    override fun toString(): String = "TripDetectionStatus(code=$code, data=$data)"
}
