/*
 * Holds one device's trip-engine settings and fills in defaults: the UUID falls back to the device
 * ID, and the advertising distance falls back to 500 metres. Engine-wide switches live in the
 * nested Feature enum, not in the instance, and toString prints both together.
 */
package com.melriro.mobile.android.tripdetection

import com.melriro.mobile.android.common.Factory

/**
 * What the trip engine records and how it detects trips.
 *
 * @param deviceId the device identifier the configuration is made for
 * @param uuid identifies the recorded trips' source in their stop records; null uses [deviceId]
 * @param minimumDistanceBeforeAdvertisingTrips metres a trip must pass before it is validated;
 * null uses [DEFAULT_MINIMUM_DISTANCE_BEFORE_ADVERTISING_TRIPS]
 * @param telemetryEvents the kinds of data recorded with each trip
 * @param externalRecordProviders makers of the app's own providers, recorded with each trip
 */
class Configuration(
    private val deviceId: String,
    uuid: String?,
    minimumDistanceBeforeAdvertisingTrips: Float?,
    telemetryEvents: Set<TelemetryEvent>,
    val externalRecordProviders: List<Factory<ExternalRecordProvider>>
) {
    /**
     * Engine-wide switches, shared by every configuration.
     */
    enum class Feature {
        AWARENESS_API_MONITOR,
        ACTIVITY_MONITOR,
        GEOFENCE_MONITOR,
        PHONE_ONLY_VALIDATION,
        DEVICE_VALIDATION,
        CONNECTIVITY_MONITOR,
        DEBUG_MODE;

        /**
         * Each enum constant is a single process-wide object, so this flag is global. Volatile
         * makes a write on one thread visible to readers on other threads.
         */
        @Volatile
        var isEnabled: Boolean = false
    }

    @Suppress("PropertyName")
    val UUID: String = uuid ?: deviceId

    private val minimumDistance: Float =
        minimumDistanceBeforeAdvertisingTrips ?: DEFAULT_MINIMUM_DISTANCE_BEFORE_ADVERTISING_TRIPS

    /**
     * The JVM name keeps this getter from clashing with getTelemetryEvents below, which returns
     * the same set.
     */
    @get:JvmName("telemetryEvents")
    val telemetryEvents: Set<TelemetryEvent> = telemetryEvents

    fun getTelemetryEvents(): Set<TelemetryEvent> = telemetryEvents

    fun getMinimumDistanceBeforeAdvertisingTrips(): Float = minimumDistance

    /**
     * Telemetry events print as name@rateHz, and only enabled features are listed, for example
     * features=[DEBUG_MODE].
     */
    override fun toString(): String =
        "Configuration(deviceId=$deviceId, UUID=$UUID, minimumDistanceBeforeAdvertisingTrips=$minimumDistance, " +
                "telemetryEvents=${telemetryEvents.map { "$it@${it.samplingRate.value}Hz" }}, " +
                "externalRecordProviders=${externalRecordProviders.size}, " +
                "features=${Feature.values().filter { it.isEnabled }})"

    companion object {
        const val DEFAULT_MINIMUM_DISTANCE_BEFORE_ADVERTISING_TRIPS = 500f
    }
}
