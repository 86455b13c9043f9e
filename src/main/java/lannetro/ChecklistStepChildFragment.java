/*
 * Routes view creation of an AndroidX fragment to managed code. The static block maps
 * n_onCreateView to its managed handler, the constructors activate the managed object only for
 * exact instances, and onCreateView returns whatever View the native side builds.
 */
package lannetro;

public class ChecklistStepChildFragment
	extends androidx.fragment.app.Fragment
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Registers the native handlers for the overridden methods with the Mono runtime.
	static {
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Checklist.ChecklistStepChildFragment, Midlife.Droid", ChecklistStepChildFragment.class, __md_methods);
	}


	public ChecklistStepChildFragment ()
	{
		super ();
		// Subclasses skip this and perform their own activation under their own managed type name.
		if (getClass () == ChecklistStepChildFragment.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Checklist.ChecklistStepChildFragment, Midlife.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public ChecklistStepChildFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ChecklistStepChildFragment.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Checklist.ChecklistStepChildFragment, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle)
	{
		// The bundle is null on first creation and holds saved state when the fragment is
		// recreated; a null return means the fragment has no view.
		return n_onCreateView (inflater, group, bundle);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle);

	// Java-side references kept alive on behalf of the managed peer.
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, so instances that never receive a reference allocate
		// none.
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
