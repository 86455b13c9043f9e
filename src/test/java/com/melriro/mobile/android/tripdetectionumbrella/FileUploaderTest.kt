/*
 * Tests FileUploader through DsTripManager against an in-process gateway stub. Each test uses a
 * test WorkManager with a synchronous executor, a hook that captures every upload request
 * FileUploader queues, and an identity pointing at the stub for ACCOUNT. Files written to the
 * trips or logs directory show up in its tmp subdirectory once queued, and leave it when uploaded
 * or cleared. Workers are run by hand from captured requests with a chosen attempt count, and the
 * tests check the result, what the stub received and what is still queued.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import android.app.Application
import androidx.work.Configuration
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.common.deviceIdentifier
import com.melriro.mobile.android.common.directories
import com.norsatia.android.log.DsLogLevel
import com.norsatia.android.log.DsLogListener
import com.norsatia.android.log.DsLogManager
import com.norsatia.android.log.SdkNotInitializedProperlyException
import com.norsatia.android.trips.DsTripManager
import gateway.stub.GatewayStubServer
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Upload, Wi-Fi only and the periodic log upload, through DsTripManager and FileUploader. */
@RunWith(RobolectricTestRunner::class)
class FileUploaderTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A blocking queue lets next() wait with a timeout for requests the hook adds.
     */
    private val requests = LinkedBlockingQueue<OneTimeWorkRequest>()
    private lateinit var server: GatewayStubServer
    private lateinit var identityCallback: DsTripManager.DsIdentityCallback
    private val trips get() = Container.common.directories().trips
    private val logs get() = Container.common.directories().logs

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The hook is installed before initialize, so no request goes uncaptured.
        FileUploader.onNextWorkRequested = { requests.put(it) }
        FileUploader.initialize(app, false)
        DsTripManager.identitySetTime = 0
        server = GatewayStubServer.start()
        val gatewayIdentity = Identity(server.address(), ACCOUNT, Container.common.deviceIdentifier().current)
        identityCallback = object : DsTripManager.DsIdentityCallback {
            override val identity = gatewayIdentity
        }
    }

    @After
    fun tearDown() {
        FileUploader.onNextWorkRequested = {}
        server.stop()
        WorkManagerTestInitHelper.closeWorkDatabase()
    }

    /**
     * Sorted names, or an empty list when the tmp directory does not exist.
     */
    private fun queued(directory: File) = File(directory, "tmp").list()?.sorted() ?: emptyList()

    /**
     * Builds the worker from the request's spec and calls doWork directly instead of letting
     * WorkManager schedule it. A null request fails at the !!.
     */
    private fun run(request: OneTimeWorkRequest?, attempt: Int = 0): Result =
        (TestListenableWorkerBuilder.from(app, request!!).setRunAttemptCount(attempt).build() as Worker).doWork()

    /** The next upload request queued on this test's WorkManager; an earlier test's late one is skipped. */
    private fun next(): OneTimeWorkRequest? {
        // Each test has a fresh work database, so a request id it does not know came from an
        // earlier test and is skipped. Returns null after 10 s with nothing.
        while (true) {
            val request = requests.poll(10, SECONDS) ?: return null
            if (WorkManager.getInstance(app).getWorkInfoById(request.id).get() != null) return request
        }
    }

    @Test
    fun queuedTripAndLogFilesReachTheGatewayOneByOneAndAreDeleted() {
        server.register(ACCOUNT)
        File(trips, "trip-1").writeBytes(byteArrayOf(1, 2, 3))
        File(logs, "a.log").writeText("log line")

        DsTripManager.initializeFileUploader(app, identityCallback)
        // Each successful run queues the next file, until both queues are empty.
        while (queued(trips).isNotEmpty() || queued(logs).isNotEmpty()) assertEquals(Result.success(), run(next()))

        val uploaded = server.files(ACCOUNT)
        // The stub received the exact bytes under the file's name.
        assertArrayEquals(byteArrayOf(1, 2, 3), uploaded["trip-1"])
        assertEquals("log line", String(uploaded["a.log"]!!))
        // The trip must reach the stub before the log.
        assertEquals("trip-1", uploaded.keys.first())
    }

    @Test
    fun aDeactivatedAccountClearsTheWholeQueue() {
        server.register(ACCOUNT)
        // A deactivated account fails the run, deletes every queued file in both directories and
        // uploads nothing.
        server.deactivate(ACCOUNT)
        File(trips, "trip-1").writeText("1")
        File(trips, "trip-2").writeText("2")
        File(logs, "a.log").writeText("log line")

        DsTripManager.initializeFileUploader(app, identityCallback)

        assertEquals(Result.failure(), run(next()))
        assertEquals(emptyList<String>(), queued(trips) + queued(logs))
        assertTrue(server.files(ACCOUNT).isEmpty())
    }

    @Test
    fun anotherFailureRetriesThenTheNextFileIsQueued() {
        // Not registered: the gateway answers 401.
        File(trips, "trip-1").writeText("1")
        File(trips, "trip-2").writeText("2")
        DsTripManager.initializeFileUploader(app, identityCallback)
        val request = next()

        // A rejected upload below the retry limit asks for a retry and leaves both files queued.
        assertEquals(Result.retry(), run(request, attempt = 0))
        assertEquals(listOf("trip-1", "trip-2"), queued(trips))
        // The last try fails and queues a new upload that passes over the failed file, which stays queued.
        assertEquals(Result.failure(), run(request, attempt = FileUploader.MAXIMUM_RETRY_ATTEMPTS + 2))
        server.register(ACCOUNT)
        // The new request uploads only trip-2, while trip-1 stays queued.
        assertEquals(Result.success(), run(next()))
        assertEquals(setOf("trip-2"), server.files(ACCOUNT).keys)
        assertEquals(listOf("trip-1"), queued(trips))
    }

    @Test
    fun changingWiFiOnlyRequeuesTheUploadUnderTheNewConstraint() {
        File(trips, "trip-1").writeText("1")
        DsTripManager.initializeFileUploader(app, identityCallback)
        val first = next()!!

        // Switching to Wi-Fi only cancels the queued request and queues one that needs an
        // unmetered network.
        DsTripManager.setUploadWiFiOnly(true)
        val unmetered = next()!!
        assertEquals(WorkInfo.State.CANCELLED, state(first))
        assertEquals(NetworkType.UNMETERED, unmetered.workSpec.constraints.requiredNetworkType)
        assertTrue(DsTripManager.isUploadWiFiOnly())

        DsTripManager.setUploadWiFiOnly(true)
        // The cancelled request is still listed; the queued one alone keeps another from being added.
        FileUploader.upload()
        // No new request arrives within 500 ms, and the unmetered one stays enqueued.
        assertNull(requests.poll(500, MILLISECONDS))
        assertEquals(WorkInfo.State.ENQUEUED, state(unmetered))

        DsTripManager.setUploadWiFiOnly(false)
        // Switching back queues a request that needs any connected network.
        assertEquals(NetworkType.CONNECTED, next()!!.workSpec.constraints.requiredNetworkType)
    }

    @Test
    fun periodicLogUploadIsScheduledAndCancelledByName() {
        File(logs, "a.log").writeText("log line")

        // The worker is unique work named PeriodicLogUploader, so it can be found and cancelled by
        // that name.
        DsTripManager.startPeriodicLogUploader(app, 24u)
        val periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PeriodicLogUploader").get().single()
        // Marking the period as met runs the worker at once on the synchronous executor.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(periodic.id)
        // A run of the periodic worker queues the log files for upload.
        assertTrue(next() != null && "a.log" in queued(logs))

        DsTripManager.stopPeriodicLogUploader(app)
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfoById(periodic.id).get()!!.state)
    }

    @Test
    fun aSecondInitializeFileUploaderIsReportedAndThrowsInDiagnosticMode() {
        // Collects only ERROR messages logged by DsTripManager.
        val errors = mutableListOf<String>()
        val listener = object : DsLogListener {
            override fun log(level: DsLogLevel, source: String?, message: String) {
                if (level == DsLogLevel.ERROR && source == "DsTripManager") errors.add(message)
            }
        }
        DsLogManager.addListener(listener)
        try {
            // setUp called FileUploader.initialize, not initializeFileUploader, so this first call
            // logs no error.
            DsTripManager.initializeFileUploader(app, identityCallback)
            assertTrue(errors.isEmpty())
            DsTripManager.initializeFileUploader(app, identityCallback)
            assertTrue(errors.single().contains("Must only call initializeFileUploader once"))

            // In diagnostic mode the same repeated call throws instead of only logging.
            DsLogManager.isDiagnosticMode = true
            assertThrows(SdkNotInitializedProperlyException::class.java) {
                DsTripManager.initializeFileUploader(app, identityCallback)
            }
        } finally {
            // Diagnostic mode and the listener are global, so both are reset even if an assertion
            // fails.
            DsLogManager.isDiagnosticMode = false
            DsLogManager.removeListener(listener)
        }
    }

    /**
     * The request must be known to WorkManager, or the !! throws.
     */
    private fun state(request: OneTimeWorkRequest) =
        WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state

    private companion object {
        const val ACCOUNT = "account-1"
    }
}
