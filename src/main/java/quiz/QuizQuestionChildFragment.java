/*
 * Puts an AndroidX fragment's view creation in managed code. onCreateView passes the inflater,
 * parent group and saved-state Bundle to a native method registered for the managed
 * QuizQuestionChildFragment type, and returns the View it yields. The constructors activate the
 * managed peer, and refList holds Java objects the runtime attaches to this instance.
 */
package quiz;

public class QuizQuestionChildFragment
	extends androidx.fragment.app.Fragment
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Quiz.QuizQuestionChildFragment, Midlife.Droid", QuizQuestionChildFragment.class, __md_methods);
	}
	
	public QuizQuestionChildFragment ()
	{
		super ();
		if (getClass () == QuizQuestionChildFragment.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizQuestionChildFragment, Midlife.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public QuizQuestionChildFragment (int contentLayoutId)
	{
		// The layout id goes to the AndroidX base constructor as well as to the managed
		// constructor below.
		super (contentLayoutId);
		if (getClass () == QuizQuestionChildFragment.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizQuestionChildFragment, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}
	
	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle)
	{
		// A null result is passed on as is, and AndroidX treats that as a fragment without a view.
		return n_onCreateView (inflater, group, bundle);
	}
	
	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle);
	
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
