/*
 * Maps each SDK level to the android.util.Log priority that DsLogManager.log uses when printing.
 */
package com.norsatia.android.log

/**
 * Log levels; [severity] is the android.util.Log priority of the level.
 */
enum class DsLogLevel(val severity: Int) {
    VERBOSE(android.util.Log.VERBOSE),
    DEBUG(android.util.Log.DEBUG),
    INFO(android.util.Log.INFO),
    WARNING(android.util.Log.WARN),
    ERROR(android.util.Log.ERROR)
}
