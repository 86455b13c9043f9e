/*
 * Mutable holder of two boxed Doubles, both null until set; each one-letter name is overloaded,
 * the no-argument form reading and the one-argument form writing.
 */
package com.jaltatix.messaging.core.model;

import java.io.Serializable;

/** Coordinates: a() the latitude, b() the longitude, each set by its one-argument form. */
public class CoordinatesDto implements Serializable {
    private Double lat;
    private Double lon;

    public Double a() {
        return lat;
    }

    public void a(Double lat) {
        this.lat = lat;
    }

    public Double b() {
        return lon;
    }

    public void b(Double lon) {
        this.lon = lon;
    }
}
