/*
 * Drives TripRecorderManager directly with every kind of source: an external push provider made by
 * the Configuration's factory, a push provider and a StopProvider added by hand, and a flow-based
 * RecordProvider. It starts at 1000, waits for the flow's record, pushes one more, then stops at
 * 5000 with the TimeKeeper pinned. It checks the CSV order, the trip times, the update count, that
 * the flow was cancelled and the providers stopped, that the notification was removed and the file
 * written. tearDown restores the two globals the test changes.
 */
package com.melriro.mobile.android.tripdetection

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.melriro.mobile.android.common.Factory
import com.norsatia.android.provider.RecordProvider
import com.norsatia.android.sensors.SensorRecord
import com.norsatia.android.timekeeper.TimeKeeper
import com.norsatia.android.timekeeper.TimeTracker
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.flow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class TripRecorderManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Emits the optional start record through mListener right after super.start has run. push
     * sends further records the same way.
     */
    private open class PushProvider(private val onStart: RecordProvider.Record? = null) : ExternalRecordProvider() {
        override fun start(context: Context) {
            super.start(context)
            onStart?.let { mListener.dataUpdated(it) }
        }

        fun push(record: RecordProvider.Record) = mListener.dataUpdated(record)
    }

    @After
    fun tearDown() {
        // The trip folder and the time tracker are global, so both are put back for later tests.
        TripManager.localTripFileFolder = null
        TimeKeeper.timeTracker = TimeTracker { System.currentTimeMillis() }
    }

    @Test
    fun recordsEveryProviderIntoTheTripCsvInOrderAndStopsThemAtStop() {
        // The folder is emptied first so listFiles().single() sees only this run's file.
        val folder = File(context.cacheDir, "local-trips").apply { deleteRecursively() }
        TripManager.localTripFileFolder = folder
        val external = PushProvider(StringRecord(999, "external", 1))
        val configuration = Configuration("device-1", null, null, emptySet(),
            listOf(object : Factory<ExternalRecordProvider> { override fun make() = external }))
        val notification = Notification.Builder(context, "trips").setSmallIcon(android.R.drawable.ic_dialog_info).build()
        val recorder = TripRecorderManager(context, configuration, object : TripNotificationFactory {
            override fun getTripStartedNotification() = notification
        })
        val updates = AtomicInteger()
        recorder.setInternalTripLifeCycleCallbacks(object : InternalTripLifeCycleCallbacks {
            override fun recordingStarted() = Unit
            override fun tripStarted() = Unit
            override fun tripStopped(confirmedTrip: Boolean) = Unit
            override fun tripUpdated() { updates.incrementAndGet() }
        })
        val pushed = PushProvider()
        val flowCancelled = CountDownLatch(1)
        recorder.addProvider(pushed)
        recorder.addProvider(StopProvider(configuration.UUID, 1000))
        recorder.addRecordProvider(object : RecordProvider {
            // Emits one record and then suspends until cancelled. The finally block counts down
            // the latch, so the test can see the flow was cancelled at stop.
            override fun subscribeToRecords(context: Context) = flow<RecordProvider.Record> {
                try {
                    emit(SensorRecord(13, 2, floatArrayOf(36f)))
                    awaitCancellation()
                } finally {
                    flowCancelled.countDown()
                }
            }
        })

        // 1000 becomes tripStartTime.
        recorder.start(1000)
        val deadline = System.currentTimeMillis() + 5000
        // The flow is collected off the test thread, so this polls up to 5 s for its record,
        // written as timestamp 2, type 13, value 36.0.
        while (!recorder.getRecordingTrip()!!.toCsv().contains("2,13,36.0") && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        pushed.push(StringRecord(999, "pushed", 3))
        recorder.setForegroundNotification(null)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        assertEquals(1, notifications.allNotifications.size)

        // Pins the clock so the stop record is stamped 5000.
        TimeKeeper.timeTracker = TimeTracker { 5000 }
        val trip = recorder.stop(5000)!!

        // Lines come out ordered by timestamp 1, 2, 3, 5000. The StopProvider's record carries the
        // device id and the start time it was given.
        assertEquals(listOf("1,999,external", "2,13,36.0", "3,999,pushed", "5000,999,stop,device-1,1000"),
            trip.toCsv().lines())
        assertEquals(1000L, trip.tripStartTime)
        assertEquals(5000L, trip.tripEndTime)
        // Four updates, matching the four records in the CSV.
        assertEquals(4, updates.get())
        assertTrue(flowCancelled.await(5, TimeUnit.SECONDS))
        assertFalse(pushed.isStarted() || external.isStarted())
        assertEquals(0, notifications.allNotifications.size)
        // The stored file holds exactly the trip's CSV.
        assertEquals(trip.toCsv(), folder.listFiles()!!.single().readText())
    }
}
