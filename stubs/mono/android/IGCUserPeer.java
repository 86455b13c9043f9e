package mono.android;

/**
 * Plain stand-in for Xamarin.Android's Mono runtime interface mono.android.IGCUserPeer (the Mono
 * runtime and the managed assemblies are not buildable here). It binds no natives: every Java
 * peer implements it so the runtime's garbage collector bridge can keep and drop the Java objects
 * its managed peer refers to.
 */
public interface IGCUserPeer
{
	void monodroidAddReference (java.lang.Object obj);
	void monodroidClearReferences ();
}
