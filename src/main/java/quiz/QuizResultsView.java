/*
 * Backs an Android screen that bridges onCreate and the two options-menu callbacks to native
 * methods, which the static block binds to the managed QuizResultsView type. This class does not
 * intercept back presses, so they reach the base class unchanged. The constructors activate the
 * managed peer, and refList keeps runtime-supplied Java objects reachable.
 */
package quiz;

public class QuizResultsView
	extends views.BaseView_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Registration matches entries to native methods by name and signature, so listing
		// onCreate first here does not have to follow the method order below.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Quiz.QuizResultsView, Midlife.Droid", QuizResultsView.class, __md_methods);
	}
	
	public QuizResultsView ()
	{
		super ();
		if (getClass () == QuizResultsView.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizResultsView, Midlife.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public QuizResultsView (int i)
	{
		super (i);
		if (getClass () == QuizResultsView.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizResultsView, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
	}
	
	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}
	
	private native void n_onCreate (android.os.Bundle bundle);
	
	@Override
	public boolean onCreateOptionsMenu (android.view.Menu menu)
	{
		// The boolean comes straight from the managed handler and is returned to the framework as
		// is.
		return n_onCreateOptionsMenu (menu);
	}
	
	private native boolean n_onCreateOptionsMenu (android.view.Menu menu);
	
	@Override
	public boolean onOptionsItemSelected (android.view.MenuItem item)
	{
		return n_onOptionsItemSelected (item);
	}
	
	private native boolean n_onOptionsItemSelected (android.view.MenuItem item);
	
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
