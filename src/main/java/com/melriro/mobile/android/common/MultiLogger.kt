/*
 * Implements Logger by sending each call to DsLogManager with a source string built from file,
 * function and line. The listener registered at construction filters messages by minimumLevel and
 * posts each formatted line to a background handler thread. That thread hands the line to a
 * LogFileManager subclass, which names the files with the device id. Filtering happens in the
 * listener, so messages below minimumLevel still reach DsLogManager and any other listeners it
 * has.
 */
package com.melriro.mobile.android.common

import android.text.format.DateFormat
import androidx.annotation.VisibleForTesting
import com.norsatia.android.log.DsLogLevel
import com.norsatia.android.log.DsLogListener
import com.norsatia.android.log.DsLogManager
import com.norsatia.android.log.LogFileManager
import java.io.File
import java.time.LocalDateTime
import java.util.Date

/**
 * Nothing is written to disk until init has registered the listener, which happens as soon as an
 * instance is built.
 */
class MultiLogger(
    private val minimumLevel: DsLogLevel,
    private val directory: File,
    private val daysToKeep: Int,
    private val deviceId: String
) : Logger {

    /**
     * All file writes run on this one thread, so the listener never blocks the caller and the
     * writes happen in posting order.
     */
    private val logHandlerThread = LogFileManager.LogHandlerThread()

    /**
     * This is an inner class, so formatLogFileName can read this logger's deviceId.
     */
    @VisibleForTesting
    internal val logFileManager = LogListenerManager(directory, daysToKeep)

    init {
        // Writes messages at or above the minimum level to the log file on the handler thread
        DsLogManager.addListener(object : DsLogListener {

            override fun log(level: DsLogLevel, source: String?, message: String) {
                // A message passes when its severity equals or exceeds that of minimumLevel, so a
                // message at exactly the minimum level is written.
                if (level.severity >= minimumLevel.severity) {
                    // The thread name is read here, so it names the caller and not the handler
                    // thread. The timestamp is read inside the posted block, when the write runs.
                    val threadName = Thread.currentThread().name ?: "UNKNOWN"
                    logHandlerThread.post {
                        // The line uses a 12-hour clock with an AM/PM marker, and it ends in a
                        // newline, so each call writes one line.
                        logFileManager.writeLogMessage(
                            LocalDateTime.now(),
                            "${DateFormat.format("yyyy-MM-dd hh:mm:ss a", Date())} [$level] <$threadName> $source - $message\n"
                        )
                    }
                }
            }
        })
    }

    override fun verbose(
        message: String,
        file: String,
        function: String,
        line: Int
    ) {
        log(DsLogLevel.VERBOSE, message, file, function, line)
    }

    override fun debug(
        message: String,
        file: String,
        function: String,
        line: Int
    ) {
        log(DsLogLevel.DEBUG, message, file, function, line)
    }

    override fun info(
        message: String,
        file: String,
        function: String,
        line: Int
    ) {
        log(DsLogLevel.INFO, message, file, function, line)
    }

    override fun warning(
        message: String,
        file: String,
        function: String,
        line: Int
    ) {
        log(DsLogLevel.WARNING, message, file, function, line)
    }

    override fun error(
        message: String,
        file: String,
        function: String,
        line: Int
    ) {
        log(DsLogLevel.ERROR, message, file, function, line)
    }

    private fun log(
        logLevel: DsLogLevel,
        message: String,
        file: String,
        function: String,
        line: Int
    ) {
        DsLogManager.log(logLevel, "$file - $function:$line", message)
    }

    @VisibleForTesting
    inner class LogListenerManager(
        directory: File,
        daysToKeep: Int
    ) : LogFileManager(
        directory,
        daysToKeep,
        0L
    ) {

        /**
         * For example, device id "abc" gives "abc_<millis>_3.log", where the millis come from the
         * write time that was passed with the message.
         */
        override fun formatLogFileName(localDateTime: LocalDateTime): String =
            "${deviceId}_${millisFromLocalDate(localDateTime)}_3.log"
    }
}
