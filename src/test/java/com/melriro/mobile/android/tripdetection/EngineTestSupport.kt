/*
 * Shared helpers for the engine tests: the Robolectric application, a reflective reset of
 * DsTripManager's static state, reflective access to the lazily created GTAManager, and a builder
 * for GPS locations.
 */
package com.melriro.mobile.android.tripdetection

import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import com.melriro.mobile.android.tripdetectionumbrella.FileUploader
import com.norsatia.android.trips.DsTripManager
import com.norsatia.android.trips.DsTripStatus
import org.robolectric.RuntimeEnvironment

/**
 * Shared by the engine tests. DsTripManager is a singleton: its state is put back by reflection
 * (stopping the detection it runs).
 */
internal object EngineTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()

    private fun field(name: String) = DsTripManager::class.java.getDeclaredField(name).apply { isAccessible = true }

    /**
     * Disables any existing wrapper before nulling it, so detection it started stops. It then
     * clears the listeners, marks the state DISABLED and puts FileUploader back as the uploader.
     */
    fun resetTripManager() {
        (field("tripManager").get(null) as GtaManagerWrapper?)?.disable(app)
        field("tripManager").set(null, null)
        (field("listeners").get(null) as MutableList<*>).clear()
        field("currentTripState").set(null, DsTripStatus.TripState.DISABLED)
        field("uploader").set(null, FileUploader)
    }

    fun gtaManager(): GTAManager {
        // Kotlin keeps a by-lazy property in a field with the $delegate suffix. Reading value
        // creates the GTAManager if it does not exist yet.
        val delegate = TripManager::class.java.getDeclaredField("gtaManager\$delegate").apply { isAccessible = true }
        return (delegate.get(field("tripManager").get(null)) as Lazy<*>).value as GTAManager
    }

    /**
     * Fixed longitude and 5 m accuracy, stamped on both the wall clock and the elapsed-realtime
     * clock. Speed is set only when one is given.
     */
    fun location(latitude: Double, speed: Float? = null) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        longitude = 8.5
        accuracy = 5f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        speed?.let { this.speed = it }
    }
}
