/*
 * The detection features an app can choose from. These are separate from Configuration.Feature,
 * the engine-wide switches.
 */
package com.melriro.mobile.android.tripdetection

/**
 * Features an app chooses for trip detection; none chosen turns on every monitor and phone-only
 * validation.
 */
enum class Feature {
    FEATURE_AWARENESS_API_MONITOR,
    FEATURE_ACTIVITY_MONITOR,
    FEATURE_GEOFENCE_MONITOR,
    FEATURE_PHONE_VALIDATION,
    FEATURE_DEVICE_VALIDATION
}
