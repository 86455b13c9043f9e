/*
 * Forwards one click callback on the shaded area to a native method, which the static block
 * registers against a managed listener type. The Java side keeps no state beyond the reference
 * list maintained through the two monodroid methods.
 */
package mono.com.jaltatix.messaging.ui.fragment;

public class ShaderFragment_ShaderFragmentListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.jaltatix.messaging.ui.fragment.ShaderFragment.ShaderFragmentListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onShadedAreaClick:()V:GetOnShadedAreaClickHandler:Com.Jaltatix.Messaging.UI.Fragment.ShaderFragment/IShaderFragmentListenerInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Jaltatix.Messaging.UI.Fragment.ShaderFragment+IShaderFragmentListenerImplementor, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid", ShaderFragment_ShaderFragmentListenerImplementor.class, __md_methods);
	}


	public ShaderFragment_ShaderFragmentListenerImplementor ()
	{
		super ();
		if (getClass () == ShaderFragment_ShaderFragmentListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Jaltatix.Messaging.UI.Fragment.ShaderFragment+IShaderFragmentListenerImplementor, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public void onShadedAreaClick ()
	{
		n_onShadedAreaClick ();
	}

	private native void n_onShadedAreaClick ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing empties the list but keeps it allocated, and does nothing when no reference was
	 * ever added; after this call, the earlier objects are no longer held by this peer.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
