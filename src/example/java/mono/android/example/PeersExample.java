/*
 * Constructs two kinds of peer objects and prints what their constructors left behind. For each
 * peer, it shows the registration that Runtime holds for its class and the activations that
 * TypeManager recorded for the instance. The quiz screen comes from Robolectric's activity
 * builder. The chat component and its initialization callback are created directly, with the
 * callback given the component.
 */
package mono.android.example;

import java.util.Arrays;

import mono.android.Runtime;
import mono.android.TypeManager;

import obvavio.DroidAsyncChatComponent;
import obvavio.DroidAsyncChatComponent_InitializationCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quiz.QuizIntroView;

/**
 * The host's part for two Xamarin.Android peers: Android constructs a quiz screen, and the chat
 * component is made with its initialization callback, as when the app shows them. It prints what
 * each peer left with the Mono runtime stand-in; no managed code runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PeersExample {
    private static void print(Object peer) {
        Runtime.Registration registration = Runtime.registrationOf(peer.getClass());
        System.out.println(peer.getClass().getName() + " registered " + registration.managedType()
                + " with " + registration.methods().size() + " method(s)");
        // Prints one line per recorded activation, with its arguments rendered by Arrays.toString.
        for (TypeManager.Activation activation : TypeManager.activationsOf(peer)) {
            System.out.println("  activated " + activation.typeName() + ", signature \"" + activation.signature()
                    + "\", arguments " + Arrays.toString(activation.args()));
        }
    }

    @Test
    public void showQuizScreenAndChatComponent() {
        // Built as Android builds an activity it starts; onCreate is the managed side's, so it is not called.
        print(Robolectric.buildActivity(QuizIntroView.class).get());

        DroidAsyncChatComponent component = new DroidAsyncChatComponent();
        print(component);
        print(new DroidAsyncChatComponent_InitializationCallback(component));
    }
}
