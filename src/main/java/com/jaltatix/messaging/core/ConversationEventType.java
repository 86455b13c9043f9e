package com.jaltatix.messaging.core;

/**
 * Type of a {@link ConversationEvent}.
 */
public enum ConversationEventType {
}
