/*
 * Base for the monitors the motion manager starts. It holds the callback target and helpers that
 * switch a monitor's broadcast receiver on and off in the package manager.
 */
package com.melriro.mobile.android.tripdetection

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

/**
 * Watches for a sign that a trip may start and reports it through [mMonitorCallbacks].
 */
abstract class Monitor {
    /**
     * Told of motion, with a confidence from 0 to 3.
     */
    fun interface MonitorCallbacks {
        fun onMotionDetected(monitor: Monitor, confidence: Int)
    }

    var mMonitorCallbacks: MonitorCallbacks? = null

    abstract fun start(context: Context, timestamp: Long, params: List<Any?>)

    abstract fun stop(context: Context)

    open fun getIntentFilterActions(): Array<String> = arrayOf()

    /**
     * Enabling lets the manifest-declared receiver get broadcasts, and disabling stops them until
     * it is enabled again.
     */
    protected fun enableReceiver(context: Context, receiver: Class<out BroadcastReceiver>) =
        setReceiverState(context, receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED)

    protected fun disableReceiver(context: Context, receiver: Class<out BroadcastReceiver>) =
        setReceiverState(context, receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED)

    private fun setReceiverState(context: Context, receiver: Class<out BroadcastReceiver>, state: Int) {
        // DONT_KILL_APP keeps the app process running when the component state changes. The
        // setting persists across restarts.
        context.packageManager.setComponentEnabledSetting(
            ComponentName(context, receiver), state, PackageManager.DONT_KILL_APP)
    }
}
