/*
 * Creating an instance makes the trips and logs folders under filesDir; mkdirs changes nothing for
 * folders that already exist.
 */
package com.melriro.mobile.android.common

import android.content.Context
import java.io.File

/**
 * The SDK's folders in the app's storage: trip files and log files, each queued for upload.
 */
class Directories(context: Context) {
    val trips = File(context.filesDir, "trips")
    val logs = File(context.filesDir, "logs")

    init {
        trips.mkdirs()
        logs.mkdirs()
    }
}
