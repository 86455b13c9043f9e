/*
 * Relays the form-validation callback from Java to managed code. The class implements the listener
 * interface, and its one callback hands the validation state unchanged to a native method bound by
 * the static registration. Class initialization runs that registration before any instance exists,
 * and the constructor then links each new instance to its managed counterpart.
 */
package mono.com.jaltatix.messaging.core.utils;

public class FormValidationListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.jaltatix.messaging.core.utils.FormValidationListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives a native method name and its JNI signature, then a
		// managed handler and invoker type, all separated by colons; the trailing empty string
		// only ends the concatenation.
		__md_methods = 
			"n_onFormValidated:(Lcom/jaltatix/messaging/core/utils/ValidationResponseState;)V:GetOnFormValidated_Lcom_jaltatix_messaging_core_utils_ValidationResponseState_Handler:Com.Jaltatix.Messaging.Core.Utils.IFormValidationListenerInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Jaltatix.Messaging.Core.Utils.IFormValidationListenerImplementor, Aviva.Mobile.Components.Bindings.Jaltatix.Droid", FormValidationListenerImplementor.class, __md_methods);
	}


	public FormValidationListenerImplementor ()
	{
		super ();
		if (getClass () == FormValidationListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Jaltatix.Messaging.Core.Utils.IFormValidationListenerImplementor, Aviva.Mobile.Components.Bindings.Jaltatix.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public void onFormValidated (com.jaltatix.messaging.core.utils.ValidationResponseState p0)
	{
		n_onFormValidated (p0);
	}

	private native void n_onFormValidated (com.jaltatix.messaging.core.utils.ValidationResponseState p0);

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
