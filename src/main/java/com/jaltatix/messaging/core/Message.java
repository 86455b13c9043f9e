/*
 * Immutable value holding one message's text, set once in the constructor; a null text is accepted
 * and getText returns it as null.
 */
package com.jaltatix.messaging.core;

import java.io.Serializable;

/**
 * A conversation message. Serializable, because it travels as the "message" extra of the
 * new-message notification intent.
 */
public class Message implements Serializable {
    private final String text;

    public Message(String text) {
        this.text = text;
    }

    /**
     * Returns the message text
     *
     * @return the message text, may be null
     */
    public String getText() {
        return text;
    }
}
