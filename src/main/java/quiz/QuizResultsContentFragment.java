/*
 * Hands a fragment's view construction to managed code. AndroidX calls onCreateView, which relays
 * the inflater, container and Bundle to a native method bound to the managed
 * QuizResultsContentFragment type and returns the resulting View. The static block performs that
 * binding before any instance exists, and each constructor activates the managed peer.
 */
package quiz;

public class QuizResultsContentFragment
	extends androidx.fragment.app.Fragment
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Quiz.QuizResultsContentFragment, Midlife.Droid", QuizResultsContentFragment.class, __md_methods);
	}
	
	public QuizResultsContentFragment ()
	{
		super ();
		if (getClass () == QuizResultsContentFragment.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizResultsContentFragment, Midlife.Droid", "", this, new java.lang.Object[] {  });
	}
	
	/**
	 * With a layout id, the id goes to the AndroidX Fragment constructor and, boxed as
	 * System.Int32, to the managed constructor.
	 */
	public QuizResultsContentFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == QuizResultsContentFragment.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizResultsContentFragment, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}
	
	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle)
	{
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
		// Clearing keeps the list object for later adds; if nothing was ever added, the field is
		// still null and nothing happens.
		if (refList != null)
			refList.clear ();
	}
}
