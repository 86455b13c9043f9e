/*
 * Routes the Android create callback of a views.BaseView_1 subclass to managed code. Registration
 * in the static block happens when the class loads, before any instance exists, and onCreate
 * forwards its bundle to the native handler unchanged.
 */
package lannetro;

public class ChecklistOverviewView
	extends views.BaseView_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Registers the native handlers for the overridden methods with the Mono runtime.
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Checklist.ChecklistOverviewView, Midlife.Droid", ChecklistOverviewView.class, __md_methods);
	}


	public ChecklistOverviewView ()
	{
		super ();
		if (getClass () == ChecklistOverviewView.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Checklist.ChecklistOverviewView, Midlife.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public ChecklistOverviewView (int contentLayoutId)
	{
		super (contentLayoutId);
		// The type list names the managed constructor to call, and the Object[] carries
		// contentLayoutId, boxed as an Integer, in the matching position.
		if (getClass () == ChecklistOverviewView.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Checklist.ChecklistOverviewView, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	// Java-side references kept alive on behalf of the managed peer.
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
		// Clearing keeps the list for reuse; if nothing was ever added, the list is still null and
		// the call does nothing.
		if (refList != null)
			refList.clear ();
	}
}
