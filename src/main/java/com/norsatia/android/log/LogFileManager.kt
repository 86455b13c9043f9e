/*
 * Writes log text to one file per day, named by the start of that day in epoch millis shifted by
 * utcOffsetMillis. writeLogMessage is synchronized, so concurrent writers append whole messages.
 * Old files are pruned only when a day's file is first created. LogHandlerThread gives callers a
 * single background thread to post writes to.
 */
package com.norsatia.android.log

import android.os.Handler
import android.os.HandlerThread
import com.norsatia.android.timekeeper.TimeKeeper
import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.concurrent.TimeUnit

/**
 * Appends log messages to one file per day in [directory] and removes the files older than
 * [daysToKeep] days.
 *
 * @param utcOffsetMillis the offset from UTC of the local dates handed in, used by
 * [millisFromLocalDate]
 */
open class LogFileManager(
    private val directory: File,
    private val daysToKeep: Int,
    private val utcOffsetMillis: Long
) {
    init {
        // Created up front, so appendText has a folder to write into.
        directory.mkdirs()
    }

    /**
     * The name of the file inside [directory] that a message logged at [localDateTime] goes to.
     */
    open fun formatLogFileName(localDateTime: LocalDateTime): String =
        "${millisFromLocalDate(localDateTime)}.log"

    /**
     * The start of the day of [localDateTime], in milliseconds since the epoch.
     */
    fun millisFromLocalDate(localDateTime: LocalDateTime): Long =
        localDateTime.toLocalDate().atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() - utcOffsetMillis

    /**
     * Appends [message] to the file for [localDateTime]. Starting a new file first removes the
     * files older than [daysToKeep] days.
     */
    @Synchronized
    fun writeLogMessage(localDateTime: LocalDateTime, message: String) {
        // With utcOffsetMillis 3,600,000, any time on a day whose UTC midnight is 86,400,000 maps
        // to the file 82800000.log.
        val file = File(directory, formatLogFileName(localDateTime))
        try {
            // Pruning runs only when a new day's file is about to be created, not on every write.
            // Files are judged by their last-modified time, not by their name.
            if (!file.exists()) removeOldFiles()
            // appendText writes UTF-8 and adds no newline, so the message must carry its own line
            // separator.
            file.appendText(message)
        } catch (e: IOException) {
            // Not through Log: that would come back here.
            android.util.Log.e(LogFileManager::class.java.simpleName, "Cannot write ${file.path}", e)
        }
    }

    private fun removeOldFiles() {
        // With daysToKeep 7, every file last modified more than seven days ago is deleted,
        // including files this class did not write.
        val cutoff = TimeKeeper.timeTracker.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysToKeep.toLong())
        directory.listFiles()
            ?.filter { it.isFile && it.lastModified() < cutoff }
            ?.forEach { it.delete() }
    }

    /**
     * The thread the log files are written on.
     */
    class LogHandlerThread : HandlerThread("LogHandlerThread") {
        private val handler: Handler

        init {
            // The thread starts in init so its looper exists before the Handler is built;
            // getLooper waits until the thread has prepared it.
            start()
            handler = Handler(looper)
        }

        fun post(block: () -> Unit) {
            // Blocks run one at a time, in posting order, on this thread's looper.
            handler.post(block)
        }
    }
}
