package com.jaltatix.messaging.core;

import java.io.Serializable;

/***
 * Credit card information for payment
 */
public final class CreditCard implements Serializable {
    /**
     * Plain mutable holder: no field is checked, so a valid month, year and number format are up
     * to the caller.
     */
    private int expYear;
    private int expMonth;
    private String cardNumber;
    /**
     * These are ordinary non-transient fields, so the number and security code are included
     * whenever an instance is serialized.
     */
    private String securityCode;

    /**
     * Create CreditCard object
     * @param cardNumber credit card number
     * @param expYear expiry year
     * @param expMonth expiry month
     * @param securityCode card security code
     */
    public CreditCard(String cardNumber, int expYear, int expMonth, String securityCode) {
        // The year comes before the month, and since both are int, swapping them still compiles
        // without any error.
        this.cardNumber = cardNumber;
        this.expYear = expYear;
        this.expMonth = expMonth;
        this.securityCode = securityCode;
    }

    /***
     * Gets credit card number
     * @return The credit card number
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /***
     * Gets expiry month
     * @return The expiry month
     */
    public int getExpMonth() {
        return expMonth;
    }

    /***
     * Gets expiry year
     * @return The expiry year
     */
    public int getExpYear() {
        return expYear;
    }

    /***
     * Gets the card security number
     * @return The credit card security code
     */
    public String getSecurityCode() {
        return securityCode;
    }

    /***
     * Set the credit card number
     * @param cardNumber The credit card number
     */
    public void setCardNumber(final String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /***
     * Set the expiry month
     * @param expMonth Month of expiry
     */
    public void setExpMonth(final int expMonth) {
        this.expMonth = expMonth;
    }

    /***
     * Set the expiry year
     * @param expYear Year of expiry
     */
    public void setExpYear(final int expYear) {
        this.expYear = expYear;
    }

    /***
     * Sets the security code
     * @param securityCode The credit card security code
     */
    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
