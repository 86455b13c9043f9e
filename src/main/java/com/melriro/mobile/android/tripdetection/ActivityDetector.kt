/*
 * Base for detectors driven by activity-recognition updates. start subscribes on the main-thread
 * dispatcher and passes each update to handleActivityRecognition. stop cancels that subscription
 * and any countdown. Subclasses arm the countdown with startTimer, and when it runs out on the
 * main looper, onTimeout reports notDriving with confidence 50.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.norsatia.android.log.Log
import com.norsatia.android.provider.activity.ActivityProviderManager
import com.norsatia.android.provider.activity.DsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A detector fed by activity-recognition updates, with a countdown on the main thread.
 */
abstract class ActivityDetector(private val callbacks: GTACallbacks?) : TripDetector() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * There is one shared runnable, so the removeCallbacks call in stopTimer drops every pending
     * post of it.
     */
    private val timeout = Runnable { onTimeout(DriveManagerEvent.notDriving) }
    private var updatesJob: Job? = null

    abstract fun handleActivityRecognition(activityResult: DsActivity)

    override fun start(context: Context, timestamp: Long, params: List<Any>) {
        super.start(context, timestamp, params)
        updatesJob = CoroutineScope(mainThreadDispatcher).launch {
            val updates = ActivityProviderManager.activityUpdateProvider.subscribeToActivityRecognition(context)
            if (updates == null) {
                // No update stream is available. The failure status is reported if callbacks were
                // given, and nothing is collected.
                callbacks?.onFailure(TripDetectionStatus(100))
            } else {
                // Updates that arrive while the detector is not started are dropped.
                updates.collect { if (isStarted) handleActivityRecognition(it) }
            }
        }
    }

    override fun stop(context: Context) {
        super.stop(context)
        stopTimer()
        updatesJob?.cancel()
        updatesJob = null
    }

    open fun startTimer(time: Long) {
        handler.postDelayed(timeout, time)
    }

    fun stopTimer() {
        handler.removeCallbacks(timeout)
    }

    /**
     * The countdown ran out: [event] is reported unless the detector sees driving by now.
     */
    open fun onTimeout(event: DriveManagerEvent) {
        if (!isDriving) onEventDetected(event, 50)
    }

    /**
     * Logs the activity with the speed of the last location the speed detector saw.
     */
    protected fun logCurrentSpeed(tag: String, withActivity: Boolean, activityResult: DsActivity) {
        val speed = SpeedDetector.lastSpeed
        // A null last speed prints as "unknown", for example "Current speed unknown m/s". A
        // withActivity of false leaves the activity off the line.
        Log.d(tag, "Current speed ${speed ?: "unknown"} m/s" + if (withActivity) " at ${activityResult.activity}" else "")
    }
}
