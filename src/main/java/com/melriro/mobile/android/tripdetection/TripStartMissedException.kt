package com.melriro.mobile.android.tripdetection

/**
 * A trip-start broadcast arrived while no monitor was listening for it.
 */
class TripStartMissedException :
    RuntimeException("Trip start broadcast received while trip detection was not listening")
