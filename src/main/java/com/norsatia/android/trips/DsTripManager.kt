package com.norsatia.android.trips

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.norsatia.android.log.DsLogManager
import com.norsatia.android.log.Log
import com.norsatia.android.log.SdkNotInitializedProperlyException
import com.norsatia.android.timekeeper.TimeKeeper
import com.norsatia.android.trips.DsTripStatus.TripState
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Factory
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.common.deviceIdentifier
import com.melriro.mobile.android.common.directories
import com.melriro.mobile.android.tripdetection.ExternalMonitor
import com.melriro.mobile.android.tripdetection.ExternalRecordProvider
import com.melriro.mobile.android.tripdetection.Feature
import com.melriro.mobile.android.tripdetection.GtaManagerWrapper
import com.melriro.mobile.android.tripdetection.ImsPreferences
import com.melriro.mobile.android.tripdetection.Status
import com.melriro.mobile.android.tripdetection.TelemetryEvent
import com.melriro.mobile.android.tripdetection.TripManager
import com.melriro.mobile.android.tripdetection.TripNotificationFactory
import com.melriro.mobile.android.tripdetectionumbrella.FileUploader
import com.melriro.mobile.android.tripdetectionumbrella.TripFileWriter
import com.melriro.mobile.android.tripdetectionumbrella.Uploader
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * This is the main DriveSync Trip Manager control class.
 */
object DsTripManager: DsTripManagerControl {

    private val LOG_TAG = DsTripManager::class.java.simpleName

    private const val TRIP_ENABLED_PREF = "IS_TRIP_DETECTION_ENABLED"

    private lateinit var tripManager: GtaManagerWrapper

    private var uploader: Uploader = FileUploader

    /**
     * Set the internal trip manager and uploader. This should only be done in tests.
     *
     * @param tripManager the trip manager instance to set
     * @param uploader the Uploader to set
     */
    internal fun setMocks(tripManager: GtaManagerWrapper, uploader: Uploader) {
        DsTripManager.tripManager = tripManager
        this.uploader = uploader
    }

    private val listeners: MutableList<TripStatusListener> = CopyOnWriteArrayList()

    private var identityCallback: DsIdentityCallback? = null

    /**
     * Get the identity from the callback passed to [initializeFileUploader]
     */
    internal val identity: Identity?
        get() = identityCallback?.identity

    /**
     * Time at which [initializeFileUploader] was called, 0 before that
     */
    internal var identitySetTime = 0L

    /**
     * Returns the current Trip State
     *
     * @return Trip State
     */
    override var currentTripState: TripState = TripState.DISABLED
        private set

    /**
     * The trip manager must be initialized from the Android Application onCreate() method like this:
     * ```
     * class MainApplication: Application() {
     *   override fun onCreate() {
     *     super.onCreate()
     *     DsTripManager.initializeTripManager(this, Builder().setTripNotification(...))
     *   }
     * }
     * ```
     *
     * @param application the app context
     * @param builder created in a chained method call that is used to set a notification factory
     * along with other settings if desired
     *
     * @throws IllegalStateException is thrown if this method is accidentally called more than once
     *
     * @see Builder
     */
    override fun initializeTripManager(application: Application, builder: Builder) {
        // The lateinit check is the only once-only guard. Because setMocks also assigns
        // tripManager, a later call to initializeTripManager throws instead of building a real
        // TripManager.
        if (!::tripManager.isInitialized) {
            Log.i(LOG_TAG, "Initialize trip manager: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} SDK ${Build.VERSION.SDK_INT}, targetSdk=${application.applicationInfo.targetSdkVersion}\ntripdetectionumbrella:1.14.0, tripdetection:3.9.0, portal:1.14.0, gateway:1.14.0, common:1.14.0")
            if (builder.tripStatusListener != null) {
                // The builder listener is added first, so it is notified before any listener added
                // later with addTripStatusListener.
                listeners.add(builder.tripStatusListener!!)
            }
            tripManager = TripManager(
                builder.tripTelemetry,
                builder.tripProviders,
                builder.tripNotificationFactory,
                builder.tripFeatures)
            for (detector in builder.tripMonitors) {
                tripManager.addMonitor(detector)
            }
            // The current trip state is kept and only the status changes.
            tripManager.setTripStatusCallback { gtaStatus ->
                reportStatus(currentTripState, status = gtaStatus)
            }
            // This restores the enabled flag saved by enableTripManager and disableTripManager. It
            // runs after the builder listener and the status callback are registered, so the
            // ENABLED report on startup reaches that listener.
            if (ImsPreferences.getBoolean(application, TRIP_ENABLED_PREF, false)) enableTripManager(application)

            uploader.initialize(application, builder.isUploadWiFiOnly)

            if (builder.isLogUploaderScheduled){
                startPeriodicLogUploader(application, builder.scheduledLogUploaderInterval)
            } else {
                stopPeriodicLogUploader(application)
            }
        } else {
            Log.e(LOG_TAG, "Attempt to re-initialize DsTripManager, throwing exception")
            throw IllegalStateException("DsTripManager must only be initialized once from Application.onCreate()")
        }
    }

    /**
     * Initialize the File Uploader. A second call is reported by [gripeAboutSecondInitialization].
     *
     * @param application the application
     * @param callback callback that provides the [Identity]
     */
    override fun initializeFileUploader(application: Application, callback: DsIdentityCallback) {
        identityCallback = callback
        // The callback has already been replaced when this check runs. In diagnostic mode the
        // throw then skips the time update and the upload, but the new callback stays in place.
        if (identitySetTime != 0L) gripeAboutSecondInitialization()
        // A nonzero time marks the uploader as initialized. This relies on the clock never
        // returning 0.
        identitySetTime = TimeKeeper.timeTracker.currentTimeMillis()
        uploader.upload()
    }

    /**
     * Reports that [initializeFileUploader] was called more than once.
     *
     * The problem is always written to the log. In diagnostic mode (when
     * [DsLogManager.isDiagnosticMode] is `true`) the exception is thrown as well.
     *
     * @throws SdkNotInitializedProperlyException in diagnostic mode.
     */
    internal fun gripeAboutSecondInitialization() {
        val message = SdkNotInitializedProperlyException("Must only call initializeFileUploader once during SDK initialization")
        // The problem is logged before the diagnostic-mode throw, so it is recorded in both modes.
        Log.e(LOG_TAG, "", message)
        if (DsLogManager.isDiagnosticMode) throw message
    }

    /**
     * Get the current trip manager status
     */
    override fun getTripManagerStatus(): DsTripStatus {
        // This reads the lateinit tripManager. Calling it before initializeTripManager throws
        // UninitializedPropertyAccessException, and so do the enable, disable, start and stop
        // calls.
        return DsTripStatus(tripManager, uploader, currentTripState)
    }


    /**
     * Provide a callback for updates in the trip state
     *
     * @param tripStatusListener your own code that receives updates on trip state
     */
    override fun addTripStatusListener(tripStatusListener: TripStatusListener) {
        listeners.add(tripStatusListener)
    }


    /**
     * Remove a TripStatusListener from the notifications
     *
     * @param tripStatusListener that was added with [addTripStatusListener]
     */
    override fun removeTripStatusListener(tripStatusListener: TripStatusListener) {
        // Only the first equal entry is removed. A listener added twice stays registered once and
        // keeps getting updates.
        listeners.remove(tripStatusListener)
    }

    /**
     * Must be manually called to turn on Trip detection. Calling it while the trip manager is
     * already enabled only logs an error.
     *
     * @param context app context
     */
    override fun enableTripManager(context: Context) {
        Log.i(LOG_TAG, "Enable Trip Manager")
        // The flag is saved before the state check, so it is stored even when the manager is
        // already enabled.
        ImsPreferences.putBoolean(context, TRIP_ENABLED_PREF, true)
        if (currentTripState == TripState.DISABLED){
            // The wrapped manager is disabled first so that enable starts from a stopped manager.
            tripManager.disable(context)
            tripManager.enable(context.applicationContext, {
                reportStatus(TripState.STARTED, it.time)
            }, {
                reportStatus(TripState.STOPPED, it.time)
            }, { tripData ->
                TripFileWriter.writeTripData(tripData, Container.common.directories(), Container.common.deviceIdentifier())
                uploader.upload()
            }
            )
            reportStatus(TripState.ENABLED)
        } else {
            Log.e(LOG_TAG, "DsTripManager.enableTripManager called when trip manager is already enabled")
        }
    }

    /**
     * Turns off trip detection.
     *
     * @param context app context
     * @param deleteTripFiles when `true`, the uploader is also disabled and its files are deleted
     */
    override fun disableTripManager(context: Context, deleteTripFiles: Boolean) {
        Log.i(LOG_TAG, "Disable Trip Manager")
        // Clearing the flag stops initializeTripManager from re-enabling detection on the next app
        // start.
        ImsPreferences.putBoolean(context, TRIP_ENABLED_PREF, false)
        tripManager.disable(context.applicationContext)
        // When deleteTripFiles is false, the uploader stays enabled and files already written are
        // kept for upload.
        if (deleteTripFiles) {
            uploader.disable()
            uploader.delete()
        }
        reportStatus(TripState.DISABLED)
    }


    /**
     * Returns the current value of the upload Wi-Fi only setting
     *
     * @return the current value of the upload Wi-Fi only setting
     */
    override fun isUploadWiFiOnly(): Boolean {
        return uploader.isUploadWiFiOnly
    }

    /**
     * Set the method of data upload, either `true` if data to be transmitted only when on WiFi,
     * else data will be transmitted on any available network
     *
     * @param value true means upload only when Wi-Fi is connected, false means upload data on any network
     */
    override fun setUploadWiFiOnly(value: Boolean) {
        uploader.isUploadWiFiOnly = value
    }

    /**
     * Schedules the log files to be uploaded at a set interval, every 24 hours by default.
     *
     * @param intervalHours is the number of hours
     */
    fun startPeriodicLogUploader(context: Context, intervalHours: UInt = 24u) {
        // The UInt is widened to Long hours, for example 24u becomes 24L. WorkManager raises any
        // period below its 15-minute minimum to that minimum, so 0u runs every 15 minutes.
        val workRequest = PeriodicWorkRequestBuilder<UploadWorker>(intervalHours.toLong(), TimeUnit.HOURS)
            .build()

        // REPLACE cancels any schedule under this name and starts a new one. Calling this on every
        // app start therefore restarts the period. The name must match the one in
        // stopPeriodicLogUploader.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "PeriodicLogUploader",
            ExistingPeriodicWorkPolicy.REPLACE,
            workRequest)
        Log.i(LOG_TAG, "Log files will be uploaded every $intervalHours hours.")
    }

    fun stopPeriodicLogUploader(context: Context) {
        // Cancelling a name that has no scheduled work does nothing.
        WorkManager.getInstance(context).cancelUniqueWork("PeriodicLogUploader")
        Log.i(LOG_TAG, "Scheduled uploader cancelled. Log files will be uploaded with trips only.")
    }


    /**
     * If you use your own detectors to notify Trip Manager that a trip has started.
     *
     * Args as per [GtaManagerWrapper.startTrip]
     */
    override fun startTrip(context: Context, timestamp: Long, mode: String?) {
        tripManager.startTrip(context.applicationContext, timestamp, mode)
    }

    /**
     * Notifies the trip manager that a trip has stopped.
     *
     * Args as per [GtaManagerWrapper.stopTrip]
     */
    override fun stopTrip(context: Context, timestamp: Long, mode: String?) {
        tripManager.stopTrip(context.applicationContext, timestamp, mode)
    }

    @Throws(InjectionException::class)
    override fun refreshDeviceIdentifier(){
        RefreshDeviceIdHelper().refreshDeviceId()
    }

    /**
     * The trip manager instance, for the deprecated BluetoothManager
     */
    @Deprecated("Use only to implement deprecated BluetoothManager methods")
    internal val deprecatedTripManagerAccess: GtaManagerWrapper
        get() = tripManager

    /**
     * A timestamp of 0 means "use the current time", so an event time of exactly 0 is replaced by
     * now.
     */
    private fun reportStatus(
        tripState: TripState,
        timestamp: Long = 0,
        status: Status = Status.Success()
    ) {
        // The state is stored before listeners run, so a listener that reads currentTripState sees
        // the new state.
        currentTripState = tripState
        val tripStatus = DsTripStatus(
            tripManager,
            uploader,
            tripState,
            if (timestamp == 0L) TimeKeeper.timeTracker.currentTimeMillis() else timestamp,
            status
        )

        // Listeners are called in the order they were added, on the calling thread. The list is
        // copied on change, so a listener may add or remove listeners from its callback.
        for (listener in listeners) {
            listener.onTripStatusUpdate(tripStatus)
        }
    }

    interface DsIdentityCallback {
        val identity: Identity?
    }

    /**
     * Trip state callback
     */
    interface TripStatusListener {
        fun onTripStatusUpdate(tripStatus: DsTripStatus)
    }

    /**
     * Worker class for WorkManager that uploads the files
     */
    class UploadWorker(appContext: Context, workerParameters: WorkerParameters):
        Worker(appContext, workerParameters) {
        override fun doWork(): Result {
            // This uses the object's current uploader, the one swapped in by setMocks or the
            // default FileUploader.
            uploader.upload()
            // Success is always returned, so WorkManager never retries a run. The next attempt is
            // the next period.
            return Result.success()
        }
    }

    /**
     * Builder class to allow for customizing the settings on the GTA trip detection platform
     * on initialization.
     */
    class Builder {
        /**
         * Trip detectors
         */
        internal val tripMonitors = mutableListOf<ExternalMonitor>()

        /**
         * Wraps a provider in a [Factory] that always returns the same instance
         */
        private class ProviderFactory<T : ExternalRecordProvider>(val recordProvider: T) :
            Factory<T> {
            // make() always returns the same instance, so every request from the trip manager
            // shares one provider.
            override fun make(): T {
                return recordProvider
            }
        }

        internal val tripProviders = mutableListOf<Factory<ExternalRecordProvider>>()
        /**
         * initializeTripManager reads this field. If setTripNotification was never called, that
         * read throws UninitializedPropertyAccessException.
         */
        internal lateinit var tripNotificationFactory: TripNotificationFactory
        internal val tripFeatures = mutableSetOf<Feature>()
        internal val tripTelemetry = mutableSetOf<TelemetryEvent>()
        internal var isLogUploaderScheduled = true
        /**
         * This default matches the 24-hour default of startPeriodicLogUploader.
         */
        internal var scheduledLogUploaderInterval = 24u
        internal var tripStatusListener: TripStatusListener? = null
        internal var isUploadWiFiOnly = false

        /**
         * Add any number of [ExternalMonitor] implementations to the list of trip detectors used
         *
         * @param monitors new detectors to add to the current list
         * @return the Builder instance with any changes applied
         */
        fun addTripDetectors(vararg monitors: ExternalMonitor): Builder = addTripDetectors(monitors.asList())

        /**
         * Add any number of [ExternalMonitor] implementations to the list of trip detectors used
         *
         * @param monitors new detectors to add to the current list
         * @return the Builder instance with any changes applied
         */
        fun addTripDetectors(monitors: Collection<ExternalMonitor>): Builder {
            // Monitors accumulate across calls. Duplicates are kept and each is passed to
            // addMonitor.
            tripMonitors.addAll(monitors)
            return this
        }


        /**
         * Add any number of [ExternalRecordProvider] implementations to the list of trip providers used
         *
         * @param providers new providers to add to the current list
         * @return the Builder instance with any changes applied
         */
        fun addTripProviders(vararg providers: ExternalRecordProvider): Builder =
            addTripProviders(providers.asList())

        /**
         * Add any number of [ExternalRecordProvider] implementations to the list of trip providers used
         *
         * @param providers new providers to add to the current list
         * @return the Builder instance with any changes applied
         */
        fun addTripProviders(providers: Collection<ExternalRecordProvider>): Builder {
            for (provider in providers) {
                // Each provider is wrapped in its own factory. Adding the same provider twice
                // gives two factories that return the same instance.
                tripProviders.add(ProviderFactory(provider))
            }
            return this
        }


        /**
         * Adds key features you want the trip recorder to monitor.
         *
         * @param features the [Feature]s to add
         * @return the Builder instance with any changes applied
         */
        fun setTripFeatures(vararg features: Feature) = setTripFeatures(features.asList())

        /**
         * Adds key features you want the trip recorder to monitor.
         *
         * @param features the [Feature]s to add
         * @return the Builder instance with any changes applied
         */
        fun setTripFeatures(features: Collection<Feature>): Builder {
            // Despite the "set" name, repeated calls add to the features already given. Duplicates
            // are merged because this is a set.
            tripFeatures.addAll(features)
            return this
        }

        /**
         * Adds [TelemetryEvent] types you want the trip manager to send.
         *
         * @param telemetry the [TelemetryEvent]s to add
         * @return the Builder instance with any changes applied
         */
        fun setTripTelemetry(vararg telemetry: TelemetryEvent) = setTripTelemetry(telemetry.asList())

        /**
         * Adds [TelemetryEvent] types you want the trip manager to send.
         *
         * @param telemetry the [TelemetryEvent]s to add
         * @return the Builder instance with any changes applied
         */
        fun setTripTelemetry(telemetry: Collection<TelemetryEvent>): Builder {
            // As with features, calls add to the earlier events and duplicates are merged.
            tripTelemetry.addAll(telemetry)
            return this
        }

        /**
         * Sets the [TripNotificationFactory] handed to the trip manager.
         *
         * @param notificationFactory callback that creates the trip manager notification
         * @return the Builder instance with any changes applied
         */
        fun setTripNotification(notificationFactory: TripNotificationFactory): Builder {
            tripNotificationFactory = notificationFactory
            return this
        }


        /**
         * Set the method of data upload, either `true` if data to be transmitted only when on WiFi,
         * else data will be transmitted on any available network
         *
         * @param isUploadWiFiOnly true means upload only when Wi-Fi is connected, false means upload data on any network
         * @return the Builder instance with any changes applied
         */
        fun setUploadWiFiOnly(isUploadWiFiOnly: Boolean): Builder {
            this.isUploadWiFiOnly = isUploadWiFiOnly
            return this
        }

        /**
         * Sets whether the log files are uploaded at a set interval, and that interval.
         *
         * @param isLogUploaderScheduled whether the periodic log uploader runs
         * @param scheduledLogUploaderInterval is the number of hours
         * @return the Builder instance with any changes applied
         */
        fun setScheduleLogUploader(isLogUploaderScheduled: Boolean, scheduledLogUploaderInterval: UInt): Builder {
            this.isLogUploaderScheduled = isLogUploaderScheduled
            this.scheduledLogUploaderInterval = scheduledLogUploaderInterval
            return this
        }

        /**
         * Set a TripStatusListener to receive updates from the Trip Manager
         */
        fun setTripStatusListener(tripStatusListener: TripStatusListener): Builder {
            this.tripStatusListener = tripStatusListener
            return this
        }
    }
}
