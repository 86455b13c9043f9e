/*
 * The engine logger: it resolves the Logger from the container on every call and tags each message
 * with the caller's file, method and line.
 */
package com.melriro.mobile.android.tripdetection

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Logger
import com.melriro.mobile.android.common.common

/**
 * The trip engine's log: messages go to the [Logger] bound in the container, with the file,
 * function and line of the caller.
 */
@Suppress("ClassName")
internal object log {
    fun i(msg: String) = caller().let { logger().info(msg, it.fileName ?: "", it.methodName, it.lineNumber) }

    fun e(msg: String) = caller().let { logger().error(msg, it.fileName ?: "", it.methodName, it.lineNumber) }

    private fun logger(): Logger = Container.common.resolve()

    /**
     * Takes the first frame of a new stack trace whose class is not this object, which is the code
     * that called i or e. A missing file name is logged as an empty string.
     */
    private fun caller(): StackTraceElement =
        Throwable().stackTrace.first { it.className != log::class.java.name }
}
