/*
 * Three hooks, each handed a Message and returning the Message used in its place; display and send
 * also receive ConversationDetails, while notification receives only the conversation id.
 */
package com.jaltatix.messaging.core;

/**
 * Lets the SDK consumer change a message before it is displayed, notified or sent; each method
 * returns the message to use.
 */
public interface MessageModifierDelegate {
    Message beforeDisplay(ConversationDetails conversationDetails, Message message);

    Message beforeNotification(String conversationId, Message message);

    Message beforeSend(ConversationDetails conversationDetails, Message message);
}
