/*
 * Forwards three fragment callbacks (purchase completion, close and shown) from Java to native
 * methods that the static registration binds to a managed listener type. None of them takes an
 * argument, so each JNI signature in the table is ()V. The Java side adds no ordering or state of
 * its own, and each callback runs whenever the fragment fires it.
 */
package mono.com.jaltatix.messaging.ui.fragment;

public class StripeFragment_StripeFragmentListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.jaltatix.messaging.ui.fragment.StripeFragment.StripeFragmentListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onPurchaseComplete:()V:GetOnPurchaseCompleteHandler:Com.Jaltatix.Messaging.UI.Fragment.StripeFragment/IStripeFragmentListenerInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid\n" +
			"n_onStripeFragmentClose:()V:GetOnStripeFragmentCloseHandler:Com.Jaltatix.Messaging.UI.Fragment.StripeFragment/IStripeFragmentListenerInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid\n" +
			"n_onStripeFragmentShown:()V:GetOnStripeFragmentShownHandler:Com.Jaltatix.Messaging.UI.Fragment.StripeFragment/IStripeFragmentListenerInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid\n" +
			"";
		// Registration ties this Java class to the managed type named in the string and to the
		// methods listed above; it runs once, when the class is initialized, before any
		// constructor or callback.
		mono.android.Runtime.register ("Com.Jaltatix.Messaging.UI.Fragment.StripeFragment+IStripeFragmentListenerImplementor, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid", StripeFragment_StripeFragmentListenerImplementor.class, __md_methods);
	}


	public StripeFragment_StripeFragmentListenerImplementor ()
	{
		super ();
		if (getClass () == StripeFragment_StripeFragmentListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Jaltatix.Messaging.UI.Fragment.StripeFragment+IStripeFragmentListenerImplementor, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public void onPurchaseComplete ()
	{
		n_onPurchaseComplete ();
	}

	private native void n_onPurchaseComplete ();


	public void onStripeFragmentClose ()
	{
		n_onStripeFragmentClose ();
	}

	private native void n_onStripeFragmentClose ();


	public void onStripeFragmentShown ()
	{
		n_onStripeFragmentShown ();
	}

	private native void n_onStripeFragmentShown ();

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
