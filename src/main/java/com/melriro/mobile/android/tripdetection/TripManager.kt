/*
 * Adapts a lazily built GTAManager to the GtaManagerWrapper interface, forwarding enable, disable,
 * trip start and stop, and monitor calls to it. The caller's start, end and data callbacks are
 * stored on enable and cleared on disable. The inner TripCallbacks read them when the manager
 * reports lifecycle events, turning start and end times into Dates and passing an encrypted
 * stopped trip to the data callback. GTACallbacks turns detection failures into a Status for the
 * status callback. The first access to gtaManager sets the process-wide Configuration.Feature
 * flags, and the companion optionally saves CSV trip copies and prunes old ones.
 */
package com.melriro.mobile.android.tripdetection

import android.annotation.SuppressLint
import android.content.Context

import com.norsatia.android.log.Log
import com.norsatia.android.timekeeper.TimeKeeper
import com.melriro.mobile.android.common.Callback
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.Factory
import com.melriro.mobile.android.common.ResultCallback

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class TripManager(
    private val telemetryEvents: Set<TelemetryEvent>,
    private val externalRecordProviders: List<Factory<ExternalRecordProvider>>,
    private val deviceIdentifier: DeviceIdentifier,
    private val tripEncrypter: TripEncrypter,
    private val notificationFactory: TripNotificationFactory? = null,
    private val features: Set<Feature>? = null,
    private var tripStatusCallback: Callback<Status>? = null
) : GtaManagerWrapper {

    /**
     * Set by enable and cleared by disable; TripCallbacks reads them when events arrive, so events
     * after disable reach no caller.
     */
    private var tripStartCallback: Callback<Date>? = null
    private var tripEndCallback: Callback<Date>? = null
    private var tripDataCallback: Callback<ByteArray>? = null

    /**
     * Reading this forces the lazy gtaManager, which applies the feature flags on first use.
     */
    override fun isEnabled(): Boolean = gtaManager.isDetectingTrips

    override fun getTripStatusCallback(): Callback<Status>? = tripStatusCallback

    override fun setTripStatusCallback(tripStatusCallback: Callback<Status>?) {
        this.tripStatusCallback = tripStatusCallback
    }

    override fun enable(
        context: Context,
        tripStartCallback: Callback<Date>,
        tripEndCallback: Callback<Date>,
        tripDataCallback: Callback<ByteArray>
    ) {
        this.tripStartCallback = tripStartCallback
        this.tripEndCallback = tripEndCallback
        this.tripDataCallback = tripDataCallback

        // Callbacks are stored before detection starts so the first lifecycle event already finds
        // them.
        gtaManager.startDetectingTrips(context)
    }

    override fun disable(context: Context) {
        this.tripStartCallback = null
        this.tripEndCallback = null
        this.tripDataCallback = null

        // The guard lets disable run when detection was never started, though touching gtaManager
        // still builds it if it did not exist.
        if (gtaManager.isDetectingTrips) {
            gtaManager.stopDetectingTrips(context)
        }
    }

    /**
     * Starts a trip only when detection is on, a drive manager exists and no trip is in progress;
     * otherwise the call does nothing.
     */
    override fun startTrip(context: Context, timestamp: Long, mode: String?) {
        if (isEnabled()) {
            val driveManager = gtaManager.driveManager
            if (driveManager != null && !driveManager.isTripStarted) {
                gtaManager.startTrip()
            }
        }
    }

    /**
     * Unlike startTrip, this forwards to the manager without checking isEnabled or an existing
     * trip.
     */
    override fun stopTrip(context: Context, timestamp: Long, mode: String?) = gtaManager.stopTrip()

    override fun addMonitor(externalMonitor: ExternalMonitor) {
        gtaManager.addMonitor(externalMonitor)
    }

    /**
     * Handed to GTAManager when gtaManager is built, so replacing it afterwards does not reach an
     * already built manager.
     */
    internal var gtaCallbacks: com.melriro.mobile.android.tripdetection.GTACallbacks = GTACallbacks()
    internal val tripCallbacks: GTAManager.TripLifeCycleCallbacks = TripCallbacks()
    /**
     * Reads deviceIdentifier.current once, when gtaManager first needs the configuration.
     */
    private val configuration by lazy {
        Configuration(
            deviceIdentifier.current,
            null,
            null,
            telemetryEvents,
            externalRecordProviders
        )
    }
    private val gtaManager by lazy {
        // Each flag first mirrors its own feature; the when below then adjusts monitors for a null
        // or empty set and picks the validation mode.
        val features = features ?: emptySet()

        Configuration.Feature.AWARENESS_API_MONITOR.isEnabled =
            features.contains(Feature.FEATURE_AWARENESS_API_MONITOR)
        Configuration.Feature.ACTIVITY_MONITOR.isEnabled =
            features.contains(Feature.FEATURE_ACTIVITY_MONITOR)
        Configuration.Feature.GEOFENCE_MONITOR.isEnabled =
            features.contains(Feature.FEATURE_GEOFENCE_MONITOR)
        Configuration.Feature.PHONE_ONLY_VALIDATION.isEnabled =
            features.contains(Feature.FEATURE_PHONE_VALIDATION)
        Configuration.Feature.DEVICE_VALIDATION.isEnabled =
            features.contains(Feature.FEATURE_DEVICE_VALIDATION)

        // No features enables all monitors; without a validation feature, phone-only validation is used
        when {
            // A null or empty set turns on all three monitors and phone-only validation, e.g.
            // features = null leaves awareness, activity, geofence and phone-only true and device
            // validation false.
            this.features?.isEmpty() ?: true -> {
                Configuration.Feature.AWARENESS_API_MONITOR.isEnabled = true
                Configuration.Feature.ACTIVITY_MONITOR.isEnabled = true
                Configuration.Feature.GEOFENCE_MONITOR.isEnabled = true
                Configuration.Feature.PHONE_ONLY_VALIDATION.isEnabled = true
            }
            // Checked before device validation, so a set holding both validation features keeps
            // phone-only validation on.
            this.features?.contains(Feature.FEATURE_PHONE_VALIDATION) ?: false -> {
                Configuration.Feature.PHONE_ONLY_VALIDATION.isEnabled = true
            }
            // Device validation alone leaves phone-only validation false, as set from the missing
            // FEATURE_PHONE_VALIDATION above.
            this.features?.contains(Feature.FEATURE_DEVICE_VALIDATION) ?: false -> {
            }
            else -> {
                // A non-empty set with neither validation feature still gets phone-only
                // validation, e.g. {FEATURE_GEOFENCE_MONITOR} yields only the geofence monitor
                // plus phone-only validation.
                Configuration.Feature.PHONE_ONLY_VALIDATION.isEnabled = true
            }
        }

        // Lifecycle callbacks are attached right after construction, before this wrapper can start
        // detection.
        GTAManager(configuration, gtaCallbacks, notificationFactory).also {
            it.setTripLifeCycleCallbacks(tripCallbacks)
        }
    }

    private inner class GTACallbacks : com.melriro.mobile.android.tripdetection.GTACallbacks {
        override fun onSuccess() {}

        /**
         * Only failures reach the status callback; success is ignored.
         */
        override fun onFailure(tdStatus: TripDetectionStatus) {
            tripStatusCallback?.run {
                execute(Status.from(tdStatus))
            }
        }
    }

    private inner class TripCallbacks : GTAManager.TripLifeCycleCallbacks {
        override fun tripStarted(trip: Trip?) {
            // A null trip produces no start callback.
            trip?.run {
                tripStartCallback?.run {
                    execute(Date(tripStartTime))
                }
            }
        }

        override fun tripStopped(trip: Trip?) {
            log.i("trip received.")

            // A null trip is logged but produces neither an end callback nor encryption.
            if (trip == null) return

            log.i("Sending trip end callback.")
            tripEndCallback?.run { execute(Date(trip.tripEndTime)) }

            log.i("Encrypting trip.")

            // The data callback runs from the encrypter's result callback; a null value is logged
            // with its throwable and nothing is delivered.
            encrypt(trip) { result ->
                val encryptedTrip = result.value

                when {
                    encryptedTrip == null -> log.e("Could not encrypt trip: ${result.throwable}")
                    else -> {
                        log.i("Trip has been encrypted.")
                        tripDataCallback?.execute(encryptedTrip)
                    }
                }
            }
        }

        override fun tripUpdated(trip: Trip?) = Unit
    }

    private fun encrypt(trip: Trip, callback: ResultCallback<ByteArray>) {
        tripEncrypter.encrypt(trip, callback)
    }

    companion object {
        private val LOG_TAG = TripManager::class.java.simpleName

        /**
         * While null, copyLocalTripFile returns immediately and nothing is written.
         */
        @JvmStatic
        var localTripFileFolder: File? = null

        @SuppressLint("SimpleDateFormat")
        internal fun copyLocalTripFile(csv: String) {
            val dir = localTripFileFolder ?: return

            try {
                // Names have minute resolution, so a second save in the same minute writes to the
                // same file.
                val format = SimpleDateFormat("yyyyMMdd-HHmm")
                val file = File(dir, "${format.format(Date())}.csv")
                // Creates the folder if missing before the write.
                dir.mkdirs()
                Log.d(LOG_TAG, "Save local trip file ${file.path}")
                file.writeText(csv)


                // The cutoff is now minus 604,800,000 ms (seven days), measured with TimeKeeper's
                // clock.
                val oldTripTime = TimeKeeper.timeTracker.currentTimeMillis() - (7L * 24 * 60 * 60 * 1000)
                // listFiles returns null when the folder cannot be listed, in which case nothing
                // is deleted.
                val oldTrips = dir.listFiles()
                    ?.filter { it.isFile && it.lastModified() < oldTripTime }
                oldTrips?.forEach { it.delete() }

            } catch (t: Exception) {
                Log.e(LOG_TAG, "Save local trip file", t)
            }
        }

        /**
         * Used by the secondary constructor to fill its two missing dependencies from the
         * container.
         */
        private fun resolveDeviceIdentifier() = Container.tripDetection.resolve<DeviceIdentifier>()

        private fun resolveTripEncrypter() = Container.tripDetection.resolve<TripEncrypter>()

    }

    /**
     * Resolves the device identifier and trip encrypter from the trip detection container.
     */
    constructor(
        telemetryEvents: Set<TelemetryEvent>,
        externalRecordProviders: List<Factory<ExternalRecordProvider>>,
        notificationFactory: TripNotificationFactory?,
        features: Set<Feature>?
    ) : this(
        telemetryEvents,
        externalRecordProviders,
        resolveDeviceIdentifier(),
        resolveTripEncrypter(),
        notificationFactory,
        features
    )
}
