/*
 * Sets the builder-style contract every provider request follows. Set the listeners first, then
 * request or cancel updates, then turn each broadcast into a T with parseResult. Every setter
 * returns the request itself so calls chain, as in ActivityUpdateProvider's
 * setUpdateListener(...).requestUpdates(...). The listeners' types come from the mobile package.
 */
package com.norsatia.android.provider

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.norsatia.android.provider.mobile.OnFailureListener
import com.norsatia.android.provider.mobile.OnSuccessListener
import com.norsatia.android.provider.mobile.OnUpdateListener

/**
 * A request for updates of type [T] from one provider, delivered by broadcast to a runtime
 * listener or to a manifest receiver.
 */
interface GenericProviderRequest<T> {
    /** The permissions that must be granted before updates are requested or cancelled. */
    val requiredPermissions: List<DsProviderPermission>

    /**
     * Sends updates for the action to a receiver class declared in the manifest, instead of a
     * listener held in memory.
     */
    fun setUpdateListener(action: String, manifestReceiverClass: Class<out BroadcastReceiver>): GenericProviderRequest<T>

    /**
     * The listener type is nullable, so a caller may pass null here.
     */
    fun setUpdateListener(action: String, updateListener: OnUpdateListener<T>?): GenericProviderRequest<T>

    fun setOnSuccessListener(onSuccessListener: OnSuccessListener): GenericProviderRequest<T>

    fun setOnFailureListener(onFailureListener: OnFailureListener): GenericProviderRequest<T>

    /**
     * Both requestUpdates and cancelUpdates need requiredPermissions granted; logMessage labels
     * what the implementation logs.
     */
    fun requestUpdates(context: Context, logMessage: String?): GenericProviderRequest<T>

    fun cancelUpdates(context: Context, logMessage: String?): GenericProviderRequest<T>

    fun hasRequiredPermissions(context: Context): Boolean

    fun getMissingPermissions(context: Context): List<DsProviderPermission>

    /**
     * Stopping must pass a pending intent equal to the one used to start. DsActivityRequest calls
     * this in both startUpdates and stopUpdates for that reason.
     */
    fun getPendingIntent(context: Context): PendingIntent

    /** Reads one update from the broadcast the provider sent to the pending intent. */
    fun parseResult(intent: Intent): T
}
