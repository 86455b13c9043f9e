/*
 * Each invoke builds a new scope on the Default dispatcher with a SupervisorJob, so one failing
 * child coroutine cancels neither its siblings nor the scope.
 */
package com.melriro.mobile.android.tripdetection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Makes the scope SpeedProvider collects locations in; SpeedProvider passes it to `lazy`, so the
 * scope is made on first use.
 */
internal class SpeedProviderScope : () -> CoroutineScope {
    override fun invoke(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
