/*
 * Relays a messaging library's callback into managed .NET code. The library calls run with a
 * Response, and run hands it unchanged to the native n_run. The static block binds n_run to the
 * managed LogoutCallback type when the class loads. The runtime can pin extra Java objects to this
 * instance through the reference list.
 */
package obvavio;

public class DroidAsyncChatComponent_LogoutCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.jaltatix.messaging.core.BrandMessengerCallback
{
	public static final String __md_methods;
	static {
		// Holds one newline-ended entry per native method: the native name, its JNI signature, the
		// handler getter, and the managed invoker type that provides that handler.
		__md_methods = 
			"n_run:(Lcom/jaltatix/messaging/core/BrandMessengerCallback$Response;)V:GetRun_Lcom_jaltatix_messaging_core_BrandMessengerCallback_Response_Handler:Com.Jaltatix.Messaging.Core.IBrandMessengerCallbackInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"";
		mono.android.Runtime.register ("Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent+LogoutCallback, Aviva.Mobile.Components.Droid", DroidAsyncChatComponent_LogoutCallback.class, __md_methods);
	}
	
	public DroidAsyncChatComponent_LogoutCallback ()
	{
		super ();
		if (getClass () == DroidAsyncChatComponent_LogoutCallback.class)
			mono.android.TypeManager.Activate ("Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent+LogoutCallback, Aviva.Mobile.Components.Droid", "", this, new java.lang.Object[] {  });
	}
	
	@Override
	public void run (com.jaltatix.messaging.core.BrandMessengerCallback.Response response)
	{
		n_run (response);
	}
	
	private native void n_run (com.jaltatix.messaging.core.BrandMessengerCallback.Response response);
	
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
