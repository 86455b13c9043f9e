/*
 * Records one trip at a time. start creates a TripRecorder, wires every BaseProvider's listener to
 * it and launches one collecting coroutine per RecordProvider. Records flow through the recorder
 * into the Trip, and each one fires tripUpdated. stop undoes this, closes the recorder, cancels
 * the notification and returns the finished trip. The recorder field is the only recording state,
 * and the providers stay attached across trips.
 */
package com.melriro.mobile.android.tripdetection

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.norsatia.android.log.Log
import com.norsatia.android.provider.RecordProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Records one trip: starts its providers, collects their records into the [Trip] and stops them
 * when the trip ends. The trip-started notification is shown while recording.
 */
class TripRecorderManager(
    context: Context,
    configuration: Configuration,
    private val notificationFactory: TripNotificationFactory?
) {
    private val context: Context = context.applicationContext ?: context

    /**
     * Callback-style providers, including those built from the configuration. They are reused for
     * every trip, so a provider added once records all later trips too.
     */
    private val providers = mutableListOf<BaseProvider>()
    /**
     * Flow-based providers, collected inside recordScope while a trip is recording.
     */
    private val recordProviders = mutableListOf<RecordProvider>()

    @Volatile
    private var recorder: TripRecorder? = null
    /**
     * Holds every collecting coroutine of the current trip, so stop can cancel them all at once.
     */
    private var recordScope: CoroutineScope? = null
    private var callbacks: InternalTripLifeCycleCallbacks? = null
    /**
     * Tracks whether this manager posted the notification, so stop cancels only a notification it
     * showed.
     */
    private var notificationShown = false

    init {
        // The app's own providers are recorded with every trip.
        configuration.externalRecordProviders.forEach { providers.add(it.make()) }
    }

    fun setInternalTripLifeCycleCallbacks(callbacks: InternalTripLifeCycleCallbacks?) {
        this.callbacks = callbacks
    }

    fun addProvider(provider: BaseProvider) {
        providers.add(provider)
    }

    fun addRecordProvider(provider: RecordProvider) {
        recordProviders.add(provider)
    }

    /**
     * The providers attached so far, both kinds.
     */
    fun getProviders(): List<Any> = providers + recordProviders

    /**
     * Starts a new trip at [timestamp] and every provider; a second call while recording does
     * nothing.
     */
    fun start(timestamp: Long) {
        // recorder doubles as the recording flag: it is non-null from here until stop.
        if (recorder != null) return

        // Each record arriving is reported as a trip update.
        val tripRecorder = TripRecorder(context, Trip(timestamp)) { callbacks?.tripUpdated() }
        // Set before any provider starts, so getRecordingTrip, setTransportMode and
        // setForegroundNotification already see the trip when the first record arrives.
        recorder = tripRecorder

        // Each listener captures tripRecorder directly, not the field, so its records always go to
        // the trip it was started for.
        providers.forEach { provider ->
            provider.setProviderListener(ProviderListener { record -> tripRecorder.record(record) })
            provider.start(context)
        }

        // The SupervisorJob keeps one failing record provider from cancelling the others. The
        // handler only logs the failure, so that provider's records stop while the trip continues.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, t ->
            Log.e(LOG_TAG, "Record provider failed", t)
        })
        recordScope = scope
        recordProviders.forEach { provider ->
            scope.launch { collectRecords(provider, tripRecorder) }
        }
    }

    /**
     * Stops every provider and ends the trip at [timestamp]; null when nothing is recording.
     * Providers are stopped before the trip is closed, so records they send on stop are kept.
     */
    fun stop(timestamp: Long): Trip? {
        // Calling stop twice, or before start, does nothing and returns null.
        val tripRecorder = recorder ?: return null

        // Each provider stops while its listener is still set, so a record sent during stop, such
        // as StopProvider's closing record, still reaches the trip. The listener is cleared
        // afterwards.
        providers.forEach { provider ->
            provider.stop()
            provider.setProviderListener(null)
        }
        // Cancelling the scope ends every flow collection; records already passed to the recorder
        // stay in the trip.
        recordScope?.cancel()
        recordScope = null

        // Closed only after every provider has stopped, so anything delivered later is dropped and
        // does not change the returned trip.
        tripRecorder.close()
        recorder = null
        cancelNotification()

        val trip = tripRecorder.trip
        // The end time is the caller's timestamp, not the arrival time of the last record.
        trip.tripEndTime = timestamp
        log.i("TRIP| recording stopped: $trip")

        // The local copy is only written when a folder is set.
        if (TripManager.localTripFileFolder != null) {
            // The local copy holds the same text as toCsv, one record per line.
            TripManager.copyLocalTripFile(trip.toCsv())
        }
        return trip
    }

    fun getRecordingTrip(): Trip? = recorder?.trip

    fun onTripStarted() {
        log.i("TRIP| recording confirmed as trip: ${recorder?.trip}")
    }

    /**
     * False when nothing is recording.
     */
    fun setTransportMode(mode: Trip.TransportMode): Boolean {
        // Returns false once stop has run or before start, because recorder is null then.
        val trip = recorder?.trip ?: return false
        trip.transportMode = mode
        return true
    }

    /**
     * Shows [notification] (null: the factory's trip-started notification) until the recording
     * stops.
     */
    fun setForegroundNotification(notification: Notification?) {
        if (recorder == null) return
        // Falls back to the factory's notification. With neither available, nothing is shown and
        // notificationShown stays false.
        val shown = notification ?: notificationFactory?.getTripStartedNotification() ?: return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id is fixed, so a later call replaces the notification already shown instead of
        // adding a second one.
        manager.notify(NOTIFICATION_ID, shown)
        notificationShown = true
    }

    private fun cancelNotification() {
        // Cancels only when this manager showed the notification, then clears the flag so a
        // repeated stop does nothing.
        if (notificationShown) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(NOTIFICATION_ID)
            notificationShown = false
        }
    }

    companion object {
        private val LOG_TAG = TripRecorderManager::class.java.simpleName

        /**
         * notify and cancel both use this id, so they refer to the same notification.
         */
        internal const val NOTIFICATION_ID = 0x7219
    }
}
