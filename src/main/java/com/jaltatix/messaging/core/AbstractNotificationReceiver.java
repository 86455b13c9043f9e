package com.jaltatix.messaging.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver implementation to receive new message incoming notifications.
 */
public abstract class AbstractNotificationReceiver extends BroadcastReceiver {

    /**
     * Final, so every subclass gets the same filtering: onNotification only ever sees a non-null
     * message.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        Message message = (Message) intent.getSerializableExtra("message");
        String conversationId = intent.getStringExtra("conversationId");

        // An intent without the "message" extra is dropped silently, while a missing
        // "conversationId" is still passed on as null.
        if (message != null) {
            onNotification(context, conversationId, message);
        }

    }

    /**
     * Incoming notification listener
     *
     * @param context        Context
     * @param conversationId The ID of the conversation the message belongs to, may be null
     * @param message        The incoming message
     */
    public abstract void onNotification(Context context,
                                        String conversationId,
                                        Message message);

}
