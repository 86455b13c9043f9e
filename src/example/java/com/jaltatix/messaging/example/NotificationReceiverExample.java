/*
 * Registers a receiver subclass for one action, sends it two broadcasts and prints what arrives.
 * Each sendBroadcast only queues delivery on the main looper, so the test idles that looper after
 * each send before reading the result. The received flag is the only state the test and the
 * receiver share. It is cleared between the two broadcasts, so the last check reflects the second
 * delivery alone.
 */
package com.jaltatix.messaging.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.jaltatix.messaging.core.AbstractNotificationReceiver;
import com.jaltatix.messaging.core.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's new-message receiver: it gets a broadcast with a message and a conversation id and
 * prints them, then one without a message, which the SDK's receiver drops.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverExample {
    private static final String NEW_MESSAGE = "com.jaltatix.messaging.example.NEW_MESSAGE";

    /** What the app writes: print each new message. */
    public static class PrintingReceiver extends AbstractNotificationReceiver {
        /**
         * Set by onNotification, then read and cleared by the test; false after the second
         * broadcast means onNotification was not called for it.
         */
        boolean received;

        @Override
        public void onNotification(Context context, String conversationId, Message message) {
            received = true;
            System.out.println("  received in conversation " + conversationId + ": " + message.getText());
        }
    }

    @Test
    public void receiveNewMessageNotifications() {
        Context context = RuntimeEnvironment.getApplication();
        PrintingReceiver receiver = new PrintingReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app, which is where
        // both intents come from.
        context.registerReceiver(receiver, new IntentFilter(NEW_MESSAGE), Context.RECEIVER_NOT_EXPORTED);

        System.out.println("Broadcast with a message:");
        context.sendBroadcast(new Intent(NEW_MESSAGE)
                .putExtra("conversationId", "conversation-42")
                .putExtra("message", new Message("Your appointment is confirmed for Monday.")));
        // Without idling, the queued broadcast would not yet be delivered when the next println
        // runs.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Broadcast without a message:");
        receiver.received = false;
        context.sendBroadcast(new Intent(NEW_MESSAGE).putExtra("conversationId", "conversation-42"));
        shadowOf(Looper.getMainLooper()).idle();
        if (!receiver.received) {
            System.out.println("  nothing arrived: the intent had no message and was dropped");
        }
    }
}
