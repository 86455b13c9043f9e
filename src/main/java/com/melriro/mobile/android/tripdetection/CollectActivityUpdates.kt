/*
 * Forwards each activity-recognition record from the shared provider to the receiver's handler.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.provider.activity.ActivityProviderManager

/**
 * A null subscription skips collection, so the call returns immediately.
 */
internal suspend fun ActivityUpdateRecordProvider.collectActivityUpdates(appContext: Context) =
    ActivityProviderManager.activityUpdateProvider
        .subscribeToActivityRecognition(appContext)
        ?.collect { record -> handleActivityUpdate(record) }
