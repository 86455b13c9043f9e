/*
 * Serializable wrapper keeping latitude and longitude in a transfer record, built around an
 * existing record inside this package or from two values by public callers.
 */
package com.jaltatix.messaging.core;

import com.jaltatix.messaging.core.model.CoordinatesDto;

import java.io.Serializable;

public class Coordinates implements Serializable {
    private CoordinatesDto dto;

    Coordinates(CoordinatesDto dto) {
        this.dto = dto;
    }

    public Coordinates(Double lat, Double lon) {
        dto = new CoordinatesDto();
        dto.a(lat);
        dto.b(lon);
    }

    CoordinatesDto getDto() {
        return dto;
    }

    public Double getLat() {
        return dto.a();
    }

    public Double getLong() {
        return dto.b();
    }
}
