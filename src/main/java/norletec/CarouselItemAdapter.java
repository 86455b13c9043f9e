/*
 * Supplies pages to an AndroidX pager from managed code. FragmentStatePagerAdapter asks getCount
 * for the page total and getItem for the fragment at a position, and native methods registered in
 * the static block answer both. The constructors pass the FragmentManager, and optionally a
 * behavior flag, to the superclass before activating the managed adapter.
 */
package norletec;

public class CarouselItemAdapter
	extends androidx.fragment.app.FragmentStatePagerAdapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Registers the native handlers for the overridden methods with the Mono runtime.
	static {
		__md_methods = 
			"n_getCount:()I:GetGetCountHandler\n" +
			"n_getItem:(I)Landroidx/fragment/app/Fragment;:GetGetItem_IHandler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Onboarding.CarouselItemAdapter, Midlife.Droid", CarouselItemAdapter.class, __md_methods);
	}


	public CarouselItemAdapter (androidx.fragment.app.FragmentManager manager)
	{
		super (manager);
		if (getClass () == CarouselItemAdapter.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Onboarding.CarouselItemAdapter, Midlife.Droid", "AndroidX.Fragment.App.FragmentManager, Xamarin.AndroidX.Fragment", this, new java.lang.Object[] { manager });
		}
	}


	public CarouselItemAdapter (androidx.fragment.app.FragmentManager manager, int behavior)
	{
		super (manager, behavior);
		if (getClass () == CarouselItemAdapter.class) {
			// Parameter types are separated by a colon in the same order as the argument array, so
			// manager maps to FragmentManager and the boxed behavior maps to Int32.
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Onboarding.CarouselItemAdapter, Midlife.Droid", "AndroidX.Fragment.App.FragmentManager, Xamarin.AndroidX.Fragment:System.Int32, mscorlib", this, new java.lang.Object[] { manager, behavior });
		}
	}


	@Override
	public int getCount ()
	{
		return n_getCount ();
	}

	private native int n_getCount ();


	@Override
	public androidx.fragment.app.Fragment getItem (int position)
	{
		// Positions run from 0 to getCount() minus one; the superclass calls this when it needs a
		// fragment for a page.
		return n_getItem (position);
	}

	private native androidx.fragment.app.Fragment n_getItem (int position);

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
		if (refList != null)
			refList.clear ();
	}
}
