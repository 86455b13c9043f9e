/*
 * Starts every validator with the same context and timestamp and stops them all together.
 * Validators report through their own callbacks, not through this class.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context

/**
 * Runs the validators from a wake-up until the drive manager has its answer.
 */
class TripValidationManager(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") driveManager: DriveManager?,
    private val validators: List<TripValidator>
) {
    fun start(timestamp: Long) {
        validators.forEach { it.start(context, timestamp) }
    }

    fun stop() {
        validators.forEach { it.stop(context) }
    }
}
