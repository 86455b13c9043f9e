/*
 * Checks the four checklist screen peers. Each constructor must record one activation of its
 * class's registered managed type, with an empty signature for no arguments and INT with 5 for the
 * int constructor. Each class must also register its managed-type name with a method table equal
 * to its declared native methods.
 */
package lannetro;

import static mono.android.PeerAssert.assertActivated;
import static mono.android.PeerAssert.assertNotActivated;
import static mono.android.PeerAssert.assertRegistered;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checklist screens on the Mono stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistPeersTest {
	/**
	 * The signature string expected for a constructor that takes one int.
	 */
	private static final String INT = "System.Int32, mscorlib";

	@Test
	public void checklistScreensRegisterAndActivateTheirManagedTypes () {
		assertActivated (new ChecklistEndView (), "");
		assertActivated (new ChecklistEndView (5), INT, 5);
		assertActivated (new ChecklistOverviewView (), "");
		assertActivated (new ChecklistOverviewView (5), INT, 5);
		assertActivated (new ChecklistStepView (), "");
		assertActivated (new ChecklistStepView (5), INT, 5);
		assertActivated (new ChecklistStepChildFragment (), "");
		assertActivated (new ChecklistStepChildFragment (5), INT, 5);

		assertRegistered (ChecklistEndView.class, "Midlife.Droid.Views.Checklist.ChecklistEndView, Midlife.Droid");
		assertRegistered (ChecklistOverviewView.class, "Midlife.Droid.Views.Checklist.ChecklistOverviewView, Midlife.Droid");
		assertRegistered (ChecklistStepView.class, "Midlife.Droid.Views.Checklist.ChecklistStepView, Midlife.Droid");
		assertRegistered (ChecklistStepChildFragment.class, "Midlife.Droid.Views.Checklist.ChecklistStepChildFragment, Midlife.Droid");

		// An anonymous subclass has no registration of its own, and the base constructor is
		// expected to record no activation for it either.
		assertNotActivated (new ChecklistStepView (5) {});
	}
}
