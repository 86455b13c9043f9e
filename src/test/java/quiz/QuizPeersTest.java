/*
 * Checks the quiz screen peers and their common base view BaseView_1, registered under a managed
 * name ending in BaseView`1. Every constructor must record exactly one activation with its
 * signature and arguments, and every class must register its managed type with a table equal to
 * its declared natives. The int constructors pass 3 and expect INT; one fragment also takes a
 * String.
 */
package quiz;

import static mono.android.PeerAssert.assertActivated;
import static mono.android.PeerAssert.assertNotActivated;
import static mono.android.PeerAssert.assertRegistered;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import views.BaseView_1;

/** The quiz screens and their common base view on the Mono stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuizPeersTest {
	private static final String INT = "System.Int32, mscorlib";

	@Test
	public void quizScreensRegisterAndActivateTheirManagedTypes () {
		assertActivated (new BaseView_1 (), "");
		// The int constructor is expected with the INT signature and 3 as its single argument.
		assertActivated (new BaseView_1 (3), INT, 3);
		assertActivated (new AgeSelectionView (), "");
		assertActivated (new AgeSelectionView (3), INT, 3);
		assertActivated (new QuizIntroView (), "");
		assertActivated (new QuizIntroView (3), INT, 3);
		assertActivated (new QuizQuestionView (), "");
		assertActivated (new QuizQuestionView (3), INT, 3);
		assertActivated (new QuizResultsView (), "");
		assertActivated (new QuizResultsView (3), INT, 3);
		assertActivated (new QuizSectionEndView (), "");
		assertActivated (new QuizSectionEndView (3), INT, 3);
		assertActivated (new QuizQuestionChildFragment (), "");
		assertActivated (new QuizQuestionChildFragment (3), INT, 3);
		assertActivated (new QuizResultsCalculatingFragment (), "");
		assertActivated (new QuizResultsCalculatingFragment (3), INT, 3);
		// This fragment also has a String constructor, recorded with the string type as signature
		// and the text "72%" as its argument.
		assertActivated (new QuizResultsCalculatingFragment ("72%"), "System.String, mscorlib", "72%");
		assertActivated (new QuizResultsContentFragment (), "");
		assertActivated (new QuizResultsContentFragment (3), INT, 3);

		// The base view is registered like the concrete screens, under its own managed-type name.
		assertRegistered (BaseView_1.class, "Midlife.Droid.Views.BaseView`1, Midlife.Droid");
		assertRegistered (AgeSelectionView.class, "Midlife.Droid.Views.Quiz.AgeSelectionView, Midlife.Droid");
		assertRegistered (QuizIntroView.class, "Midlife.Droid.Views.Quiz.QuizIntroView, Midlife.Droid");
		assertRegistered (QuizQuestionView.class, "Midlife.Droid.Views.Quiz.QuizQuestionView, Midlife.Droid");
		assertRegistered (QuizResultsView.class, "Midlife.Droid.Views.Quiz.QuizResultsView, Midlife.Droid");
		assertRegistered (QuizSectionEndView.class, "Midlife.Droid.Views.Quiz.QuizSectionEndView, Midlife.Droid");
		assertRegistered (QuizQuestionChildFragment.class, "Midlife.Droid.Views.Quiz.QuizQuestionChildFragment, Midlife.Droid");
		assertRegistered (QuizResultsCalculatingFragment.class, "Midlife.Droid.Views.Quiz.QuizResultsCalculatingFragment, Midlife.Droid");
		assertRegistered (QuizResultsContentFragment.class, "Midlife.Droid.Views.Quiz.QuizResultsContentFragment, Midlife.Droid");

		// A subclass activates its own managed type, so neither it nor the base activates here.
		assertNotActivated (new QuizIntroView () {});
	}
}
