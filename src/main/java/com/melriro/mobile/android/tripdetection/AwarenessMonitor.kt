/*
 * Starts an activity-recognition subscription on the main-thread dispatcher. For each update whose
 * reported activity counts as driving, it reports motion to the monitor callbacks. stop cancels
 * the subscription.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.log.Log
import com.norsatia.android.provider.activity.ActivityProviderManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Reports motion when activity recognition finds the phone most probably in a vehicle; the
 * activity's confidence (0-100) becomes the monitor's (0-3).
 */
class AwarenessMonitor(private val context: Context) : Monitor() {
    private var updatesJob: Job? = null

    override fun start(context: Context, timestamp: Long, params: List<Any?>) {
        Log.d(LOG_TAG, "Start awareness monitor")
        updatesJob = CoroutineScope(mainThreadDispatcher).launch {
            // Subscribes with the context given to the constructor, not the one passed to start. A
            // null subscription means no reports at all.
            ActivityProviderManager.activityUpdateProvider.subscribeToActivityRecognition(this@AwarenessMonitor.context)
                ?.collect { activity ->
                    val event = activity.activity
                    if (event != null && event.activityType.isDriving()) {
                        // Integer division scales the confidence. 80 gives 240/100 = 2, 100 gives
                        // 3, 33 gives 0, and a null confidence gives 0.
                        mMonitorCallbacks?.onMotionDetected(this@AwarenessMonitor, (event.confidence ?: 0) * 3 / 100)
                    }
                }
        }
    }

    override fun stop(context: Context) {
        Log.d(LOG_TAG, "Stop awareness monitor")
        updatesJob?.cancel()
        updatesJob = null
    }

    companion object {
        private val LOG_TAG = AwarenessMonitor::class.java.simpleName
    }
}
