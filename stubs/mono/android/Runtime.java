package mono.android;

/**
 * Plain stand-in for Xamarin.Android's Mono runtime class mono.android.Runtime (the Mono runtime
 * and the managed assemblies are not buildable here). It binds no natives: register only keeps
 * what each Java peer registered, its managed type and its method table split into its lines, so
 * that it can be read back.
 */
public final class Runtime
{
	/** What one Java peer class registered. */
	public record Registration (String managedType, java.util.List<String> methods) {}

	private static final java.util.Map<Class<?>, Registration> registrations = new java.util.HashMap<> ();

	private Runtime ()
	{
	}

	/**
	 * Keeps the registration of javaClass. The table holds one "native name:JNI signature:handler
	 * getter[:invoker type, assembly]" entry per line, each ending in a newline.
	 */
	public static synchronized void register (String managedType, Class<?> javaClass, String methods)
	{
		java.util.List<String> lines = new java.util.ArrayList<> ();
		for (String line : methods.split ("\n"))
			if (!line.isEmpty ())
				lines.add (line);
		// A second register for the same class replaces its earlier entry, and blank lines in the
		// table are dropped.
		registrations.put (javaClass, new Registration (managedType, java.util.List.copyOf (lines)));
	}

	/** What javaClass registered, or null if it registered nothing. */
	public static synchronized Registration registrationOf (Class<?> javaClass)
	{
		return registrations.get (javaClass);
	}
}
