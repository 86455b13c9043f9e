/*
 * Gives the SDK one replaceable clock, a TimeTracker read through TimeKeeper.timeTracker each time
 * a time is needed.
 */
package com.norsatia.android.timekeeper

/**
 * The clock the SDK reads. It is the system clock unless a test swaps [timeTracker].
 */
object TimeKeeper {
    /**
     * Lets Java call the getter and setter statically. The tracker is read on every use, so a swap
     * affects all later reads.
     */
    @JvmStatic
    var timeTracker: TimeTracker = TimeTracker { System.currentTimeMillis() }
}

fun interface TimeTracker {
    fun currentTimeMillis(): Long
}
