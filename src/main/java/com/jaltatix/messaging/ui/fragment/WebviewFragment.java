/*
 * Holds only the web view screen's listener, told when the view is shown and when it is hidden.
 */
package com.jaltatix.messaging.ui.fragment;

/** The web view screen; only its listener is used here. */
public class WebviewFragment {
    public interface WebviewFragmentListener {
        void onWebviewHidden();

        void onWebviewShown();
    }
}
