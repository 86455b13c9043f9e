package com.jaltatix.messaging.core;

/**
 * Status type handed to a {@link ConversationDelegate}.
 */
public enum LoginResult {
}
