/*
 * Manages the lifecycle of a provider update request: it decides how updates reach the app, checks
 * permissions, and hands the actual start and stop to subclasses. Updates arrive in one of two
 * ways. One is a receiver class declared in the manifest, which the PendingIntent targets
 * explicitly. The other is a broadcast receiver registered at run time on the application context,
 * which parses each intent and passes the result to updateListener. requestUpdates registers that
 * runtime receiver before calling startUpdates, and cancelUpdates calls stopUpdates and then
 * unregisters it. When permissions are missing, both skip the subclass call and report to
 * failureListener. Each setter returns the receiver cast to R, so calls can be chained in the
 * subclass type.
 */
package com.norsatia.android.provider.mobile

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat

import com.norsatia.android.log.Log
import com.norsatia.android.provider.DsProviderPermission
import com.norsatia.android.provider.GenericProviderRequest
import com.norsatia.android.provider.ProviderPermissionManager

/**
 * Base class for generic provider requests.
 * Subclasses implement [startUpdates] and [stopUpdates].
 *
 * @param T type of update handled by the provider
 */
abstract class AbstractProviderRequest<T, R : GenericProviderRequest<T>> : GenericProviderRequest<T> {
    /**
     * Called with each parsed broadcast from the runtime receiver and with each value passed to
     * sendUpdate; when it is null, both paths drop the update.
     */
    protected var updateListener: OnUpdateListener<T>? = null
    protected var successListener: OnSuccessListener? = null
    protected var failureListener: OnFailureListener? = null
    /**
     * Serves as the IntentFilter action of the runtime receiver and as the action of the intent
     * built in getPendingIntent, so the two must agree for updates to arrive.
     */
    protected var action: String? = null
    /**
     * When this is non-null, requestUpdates registers no runtime receiver and getPendingIntent
     * addresses this class directly, so delivery depends on its manifest declaration.
     */
    protected var manifestReceiverClass: Class<out BroadcastReceiver>? = null
    /**
     * Held so that cancelUpdates, or a later requestUpdates, can unregister exactly the instance
     * that was registered.
     */
    private var runtimeBroadcastReceiver: BroadcastReceiver? = null

    override fun setUpdateListener(action: String, manifestReceiverClass: Class<out BroadcastReceiver>): R {
        this.action = action
        this.manifestReceiverClass = manifestReceiverClass
        // This unchecked cast holds only when the subclass passes its own type as R; because R is
        // erased, a mismatch would surface as a ClassCastException where the caller uses the
        // result.
        @Suppress("UNCHECKED_CAST")
        return this as R
    }

    /**
     * Does not clear manifestReceiverClass, so if the other overload was called earlier,
     * requestUpdates still registers no runtime receiver and this listener receives only
     * sendUpdate calls.
     */
    override fun setUpdateListener(action: String, updateListener: OnUpdateListener<T>?): R {
        this.action = action
        this.updateListener = updateListener
        @Suppress("UNCHECKED_CAST")
        return this as R
    }

    override fun setOnSuccessListener(onSuccessListener: OnSuccessListener): R {
        successListener = onSuccessListener
        @Suppress("UNCHECKED_CAST")
        return this as R
    }

    override fun setOnFailureListener(onFailureListener: OnFailureListener): R {
        failureListener = onFailureListener
        @Suppress("UNCHECKED_CAST")
        return this as R
    }

    @CallSuper
    override fun requestUpdates(context: Context, logMessage: String?): R {
        // If permissions are missing, no receiver is registered and startUpdates is not called;
        // the failure goes to reportPermissionError instead.
        if (hasRequiredPermissions(context)) {
            if (manifestReceiverClass == null) {
                // Register a receiver for the requested action, i.e., create a listener
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(
                        context: Context,
                        intent: Intent,
                    ) {
                        updateListener?.apply {
                            // parseResult turns the broadcast intent into T. The listener is read
                            // at delivery time, so a listener set after registration still
                            // receives updates.
                            onUpdate(parseResult(intent))
                        }
                    }
                }
                // A receiver from an earlier request is replaced, not left registered beside it.
                runtimeBroadcastReceiver?.let { context.applicationContext.unregisterReceiver(it) }
                runtimeBroadcastReceiver = receiver
                // Registered on the application context so it outlives a short-lived caller
                // context, which is why cancelUpdates must unregister on that same context.
                // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so getPendingIntent
                // sets the package. Registration happens before startUpdates, so the receiver is
                // already listening when updates begin.
                ContextCompat.registerReceiver(
                    context.applicationContext,
                    receiver,
                    IntentFilter(action),
                    ContextCompat.RECEIVER_NOT_EXPORTED,
                )
            }
            startUpdates(context, logMessage)
        } else {
            reportPermissionError(context, "$logMessage not started")
        }
        @Suppress("UNCHECKED_CAST")
        return this as R
    }

    @CallSuper
    override fun cancelUpdates(context: Context, logMessage: String?): R {
        if (hasRequiredPermissions(context)) {
            stopUpdates(context, logMessage)
        } else {
            reportPermissionError(context, "$logMessage not stopped")
        }
        // TODO let the receiver unregister itself?
        runtimeBroadcastReceiver?.apply {
            // Runs whether or not stopUpdates was reached, so a missing permission does not leave
            // the receiver registered. Clearing the field stops a second cancel from unregistering
            // it again, which Android rejects with IllegalArgumentException.
            context.applicationContext.unregisterReceiver(this)
            runtimeBroadcastReceiver = null
        }
        @Suppress("UNCHECKED_CAST")
        return this as R
    }

    override fun hasRequiredPermissions(context: Context): Boolean {
        return ProviderPermissionManager.hasRequiredPermissions(context, requiredPermissions)
    }

    override fun getMissingPermissions(context: Context): List<DsProviderPermission> {
        return ProviderPermissionManager.getMissingPermissions(context, requiredPermissions)
    }

    private fun reportPermissionError(
        context: Context,
        message: String,
    ) {
        // Example: with logMessage "Location" from requestUpdates, the log reads "Location not
        // started" and the exception text lists the missing permissions; a null logMessage gives
        // "null not started". The failure listener is optional, but the error log is always
        // written.
        getMissingPermissions(context).also { missingPermissions ->
            Exception("Missing permission(s): $missingPermissions").also { e ->
                failureListener?.onFailure(e)
                Log.e(LOG_TAG, message, e)
            }
        }
    }

    override fun getPendingIntent(context: Context): PendingIntent {
        fun getFlags(): Int {
            // On API 31 and later the flags are FLAG_UPDATE_CURRENT | FLAG_MUTABLE, so the
            // component that fires the intent can add extras; below API 31 only
            // FLAG_UPDATE_CURRENT is set.
            return PendingIntent.FLAG_UPDATE_CURRENT or
                // FLAG_MUTABLE is only available from API 31
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_MUTABLE
                } else {
                    0
                }
        }

        val intent: Intent
        // The manifest path uses an explicit component. The runtime path sends an implicit
        // broadcast limited to this package, so the not-exported receiver registered in
        // requestUpdates can receive it.
        if (manifestReceiverClass != null) {
            intent = Intent(action, null, context, manifestReceiverClass)
        } else {
            intent = Intent(action)
            intent.setPackage(context.packageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Request code 0 with the same action and target gives back the same PendingIntent on
        // repeated calls, and FLAG_UPDATE_CURRENT refreshes its extras instead of creating a new
        // one.
        return PendingIntent.getBroadcast(context, 0, intent, getFlags())
    }

    private companion object {
        @Deprecated("Log.TAG")
        private val LOG_TAG = AbstractProviderRequest::class.java.simpleName
    }

    /**
     * Convenience method to allow implementations to send updates to
     * their receivers.
     */
    fun sendUpdate(update: T) {
        // Calls the listener synchronously on the caller's thread, without any broadcast; it does
        // nothing when no listener is set, for example when only a manifest receiver is
        // configured.
        updateListener?.onUpdate(update)
    }

    /**
     * When implemented in an extended class, starts updates from the SDK provider.
     *
     * @param context receiver's context
     * @param logMessage message used when logging errors
     */
    protected abstract fun startUpdates(context: Context, logMessage: String?)
    /**
     * When implemented in an extended class, stop updates from the SDK provider.
     *
     * @param context receiver's context
     * @param logMessage message used when logging errors
     */
    protected abstract fun stopUpdates(context: Context, logMessage: String?)
}
