/*
 * Holds only the form screen's listener contract: it is told when the form is shown, completed or
 * closed, and the close carries a Message.
 */
package com.jaltatix.messaging.ui.fragment;

import com.jaltatix.messaging.core.Message;

/** The custom form screen; only its listener is used here. */
public class FormFragment {
    public interface FormFragmentListener {
        void onFormComplete();

        void onFormFragmentClose(Message message);

        void onFormFragmentShown();
    }
}
