/*
 * Implements the messaging library's single-method callback interface for a managed authentication
 * callback. Loading the class registers its one native entry point, and construction binds the
 * instance to its managed peer. From then on, run forwards the library's response object to
 * managed code and returns nothing. The reference list serves the runtime's garbage-collection
 * bridge.
 */
package obvavio;

public class DroidAsyncChatComponent_AuthenticationCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.jaltatix.messaging.core.BrandMessengerCallback
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_run:(Lcom/jaltatix/messaging/core/BrandMessengerCallback$Response;)V:GetRun_Lcom_jaltatix_messaging_core_BrandMessengerCallback_Response_Handler:Com.Jaltatix.Messaging.Core.IBrandMessengerCallbackInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"";
		mono.android.Runtime.register ("Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent+AuthenticationCallback, Aviva.Mobile.Components.Droid", DroidAsyncChatComponent_AuthenticationCallback.class, __md_methods);
	}


	public DroidAsyncChatComponent_AuthenticationCallback ()
	{
		super ();
		// Only an exact instance of this class triggers activation. The empty signature string
		// selects the managed parameterless constructor.
		if (getClass () == DroidAsyncChatComponent_AuthenticationCallback.class) {
			mono.android.TypeManager.Activate ("Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent+AuthenticationCallback, Aviva.Mobile.Components.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public void run (com.jaltatix.messaging.core.BrandMessengerCallback.Response p0)
	{
		n_run (p0);
	}

	private native void n_run (com.jaltatix.messaging.core.BrandMessengerCallback.Response p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
