/*
 * The contract for the component that uploads the queued trip and log files; initialize returns an
 * Uploader, so the setup call can be chained.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import android.content.Context
import java.io.File

/**
 * Uploads the trip and log files queued in the trips and logs folders.
 */
interface Uploader {
    var isUploadWiFiOnly: Boolean
    fun initialize(context: Context, isUploadWiFiOnly: Boolean): Uploader
    fun getTripsToUpload(): Int
    fun count(directory: File): Int
    fun upload()
    fun delete()
    fun disable()
}
