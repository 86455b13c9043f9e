/*
 * Base class for detectors. start and stop set the isStarted flag, so overrides must call super.
 * Subclasses report through onEventDetected, which drops the event unless the detector is started
 * and a listener is set.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

/**
 * One check of a [PhoneOnlyTripValidator]: it reports driving or not driving while started.
 */
abstract class TripDetector {
    var mEventListener: Detector.EventListener? = null

    var isStarted: Boolean = false
        private set

    abstract val isDriving: Boolean

    open fun start(context: Context, timestamp: Long, params: List<Any>) {
        isStarted = true
    }

    open fun stop(context: Context) {
        isStarted = false
    }

    open fun reset() {}

    /**
     * Events are passed on only while started.
     */
    protected fun onEventDetected(event: DriveManagerEvent, confidence: Int) {
        if (isStarted) mEventListener?.onEventDetected(event, confidence)
    }
}

/**
 * Detection's coroutines run on the main thread, where the broadcasts and timers arrive too.
 */
internal val mainThreadDispatcher: CoroutineDispatcher by lazy {
    // Posts every block to a main-looper Handler, so coroutines run on the main thread and do not
    // run at the same time as the timers and listener callbacks there.
    val handler = Handler(Looper.getMainLooper())
    Executor { handler.post(it) }.asCoroutineDispatcher()
}
