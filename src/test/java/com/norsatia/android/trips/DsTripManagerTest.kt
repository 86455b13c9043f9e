/*
 * Tests the process-wide DsTripManager: initialization from a builder, delivery and removal of
 * status listeners, and refreshing the device identifier held in the container. Before each test
 * it installs a synchronous test WorkManager and resets the manager's static fields by reflection.
 * Without the reset, an earlier test's initialization would make the next one throw, and leftover
 * listeners or state would change what the listeners record. Results are observed through
 * listeners that append every DsTripStatus to a list, through ImsPreferences, and through objects
 * resolved from the container.
 */
package com.norsatia.android.trips

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.norsatia.android.trips.DsTripStatus.TripState
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.Directories
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.common.directories
import com.melriro.mobile.android.tripdetection.ExternalMonitor
import com.melriro.mobile.android.tripdetection.ImsPreferences
import com.melriro.mobile.android.tripdetection.Status
import com.melriro.mobile.android.tripdetection.TripNotificationFactory
import com.melriro.mobile.android.tripdetectionumbrella.FileUploader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Initialization, the status listeners and the device identifier; the container is filled by the SDK's start-up. */
@RunWith(RobolectricTestRunner::class)
class DsTripManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every builder here is given this factory, which returns null for the trip-started
     * notification.
     */
    private val notifications = object : TripNotificationFactory {
        override fun getTripStartedNotification() = null
    }

    /** DsTripManager is a process-wide object: each test starts it uninitialized and disabled. */
    @Before
    fun resetTripManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Reads a declared field with access checks turned off; get(null) and set(null, ...) work
        // because these fields are static.
        fun field(name: String) = DsTripManager::class.java.getDeclaredField(name).apply { isAccessible = true }
        // Clearing tripManager is what lets initializeTripManager run again, since a second call
        // otherwise throws, as the first test checks.
        field("tripManager").set(null, null)
        // Restores the uploader to the FileUploader object, whose workManager the first test
        // expects to be set during initialization.
        field("uploader").set(null, FileUploader)
        field("currentTripState").set(null, TripState.DISABLED)
        (field("listeners").get(null) as MutableList<*>).clear()
    }

    /**
     * Builds a listener that appends every status it gets, so tests can check both order and
     * count.
     */
    private fun listener(into: MutableList<DsTripStatus>) = object : DsTripManager.TripStatusListener {
        override fun onTripStatusUpdate(tripStatus: DsTripStatus) { into += tripStatus }
    }

    @Test
    fun initializeTakesTheBuilderRestoresTheEnabledFlagAndThrowsTheSecondTime() {
        // Stored as enabled before initialization, so the final ENABLED status can only come from
        // restoring this flag.
        ImsPreferences.putBoolean(app, "IS_TRIP_DETECTION_ENABLED", true)
        val initialized = mutableListOf<Context>()
        val monitor = object : ExternalMonitor() {
            override fun initialize(context: Context): Status {
                initialized += context
                // The detector fails with code 5 and the message "no sensor"; the test expects a
                // status with code -1 carrying that message, so a detector failure is reported
                // under the manager's own code.
                return Status.Failure(5, null, "no sensor")
            }
            override fun start(context: Context, timestamp: Long, params: List<Any?>) = Unit
            override fun stop(context: Context) = Unit
        }
        val statuses = mutableListOf<DsTripStatus>()

        DsTripManager.initializeTripManager(app, DsTripManager.Builder()
            .setTripNotification(notifications).addTripDetectors(monitor).setTripStatusListener(listener(statuses)))

        // The detector added through the builder is initialized exactly once during
        // initializeTripManager.
        assertEquals(1, initialized.size)
        assertTrue(statuses.toString(), statuses.any { it.status.code == -1 && it.status.data == "no sensor" })
        assertEquals(TripState.ENABLED, statuses.last().tripState)
        // Initialization must hand the uploader the same WorkManager instance that the test
        // installed.
        assertSame(WorkManager.getInstance(app), FileUploader.workManager)
        // tripManager is now set, so a second initialization throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) {
            DsTripManager.initializeTripManager(app, DsTripManager.Builder().setTripNotification(notifications))
        }
        // The app did nothing else: its log file is in the SDK's logs folder (or its upload queue, tmp/).
        val logs = Container.common.directories().logs
        // Polls up to 50 times at 100 ms, about 5 s in all, because the log file may be written
        // off the test thread; the first match returns from the test.
        repeat(50) { if (logs.walk().any { it.isFile && "Initialize trip manager" in it.readText() }) return; Thread.sleep(100) }
        // Reached only when no file under the logs folder contained the message after every poll.
        throw AssertionError("no log file in $logs")
    }

    @Test
    fun listenersGetTheStatesInOrderUntilRemoved() {
        val fromBuilder = mutableListOf<DsTripStatus>()
        val added = mutableListOf<DsTripStatus>()
        DsTripManager.initializeTripManager(app, DsTripManager.Builder()
            .setTripNotification(notifications).setTripStatusListener(listener(fromBuilder)))
        val addedListener = listener(added)
        DsTripManager.addTripStatusListener(addedListener)
        // This listener removes itself from inside its own callback, so delivery to the other
        // listeners must survive a removal during notification.
        DsTripManager.addTripStatusListener(object : DsTripManager.TripStatusListener {
            override fun onTripStatusUpdate(tripStatus: DsTripStatus) = DsTripManager.removeTripStatusListener(this)
        })

        // Enabling sends ENABLED to every listener still registered, including the one that
        // removes itself.
        DsTripManager.enableTripManager(app)
        assertTrue(DsTripManager.getTripManagerStatus().isEnabled)
        // Removed before disabling, so this listener records ENABLED but never DISABLED.
        DsTripManager.removeTripStatusListener(addedListener)
        DsTripManager.disableTripManager(app, false)

        // Failures from the engine (here: permissions not granted) come with the state of the moment.
        fun states(list: List<DsTripStatus>) = list.filter { it.status is Status.Success }.map { it.tripState }
        // states() keeps only Success statuses, so the builder's listener records exactly the two
        // transitions in order.
        assertEquals(listOf(TripState.ENABLED, TripState.DISABLED), states(fromBuilder))
        assertEquals(listOf(TripState.ENABLED), states(added))
        assertEquals(TripState.DISABLED, DsTripManager.getTripManagerStatus().tripState)
        assertFalse(DsTripManager.getTripManagerStatus().isEnabled)
        // The default true passed to getBoolean means a missing key would fail this check too, so
        // disabling must store false.
        assertFalse(ImsPreferences.getBoolean(app, "IS_TRIP_DETECTION_ENABLED", true))
    }

    @Test
    fun refreshGivesTheDeviceANewIdentifierThatTheNextResolveSees() {
        // Resolved before any initialization, so the container must already hold a
        // DeviceIdentifier.
        val before = Container.tripDetection.resolve<DeviceIdentifier>().current

        DsTripManager.refreshDeviceIdentifier()

        val after = Container.tripDetection.resolve<DeviceIdentifier>().current
        assertNotEquals(before, after)
        // A new DeviceIdentifier built on the app reads the same new value, so the refresh is
        // stored where any instance reads it, not only in the resolved object.
        assertEquals(after, DeviceIdentifier(app).current)
        // Directories cannot be resolved from the tripDetection container and throws
        // InjectionException; the first test reaches it through Container.common instead.
        assertThrows(InjectionException::class.java) { Container.tripDetection.resolve<Directories>() }
    }
}
