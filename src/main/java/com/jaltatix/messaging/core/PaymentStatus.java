package com.jaltatix.messaging.core;

/**
 * Status type handed to a {@link ConversationDelegate}; the first commit names none of its values.
 */
public enum PaymentStatus {
}
