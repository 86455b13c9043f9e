/*
 * Checks provider permissions against the app's granted permissions, one ContextCompat check per
 * entry. hasRequiredPermissions is just getMissingPermissions being empty, so an empty input list
 * always counts as granted.
 */
package com.norsatia.android.provider

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Tells which provider permissions are granted to the app.
 */
object ProviderPermissionManager {
    fun hasRequiredPermissions(context: Context, permissions: List<DsProviderPermission>): Boolean =
        getMissingPermissions(context, permissions).isEmpty()

    fun getMissingPermissions(context: Context, permissions: List<DsProviderPermission>): List<DsProviderPermission> =
        permissions.filter {
            // Keeps the ungranted entries in input order, duplicates included. For example,
            // [ACTIVITY_RECOGNITION, FINE_LOCATION] with only location granted gives
            // [ACTIVITY_RECOGNITION].
            ContextCompat.checkSelfPermission(context, it.permission) != PackageManager.PERMISSION_GRANTED
        }
}
