/*
 * The central log sink: each message is printed to logcat first, then passed to every listener in
 * registration order, on the calling thread.
 */
package com.norsatia.android.log

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each message to android.util.Log and to the registered listeners.
 */
object DsLogManager {
    /**
     * Copy-on-write, so listeners can be added or removed while a log call iterates over them,
     * without locking.
     */
    private val listeners = CopyOnWriteArrayList<DsLogListener>()

    /**
     * When true, misuse of the SDK throws instead of only being logged.
     */
    @JvmStatic
    var isDiagnosticMode: Boolean = false

    @JvmStatic
    fun addListener(listener: DsLogListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: DsLogListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun log(level: DsLogLevel, source: String?, message: String) {
        // A null source is printed with an empty tag, but listeners still receive null.
        android.util.Log.println(level.severity, source ?: "", message)
        for (listener in listeners) {
            listener.log(level, source, message)
        }
    }
}
