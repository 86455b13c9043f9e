/*
 * Tests the file logger on Robolectric. The first test writes at and above the configured level,
 * into the file named for now, and removes files older than the days to keep. The second test logs
 * through the trip-detection log object and checks that the message reaches the logger bound at
 * startup, tagged with its caller. The logger writes on its own thread, so each test polls the
 * files through awaitText.
 */
package com.melriro.mobile.android.common

import com.norsatia.android.log.DsLogLevel
import com.norsatia.android.log.Log
import com.melriro.mobile.android.tripdetection.log
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

/** File logging. */
@RunWith(RobolectricTestRunner::class)
class MultiLoggerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun writesAtOrAboveItsLevelAndRemovesFilesPastDaysToKeep() {
        val dir = File(app.filesDir, "file-logging").apply { mkdirs() }
        val now = System.currentTimeMillis()
        // Eight days exceeds the 7 days passed below, so this file must be removed. The six-day
        // file must stay.
        val old = File(dir, "old.log").apply { writeText("old"); setLastModified(now - TimeUnit.DAYS.toMillis(8)) }
        val recent = File(dir, "recent.log").apply { writeText("recent"); setLastModified(now - TimeUnit.DAYS.toMillis(6)) }

        // The days-to-keep cleanup runs as part of this setup, before anything is logged.
        val logger = MultiLogger(DsLogLevel.INFO, dir, 7, "device1")
        // DEBUG is below INFO, so this line must not reach the file.
        Log.d("Logging", "below the level")
        Log.i("Logging", "at the level")

        // The file name comes from the logger's own formatter with the current time, so the test
        // needs no knowledge of the format.
        val file = File(dir, logger.logFileManager.formatLogFileName(LocalDateTime.now()))
        val text = awaitText("at the level") { file.takeIf { it.exists() }?.readText() }
        assertTrue(text.contains("[INFO]") && text.contains("Logging - at the level"))
        assertFalse(text.contains("below the level"))
        // Checked after the write has appeared, by which time the cleanup has run.
        assertFalse(old.exists())
        assertTrue(recent.exists())
    }

    @Test
    fun engineLogReachesTheLoggerTheSdkBoundAtStartWithItsCaller() {
        log.e("engine message")
        val logs = Container.common.directories().logs
        // Reads every file under the bound logs directory, joined with ", ", since the test does
        // not know which file the message lands in.
        val text = awaitText("engine message") { logs.walk().filter { it.isFile }.joinToString { it.readText() } }
        // The text itself is the failure message, so a failed run shows what was logged. The
        // caller tag is the file name and test method.
        assertTrue(text, text.contains("[ERROR]") &&
            text.contains("MultiLoggerTest.kt - engineLogReachesTheLoggerTheSdkBoundAtStartWithItsCaller:") &&
            text.contains("engine message"))
    }

    /** The logger writes on its own thread: waits up to 5 s for [expected] in what [read] gives. */
    private fun awaitText(expected: String, read: () -> String?): String {
        // 50 tries 100 ms apart give the 5 s limit. A match returns at once.
        repeat(50) {
            read()?.let { if (expected in it) return it }
            Thread.sleep(100)
        }
        // A final read after the wait returns whatever is there, or "" when the file is missing,
        // so the assertions fail on real content.
        return read().orEmpty()
    }
}
