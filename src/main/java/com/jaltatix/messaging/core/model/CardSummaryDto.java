/*
 * Both strings are fixed in the constructor and may be null; there are no setters, so a different
 * card needs a new instance.
 */
package com.jaltatix.messaging.core.model;

import java.io.Serializable;

/** Card summary as the SDK receives it: a() the brand, b() the last 4 digits. */
public class CardSummaryDto implements Serializable {
    private final String brand;
    private final String last4;

    public CardSummaryDto(String brand, String last4) {
        this.brand = brand;
        this.last4 = last4;
    }

    public String a() {
        return brand;
    }

    public String b() {
        return last4;
    }
}
