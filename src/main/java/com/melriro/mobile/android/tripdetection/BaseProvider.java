/*
 * Base state for record providers: the started flag and the listener that records go to.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.Context;

/**
 * A provider of trip records that pushes each record to its {@link ProviderListener} while
 * started. Subclasses call {@code super.start} and {@code super.stop}.
 */
public abstract class BaseProvider {
    /**
     * Null until setProviderListener is called. Records made before then are dropped by the
     * null-safe calls.
     */
    protected ProviderListener mListener;

    private boolean started;

    public void start(Context context) {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void setProviderListener(ProviderListener listener) {
        mListener = listener;
    }

    public boolean isStarted() {
        return started;
    }
}
