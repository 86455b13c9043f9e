/*
 * Implements the same single-method callback interface for a managed initialization callback. It
 * registers one native entry point, run, which forwards the response to managed code. Unlike the
 * authentication callback, it can also be constructed with a DroidAsyncChatComponent, whose
 * managed peer is passed to the managed constructor.
 */
package obvavio;

public class DroidAsyncChatComponent_InitializationCallback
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
		mono.android.Runtime.register ("Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent+InitializationCallback, Aviva.Mobile.Components.Droid", DroidAsyncChatComponent_InitializationCallback.class, __md_methods);
	}


	public DroidAsyncChatComponent_InitializationCallback ()
	{
		super ();
		if (getClass () == DroidAsyncChatComponent_InitializationCallback.class) {
			mono.android.TypeManager.Activate ("Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent+InitializationCallback, Aviva.Mobile.Components.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	/**
	 * The signature string names the managed type of p0, so activation picks the managed
	 * constructor that takes the component. p0 is supplied in the argument array in that position.
	 * As in the parameterless constructor, a subclass skips activation.
	 */
	public DroidAsyncChatComponent_InitializationCallback (obvavio.DroidAsyncChatComponent p0)
	{
		super ();
		if (getClass () == DroidAsyncChatComponent_InitializationCallback.class) {
			mono.android.TypeManager.Activate ("Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent+InitializationCallback, Aviva.Mobile.Components.Droid", "Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent, Aviva.Mobile.Components.Droid", this, new java.lang.Object[] { p0 });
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
