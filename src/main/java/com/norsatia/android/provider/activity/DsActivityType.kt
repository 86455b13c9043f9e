/*
 * Maps Play services DetectedActivity codes to enum values and groups them for callers. fromCode
 * turns the codes in transition and recognition results into values, and the predicates classify
 * them.
 */
package com.norsatia.android.provider.activity

import com.google.android.gms.location.DetectedActivity

/**
 * The activities Play services recognises, with their DetectedActivity codes.
 */
enum class DsActivityType(val code: Int) {
    IN_VEHICLE(DetectedActivity.IN_VEHICLE),
    ON_BICYCLE(DetectedActivity.ON_BICYCLE),
    ON_FOOT(DetectedActivity.ON_FOOT),
    WALKING(DetectedActivity.WALKING),
    RUNNING(DetectedActivity.RUNNING),
    STILL(DetectedActivity.STILL),
    TILTING(DetectedActivity.TILTING),
    UNKNOWN(DetectedActivity.UNKNOWN);

    /**
     * ON_BICYCLE, STILL, TILTING and UNKNOWN are neither on foot nor driving.
     */
    fun isOnFoot(): Boolean = this == ON_FOOT || this == WALKING || this == RUNNING

    fun isDriving(): Boolean = this == IN_VEHICLE

    companion object {
        /**
         * A linear search over the eight entries. Any code not listed, such as one added to
         * DetectedActivity later, becomes UNKNOWN rather than failing.
         */
        fun fromCode(code: Int): DsActivityType = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
