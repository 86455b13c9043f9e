/*
 * Receives the level, the optional source tag and the message of each log call.
 */
package com.norsatia.android.log

/**
 * Receives every message logged through [DsLogManager].
 */
interface DsLogListener {
    fun log(level: DsLogLevel, source: String?, message: String)
}
