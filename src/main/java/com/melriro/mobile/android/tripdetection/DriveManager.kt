/*
 * Keeps one state (IDLE, VALIDATING or DRIVING) and changes it only in onEventDetected, where both
 * monitor wake-ups and transition-detector events arrive. An event that does not fit the current
 * state is dropped. Each accepted change writes a trigger record and a state record, then tells
 * the lifecycle callbacks. stop returns to IDLE without telling them.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.log.Log
import com.norsatia.android.timekeeper.TimeKeeper

/**
 * Drives a trip through its states: a wake-up from a monitor starts validation and the recording,
 * driving confirms the trip, and not driving ends it (confirmed or not). While a confirmed trip
 * runs, an [ActivityTransitionDetector] watches for the vehicle exit that ends it.
 */
class DriveManager(
    private val context: Context,
    private val motionManager: MotionManager,
    private val callbacks: GTACallbacks,
    @Suppress("UNUSED_PARAMETER") configuration: Configuration,
    private val tripValidationManager: TripValidationManager
) {
    private enum class State { IDLE, VALIDATING, DRIVING }

    private var state = State.IDLE

    /**
     * Null until set. Every lifecycle call is null-safe, so changes made before then are not
     * reported.
     */
    private var lifeCycleCallbacks: InternalTripLifeCycleCallbacks? = null

    private var transitionDetector: ActivityTransitionDetector? = null

    /**
     * Records each state the drive manager enters during a recording.
     */
    val stateChangedRecordProvider = DriveManagerRecordProvider("stateChanged")

    /**
     * Records each event that moved the drive manager, with its confidence.
     */
    val tripTriggerRecordProvider = DriveManagerRecordProvider("tripTrigger")

    /**
     * True while a confirmed trip runs.
     */
    @get:JvmName("tripStarted")
    val isTripStarted: Boolean
        get() = state == State.DRIVING

    /**
     * The JVM name tripStarted on the property's getter keeps it from clashing with this method,
     * which Java callers reach as isTripStarted().
     */
    fun isTripStarted(): Boolean = isTripStarted

    fun setInternalTripLifeCycleCallbacks(callbacks: InternalTripLifeCycleCallbacks?) {
        lifeCycleCallbacks = callbacks
    }

    fun start() {
        Log.i(LOG_TAG, "Start drive manager")
        // Every monitor report arrives here as a wake-up carrying the monitor's own confidence.
        motionManager.start(Monitor.MonitorCallbacks { monitor, confidence ->
            Log.i(LOG_TAG, "Motion detected by ${monitor.javaClass.simpleName} with confidence $confidence")
            onEventDetected(DriveManagerEvent.wakeUp, confidence)
        })
    }

    /**
     * Stops detection and any validation; the recording is stopped by the caller.
     */
    fun stop() {
        Log.i(LOG_TAG, "Stop drive manager")
        motionManager.stop()
        if (state == State.VALIDATING) tripValidationManager.stop()
        stopTransitionDetector()
        state = State.IDLE
    }

    fun onEventDetected(event: DriveManagerEvent, confidence: Int = 100) {
        val timestamp = TimeKeeper.timeTracker.currentTimeMillis()
        Log.i(LOG_TAG, "Event $event with confidence $confidence in state $state")
        when (event) {
            // A wake-up counts only from IDLE; one that arrives during validation or a trip is
            // logged and dropped. recordingStarted runs before the first record is written.
            DriveManagerEvent.wakeUp -> if (state == State.IDLE) {
                state = State.VALIDATING
                lifeCycleCallbacks?.recordingStarted()
                record(event, confidence, timestamp)
                tripValidationManager.start(timestamp)
            }
            DriveManagerEvent.driving -> if (state == State.VALIDATING) {
                // Validation is stopped before the transition detector starts, so only one of them
                // runs at a time.
                tripValidationManager.stop()
                state = State.DRIVING
                record(event, confidence, timestamp)
                transitionDetector = ActivityTransitionDetector(callbacks).also {
                    // The detector's events loop back into this method, and its notDriving ends
                    // the trip.
                    it.mEventListener = Detector.EventListener { e, c -> onEventDetected(e, c) }
                    it.start(context, timestamp, emptyList())
                }
                lifeCycleCallbacks?.tripStarted()
            }
            DriveManagerEvent.notDriving -> if (state != State.IDLE) {
                val confirmed = state == State.DRIVING
                // A confirmed trip stops the transition detector, while an unconfirmed one stops
                // validation. tripStopped(false) tells the callbacks that no trip was confirmed.
                if (confirmed) stopTransitionDetector() else tripValidationManager.stop()
                state = State.IDLE
                record(event, confidence, timestamp)
                lifeCycleCallbacks?.tripStopped(confirmed)
            }
        }
    }

    private fun record(event: DriveManagerEvent, confidence: Int, timestamp: Long) {
        // A wake-up at confidence 2 yields "tripTrigger,wakeUp,2" and "stateChanged,VALIDATING",
        // because the state was already changed before this call.
        tripTriggerRecordProvider.record("$event,$confidence", timestamp)
        stateChangedRecordProvider.record(state.name, timestamp)
    }

    private fun stopTransitionDetector() {
        transitionDetector?.let {
            it.stop(context)
            // Clearing the listener keeps a late event from the stopped detector out of
            // onEventDetected.
            it.mEventListener = null
        }
        transitionDetector = null
    }

    /**
     * Emits a [StringRecord] with the payload "name,details" while started.
     */
    class DriveManagerRecordProvider internal constructor(private val name: String) : BaseProvider() {
        internal fun record(details: String, timestamp: Long) {
            // Nothing is emitted while the provider is not started or has no listener.
            if (isStarted) mListener?.dataUpdated(StringRecord(StringRecord.STRING_RECORD_TYPE, "$name,$details", timestamp))
        }
    }

    companion object {
        private val LOG_TAG = DriveManager::class.java.simpleName
    }
}
