/*
 * Application for Robolectric runs: onCreate installs the synchronous test WorkManager, then
 * creates every content provider the package declares, and only then runs the normal Application
 * start-up.
 */
package com.norsatia.android.trips

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.robolectric.Robolectric

/**
 * The app under Robolectric (robolectric.properties: application=). Android creates the manifest's
 * content providers before Application.onCreate, among them androidx.startup's, which initializes
 * WorkManager; Robolectric 4.18 leaves that out by default, so this application does it, as the
 * host would, with the test WorkManager.
 */
open class HostApplication : Application() {
    override fun onCreate() {
        // Installed first, so any provider created below that asks for WorkManager finds the test
        // instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            this, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // providers is null when the package declares none, hence the safe call; each ProviderInfo
        // names the class to load and is passed to create.
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        super.onCreate()
    }
}
