/*
 * Logging contract with one method per level, from verbose to error, each taking the message plus
 * the source file, function and line it was logged from.
 */
package com.melriro.mobile.android.common

/**
 * Logs a message with the place in the code it comes from.
 */
interface Logger {
    fun verbose(message: String, file: String, function: String, line: Int)
    fun debug(message: String, file: String, function: String, line: Int)
    fun info(message: String, file: String, function: String, line: Int)
    fun warning(message: String, file: String, function: String, line: Int)
    fun error(message: String, file: String, function: String, line: Int)
}
