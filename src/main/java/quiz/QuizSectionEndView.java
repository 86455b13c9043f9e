/*
 * Backs a quiz screen that forwards onCreate, back press and both options-menu callbacks to native
 * methods, which the static block binds to the managed QuizSectionEndView type as the class loads.
 * No decisions are made on the Java side: arguments pass through and managed results are returned
 * unchanged. Constructing the class activates the managed peer unless a Java subclass is being
 * built.
 */
package quiz;

public class QuizSectionEndView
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
		mono.android.Runtime.register ("Midlife.Droid.Views.Quiz.QuizSectionEndView, Midlife.Droid", QuizSectionEndView.class, __md_methods);
	}
	
	public QuizSectionEndView ()
	{
		super ();
		if (getClass () == QuizSectionEndView.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizSectionEndView, Midlife.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public QuizSectionEndView (int i)
	{
		super (i);
		// The int goes to the base constructor and, boxed in a one-element array, to the managed
		// constructor typed System.Int32.
		if (getClass () == QuizSectionEndView.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizSectionEndView, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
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
		// No super call happens in Java, so whether the screen closes on back is left to the
		// managed handler.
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
