package com.melriro.mobile.android.tripdetection

import android.content.Context

/**
 * A monitor an app adds with [com.norsatia.android.trips.DsTripManager.Builder.addTripDetectors].
 * It reports motion through [Monitor.mMonitorCallbacks] once started.
 */
abstract class ExternalMonitor : Monitor() {
    /**
     * @return [Status.Success] when the monitor can run, otherwise the missing permissions or the
     * failure's data
     */
    abstract fun initialize(context: Context): Status
}
