/*
 * Holds only a one-method listener, called when the shaded area is clicked.
 */
package com.jaltatix.messaging.ui.fragment;

/** The shade over the conversation; only its listener is used here. */
public class ShaderFragment {
    public interface ShaderFragmentListener {
        void onShadedAreaClick();
    }
}
