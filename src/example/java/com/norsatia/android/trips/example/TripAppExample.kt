/*
 * Drives the trip SDK end to end under Robolectric. At startup, ExampleApp prepares the
 * notification channel, the trip encryption key and the trip manager. The test then grants
 * permissions, starts a local gateway server, enables the SDK and plays a vehicle trip through
 * activity-transition broadcasts and location fixes. After the exit transition it lists the trip
 * files, lets queued WorkManager uploads run, prints what the gateway received and sends a
 * heartbeat. Work runs both on the main looper and on background threads, so the helpers idle the
 * looper and sleep briefly to let both settle.
 */
package com.norsatia.android.trips.example

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.READ_PHONE_STATE
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.common.deviceIdentifier
import com.melriro.mobile.android.common.directories
import com.melriro.mobile.android.tripdetection.ActivityBroadcastReceiver
import com.melriro.mobile.android.tripdetection.ActivityTransitionRecordProvider
import com.melriro.mobile.android.tripdetection.ImsPreferences
import com.melriro.mobile.android.tripdetection.TelemetryEvent
import com.melriro.mobile.android.tripdetection.TripEncrypter
import com.melriro.mobile.android.tripdetection.TripNotificationFactory
import com.norsatia.android.trips.DsHeartbeat
import com.norsatia.android.trips.DsTripManager
import com.norsatia.android.trips.DsTripStatus
import com.norsatia.android.trips.HostApplication
import gateway.stub.GatewayStubServer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.crypto.KeyGenerator
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app's part: its Application creates its notification channel, sets the trip key it was given
 * and initializes the trip manager.
 * [HostApplication] plays Android's start (content providers, then onCreate).
 */
class ExampleApp : HostApplication() {
    override fun onCreate() {
        // super.onCreate runs first, so whatever HostApplication sets up is in place before the
        // channel, key and trip manager below.
        super.onCreate()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel("trips", "Trips", NotificationManager.IMPORTANCE_LOW))
        // A 128-bit AES key is 16 bytes, which Base64 turns into 24 characters; NO_WRAP keeps them
        // on one line with no trailing newline, and the setting is written before
        // initializeTripManager is called.
        val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
        ImsPreferences.putString(this, TripEncrypter.KEY_SETTING, Base64.encodeToString(key.encoded, Base64.NO_WRAP))
        DsTripManager.initializeTripManager(this, DsTripManager.Builder()
            .setTripNotification(object : TripNotificationFactory {
                // The channel id "trips" must match the channel created above; on Android 8 and
                // later a notification posted to a channel that does not exist is not shown.
                override fun getTripStartedNotification() =
                    Notification.Builder(this@ExampleApp, "trips").setContentTitle("Recording your trip")
                        .setSmallIcon(android.R.drawable.ic_menu_mylocation).build()
            })
            .setTripStatusListener(object : DsTripManager.TripStatusListener {
                override fun onTripStatusUpdate(tripStatus: DsTripStatus) =
                    println("status: ${tripStatus.tripState} ${tripStatus.status}")
            })
            .setTripTelemetry(TelemetryEvent.GPS, TelemetryEvent.SPEED))
    }
}

/**
 * The trip SDK as an app uses it, and what the device would send it, under Robolectric.
 * Run: mvn -q -B test -Dtest=TripAppExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class TripAppExample {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun run() {
        // Granted before anything starts, so the SDK's permission checks pass from its first call.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, READ_PHONE_STATE, ACCESS_BACKGROUND_LOCATION, ACTIVITY_RECOGNITION)
        val gateway = GatewayStubServer.start()
        gateway.register("account-1")
        // deviceIdentifier() resolves the DeviceIdentifier bound in the common module and throws
        // InjectionException if none is bound; current creates and stores an id on its first read.
        val identity = Identity(gateway.address(), "account-1", Container.common.deviceIdentifier().current)

        DsTripManager.enableTripManager(app)
        // This identity is what the uploads and the heartbeat below use to reach this gateway as
        // account-1.
        DsTripManager.initializeFileUploader(app, object : DsTripManager.DsIdentityCallback {
            override val identity = identity
        })
        // Runs whatever enabling and initializing posted to the main looper.
        looper.idle()

        // The device: Play services sees the phone enter a vehicle, then GPS fixes at about 50 km/h.
        transition(Intent(ActivityBroadcastReceiver.ACTIVITY_BROADCAST_ACTION).setClass(app, ActivityBroadcastReceiver::class.java),
            ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        // These are 41 fixes, each 0.000125° of latitude (about 13.9 m) north of the last and one
        // second later. That is about 13.9 m/s or 50 km/h, matching the reported speed of 14 m/s.
        for (step in 0..40) fix(47.0 + step * 0.000125, 14f)
        // The device: Play services sees the phone leave the vehicle.
        transition(Intent(ActivityTransitionRecordProvider.ACTION_ACTIVITY_TRANSITION).setPackage(app.packageName),
            ActivityTransition.ACTIVITY_TRANSITION_EXIT)

        // Walks the trips folder recursively and prints each file written by the time the exit
        // transition has been handled.
        Container.common.directories().trips.walk().filter { it.isFile }.forEach { println("trip file written: $it") }
        // Runs the pending uploads, so the gateway already holds the files when they are listed on
        // the next line.
        networkUp()
        gateway.files("account-1").forEach { (name, bytes) -> println("gateway received: $name (${bytes.size} bytes)") }

        val answered = CountDownLatch(1)
        // The callback may run on another thread, so the latch holds the test until it runs or 10
        // seconds pass; the body is printed as text, otherwise the throwable.
        DsHeartbeat.HeartbeatBuilder(app).send(identity) { result ->
            println("heartbeat answer: ${result.value?.let { String(it) } ?: result.throwable}")
            answered.countDown()
        }
        answered.await(10, TimeUnit.SECONDS)
        // Stopped only after the heartbeat wait, so the server is still up for that request.
        gateway.stop()
    }

    private fun transition(intent: Intent, transition: Int) {
        // Writes an ActivityTransitionResult with a single IN_VEHICLE event into the intent, under
        // the extra that ActivityTransitionResult.extractResult reads; the event time is elapsed
        // realtime in nanoseconds.
        SafeParcelableSerializer.serializeToIntentExtra(ActivityTransitionResult(listOf(ActivityTransitionEvent(
            DetectedActivity.IN_VEHICLE, transition, SystemClock.elapsedRealtimeNanos()))),
            intent, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
        app.sendBroadcast(intent)
        // The first idle delivers the broadcast; the second, after the sleep, runs what the
        // background work posted back to the main looper.
        looper.idle()
        Thread.sleep(200) // the recorder's record providers subscribe on a background dispatcher
        looper.idle()
    }

    private fun fix(latitude: Double, speed: Float) {
        // Advances the shadow clock by one second and runs the tasks due in that time, so
        // consecutive fixes are one second apart in SystemClock time.
        looper.idleFor(Duration.ofSeconds(1))
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 8.5
            accuracy = 5f
            this.speed = speed
            time = System.currentTimeMillis()
            // Read after idleFor, so each fix carries the advanced elapsed time.
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Delivers the simulated location to the listeners waiting on the main looper.
        looper.idle()
    }

    /** The device gets a network: each upload queued for one runs, until none is left. */
    private fun networkUp() {
        val workManager = WorkManager.getInstance(app)
        // A test driver exists only when WorkManager was initialized for testing; otherwise the !!
        // throws NullPointerException.
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        // At most 10 rounds, about 3 seconds of sleeping in all, so work that keeps queueing more
        // work cannot loop forever.
        repeat(10) {
            Thread.sleep(300) // the uploader queues the next file from a background dispatcher
            // get() blocks until the query's future completes.
            val queued = workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
                .filter { DsTripManager.UploadWorker::class.java.name !in it.tags } // not the periodic log upload
            if (queued.isEmpty()) return
            // Meeting a request's constraints lets it run; any upload it queues next is picked up
            // in the following round.
            queued.forEach { driver.setAllConstraintsMet(it.id) }
        }
    }
}
