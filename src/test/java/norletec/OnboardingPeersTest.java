/*
 * Checks the onboarding carousel peers: the activity, the pager adapter and the item fragment.
 * Each constructor must record one activation, and each class must register its managed type with
 * a table equal to its natives. The adapter needs a real FragmentManager, so one is taken from a
 * FragmentActivity that Robolectric has set up.
 */
package norletec;

import static mono.android.PeerAssert.assertActivated;
import static mono.android.PeerAssert.assertNotActivated;
import static mono.android.PeerAssert.assertRegistered;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The onboarding carousel (activity, pager adapter, item fragment) on the Mono stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingPeersTest {
	private static final String INT = "System.Int32, mscorlib";
	private static final String MANAGER = "AndroidX.Fragment.App.FragmentManager, Xamarin.AndroidX.Fragment";

	@Test
	public void carouselRegistersAndActivatesItsManagedTypes () {
		// setup() takes the activity through create, start and resume, so its support
		// FragmentManager is ready to use.
		FragmentManager manager = Robolectric.buildActivity (FragmentActivity.class).setup ().get ().getSupportFragmentManager ();
		int behavior = FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT;

		assertActivated (new OnboardingCarouselView (), "");
		assertActivated (new OnboardingCarouselView (2), INT, 2);
		assertActivated (new CarouselItemAdapter (manager), MANAGER, manager);
		// With two parameters the signature joins both type names with a colon, and the arguments
		// follow in the same order: the manager, then the behavior constant.
		assertActivated (new CarouselItemAdapter (manager, behavior), MANAGER + ":" + INT, manager, behavior);
		assertActivated (new CarouselItemView (), "");
		assertActivated (new CarouselItemView (2), INT, 2);

		assertRegistered (OnboardingCarouselView.class, "Midlife.Droid.Views.Onboarding.OnboardingCarouselView, Midlife.Droid");
		assertRegistered (CarouselItemAdapter.class, "Midlife.Droid.Views.Onboarding.CarouselItemAdapter, Midlife.Droid");
		assertRegistered (CarouselItemView.class, "Midlife.Droid.Views.Onboarding.CarouselItemView, Midlife.Droid");

		// An anonymous subclass of the adapter must record no activation, even though it passes a
		// valid manager.
		assertNotActivated (new CarouselItemAdapter (manager) {});
	}
}
