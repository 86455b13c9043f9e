/*
 * Receives activity broadcasts, parses them through the shared activity provider and passes
 * results whose isOk is true to the listener held in the companion object. ActivityMonitor.start
 * installs that listener and its stop clears it. A broadcast that arrives while the listener is
 * null is logged as a missed trip start and is thrown only in diagnostic mode.
 */
package com.melriro.mobile.android.tripdetection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.norsatia.android.log.DsLogManager
import com.norsatia.android.log.Log
import com.norsatia.android.provider.activity.ActivityProviderManager
import com.norsatia.android.provider.activity.DsActivityListener

class ActivityBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        if (activityListener != null) {
            // Parsing happens only when a listener exists, so broadcasts arriving with no listener
            // are never parsed.
            val activity = ActivityProviderManager.activityProvider.parseResult(intent)

            if (activity.isOk) {
                Log.i(LOG_TAG, "Received " + intent.action + " activity broadcast: " + activity)

                activityListener?.onUpdate(activity)
            } else {
                Log.e(LOG_TAG, "Ignoring " + intent.action + " broadcast: " + activity)
            }
        } else {
            Log.e(LOG_TAG, TripStartMissedException().toString())
            // Outside diagnostic mode the missed broadcast is only logged and onReceive returns
            // normally.
            if (DsLogManager.isDiagnosticMode) {
                throw TripStartMissedException()
            }
        }
    }

    companion object {
        private val LOG_TAG = ActivityBroadcastReceiver::class.java.simpleName
        const val ACTIVITY_BROADCAST_ACTION: String = "ims.sdk.ACTION_ACTIVITY"

        /**
         * The receiver is registered by class rather than by instance, so its listener is kept in
         * this static slot.
         */
        internal var activityListener: DsActivityListener? = null
    }
}
