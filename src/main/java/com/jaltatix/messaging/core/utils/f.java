/*
 * Static helper, never instantiated, that turns epoch milliseconds into a Date.
 */
package com.jaltatix.messaging.core.utils;

import java.util.Date;

/** Date helper. */
public final class f {
    private f() {
    }

    /**
     * Turns a time in milliseconds since the epoch into a Date.
     *
     * @param millis the time, may be null
     * @return the Date, or null when millis is null
     */
    public static Date a(Long millis) {
        // new Date(long) takes a primitive, so unboxing a null Long would throw
        // NullPointerException; the check returns null instead.
        return millis == null ? null : new Date(millis);
    }
}
