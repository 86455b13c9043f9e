/*
 * Lets managed code handle creation and the back button for a views.BaseView_1 subclass. The class
 * registers two native entries when it loads and activates the managed peer in each constructor
 * for exact instances. It forwards onCreate and onBackPressed to private native methods.
 */
package norletec;

public class OnboardingCarouselView
	extends views.BaseView_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Registers the native handlers for the overridden methods with the Mono runtime.
	static {
		__md_methods = 
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Onboarding.OnboardingCarouselView, Midlife.Droid", OnboardingCarouselView.class, __md_methods);
	}


	public OnboardingCarouselView ()
	{
		super ();
		if (getClass () == OnboardingCarouselView.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Onboarding.OnboardingCarouselView, Midlife.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public OnboardingCarouselView (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == OnboardingCarouselView.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Onboarding.OnboardingCarouselView, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onBackPressed ()
	{
		// No superclass call appears here, so back handling depends entirely on the native
		// handler.
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();


	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		// The bundle is null on a fresh start and carries saved state when the screen is
		// recreated.
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	// Java-side references kept alive on behalf of the managed peer.
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Duplicates are kept: the same object added twice is held twice until the next clear.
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
