/*
 * Backs an Android screen whose four callbacks (onCreate, back press and the two options-menu
 * hooks) each pass straight to a native method. The static block binds those native methods to the
 * managed AgeSelectionView type. No logic runs on the Java side, and results such as the menu
 * booleans come back from managed code unchanged. Constructing the class activates its managed
 * peer, and refList keeps objects the runtime hands over reachable.
 */
package quiz;

public class AgeSelectionView
	extends views.BaseView_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Quiz.AgeSelectionView, Midlife.Droid", AgeSelectionView.class, __md_methods);
	}
	
	public AgeSelectionView ()
	{
		super ();
		// The exact-class test skips activation when a Java subclass is being built, so this
		// managed type is created only for AgeSelectionView itself.
		if (getClass () == AgeSelectionView.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.AgeSelectionView, Midlife.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public AgeSelectionView (int i)
	{
		super (i);
		if (getClass () == AgeSelectionView.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.AgeSelectionView, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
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
	
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add, and adding the same object twice stores it twice.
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
