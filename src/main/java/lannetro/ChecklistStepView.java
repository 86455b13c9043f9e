/*
 * Hands the menu, back-press and create callbacks of a views.BaseView_1 subclass to managed code.
 * Loading the class registers four native entries with the Mono runtime, and constructing an exact
 * instance activates the managed peer. After that, each Android callback passes straight through
 * to a private native method and returns its result.
 */
package lannetro;

public class ChecklistStepView
	extends views.BaseView_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Registers the native handlers for the overridden methods with the Mono runtime.
	static {
		__md_methods = 
			"n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Checklist.ChecklistStepView, Midlife.Droid", ChecklistStepView.class, __md_methods);
	}


	public ChecklistStepView ()
	{
		super ();
		if (getClass () == ChecklistStepView.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Checklist.ChecklistStepView, Midlife.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public ChecklistStepView (int contentLayoutId)
	{
		super (contentLayoutId);
		// Activate receives the managed type name, the parameter type list and the arguments; the
		// list and the array must line up, here one Int32 matched to contentLayoutId.
		if (getClass () == ChecklistStepView.class) {
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Checklist.ChecklistStepView, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public boolean onCreateOptionsMenu (android.view.Menu menu)
	{
		// Under the Android menu contract, returning true shows the menu and returning false
		// suppresses it.
		return n_onCreateOptionsMenu (menu);
	}

	private native boolean n_onCreateOptionsMenu (android.view.Menu menu);


	@Override
	public boolean onOptionsItemSelected (android.view.MenuItem item)
	{
		// A true result tells Android the item was handled, so no further handler sees it.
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
