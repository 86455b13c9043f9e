/*
 * Builds the shared objects once at process start and binds them into the container's common and
 * trip-detection scopes: directories, one device identifier, the file logger and the trip
 * encrypter. It then gives the sensor manager to SensorProviderManager. All query and update
 * methods return null or 0, so the provider exposes nothing.
 */
package com.norsatia.android.trips

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.norsatia.android.log.DsLogLevel
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.Directories
import com.melriro.mobile.android.common.Logger
import com.melriro.mobile.android.common.MultiLogger
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.tripdetection.TripEncrypter
import com.norsatia.android.sensors.SensorProviderManager

/**
 * Declared in the SDK's manifest, so Android creates it when the app starts, before
 * Application.onCreate. It fills the [Container] the SDK resolves from. It serves no data.
 */
class SdkInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // Android sets a provider's context before calling onCreate. The application context
        // outlives any component.
        val context = context!!.applicationContext
        val directories = Directories(context)
        val deviceIdentifier = DeviceIdentifier(context)

        // Directories are made first because the logger below writes to directories.logs.
        Container.common.bind(directories)
        Container.common.bind(deviceIdentifier)
        // Bound under the Logger type, so code resolving a Logger gets this instance. The device
        // id is read once here, and logs older than DAYS_TO_KEEP_LOGS are removed, as
        // MultiLoggerTest shows with 8- and 6-day-old files.
        Container.common.bind<Logger>(
            MultiLogger(DsLogLevel.DEBUG, directories.logs, DAYS_TO_KEEP_LOGS, deviceIdentifier.current)
        )
        // The same identifier instance goes into both scopes, so a renew through either is seen by
        // both.
        Container.tripDetection.bind(deviceIdentifier)
        Container.tripDetection.bind(TripEncrypter(context))
        // The default sensor providers (gravity among them) serve apps that never enable detection.
        SensorProviderManager.initializeDefaultProviders(context)
        // The result of initializeDefaultProviders is ignored, so startup continues on a device
        // without sensors.
        return true
    }

    /**
     * Every data call returns null or 0, the values ContentProvider callers treat as no data.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    private companion object {
        const val DAYS_TO_KEEP_LOGS = 7
    }
}
