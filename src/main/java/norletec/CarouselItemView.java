/*
 * Fragment whose view is built in managed code. The static block binds n_onCreateView to its
 * managed handler, each constructor activates the managed object for exact instances, and
 * onCreateView forwards the inflater, parent group and saved state unchanged.
 */
package norletec;

public class CarouselItemView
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
		mono.android.Runtime.register ("Midlife.Droid.Views.Onboarding.CarouselItemView, Midlife.Droid", CarouselItemView.class, __md_methods);
	}


	public CarouselItemView ()
	{
		super ();
		if (getClass () == CarouselItemView.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Onboarding.CarouselItemView, Midlife.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public CarouselItemView (int contentLayoutId)
	{
		// The layout id reaches the AndroidX Fragment constructor first, then goes to the managed
		// constructor through Activate.
		super (contentLayoutId);
		if (getClass () == CarouselItemView.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Onboarding.CarouselItemView, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle)
	{
		// The returned View becomes the fragment's UI; group is the container the view will go
		// into and may be null.
		return n_onCreateView (inflater, group, bundle);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle);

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
		// The list object remains after clearing, so later additions reuse it.
		if (refList != null)
			refList.clear ();
	}
}
