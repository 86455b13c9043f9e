/*
 * Tests the notification receiver's handling of broadcast extras, the Date conversion of a
 * conversation event's last-read time, and that the response builder can build several times.
 * Broadcasts go through Robolectric's application context and are delivered only once the main
 * looper is idled.
 */
package com.jaltatix.messaging.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.jaltatix.messaging.core.model.ConversationEventDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-message notification receiver, and the values that carry a rule. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
	private static final String ACTION = "com.jaltatix.messaging.test.NEW_MESSAGE";

	@Test
	public void receiverGetsConversationIdAndMessageAndDropsIntentWithoutMessage () {
		List<String> received = new ArrayList<> ();
		AbstractNotificationReceiver receiver = new AbstractNotificationReceiver () {
			@Override
			public void onNotification (Context context, String conversationId, Message message) {
				received.add (conversationId + "/" + message.getText ());
			}
		};
		Context context = RuntimeEnvironment.getApplication ();
		// Not exported, so only broadcasts from this app reach the receiver.
		context.registerReceiver (receiver, new IntentFilter (ACTION), Context.RECEIVER_NOT_EXPORTED);

		context.sendBroadcast (new Intent (ACTION).putExtra ("conversationId", "c1").putExtra ("message", new Message ("hello")));
		// No message extra: the receiver drops this broadcast, so nothing is recorded.
		context.sendBroadcast (new Intent (ACTION).putExtra ("conversationId", "c2"));
		// No conversation id: the receiver still calls back, with null, and Java string
		// concatenation records "null/no conversation".
		context.sendBroadcast (new Intent (ACTION).putExtra ("message", new Message ("no conversation")));
		// Broadcasts are queued on the paused main looper; without idling, received would still be
		// empty.
		shadowOf (Looper.getMainLooper ()).idle ();

		// Order matches sending order, and the middle broadcast is absent.
		assertEquals (List.of ("c1/hello", "null/no conversation"), received);
	}

	@Test
	public void lastReadIsTheDtoTimeAsDateOrNull () {
		// The Long millis become a Date of the same millis; a null time gives null, not a Date.
		assertEquals (new Date (1_700_000_000_123L), event (1_700_000_000_123L).getLastRead ());
		assertNull (event (null).getLastRead ());
	}

	@Test
	public void responseBuilderMakesANewResponseFromItsCurrentFieldsOnEachBuild () {
		BrandMessengerCallback.Response.Builder<String> builder = new BrandMessengerCallback.Response.Builder<> (401);
		BrandMessengerCallback.Response<String> bare = builder.build ();
		// The builder is reused after the first build. The first response stays bare, so each
		// build makes a new response from the fields set so far.
		BrandMessengerCallback.Response<String> full = builder.withData ("body").withError ("unauthorized").build ();

		// The error is quoted even when null, so an unset error reads 'null'.
		assertEquals ("Response{status=401, error='null', data=null}", bare.toString ());
		assertEquals ("Response{status=401, error='unauthorized', data=body}", full.toString ());
	}

	private static ConversationEvent event (Long lastRead) {
		return new ConversationEvent (new ConversationEventDto (null, "c1", lastRead, null, null, null, null));
	}
}
