/*
 * Reads the device id from the SDK's preferences, creating and storing a random UUID on the first
 * read.
 */
package com.melriro.mobile.android.common

import android.content.Context
import com.melriro.mobile.android.tripdetection.ImsPreferences
import java.util.UUID

/**
 * The identifier of this device, a random UUID kept in the SDK's preferences.
 */
class DeviceIdentifier(context: Context) {
    private val context = context.applicationContext

    val current: String
        /**
         * The getter and renew lock the same instance, so two first reads through one
         * DeviceIdentifier cannot each store a different id.
         */
        @Synchronized get() = ImsPreferences.getString(context, DEVICE_ID_PREF, null) ?: renew()

    /**
     * Replaces the identifier with a new one.
     */
    @Synchronized
    fun renew(): String {
        val id = UUID.randomUUID().toString()
        ImsPreferences.putString(context, DEVICE_ID_PREF, id)
        return id
    }

    private companion object {
        const val DEVICE_ID_PREF = "DEVICE_IDENTIFIER"
    }
}
