/*
 * Lets managed code handle the menu, back-press and create callbacks of a views.BaseView_1
 * subclass. The static block registers the native method table with the Mono runtime, each
 * constructor activates the matching managed object, and each Android override passes its
 * arguments straight to a private native method. The refList field holds Java objects that the
 * managed peer needs kept reachable, and it is emptied when the runtime clears references.
 */
package lannetro;

public class ChecklistEndView
	extends views.BaseView_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Registers the native handlers for the overridden methods with the Mono runtime.
	static {
		// Each line holds a native name, a JNI signature and a handler lookup name, separated by
		// colons; the trailing empty string only closes the concatenation.
		__md_methods = 
			"n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Checklist.ChecklistEndView, Midlife.Droid", ChecklistEndView.class, __md_methods);
	}


	public ChecklistEndView ()
	{
		super ();
		// Only an exact instance activates here; a subclass skips this so that its own constructor
		// can activate the managed type it maps to.
		if (getClass () == ChecklistEndView.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Checklist.ChecklistEndView, Midlife.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public ChecklistEndView (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ChecklistEndView.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Checklist.ChecklistEndView, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public boolean onCreateOptionsMenu (android.view.Menu menu)
	{
		return n_onCreateOptionsMenu (menu);
	}

	private native boolean n_onCreateOptionsMenu (android.view.Menu menu);


	@Override
	public boolean onOptionsItemSelected (android.view.MenuItem item)
	{
		return n_onOptionsItemSelected (item);
	}

	private native boolean n_onOptionsItemSelected (android.view.MenuItem item);


	@Override
	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();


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
		if (refList != null)
			refList.clear ();
	}
}
