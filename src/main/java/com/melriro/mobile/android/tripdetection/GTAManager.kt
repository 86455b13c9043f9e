/*
 * Coordinates trip detection and trip recording on Android. startDetectingTrips builds a
 * DriveManager from monitors chosen by Configuration features and granted permissions, plus
 * validators whose outcomes are fed back to it as driving or notDriving events; missing
 * permissions are reported through GTACallbacks.onFailure, but the DriveManager is still built.
 * The DriveManager then calls back through InternalTripLifeCycleCallbacks: recordingStarted
 * creates a TripRecorderManager whose providers come from the telemetry configuration, tripStarted
 * and tripUpdated pass the recording trip to the client, and tripStopped stops the recorder and
 * hands the trip over unless it is unconfirmed outside debug mode. mLock guards the detection
 * flag, the drive manager and the recorder, and recording needs a Context saved by an earlier
 * startDetectingTrips call.
 */
package com.melriro.mobile.android.tripdetection

import android.Manifest
import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import com.norsatia.android.log.Log
import com.norsatia.android.sensors.SensorProviderManager
import com.norsatia.android.timekeeper.TimeKeeper
import com.melriro.mobile.android.tripdetection.validators.DeviceTripValidator
import kotlin.jvm.JvmField

/**
 * <code>GTAManager</code> is responsible for sourcing the parameters required by driveManager in order to detect
 * trip driving from a users mobile device.
 *
 * This manager is also responsible for invoking the recorder manager via tripStates provided by the driveManager.
 */
class GTAManager : InternalTripLifeCycleCallbacks, TripDebugger {
    /**
     * Client-facing listener; tripStarted and tripUpdated forward the recorder's current trip, so
     * the argument can be null.
     */
    interface TripLifeCycleCallbacks {
        fun tripStarted(trip: Trip?)
        fun tripStopped(trip: Trip?)
        fun tripUpdated(trip: Trip?)
    }

    /**
     * Saved by startDetectingTrips and stopDetectingTrips; recordingStarted needs it to build a
     * recorder and tripStopped to set the parking geofence, so while it is null neither happens.
     */
    private var mContext: Context? = null

    /**
     * Recorder of the trip currently being recorded, null when no recording is in progress.
     */
    @JvmField
    @VisibleForTesting
    var mTripRecorder: TripRecorderManager? = null
    /**
     * Passed by reference into monitors, detectors and providers when they are built, so replacing
     * it later does not reach objects that were already created.
     */
    protected var mCallbacks: GTACallbacks
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var driveManager: DriveManager? = null
    private var mTripValidationManager: TripValidationManager? = null

    var configuration: Configuration
    /**
     * When null, tripStarted leaves the recorder's notification alone and new recorders receive a
     * null factory.
     */
    private var mNotificationFactory: TripNotificationFactory? = null

    // used to notify the client of trip events
    private var mTripLifeCycleClient: TripLifeCycleCallbacks? = null

    /**
     * Background location is a separate permission only from Q (API 29); below that this is null,
     * and isPermissionGranted counts null as granted, so the geofence monitor is added without a
     * check.
     */
    private val BACKGROUND_LOCATION_PERMISSION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        Manifest.permission.ACCESS_BACKGROUND_LOCATION else null

    /**
     * Below Q the Play Services activity-recognition permission is checked instead of the platform
     * one.
     */
    private val ACTIVITY_RECOGNITION_PERMISSION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        Manifest.permission.ACTIVITY_RECOGNITION else "com.google.android.gms.permission.ACTIVITY_RECOGNITION"

    /**
     * Returns whether or not drive manager is detecting trips
     */
    var isDetectingTrips: Boolean = false
        /**
         * Changed only under mLock; startDetectingTrips uses it to ignore repeated starts, while
         * stopDetectingTrips clears it whether or not detection was running.
         */
        private set

    // Monitors added from outside, initialized together with the built-in ones when setting up detection
    private val externalMonitors = mutableListOf<ExternalMonitor>()

    /**
     * Shared by UI-thread calls and worker-thread callbacks such as recordingStarted; JVM monitors
     * are reentrant, so the nested synchronized block in setupDriveManager does not deadlock.
     */
    private val mLock = Any()

    /**
     * Leaves the notification factory null.
     */
    @Deprecated("")
    constructor(configuration: Configuration, callbacks: GTACallbacks) {
        mCallbacks = callbacks
        this.configuration = configuration
    }

    constructor(configuration: Configuration, callbacks: GTACallbacks,
                factory: TripNotificationFactory?) {
        this.mCallbacks = callbacks
        this.configuration = configuration
        this.mNotificationFactory = factory
    }

    /**
     * Set callbacks for the service. This will only affect messages after it is set.
     *
     * @param callbacks
     */
    @UiThread
    fun setGTACallbacks(callbacks: GTACallbacks) {
        this.mCallbacks = callbacks
    }

    fun setTripNotificationFactory(factory: TripNotificationFactory?) {
        mNotificationFactory = factory
    }

    /**
     * Monitors added here are initialized only on the next setupDriveManager call, so they take
     * effect at the next start of detection.
     */
    fun addMonitor(monitor: ExternalMonitor) {
        externalMonitors.add(monitor)
    }

    /**
     * Set a listener to get trip life cycle updates.
     *
     * @param callbacks Listener that contains functions that are called during specific trip events
     */
    @UiThread
    fun setTripLifeCycleCallbacks(callbacks: TripLifeCycleCallbacks?) {
        // Passing null also stops tripStarted from applying the factory notification and stops
        // tripStopped from setting the parking geofence.
        mTripLifeCycleClient = callbacks
    }

    /**
     * Override default notification with your own. Listen for trip life cycle events if you want to add action buttons
     * with an intent to be consumed by a registered broadcast-receiver.
     *
     * @param notification the notification to use. Null for the default notification.
     */
    @UiThread
    @Deprecated("")
    fun setForegroundNotification(notification: Notification?) {
        // Applies only to the recorder running now; nothing happens without a recording, and a
        // later recorder does not inherit it.
        mTripRecorder?.setForegroundNotification(notification)
    }

    /**
     * Initializes drive manager and allows for DriveManagerEvents to be received
     *
     * @param context Context
     */
    fun startDetectingTrips(context: Context) {
        mContext = context

        // Logs device, SDK and configuration on every call, even when detection is already running
        // and the rest is skipped.
        Log.i(LOG_TAG, """Start Detecting Trips
            |
            |${Build.MANUFACTURER + " " + Build.MODEL}, Android ${Build.VERSION.RELEASE} SDK ${Build.VERSION.SDK_INT}, targetSdk=${context.applicationInfo.targetSdkVersion}
            |tripdetection:3.9.0, provider-location:1.14.0, provider-activity:1.14.0, provider-sensors:1.14.0, common:1.14.0
            |$configuration
            | """.trimMargin())

        // Check and set under the lock, so repeated or concurrent starts build and start only one
        // DriveManager.
        synchronized(mLock) {
            if (!isDetectingTrips) {
                isDetectingTrips = true
                setupDriveManager(context, mCallbacks)
                driveManager?.start()
            }
        }
    }

    /**
     * Stops trip detection and any recording in progress.
     *
     * @param context Context
     */
    fun stopDetectingTrips(context: Context?) {
        // Overwrites the stored context even with null, so a later recordingStarted cannot build a
        // recorder until detection is started again.
        mContext = context
        synchronized(mLock) {
            // The drive manager is stopped before the recorder, and the Trip returned by stop is
            // not used here, so the client gets no tripStopped from this path.
            isDetectingTrips = false
            driveManager?.stop()
            driveManager = null

            mTripRecorder?.stop(TimeKeeper.timeTracker.currentTimeMillis())
            mTripRecorder = null
        }
    }

    /**
     * Reports each problem through callbacks but keeps going: monitors whose permission is missing
     * are left out, and a DriveManager is still built with the rest.
     */
    @VisibleForTesting
    fun setupDriveManager(context: Context, callbacks: GTACallbacks) {
        // Add missing permission(s) here
        val requiredPermissions = ImsPermissions()
        val monitors = mutableListOf<Monitor>()

        // Sensor providers are initialized only when a motion-sensor telemetry event is
        // configured; a failure is reported with status 10000 and setup continues.
        if (initializeSensors()) {
            if (!SensorProviderManager.initializeDefaultProviders(context)) {
                callbacks.onFailure(TripDetectionStatus(10000))
            }
        }

        // Checks for each permission directly...
        if (!isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requiredPermissions.addPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (!isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            requiredPermissions.addPermission(Manifest.permission.READ_PHONE_STATE)
        }

        if (Configuration.Feature.GEOFENCE_MONITOR.isEnabled) {
            if (isPermissionGranted(context, BACKGROUND_LOCATION_PERMISSION)) {
                // The wake-up area is 200 when the activity monitor feature is on and 50
                // otherwise.
                val smartWakeUpArea =
                    if (Configuration.Feature.ACTIVITY_MONITOR.isEnabled) {
                        200f
                    } else {
                        50f
                    }

                monitors.add(GeofenceMonitor(smartWakeUpArea, callbacks))
            } else {
                requiredPermissions.addPermission(BACKGROUND_LOCATION_PERMISSION ?: "")
            }
        }

        // The awareness and activity monitors check the same permission, so with both features on
        // and the permission missing, addPermission is called once for each.
        if (Configuration.Feature.AWARENESS_API_MONITOR.isEnabled) {
            if (isPermissionGranted(context, ACTIVITY_RECOGNITION_PERMISSION)) {
                monitors.add(AwarenessMonitor(context))
            } else {
                requiredPermissions.addPermission(ACTIVITY_RECOGNITION_PERMISSION)
            }
        }

        if (Configuration.Feature.CONNECTIVITY_MONITOR.isEnabled) {
            // Added with no permission check.
            monitors.add(ConnectivityMonitor())
        }

        if (Configuration.Feature.ACTIVITY_MONITOR.isEnabled) {
            if (isPermissionGranted(context, ACTIVITY_RECOGNITION_PERMISSION)) {
                monitors.add(ActivityMonitor(callbacks))
            } else {
                requiredPermissions.addPermission(ACTIVITY_RECOGNITION_PERMISSION)
            }
        }

        // External monitors
        for (monitor in externalMonitors) {
            // A Success adds the monitor; any other status leaves it out and either records the
            // permissions it lists or, when it lists none, reports status -1 with the status data.
            when (val status = monitor.initialize(context)) {
                is Status.Success -> {
                    monitors.add(monitor)
                }
                else -> {
                    if (status.permissions != null) {
                        status.permissions?.forEach { requiredPermissions.addPermission(it) }
                    } else {
                        callbacks.onFailure(TripDetectionStatus(-1, status.data))
                    }
                }
            }
        }

        // All missing permissions go out in one failure with status 1000, after which setup still
        // builds the DriveManager.
        if (requiredPermissions.size() > 0) {
            Log.e(LOG_TAG, "DriveManager not fully initialized, missing permission(s): $requiredPermissions")
            log.e("DriveManager not fully initialized, missing permission(s): $requiredPermissions")
            callbacks.onFailure(TripDetectionStatus(1000, requiredPermissions))
        }

        synchronized(mLock) {
            val validators = mutableListOf<TripValidator>()

            // Turns validator results into drive manager events: validated becomes driving and
            // discarded becomes notDriving, ignoring the reason; driveManager is read at call
            // time, so events go to the current instance or nowhere after stop.
            val callback = object: TripValidatorCallbackListener {
                override fun onTripValidated() {
                    driveManager?.onEventDetected(DriveManagerEvent.driving)
                }

                override fun onTripDiscarded(reason: String) {
                    driveManager?.onEventDetected(DriveManagerEvent.notDriving)
                }
            }

            if (Configuration.Feature.PHONE_ONLY_VALIDATION.isEnabled) {
                // Three detectors judge the trip: distance passed, using the configured minimum
                // distance with 100f in distance mode, start activity, and speed with 0 and
                // 90000L.
                val detectors = mutableListOf<TripDetector>(
                    DistancePassedDetector(
                        configuration.getMinimumDistanceBeforeAdvertisingTrips(), 100f,
                        DistancePassedDetector.MODE_DISTANCE),
                    StartActivityDetector(mCallbacks),
                    SpeedDetector(0, 90000L)
                ) //subDetectors

                // The detector list is spread into the validator's vararg parameter.
                validators.add(PhoneOnlyTripValidator(callback, *detectors.toTypedArray()))
            }

            if (Configuration.Feature.DEVICE_VALIDATION.isEnabled) {
                validators.add(DeviceTripValidator(callback, context))
            }

            mTripValidationManager = TripValidationManager(context, driveManager, validators)

            // The let body always runs here because the manager was just assigned; MotionManager
            // receives the monitors collected above.
            driveManager = mTripValidationManager?.let {
                DriveManager(context, MotionManager(context, monitors), callbacks, configuration, it)
            }
            // Registers this manager so the DriveManager can call tripStarted, tripStopped,
            // tripUpdated and recordingStarted.
            driveManager?.setInternalTripLifeCycleCallbacks(this@GTAManager)
        }
    }

    /**
     * A null permission means it does not apply on this SDK level and counts as granted.
     */
    private fun isPermissionGranted(context: Context, manifestPermission: String?): Boolean =
        if (manifestPermission != null)
            ContextCompat.checkSelfPermission(context, manifestPermission) == PackageManager.PERMISSION_GRANTED
        else true

    /**
     * Callback when the trip has been started.
     */
    override fun tripStarted() {
        // Tells the recorder, then the client, even when no recorder exists, in which case the
        // client receives a null trip.
        log.i("TRIP| Trip confirmed and started")
        //We want to notify client about the trip start regardless of record states
        mTripRecorder?.onTripStarted()
        // Runs before the client's tripStarted, so when a recording trip exists the client
        // receives tripUpdated first.
        updateTripStatus()
        mTripLifeCycleClient?.tripStarted(mTripRecorder?.getRecordingTrip())

        if (mNotificationFactory != null) {
            synchronized(mLock) {
                // The local copy lets the mutable property be smart-cast; the started-trip
                // notification is applied only when both a client and a recorder exist.
                val recordedTrip = mTripRecorder
                if (mTripLifeCycleClient != null && recordedTrip != null) {
                    recordedTrip.setForegroundNotification(mNotificationFactory?.getTripStartedNotification())
                } else {
                    log.i("TripStarted called with mTripRecorder == null, *tripStopped must have been called before?*")
                }
            }
        }
    }

    /**
     * False when detection is not running.
     */
    fun isTripStartedAndConfirmed() : Boolean = driveManager?.isTripStarted() ?: false

    /**
     * Callback when the trip has been stopped.
     *
     * @param confirmedTrip If this trip is confirmed to be an @{Trip.TripDetectionMode::DETECTED} trip
     */
    override fun tripStopped(confirmedTrip: Boolean) {
        val stopTimestamp = TimeKeeper.timeTracker.currentTimeMillis()
        log.i("TRIP| Trip stopped with timestamp $stopTimestamp")

        var stoppedTrip: Trip? = null

        // The recorder is stopped and cleared under the lock, so a second tripStopped or a
        // concurrent stopDetectingTrips finds null and cannot stop it twice.
        synchronized(mLock) {
            if (mTripRecorder != null) {
                stoppedTrip = mTripRecorder?.stop(stopTimestamp)
                mTripRecorder = null
            }
        }

        // The trip is dropped only when it is unconfirmed and debug mode is off: confirmedTrip
        // false with DEBUG_MODE on still reaches the client.
        stoppedTrip?.let { recordedTrip ->
            val discardTrip = !Configuration.Feature.DEBUG_MODE.isEnabled && !confirmedTrip

            // Drop the trip if not confirmed
            if (discardTrip) {
                log.i("TRIP | Trip not confirmed, discarding")
                return@let
            }

            log.i("TRIP | Trip stopped with timestamp $stopTimestamp")
            if (mTripLifeCycleClient != null) {
                // The parking geofence is set only when a client is registered and a context is
                // stored.
                mContext?.let { LocationUtility.setParkingGeofence(it) }
                log.i("Sending trip to client.")
                mTripLifeCycleClient?.tripStopped(recordedTrip)
            } else {
                log.i("Trip stopped, but no listener to send the trip to")
            }
        }
    }

    /**
     * Client updates go through updateTripStatus, so they need a started trip, a recording trip
     * and a client.
     */
    override fun tripUpdated() {
        updateTripStatus()
    }

    /**
     * Callback when a recording is started.
     */
    @WorkerThread
    override fun recordingStarted() {
        val startTime = TimeKeeper.timeTracker.currentTimeMillis()
        log.i("TRIP| trip recording start with timestamp $startTime")

        // Providers are attached by setupTripRecorder before start is called, and the same
        // startTime is used for both.
        synchronized(mLock) {
            // pull the values we had stored.
            mContext?.let {
                mTripRecorder = TripRecorderManager(it, configuration, mNotificationFactory)
            }
            mTripRecorder?.let { setupTripRecorder(mContext, it, startTime) }
            mTripRecorder?.start(startTime)
        }
    }

    @VisibleForTesting
    fun setupTripRecorder(
        context: Context?,
        tripRecorder: TripRecorderManager,
        timestamp: Long) {
        // The recorder reports its lifecycle events back to this manager.
        tripRecorder.setInternalTripLifeCycleCallbacks(this)

        // Drive-manager providers are attached only when a drive manager exists and exposes them.
        driveManager?.stateChangedRecordProvider?.let { tripRecorder.addProvider(it) }
        driveManager?.tripTriggerRecordProvider?.let { tripRecorder.addProvider(it) }

        // GPS adds stop, activity-update, activity-transition and location providers; the
        // transition provider needs a context, and StopProvider gets the configuration UUID and
        // the recording start time.
        if (configuration.getTelemetryEvents().contains(TelemetryEvent.GPS)) {
            tripRecorder.addProvider(StopProvider(configuration.UUID, timestamp))
            tripRecorder.addProvider(ActivityUpdateRecordProvider())

            context?.let { tripRecorder.addProvider(ActivityTransitionRecordProvider(context, mCallbacks)) }

            tripRecorder.addRecordProvider(LocationRecordProvider())
        }

        // Each sensor event sets its sampling rate on the shared SensorProviderManager before
        // adding that sensor's default provider; SPEED adds a SpeedProvider, and other events, GPS
        // included, do nothing in this loop.
        configuration.telemetryEvents.forEach {
            when(it) {
                TelemetryEvent.SPEED -> tripRecorder.addProvider(SpeedProvider())
                TelemetryEvent.ACCELEROMETER -> {
                    SensorProviderManager.setAccelerometerRate(it.samplingRate.value)
                    tripRecorder.addRecordProvider(SensorProviderManager.defaultAccelerometerProvider)
                }
                TelemetryEvent.GYROSCOPE -> {
                    SensorProviderManager.setGyroscopeRate(it.samplingRate.value)
                    tripRecorder.addRecordProvider(SensorProviderManager.defaultGyroscopeProvider)
                }
                TelemetryEvent.GRAVITY  -> {
                    SensorProviderManager.setGravityRate(it.samplingRate.value)
                    tripRecorder.addRecordProvider(SensorProviderManager.defaultGravityProvider)}
                TelemetryEvent.USER_ACCELERATION -> {
                    SensorProviderManager.setLinearAccelerationRate(it.samplingRate.value)
                    tripRecorder.addRecordProvider(SensorProviderManager.defaultLinearAccelerationProvider)
                }
                TelemetryEvent.MAGNETOMETER -> {
                    SensorProviderManager.setMagneticFieldRate(it.samplingRate.value)
                    tripRecorder.addRecordProvider(SensorProviderManager.defaultMagneticFieldProvider)
                }
                else -> {
                }
            }
        }

        if (Configuration.Feature.DEBUG_MODE.isEnabled) {
            // Added last, so getProviders() includes every provider registered above.
            tripRecorder.addProvider(MetadataProvider(tripRecorder.getProviders()))
        }
    }

    /**
     * True when any of the five motion-sensor events is configured; setupDriveManager initializes
     * the default sensor providers only in that case.
     */
    private fun initializeSensors(): Boolean =
        configuration.getTelemetryEvents().contains(TelemetryEvent.ACCELEROMETER) ||
                configuration.getTelemetryEvents().contains(TelemetryEvent.GYROSCOPE) ||
                configuration.getTelemetryEvents().contains(TelemetryEvent.GRAVITY) ||
                configuration.getTelemetryEvents().contains(TelemetryEvent.USER_ACCELERATION) ||
                configuration.getTelemetryEvents().contains(TelemetryEvent.MAGNETOMETER)

    /**
     * Sends tripUpdated only when the drive manager reports a started trip, a recording trip
     * exists and a client is registered.
     */
    private fun updateTripStatus() {
        synchronized(mLock) {
            if (driveManager?.isTripStarted() == true) {
                if (mTripRecorder != null && mTripRecorder?.getRecordingTrip() != null && mTripLifeCycleClient != null) {
                    mTripLifeCycleClient?.tripUpdated(mTripRecorder?.getRecordingTrip())
                }
            }
        }
    }

    /**
     * Used during trip messaging to force start a trip
     */
    override fun startTrip() {
        // Sends wakeUp and then driving; nothing happens without a drive manager.
        driveManager?.let {
            it.onEventDetected(DriveManagerEvent.wakeUp)
            it.onEventDetected(DriveManagerEvent.driving)
        }
    }

    /**
     * Used during trip messaging to force stop a trip
     */
    override fun stopTrip() {
        driveManager?.onEventDetected(DriveManagerEvent.notDriving)
    }

    /**
     * wake up current trip detection from outside entities.
     */
    fun wakeUp() {
        // Has no effect after stopDetectingTrips, because driveManager is null then.
        driveManager?.onEventDetected(DriveManagerEvent.wakeUp, 3)
    }

    /**
     * Override the transport mode for the current trip being recorded.<br></br>
     * Should be called after a trip has started.
     *
     * @param mode the mode to override to.
     * @return Will be false if param is null or no recording trip is currently in progress.
     */
    fun setTransportMode(mode: Trip.TransportMode?): Boolean {
        // The synchronized block yields its value: false without a recorder or mode, otherwise the
        // recorder's result, with false if that result is null.
        return synchronized(mLock) {
            if (mTripRecorder == null || mode == null) {
                false
            } else mTripRecorder?.setTransportMode(mode) ?: false

        }
    }

    companion object {
        /**
         * Tag used by the Log calls in this class.
         */
        private val LOG_TAG = GTAManager::class.java.simpleName
    }
}
