/*
 * Backs an AndroidX fragment whose onCreateView is answered by managed code. The inflater, parent
 * group and Bundle go to a native method registered for the managed QuizResultsCalculatingFragment
 * type, and that method's View is returned. Each of the three constructors activates the managed
 * peer with a matching parameter type string, but only when this exact class is instantiated.
 */
package quiz;

public class QuizResultsCalculatingFragment
	extends androidx.fragment.app.Fragment
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Quiz.QuizResultsCalculatingFragment, Midlife.Droid", QuizResultsCalculatingFragment.class, __md_methods);
	}
	
	public QuizResultsCalculatingFragment ()
	{
		super ();
		if (getClass () == QuizResultsCalculatingFragment.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizResultsCalculatingFragment, Midlife.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public QuizResultsCalculatingFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == QuizResultsCalculatingFragment.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizResultsCalculatingFragment, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}
	
	/**
	 * The String reaches only the managed constructor, typed as System.String. The AndroidX base
	 * gets its no-argument constructor, so no layout id is set on the Java side.
	 */
	public QuizResultsCalculatingFragment (java.lang.String value)
	{
		super ();
		if (getClass () == QuizResultsCalculatingFragment.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizResultsCalculatingFragment, Midlife.Droid", "System.String, mscorlib", this, new java.lang.Object[] { value });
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
		// The list is created lazily, so until the first add it is null and clearing does nothing.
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
