/*
 * Pairs a Java FragmentActivity with a managed type registered with the Mono runtime. The static
 * block registers that type, and each constructor activates the managed peer. The reference list
 * keeps objects passed from the runtime reachable for as long as this activity is, until cleared.
 */
package views;

public class BaseView_1
	extends androidx.fragment.app.FragmentActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// No method is overridden here: the screens that extend this class register their own
		// handlers, and everything else runs the inherited FragmentActivity code.
		__md_methods = 
			"";
		// Runs once, when the class is loaded, before any instance exists.
		mono.android.Runtime.register ("Midlife.Droid.Views.BaseView`1, Midlife.Droid", BaseView_1.class, __md_methods);
	}
	
	public BaseView_1 ()
	{
		super ();
		// Subclass instances fail this check, so a subclass's construction never activates a
		// BaseView_1 peer here.
		if (getClass () == BaseView_1.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.BaseView`1, Midlife.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public BaseView_1 (int i)
	{
		// FragmentActivity takes the int as its content layout id; the managed signature names the
		// matching Int32 argument.
		super (i);
		if (getClass () == BaseView_1.class)
			mono.android.TypeManager.Activate ("Midlife.Droid.Views.BaseView`1, Midlife.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
	}
	
	/**
	 * Created on first add. Clearing empties it but keeps the list.
	 */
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
