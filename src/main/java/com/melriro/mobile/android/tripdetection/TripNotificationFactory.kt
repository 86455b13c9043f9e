/*
 * Supplies the trip-started notification; returning null means no notification is shown.
 */
package com.melriro.mobile.android.tripdetection

import android.app.Notification

/**
 * Supplies the notification shown while a trip is recorded.
 */
interface TripNotificationFactory {
    fun getTripStartedNotification(): Notification?
}
