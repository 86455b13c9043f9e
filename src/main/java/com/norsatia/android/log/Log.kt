/*
 * A thin front for DsLogManager at debug, info and error levels; e appends the throwable's stack
 * trace to the message on a new line.
 */
package com.norsatia.android.log

/**
 * The SDK's log calls, forwarded to [DsLogManager].
 */
object Log {
    @JvmStatic
    fun d(tag: String, msg: String) = DsLogManager.log(DsLogLevel.DEBUG, tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = DsLogManager.log(DsLogLevel.INFO, tag, msg)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, t: Throwable? = null) = DsLogManager.log(
        DsLogLevel.ERROR,
        tag,
        if (t == null) msg else "$msg\n${android.util.Log.getStackTraceString(t)}"
    )
}
