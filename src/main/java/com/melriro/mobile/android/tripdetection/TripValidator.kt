/*
 * Base class for validators: subclasses receive the callback, and each start is paired with a stop
 * that releases what start set up.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context

/**
 * Decides, while a trip is being validated, whether it is a trip, and says so to [callback].
 */
abstract class TripValidator(protected val callback: TripValidatorCallbackListener) {
    abstract fun start(context: Context, timestamp: Long)

    abstract fun stop(context: Context)
}
