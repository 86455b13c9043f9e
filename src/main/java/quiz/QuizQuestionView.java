/*
 * Backs a quiz question screen whose onCreate, back press and two options-menu callbacks each
 * forward their arguments to a native method. The static block ties those native methods to the
 * managed QuizQuestionView type at class load. The Java class only relays calls and returns
 * managed results unchanged, and the constructors activate the managed peer only for this exact
 * class.
 */
package quiz;

public class QuizQuestionView
	extends views.BaseView_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each entry pairs a native name with its JNI signature; for example,
		// (Landroid/view/Menu;)Z describes a method that takes a Menu and returns a boolean.
		__md_methods = 
			"n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Quiz.QuizQuestionView, Midlife.Droid", QuizQuestionView.class, __md_methods);
	}
	
	public QuizQuestionView ()
	{
		super ();
		if (getClass () == QuizQuestionView.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizQuestionView, Midlife.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public QuizQuestionView (int i)
	{
		super (i);
		if (getClass () == QuizQuestionView.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizQuestionView, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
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
		// The Java side never calls super here, so any default back behavior depends on the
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
