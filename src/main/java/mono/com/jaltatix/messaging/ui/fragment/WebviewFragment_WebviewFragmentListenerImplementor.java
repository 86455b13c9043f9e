/*
 * Forwards the webview fragment's shown and hidden callbacks to native methods that the static
 * block registers against a managed listener type. Both take no arguments and return nothing, so
 * the Java class only relays each event and keeps the references passed to monodroidAddReference.
 */
package mono.com.jaltatix.messaging.ui.fragment;

public class WebviewFragment_WebviewFragmentListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.jaltatix.messaging.ui.fragment.WebviewFragment.WebviewFragmentListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onWebviewHidden:()V:GetOnWebviewHiddenHandler:Com.Jaltatix.Messaging.UI.Fragment.WebviewFragment/IWebviewFragmentListenerInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid\n" +
			"n_onWebviewShown:()V:GetOnWebviewShownHandler:Com.Jaltatix.Messaging.UI.Fragment.WebviewFragment/IWebviewFragmentListenerInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Jaltatix.Messaging.UI.Fragment.WebviewFragment+IWebviewFragmentListenerImplementor, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid", WebviewFragment_WebviewFragmentListenerImplementor.class, __md_methods);
	}


	public WebviewFragment_WebviewFragmentListenerImplementor ()
	{
		super ();
		// The exact-class test keeps this constructor from activating a subclass instance as this
		// type.
		if (getClass () == WebviewFragment_WebviewFragmentListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Jaltatix.Messaging.UI.Fragment.WebviewFragment+IWebviewFragmentListenerImplementor, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public void onWebviewHidden ()
	{
		n_onWebviewHidden ();
	}

	private native void n_onWebviewHidden ();


	public void onWebviewShown ()
	{
		n_onWebviewShown ();
	}

	private native void n_onWebviewShown ();

	private java.util.ArrayList refList;
	/**
	 * Adding never removes anything, so refList grows with every call, duplicates included, until
	 * monodroidClearReferences empties it.
	 */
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
