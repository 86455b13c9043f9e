/*
 * Holds only the payment screen's listener, told when the screen is shown, when the purchase
 * completes and when the screen closes.
 */
package com.jaltatix.messaging.ui.fragment;

/** The card payment screen; only its listener is used here. */
public class StripeFragment {
    public interface StripeFragmentListener {
        void onPurchaseComplete();

        void onStripeFragmentClose();

        void onStripeFragmentShown();
    }
}
