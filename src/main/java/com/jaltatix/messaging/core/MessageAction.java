package com.jaltatix.messaging.core;

/**
 * An action of a message (a button, a postback, a payment); passed back to the SDK as it is.
 */
public class MessageAction {
}
