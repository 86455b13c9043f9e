package com.jaltatix.messaging.core;

/**
 * What a message modifier is told about the conversation a message belongs to.
 */
public interface ConversationDetails {
}
