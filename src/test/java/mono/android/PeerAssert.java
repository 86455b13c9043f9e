/*
 * Shared JUnit assertions for the peer tests. assertRegistered compares the registration recorded
 * for a class with the class's declared native methods. assertActivated and assertNotActivated
 * compare the activations recorded for one peer instance. They read back what Runtime and
 * TypeManager recorded, so the class must be loaded and the instance constructed first.
 */
package mono.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Reads back what the peers left with the Mono stand-in. */
public final class PeerAssert {
	private PeerAssert () {
	}

	/** The loaded peer class registered managedType and a table naming exactly its natives (name:JNI signature). */
	public static void assertRegistered (Class<?> peerClass, String managedType) {
		Runtime.Registration registration = Runtime.registrationOf (peerClass);
		assertNotNull (peerClass + " registered nothing", registration);
		assertEquals (managedType, registration.managedType ());
		Set<String> table = new TreeSet<> ();
		for (String line : registration.methods ()) {
			String[] fields = line.split (":");
			// Only the first two colon-separated fields, name and descriptor, are compared;
			// anything after them is ignored, and a line without a colon throws
			// ArrayIndexOutOfBoundsException.
			table.add (fields[0] + ":" + fields[1]);
		}
		Set<String> natives = new TreeSet<> ();
		// MethodType produces the JVM descriptor, so a native "void m(int)" becomes "m:(I)V", the
		// same form as the table entries.
		for (Method m : peerClass.getDeclaredMethods ())
			if (Modifier.isNative (m.getModifiers ()))
				natives.add (m.getName () + ":" + MethodType.methodType (m.getReturnType (), m.getParameterTypes ()).toMethodDescriptorString ());
		// TreeSets make the comparison independent of order and drop duplicates on either side.
		assertEquals (natives, table);
	}

	/** The peer activated its class's registered managed type once, with signature and args. */
	public static void assertActivated (Object peer, String signature, Object... args) {
		List<TypeManager.Activation> activations = TypeManager.activationsOf (peer);
		// Exactly one activation is required; none or two both fail.
		assertEquals (1, activations.size ());
		TypeManager.Activation activation = activations.get (0);
		// A class with no registration fails here with a NullPointerException instead of an
		// assertion message.
		assertEquals (Runtime.registrationOf (peer.getClass ()).managedType (), activation.typeName ());
		assertEquals (signature, activation.signature ());
		assertArrayEquals (args, activation.args ());
	}

	public static void assertNotActivated (Object peer) {
		assertEquals (List.of (), TypeManager.activationsOf (peer));
	}
}
