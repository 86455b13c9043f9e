package com.norsatia.android.provider.activity

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionResult
import com.norsatia.android.log.Log
import com.norsatia.android.provider.DsProviderPermission
import com.norsatia.android.provider.ProviderPermissionManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Periodic activity recognition from Play services, as a flow.
 */
class ActivityUpdateProvider {
    /**
     * Requests activity updates while the flow is collected; null without the
     * activity-recognition permission. A failed request is logged and the flow stays open.
     */
    @SuppressLint("MissingPermission")
    fun subscribeToActivityRecognition(context: Context): Flow<DsActivity>? {
        val permissions = listOf(DsProviderPermission.ACTIVITY_RECOGNITION)
        if (!ProviderPermissionManager.hasRequiredPermissions(context, permissions)) {
            Log.e(LOG_TAG, "Activity updates not started, missing permission(s): $permissions")
            return null
        }
        val appContext = context.applicationContext
        return callbackFlow {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val activity = parseResult(intent)
                    if (activity.isOk) trySend(activity)
                }
            }
            ContextCompat.registerReceiver(appContext, receiver, IntentFilter(ACTION), ContextCompat.RECEIVER_NOT_EXPORTED)
            val intent = Intent(ACTION).setPackage(appContext.packageName)
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            val pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, flags)
            val client = ActivityRecognition.getClient(appContext)
            try {
                client.requestActivityUpdates(INTERVAL_MILLIS, pendingIntent)
                    .addOnFailureListener { e -> Log.e(LOG_TAG, "Activity updates not started", e) }
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Activity updates not started", e)
            }
            awaitClose {
                try {
                    client.removeActivityUpdates(pendingIntent)
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Activity updates not stopped", e)
                }
                appContext.unregisterReceiver(receiver)
            }
        }
    }

    /**
     * Reads the ActivityRecognitionResult Play services put in the intent; the primary activity is
     * the most probable one.
     */
    fun parseResult(intent: Intent): DsActivity {
        val result = ActivityRecognitionResult.extractResult(intent)
            ?: return DsActivity(false, null, emptyList())
        fun event(type: Int, confidence: Int) =
            DsActivity.ActivityEvent(DsActivityType.fromCode(type), true, confidence, result.time)
        val mostProbable = result.mostProbableActivity
        return DsActivity(
            true,
            event(mostProbable.type, mostProbable.confidence),
            result.probableActivities.map { event(it.type, it.confidence) },
        )
    }

    private companion object {
        private val LOG_TAG = ActivityUpdateProvider::class.java.simpleName

        private const val ACTION = "com.norsatia.android.provider.activity.ACTIVITY_UPDATE"

        /** Play services' interval between recognised activities, in millis. */
        private const val INTERVAL_MILLIS = 10_000L
    }
}
