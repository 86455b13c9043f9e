/*
 * Tests the heartbeat worker against a local gateway server started for each test. beat()
 * schedules the heartbeat with an identity that points at that server, then builds and runs one
 * worker directly and returns its result. WorkManager uses a synchronous executor and its database
 * is closed after each test, so heartbeatState() can read the unique work's state right after a
 * call. The server keeps each heartbeat's diagnostics body per account, and the first test parses
 * it as JSON to check the lists of granted and missing permissions.
 */
package com.norsatia.android.trips

import android.Manifest.permission
import android.app.Application
import androidx.work.Configuration
import androidx.work.ListenableWorker.Result
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.melriro.mobile.android.common.Identity
import gateway.stub.GatewayStubServer
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The heartbeat sends the identity and permission diagnostics; only a `true` answer succeeds. */
@RunWith(RobolectricTestRunner::class)
class DsHeartbeatTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: GatewayStubServer

    @Before
    fun setUp() {
        // A synchronous executor runs WorkManager's internal tasks on the calling thread, so
        // enqueueing and cancelling have taken effect when the call returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        server = GatewayStubServer.start()
    }

    @After
    fun tearDown() {
        server.stop()
        WorkManagerTestInitHelper.closeWorkDatabase()
    }

    private fun beat(): Result {
        // The identity's first argument is this test's server address, so the worker's request
        // reaches the server that the test controls.
        DsHeartbeat.startHeartbeat(app, Identity(server.address(), ACCOUNT, "device-1"), TimeUnit.MINUTES.toMillis(15))
        // The worker is built and started outside the scheduler, so each call runs exactly one
        // heartbeat whatever work is enqueued.
        return TestListenableWorkerBuilder<DsHeartbeat.HeartbeatWorker>(app).build().startWork().get()
    }

    private fun heartbeatState() =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork(DsHeartbeat::class.java.name).get().single().state

    /**
     * JSONArray offers no list view, so the strings are read by index into a Kotlin list that
     * compares in order.
     */
    private fun JSONArray.toList() = (0 until length()).map { getString(it) }

    @Test
    fun aTrueAnswerSucceedsAndTheDiagnosticsNameGrantedAndMissingPermissions() {
        server.register(ACCOUNT)
        shadowOf(app).grantPermissions(permission.ACCESS_BACKGROUND_LOCATION, permission.ACTIVITY_RECOGNITION)
        // Both lists are compared in order below, so the diagnostics must name the permissions in
        // the order given here.
        shadowOf(app).denyPermissions(permission.READ_PHONE_STATE, permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, permission.FOREGROUND_SERVICE)

        assertEquals(Result.success(), beat())
        // ENQUEUED after a successful run shows the unique work is still scheduled.
        assertEquals(WorkInfo.State.ENQUEUED, heartbeatState())

        val diagnostics = JSONObject(server.heartbeatDiagnostics(ACCOUNT).single())
        assertEquals(listOf(permission.ACCESS_BACKGROUND_LOCATION, permission.ACTIVITY_RECOGNITION),
            diagnostics.getJSONArray("permissionsAvailable").toList())
        assertEquals(listOf(permission.READ_PHONE_STATE, permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, permission.FOREGROUND_SERVICE),
            diagnostics.getJSONArray("permissionsMissing").toList())

        DsHeartbeat.stopHeartbeat(app)
        // CANCELLED shows that stopHeartbeat cancels the unique work under the name
        // heartbeatState() reads.
        assertEquals(WorkInfo.State.CANCELLED, heartbeatState())
    }

    @Test
    fun aFalseAnswerOrAnErrorFails() {
        server.register(ACCOUNT)
        // A registered but deactivated account makes the server answer false, which must give
        // failure.
        server.deactivate(ACCOUNT)
        assertEquals(Result.failure(), beat())

        // With the server stopped the request cannot connect, and that error must also give
        // failure rather than a retry.
        server.stop()
        assertEquals(Result.failure(), beat())
    }

    private companion object {
        const val ACCOUNT = "account-1"
    }
}
