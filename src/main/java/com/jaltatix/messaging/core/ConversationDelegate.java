/*
 * Contract through which the SDK reports changes to the app: connection, visibility, login,
 * conversations, messages, payments and unread counts. An implementation must provide all fifteen
 * methods. All of them return nothing except shouldTriggerAction, whose boolean answer goes back
 * to the caller for the given MessageAction.
 */
package com.jaltatix.messaging.core;

import java.util.List;

/**
 * Receives the SDK's conversation events.
 */
public interface ConversationDelegate {
    void onBrandMessengerConnectionStatusChanged(BrandMessengerConnectionStatus status);

    void onBrandMessengerHidden();

    void onBrandMessengerShown();

    void onCardSummaryLoaded(CardSummary cardSummary);

    void onConversationEventReceived(ConversationEvent conversationEvent);

    void onConversationsListUpdated(List<Conversation> conversations);

    void onInitializationStatusChanged(InitializationStatus status);

    void onLoginComplete(LoginResult result);

    void onLogoutComplete(LogoutResult result);

    void onMessageSent(Message message, MessageUploadStatus status);

    void onMessagesReceived(Conversation conversation, List<Message> messages);

    void onMessagesReset(Conversation conversation, List<Message> messages);

    void onPaymentProcessed(MessageAction action, PaymentStatus status);

    void onUnreadCountChanged(Conversation conversation, int unreadCount);

    boolean shouldTriggerAction(MessageAction action);
}
