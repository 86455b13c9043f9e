/*
 * Base for detectors that start and stop against a Context and carry the record type they produce;
 * startUpdates and stopUpdates each report success as a boolean.
 */
package com.melriro.mobile.android.distracteddriving

import android.content.Context

/**
 * A distracted-driving detector producing records of [recordType].
 */
abstract class DdrDetector(@DdrRecordType val recordType: Int) {
    /** Starts detection; false when it cannot start. */
    abstract fun startUpdates(context: Context): Boolean

    abstract fun stopUpdates(context: Context): Boolean
}
