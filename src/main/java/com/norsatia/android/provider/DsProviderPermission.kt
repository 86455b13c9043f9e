/*
 * Maps each permission the provider requests need to the platform permission string that
 * ProviderPermissionManager checks. The activity-recognition string is picked once, from the
 * running device's API level, when the enum is first loaded.
 */
package com.norsatia.android.provider

import android.Manifest
import android.os.Build

/**
 * A permission a provider request needs, with the platform permission it stands for.
 */
enum class DsProviderPermission(val permission: String) {
    /** From API 29 a runtime permission; before, Play services' own install-time permission. */
    ACTIVITY_RECOGNITION(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Manifest.permission.ACTIVITY_RECOGNITION
        } else {
            "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
        }
    ),
    /**
     * The same string on every API level.
     */
    FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
}
