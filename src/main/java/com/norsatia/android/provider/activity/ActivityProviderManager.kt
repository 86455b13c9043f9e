/*
 * Holds one shared instance of each activity provider, so every caller gets the same parser and
 * subscription counter owner.
 */
package com.norsatia.android.provider.activity

/**
 * The SDK's activity providers: transitions ([activityProvider]) and periodic recognition
 * ([activityUpdateProvider]), both from Play services.
 */
object ActivityProviderManager {
    val activityProvider = ActivityProvider()
    val activityUpdateProvider = ActivityUpdateProvider()
}
