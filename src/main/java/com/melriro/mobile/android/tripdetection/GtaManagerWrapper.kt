/*
 * The operations the public trip manager calls. enable takes callbacks for a trip's start date,
 * end date and data bytes. startTrip and stopTrip take a timestamp and an optional mode, and
 * addMonitor adds an app's own monitor.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.melriro.mobile.android.common.Callback
import java.util.Date

/**
 * The trip manager as [com.norsatia.android.trips.DsTripManager] drives it.
 */
interface GtaManagerWrapper {
    fun isEnabled(): Boolean
    fun getTripStatusCallback(): Callback<Status>?
    fun setTripStatusCallback(tripStatusCallback: Callback<Status>?)
    fun enable(
        context: Context,
        tripStartCallback: Callback<Date>,
        tripEndCallback: Callback<Date>,
        tripDataCallback: Callback<ByteArray>
    )
    fun disable(context: Context)
    fun startTrip(context: Context, timestamp: Long, mode: String?)
    fun stopTrip(context: Context, timestamp: Long, mode: String?)
    fun addMonitor(externalMonitor: ExternalMonitor)
}
