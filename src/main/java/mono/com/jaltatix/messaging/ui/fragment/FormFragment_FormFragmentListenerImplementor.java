/*
 * Forwards three form-fragment callbacks (completion, close with a Message, and shown) to native
 * methods that the static block registers against a managed listener type. Each Java callback is a
 * one-line pass-through, so any logic lives on the managed side. The Message argument of
 * onFormFragmentClose is passed on unchanged, with no null check.
 */
package mono.com.jaltatix.messaging.ui.fragment;

public class FormFragment_FormFragmentListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.jaltatix.messaging.ui.fragment.FormFragment.FormFragmentListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// There is one entry per listener method. Each JNI signature must match its Java
		// declaration: ()V for the no-argument callbacks and
		// (Lcom/jaltatix/messaging/core/Message;)V for onFormFragmentClose.
		__md_methods = 
			"n_onFormComplete:()V:GetOnFormCompleteHandler:Com.Jaltatix.Messaging.UI.Fragment.FormFragment/IFormFragmentListenerInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid\n" +
			"n_onFormFragmentClose:(Lcom/jaltatix/messaging/core/Message;)V:GetOnFormFragmentClose_Lcom_jaltatix_messaging_core_Message_Handler:Com.Jaltatix.Messaging.UI.Fragment.FormFragment/IFormFragmentListenerInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid\n" +
			"n_onFormFragmentShown:()V:GetOnFormFragmentShownHandler:Com.Jaltatix.Messaging.UI.Fragment.FormFragment/IFormFragmentListenerInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Jaltatix.Messaging.UI.Fragment.FormFragment+IFormFragmentListenerImplementor, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid", FormFragment_FormFragmentListenerImplementor.class, __md_methods);
	}


	public FormFragment_FormFragmentListenerImplementor ()
	{
		super ();
		// Only an instance of exactly this class is activated here, with no constructor arguments;
		// for a subclass instance getClass() differs and this call is skipped.
		if (getClass () == FormFragment_FormFragmentListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Jaltatix.Messaging.UI.Fragment.FormFragment+IFormFragmentListenerImplementor, Aviva.Mobile.Components.Bindings.Jaltatix.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public void onFormComplete ()
	{
		n_onFormComplete ();
	}

	private native void n_onFormComplete ();


	public void onFormFragmentClose (com.jaltatix.messaging.core.Message p0)
	{
		n_onFormFragmentClose (p0);
	}

	private native void n_onFormFragmentClose (com.jaltatix.messaging.core.Message p0);


	public void onFormFragmentShown ()
	{
		n_onFormFragmentShown ();
	}

	private native void n_onFormFragmentShown ();

	private java.util.ArrayList refList;
	/**
	 * refList keeps every object passed here reachable from this peer, duplicates included, until
	 * monodroidClearReferences runs. The list is created on first use, so a peer that never
	 * receives a reference allocates nothing.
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
