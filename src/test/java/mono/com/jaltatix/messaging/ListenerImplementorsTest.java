/*
 * Checks the five messaging listener implementor peers. Each no-argument constructor must record
 * one activation with an empty signature. Each class must register its managed-type name with a
 * native-method table equal to its declared natives. The four fragment listeners share the
 * assembly suffix in UI, while the form validation listener's name is given in full with a
 * different assembly.
 */
package mono.com.jaltatix.messaging;

import static mono.android.PeerAssert.assertActivated;
import static mono.android.PeerAssert.assertNotActivated;
import static mono.android.PeerAssert.assertRegistered;

import mono.com.jaltatix.messaging.core.utils.FormValidationListenerImplementor;
import mono.com.jaltatix.messaging.ui.fragment.FormFragment_FormFragmentListenerImplementor;
import mono.com.jaltatix.messaging.ui.fragment.ShaderFragment_ShaderFragmentListenerImplementor;
import mono.com.jaltatix.messaging.ui.fragment.StripeFragment_StripeFragmentListenerImplementor;
import mono.com.jaltatix.messaging.ui.fragment.WebviewFragment_WebviewFragmentListenerImplementor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messaging UI listener implementors on the Mono stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListenerImplementorsTest {
	/**
	 * Appended to the fragment listener type names; it starts with the comma and space that
	 * separate the type name from the assembly name.
	 */
	private static final String UI = ", Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid";

	@Test
	public void implementorsRegisterAndActivateTheirManagedTypes () {
		assertActivated (new FormValidationListenerImplementor (), "");
		assertActivated (new FormFragment_FormFragmentListenerImplementor (), "");
		assertActivated (new ShaderFragment_ShaderFragmentListenerImplementor (), "");
		assertActivated (new StripeFragment_StripeFragmentListenerImplementor (), "");
		assertActivated (new WebviewFragment_WebviewFragmentListenerImplementor (), "");

		assertRegistered (FormValidationListenerImplementor.class, "Com.Jaltatix.Messaging.Core.Utils.IFormValidationListenerImplementor, Aviva.Mobile.Components.Bindings.Jaltatix.Droid");
		// The Java class joins the outer and inner names with an underscore, while the managed
		// name joins them with a plus sign.
		assertRegistered (FormFragment_FormFragmentListenerImplementor.class, "Com.Jaltatix.Messaging.UI.Fragment.FormFragment+IFormFragmentListenerImplementor" + UI);
		assertRegistered (ShaderFragment_ShaderFragmentListenerImplementor.class, "Com.Jaltatix.Messaging.UI.Fragment.ShaderFragment+IShaderFragmentListenerImplementor" + UI);
		assertRegistered (StripeFragment_StripeFragmentListenerImplementor.class, "Com.Jaltatix.Messaging.UI.Fragment.StripeFragment+IStripeFragmentListenerImplementor" + UI);
		assertRegistered (WebviewFragment_WebviewFragmentListenerImplementor.class, "Com.Jaltatix.Messaging.UI.Fragment.WebviewFragment+IWebviewFragmentListenerImplementor" + UI);

		// An anonymous subclass of a registered implementor must record no activation at all.
		assertNotActivated (new StripeFragment_StripeFragmentListenerImplementor () {});
	}
}
