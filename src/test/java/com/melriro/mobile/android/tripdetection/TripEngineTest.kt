/*
 * Runs the whole trip engine through DsTripManager under Robolectric. Each test resets the
 * singleton, installs a test WorkManager and stores an AES key for TripEncrypter. It then
 * initializes with a builder whose listener collects every DsTripStatus. Tests drive the engine
 * with permissions, broadcasts, simulated GPS locations and main-looper time. Status code 0 marks
 * a state change and any other code a failure. Written trips are read back from the trips
 * directory and decrypted with the same key.
 */
package com.melriro.mobile.android.tripdetection

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.READ_PHONE_STATE
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.common.deviceIdentifier
import com.melriro.mobile.android.common.directories
import com.melriro.mobile.android.tripdetection.EngineTestSupport.app
import com.melriro.mobile.android.tripdetection.EngineTestSupport.gtaManager
import com.norsatia.android.trips.DsTripManager
import com.norsatia.android.trips.DsTripStatus
import com.norsatia.android.trips.DsTripStatus.TripState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

@RunWith(RobolectricTestRunner::class)
class TripEngineTest {
    /**
     * Collects statuses across the whole test. A test that initializes again clears the list
     * first.
     */
    private val statuses = mutableListOf<DsTripStatus>()
    private val listener = object : DsTripManager.TripStatusListener {
        override fun onTripStatusUpdate(tripStatus: DsTripStatus) { statuses.add(tripStatus) }
    }
    /**
     * A new 128-bit key for each test. setUp stores it so decryptedTrip can open the file the
     * engine writes.
     */
    private val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // The manager is a JVM-wide singleton, so the reset runs both before and after each test.
        EngineTestSupport.resetTripManager()
        ImsPreferences.putString(app, TripEncrypter.KEY_SETTING, Base64.encodeToString(key.encoded, Base64.NO_WRAP))
    }

    @After
    fun tearDown() = EngineTestSupport.resetTripManager()

    private fun states() = statuses.filter { it.status.code == 0 }.map { it.tripState }
    private fun failures() = statuses.map { it.status }.filter { it.code != 0 }
    private fun tripFiles() = Container.common.directories().trips.walk().filter { it.isFile }.toList()

    /**
     * A monitor is added as a trip detector only when one is given. The notification factory
     * returns null.
     */
    private fun initialize(vararg features: Feature, telemetry: TelemetryEvent = TelemetryEvent.GPS, monitor: ExternalMonitor? = null) =
        DsTripManager.initializeTripManager(app, DsTripManager.Builder()
            .setTripNotification(object : TripNotificationFactory { override fun getTripStartedNotification() = null })
            .setTripFeatures(*features).setTripTelemetry(TelemetryEvent.GPS, telemetry).setTripStatusListener(listener)
            .addTripDetectors(listOfNotNull(monitor)))

    /**
     * All four permissions are granted before initializing, so enabling reports no permission
     * failure. The idle runs the work that enabling posted to the main looper.
     */
    private fun enable(vararg features: Feature) {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, READ_PHONE_STATE, ACCESS_BACKGROUND_LOCATION, ACTIVITY_RECOGNITION)
        initialize(*features)
        DsTripManager.enableTripManager(app)
        looper.idle()
    }

    /** A vehicle transition as Play services broadcasts it to a request's pending intent. */
    private fun sendTransition(action: String, transition: Int) {
        // setPackage limits the broadcast to this app's receivers. The result is serialized under
        // the extra key Play services uses.
        app.sendBroadcast(Intent(action).setPackage(app.packageName).also {
            SafeParcelableSerializer.serializeToIntentExtra(ActivityTransitionResult(listOf(ActivityTransitionEvent(
                DetectedActivity.IN_VEHICLE, transition, SystemClock.elapsedRealtimeNanos()))),
                it, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
        })
        // The first idle delivers the broadcast. The second idle runs what the background
        // subscriptions posted during the sleep.
        looper.idle()
        Thread.sleep(200) // the recorder's record providers subscribe on a background dispatcher
        looper.idle()
    }

    /** A GPS fix a second after the last (the location provider asks for one a second). */
    private fun simulate(latitude: Double, speed: Float? = null) {
        // Moves the clock on by a second before each location, so consecutive locations are a
        // second apart.
        looper.idleFor(Duration.ofSeconds(1))
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(EngineTestSupport.location(latitude, speed))
        looper.idle()
    }

    private fun decryptedTrip(): String {
        // single() fails unless exactly one trip file exists.
        val bytes = tripFiles().single().readBytes()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, 12))
        return String(cipher.doFinal(bytes, 12, bytes.size - 12), Charsets.UTF_8)
    }

    @Test
    fun enableStartsDetectionAndIsRestoredOnTheNextInitialization() {
        enable()
        assertEquals(listOf(TripState.ENABLED), states())
        assertTrue(DsTripManager.getTripManagerStatus().isEnabled)
        // A non-null activity listener shows the activity broadcast receiver was hooked up.
        assertNotNull(ActivityBroadcastReceiver.activityListener)

        // The reset clears only the static fields. initialize alone must then report ENABLED again
        // from what enabling stored.
        EngineTestSupport.resetTripManager()
        statuses.clear()
        initialize()
        assertEquals(listOf(TripState.ENABLED), states())
        assertTrue(DsTripManager.getTripManagerStatus().isEnabled)
    }

    @Test
    fun missingFineLocationReachesTheListenersAsStatus1000() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE)
        initialize()
        DsTripManager.enableTripManager(app)
        // Only READ_PHONE_STATE is granted, so status 1000 must list ACCESS_FINE_LOCATION among
        // the permissions it needs.
        assertTrue(failures().single { it.code == 1000 }.permissions!!.contains(ACCESS_FINE_LOCATION))
    }

    @Test
    fun vehicleEntryAndPassingValidationRecordATripThatEndsOnVehicleExitAndParks() {
        enable(Feature.FEATURE_ACTIVITY_MONITOR, Feature.FEATURE_GEOFENCE_MONITOR, Feature.FEATURE_PHONE_VALIDATION)
        simulate(47.0) // the geofence monitor's first fix
        // The vehicle-entry transition on the monitor's action wakes the engine and creates a
        // recorder.
        sendTransition("c.i.gta.ActivityMonitor", ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        simulate(47.0, 12f)
        simulate(47.005, 14f) // about 556 m on: past the 500 m minimum, faster than 0 m/s
        // Validation has passed, but the trip is not started until the countdown ends.
        assertEquals(listOf(TripState.ENABLED), states())
        looper.idleFor(Duration.ofSeconds(30)) // no activity update in the start countdown: driving
        assertEquals(listOf(TripState.ENABLED, TripState.STARTED), states())
        assertTrue(gtaManager().isTripStartedAndConfirmed())

        // A vehicle exit on the recorder's own action ends the trip and writes its encrypted file.
        sendTransition(ActivityTransitionRecordProvider.ACTION_ACTIVITY_TRANSITION, ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        assertEquals(TripState.STOPPED, states().last())
        val csv = decryptedTrip()
        // Only the presence of each trigger and state change is checked, not their order.
        listOf("tripTrigger,wakeUp,3", "stateChanged,VALIDATING", "tripTrigger,driving,100", "stateChanged,DRIVING",
            "tripTrigger,notDriving,50", "stateChanged,IDLE", ",stop,").forEach { assertTrue(it, csv.contains(it)) }

        simulate(47.0051) // the parking geofence is set around this fix
        // No recorder remains once the trip has ended.
        assertNull(gtaManager().mTripRecorder)
        // Leaving the parking geofence, with KEY_PROXIMITY_ENTERING false, wakes a new recorder.
        app.sendBroadcast(Intent(GeofenceBroadcastReceiver.GEOFENCE_BROADCAST_ACTION)
            .setClass(app, GeofenceBroadcastReceiver::class.java).putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false))
        looper.idle()
        assertNotNull(gtaManager().mTripRecorder)
    }

    @Test
    fun anUnconfirmedWakeUpIsDroppedWithoutATrip() {
        enable(Feature.FEATURE_ACTIVITY_MONITOR, Feature.FEATURE_PHONE_VALIDATION)
        sendTransition("c.i.gta.ActivityMonitor", ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        // The entry transition alone creates a recorder. Without validation it is dropped, no
        // STARTED state is reported and no file is written.
        assertNotNull(gtaManager().mTripRecorder)
        looper.idleFor(Duration.ofSeconds(91)) // no speed within 90 s: discarded
        assertNull(gtaManager().mTripRecorder)
        assertEquals(listOf(TripState.ENABLED), states())
        assertTrue(tripFiles().isEmpty())
    }

    @Test
    fun manualTripWritesAFileThatDisableWithDeleteRemoves() {
        enable()
        // Manual start and stop bypass detection and still report STARTED and STOPPED.
        DsTripManager.startTrip(app, System.currentTimeMillis(), null)
        DsTripManager.stopTrip(app, System.currentTimeMillis(), null)
        looper.idle()
        assertEquals(listOf(TripState.ENABLED, TripState.STARTED, TripState.STOPPED), states())
        val name = tripFiles().single().name
        // The file is named after the current device identifier, an underscore, digits and .trip.
        assertTrue(name, name.matches(Regex("${Container.common.deviceIdentifier().current}_\\d+\\.trip")))

        // Disabling with true also deletes the stored trip files.
        DsTripManager.disableTripManager(app, true)
        assertEquals(TripState.DISABLED, states().last())
        assertFalse(DsTripManager.getTripManagerStatus().isEnabled)
        assertTrue(tripFiles().isEmpty())
    }

    @Test
    fun engineFailuresReachTheListenersAsStatuses() {
        // Three failures are expected together. The monitor's Failure(7, …) reaches the listeners
        // as code -1 carrying its data. Codes 10000 and 100 come from the wrapped context that has
        // no sensor service and from the failing activity requests.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, READ_PHONE_STATE) // no activity recognition
        initialize(telemetry = TelemetryEvent.ACCELEROMETER, monitor = object : ExternalMonitor() {
            override fun initialize(context: Context) = Status.Failure(7, null, "monitor data")
            override fun start(context: Context, timestamp: Long, params: List<Any?>) = Unit
            override fun stop(context: Context) = Unit
        })
        DsTripManager.enableTripManager(object : ContextWrapper(app) {
            // Returning itself as the application context keeps this wrapper, and its null sensor
            // service, in use wherever the engine switches to the application context.
            override fun getApplicationContext(): Context = this
            override fun getSystemService(name: String): Any? = if (name == SENSOR_SERVICE) null else super.getSystemService(name)
        })
        DsTripManager.startTrip(app, System.currentTimeMillis(), null) // its activity requests fail
        looper.idle()
        assertEquals("monitor data", failures().single { it.code == -1 }.data)
        assertTrue(failures().any { it.code == 10000 })
        assertTrue(failures().any { it.code == 100 })
    }
}
