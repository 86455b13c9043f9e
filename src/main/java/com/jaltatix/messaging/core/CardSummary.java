package com.jaltatix.messaging.core;

import androidx.annotation.NonNull;

import com.jaltatix.messaging.core.model.CardSummaryDto;

import java.io.Serializable;

/**
 * Returns the card summary information
 */
public class CardSummary implements Serializable {
    /**
     * The dto is kept as given and read again on every getter call.
     */
    private final CardSummaryDto dto;

    /**
     * Package-private, so only code in this package can create a summary; the dto must not be
     * null.
     */
    CardSummary(@NonNull CardSummaryDto dto) {
        this.dto = dto;
    }

    /**
     * Gets the card brand information(accepted card)
     * @return The card brand information(accepted card).
     */
    public String getBrand() {
        return dto.a();
    }

    /**
     * Gets the last 4 digits of the card
     * @return The last 4 digits of the card.
     */
    public String getLast4() {
        return dto.b();
    }
}
