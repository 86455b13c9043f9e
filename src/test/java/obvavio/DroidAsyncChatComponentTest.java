/*
 * Checks the chat component peer and its three callback peers. Each constructor must record one
 * activation, and each class must register its managed type with a table equal to its natives. A
 * second test reads the peer's private refList by reflection to check that added references are
 * kept in order and cleared together.
 */
package obvavio;

import static mono.android.PeerAssert.assertActivated;
import static mono.android.PeerAssert.assertNotActivated;
import static mono.android.PeerAssert.assertRegistered;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat component and its three callbacks on the Mono stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DroidAsyncChatComponentTest {
	private static final String COMPONENT = "Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent, Aviva.Mobile.Components.Droid";

	@Test
	public void chatComponentAndCallbacksRegisterAndActivateTheirManagedTypes () {
		DroidAsyncChatComponent component = new DroidAsyncChatComponent ();
		assertActivated (component, "");
		assertActivated (new DroidAsyncChatComponent_AuthenticationCallback (), "");
		assertActivated (new DroidAsyncChatComponent_InitializationCallback (), "");
		// Passing the component gives its own managed-type name, COMPONENT, as the signature and
		// the component itself as the single argument.
		assertActivated (new DroidAsyncChatComponent_InitializationCallback (component), COMPONENT, component);
		assertActivated (new DroidAsyncChatComponent_LogoutCallback (), "");

		assertRegistered (DroidAsyncChatComponent.class, COMPONENT);
		assertRegistered (DroidAsyncChatComponent_AuthenticationCallback.class, "Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent+AuthenticationCallback, Aviva.Mobile.Components.Droid");
		assertRegistered (DroidAsyncChatComponent_InitializationCallback.class, "Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent+InitializationCallback, Aviva.Mobile.Components.Droid");
		assertRegistered (DroidAsyncChatComponent_LogoutCallback.class, "Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent+LogoutCallback, Aviva.Mobile.Components.Droid");

		assertNotActivated (new DroidAsyncChatComponent_InitializationCallback (component) {});
	}

	@Test
	public void peerKeepsReferencesUntilCleared () throws Exception {
		DroidAsyncChatComponent component = new DroidAsyncChatComponent ();
		Object first = new Object (), second = new Object ();
		component.monodroidAddReference (first);
		component.monodroidAddReference (second);
		// List equality needs the same elements in the same order, so this also checks that each
		// reference is appended after the last.
		assertEquals (List.of (first, second), references (component));
		component.monodroidClearReferences ();
		// After clearing, the field must equal an empty list, not be null.
		assertEquals (List.of (), references (component));
	}

	/**
	 * Returns the field's value as a plain Object for comparison; a class without refList throws
	 * NoSuchFieldException, which the test declares.
	 */
	private static Object references (Object peer) throws Exception {
		Field refList = peer.getClass ().getDeclaredField ("refList");
		refList.setAccessible (true);
		return refList.get (peer);
	}
}
