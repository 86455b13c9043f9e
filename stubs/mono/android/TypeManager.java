package mono.android;

/**
 * Plain stand-in for Xamarin.Android's Mono runtime class mono.android.TypeManager (the Mono
 * runtime and the managed assemblies are not buildable here). It binds no natives and creates no
 * managed peer: Activate only keeps each activation a Java peer asks for, so that it can be read
 * back.
 */
public final class TypeManager
{
	/** One activation: the managed type, the managed constructor signature, the peer and the arguments. */
	public record Activation (String typeName, String signature, Object instance, Object[] args) {}

	private static final java.util.List<Activation> activations = new java.util.ArrayList<> ();

	private TypeManager ()
	{
	}

	/**
	 * The args array is kept as given, not copied, so later changes to it show through
	 * activationsOf.
	 */
	public static synchronized void Activate (String typeName, String signature, Object instance, Object[] args)
	{
		activations.add (new Activation (typeName, signature, instance, args));
	}

	/** The activations kept for instance, in the order they were asked for. */
	public static synchronized java.util.List<Activation> activationsOf (Object instance)
	{
		java.util.List<Activation> result = new java.util.ArrayList<> ();
		for (Activation activation : activations)
			if (activation.instance () == instance)
				result.add (activation);
		return result;
	}
}
