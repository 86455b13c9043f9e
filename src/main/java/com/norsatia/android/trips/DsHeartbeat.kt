/*
 * Schedules a unique periodic WorkManager job that, on each run, sends the stored device identity
 * plus a JSON snapshot of granted and denied permissions through a heartbeat sender.
 * startHeartbeat stores the identity in this object and enqueues the job, replacing any earlier
 * one; stopHeartbeat cancels the job by the same unique name. HeartbeatWorker reads the stored
 * identity, passes it to HeartbeatBuilder, and suspends until the sender's callback resumes it
 * with success or failure. HeartbeatBuilder assembles the payload, and DummyDsPermissionManager
 * supplies the two permission lists.
 */
package com.norsatia.android.trips

import android.content.Context
import android.os.Build

import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.norsatia.android.log.Log
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.Result as CallbackResult
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.gateway.HeartbeatSend
import com.melriro.mobile.android.gateway.HeartbeatSender

import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The heartbeat periodically sends the device identity and permission
 * diagnostics to the server.
 */
object DsHeartbeat {
    private val LOG_TAG = DsHeartbeat::class.java.simpleName
    /**
     * The fully qualified class name serves as both the tag and the unique work name, so
     * startHeartbeat and stopHeartbeat always refer to the same job.
     */
    private val WORKER_TAG = DsHeartbeat::class.java.name

    // TODO refactor so that it is not static
    private var identity: Identity? = null

    /**
     * Starts sending the heartbeat.
     *
     * @param context context used to get the WorkManager
     * @param identity device information to send to the server along with the heartbeat
     * @param intervalMillis heartbeat interval, in milliseconds
     */
    fun startHeartbeat(context: Context, identity: Identity, intervalMillis: Long) {
        // Kept only in process memory. If the app process is killed and WorkManager later runs the
        // worker in a new process, the worker sees null here and finishes without sending.
        this.identity = identity

        // WorkManager raises periodic intervals below its 15-minute minimum up to that minimum, so
        // 60000 ms still runs about every 15 minutes. Each run waits for a connected network, and
        // the first run is delayed by 30 seconds.
        val heartbeatWorker =
            PeriodicWorkRequest.Builder(HeartbeatWorker::class.java, intervalMillis, TimeUnit.MILLISECONDS)
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build(),
                )
                .setInitialDelay(30, TimeUnit.SECONDS)
                .addTag(WORKER_TAG)
                .build()
        // TODO what is the impact if the user signs in then signs out repeatedly?
        WorkManager
            .getInstance(context.applicationContext)
            .enqueueUniquePeriodicWork(
                WORKER_TAG,
                ExistingPeriodicWorkPolicy.REPLACE,
                heartbeatWorker,
            )
        // Integer division truncates the value: 900000 ms logs "every 900 seconds", while 1500 ms
        // logs "every 1 seconds".
        Log.i(LOG_TAG, "Heartbeat started: every ${intervalMillis / 1000} seconds")
    }

    /**
     * Stops sending the heartbeat.
     */
    fun stopHeartbeat(context: Context) {
        // Cancelling by unique name stops the job, but the stored identity stays set.
        WorkManager.getInstance(context.applicationContext).cancelUniqueWork(WORKER_TAG)
        Log.i(LOG_TAG, "Heartbeat stopped")
    }

    /**
     * WorkManager's default factory creates this class by reflection, which needs a public class
     * with exactly this (Context, WorkerParameters) constructor.
     */
    class HeartbeatWorker(context: Context, workerParams: WorkerParameters) :
        CoroutineWorker(context, workerParams) {
        override suspend fun doWork(): Result {
            // With no identity stored, the run reports success without sending anything, so it is
            // not recorded as a failure.
            val identity = DsHeartbeat.identity ?: return Result.success()

            // suspendCoroutine requires the callback to resume exactly once; each branch below
            // resumes once, and a second resume would throw IllegalStateException.
            return suspendCoroutine { cont ->
                HeartbeatBuilder(applicationContext, HeartbeatSender())
                    .send(identity, object : ResultCallback<ByteArray> {
                        override fun onCompletion(result: CallbackResult<ByteArray>) {
                            if (result is CallbackResult.Success) {
                                val value = result.value?.let { String(it) }
                                // Kotlin's toBoolean ignores case, so a response of "true" or
                                // "TRUE" gives success, while "false", "ok", an empty body or a
                                // null value gives failure.
                                val workerResult = if (value?.toBoolean() == true) Result.success() else Result.failure()
                                Log.i(LOG_TAG, "Heartbeat workerResult: $workerResult, response: $value")
                                cont.resume(workerResult)
                            } else {
                                // Any non-Success result, such as an error result, ends this run
                                // as a failure.
                                cont.resume(Result.failure())
                                Log.e(LOG_TAG, "Heartbeat sending failed: $result")
                            }
                        }
                    })
            }
        }
    }

    /**
     * Sends the heartbeat with device identification and diagnostic information.
     */
    class HeartbeatBuilder(
        val context: Context,
        val heartbeatSender: HeartbeatSend = HeartbeatSender(),
    ) {
        /**
         * The user id passed here is always null, and the diagnostics are null if building the
         * JSON failed.
         */
        fun send(identity: Identity, callback: ResultCallback<ByteArray>) {
            heartbeatSender.sendHeartbeat(
                identity,
                getUserId(),
                getDiagnostics(),
                callback,
            )
        }

        /**
         * Produces, for example,
         * {"permissionsAvailable":["android.permission.READ_PHONE_STATE"],"permissionsMissing":["android.permission.FOREGROUND_SERVICE"]};
         * a JSONException makes it return null instead.
         */
        private fun getDiagnostics(): String? {
            val json = JSONObject()
            try {
                val available = DummyDsPermissionManager.getAvailablePermissions(context)
                json.put("permissionsAvailable", JSONArray(available))
                val missing = DummyDsPermissionManager.getMissingPermissions(context)
                json.put("permissionsMissing", JSONArray(missing))
            } catch (e: JSONException) {
                Log.e(LOG_TAG, "Build JSON", e)
                return null
            }
            // Any newline characters are replaced with spaces, so the payload is sent as a single
            // line.
            return json.toString().replace("\n", " ")
        }

        private fun getUserId(): String? {
            // The user ID is not currently included in the heartbeat message.
            // Provide a stub implementation.
            return null
        }
    }

    @Deprecated("Use the real DsPermissionManager")
    private object DummyDsPermissionManager {
        /**
         * Entries that depend on the API level can be null: below Android Q the
         * background-location entry is null and activity recognition uses the Play services
         * permission name, so only four permissions are checked there.
         */
        private val TYPICAL_PERMISSIONS: List<String?> = listOf(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) android.Manifest.permission.ACCESS_BACKGROUND_LOCATION else null,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) android.Manifest.permission.ACTIVITY_RECOGNITION else "com.google.android.gms.permission.ACTIVITY_RECOGNITION",
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            android.Manifest.permission.FOREGROUND_SERVICE,
        )

        fun getMissingPermissions(context: Context): List<String> {
            val result = mutableListOf<String>()
            for (permission in TYPICAL_PERMISSIONS) {
                // Null entries are skipped. A permission that is not declared in the manifest is
                // never granted, so it always lands in this list.
                if (permission != null && ContextCompat.checkSelfPermission(context, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    result.add(permission)
                }
            }
            return result
        }

        fun getAvailablePermissions(context: Context): List<String> {
            val result = mutableListOf<String>()
            for (permission in TYPICAL_PERMISSIONS) {
                // Applies the exact opposite check to getMissingPermissions, so each non-null
                // permission appears in exactly one of the two lists.
                if (permission != null && ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    result.add(permission)
                }
            }
            return result
        }
    }
}
