package com.melriro.mobile.android.tripdetection

/**
 * A record provider an app adds with
 * [com.norsatia.android.trips.DsTripManager.Builder.addTripProviders]; it is recorded with every
 * trip.
 */
abstract class ExternalRecordProvider : BaseProvider()
