/*
 * Backs the quiz intro screen and bridges only onCreate: the Bundle goes untouched to a native
 * method that the static block registers for the managed QuizIntroView type. Either constructor
 * activates that managed peer unless a Java subclass is being built.
 */
package quiz;

public class QuizIntroView
	extends views.BaseView_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Midlife.Droid.Views.Quiz.QuizIntroView, Midlife.Droid", QuizIntroView.class, __md_methods);
	}
	
	public QuizIntroView ()
	{
		super ();
		if (getClass () == QuizIntroView.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizIntroView, Midlife.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public QuizIntroView (int i)
	{
		super (i);
		// The int reaches both the Java base constructor and the managed one, whose parameter type
		// string matches the single boxed argument.
		if (getClass () == QuizIntroView.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.Quiz.QuizIntroView, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
	}
	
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
