/*
 * On start, registers a Wi-Fi network callback with the system connectivity service. Each time a
 * Wi-Fi network is lost, it reports motion with confidence 1. stop unregisters that same callback.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.norsatia.android.log.Log

/**
 * Reports low-confidence motion when the phone loses a Wi-Fi network, as when leaving home.
 */
class ConnectivityMonitor : Monitor() {
    /**
     * Kept so that stop can unregister the exact object that start registered. Null when the
     * monitor is not started.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun start(context: Context, timestamp: Long, params: List<Any?>) {
        Log.d(LOG_TAG, "Start connectivity monitor")
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                Log.i(LOG_TAG, "Wi-Fi lost, reporting low confidence potential trip")
                // Fires once for each Wi-Fi network lost, so losing two networks reports twice.
                mMonitorCallbacks?.onMotionDetected(this@ConnectivityMonitor, 1)
            }
        }
        networkCallback = callback
        // With no connectivity service, nothing is registered. The callback is still kept, and the
        // null-safe lookup in stop skips unregistering it.
        context.getSystemService(ConnectivityManager::class.java)?.registerNetworkCallback(
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
            callback
        )
    }

    override fun stop(context: Context) {
        Log.d(LOG_TAG, "Stop connectivity monitor")
        networkCallback?.let { context.getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(it) }
        networkCallback = null
    }

    companion object {
        private val LOG_TAG = ConnectivityMonitor::class.java.simpleName
    }
}
