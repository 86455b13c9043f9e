package com.jaltatix.messaging.core;

import com.jaltatix.messaging.core.model.DisplaySettingsDto;

import java.io.Serializable;

/** Display settings, such as the image aspect ratio */
public class DisplaySettings implements Serializable {
    /**
     * The dto is the only state, and the getter reads it on each call.
     */
    private DisplaySettingsDto dto;

    DisplaySettings(DisplaySettingsDto dto) {
        this.dto = dto;
    }

    /**
     * The ratio string is passed on unchecked; this class does not parse it.
     */
    public DisplaySettings(String ratio) {
        dto = new DisplaySettingsDto();
        dto.a(ratio);
    }

    /**
     * Returns the wrapped dto itself, not a copy.
     */
    DisplaySettingsDto getDto() {
        return dto;
    }

    /**
     * Return the image aspect ratio
     *
     * @return image aspect ratio
     */
    public String getImageAspectRatio() {
        return dto.a();
    }
}
