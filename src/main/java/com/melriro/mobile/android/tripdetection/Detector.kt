/*
 * Contract for trip detectors. start and stop take a context. isDriving, reset and the confidence
 * accessors expose and clear the detector's state. Events go to a listener that may be null.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context

/**
 * Watches a running trip and reports [DriveManagerEvent]s to [mEventListener].
 */
abstract class Detector {
    fun interface EventListener {
        fun onEventDetected(event: DriveManagerEvent, confidence: Int)
    }

    var mEventListener: EventListener? = null

    abstract fun start(context: Context, timestamp: Long, params: List<Any?>)

    abstract fun stop(context: Context)

    abstract fun isDriving(): Boolean

    abstract fun reset()

    abstract fun getConfidence(): Int

    abstract fun setConfidence(confidence: Int)
}
