/*
 * Mutable holder of one String, null until a(String) sets it; the no-argument a() returns it
 * unchanged.
 */
package com.jaltatix.messaging.core.model;

import java.io.Serializable;

/** Display settings: a() the image aspect ratio, set by a(String). */
public class DisplaySettingsDto implements Serializable {
    private String imageAspectRatio;

    public String a() {
        return imageAspectRatio;
    }

    public void a(String imageAspectRatio) {
        this.imageAspectRatio = imageAspectRatio;
    }
}
