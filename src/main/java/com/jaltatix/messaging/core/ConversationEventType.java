package com.jaltatix.messaging.core;

/**
 * Type of a {@link ConversationEvent}; the first commit names none of its values.
 */
public enum ConversationEventType {
}
