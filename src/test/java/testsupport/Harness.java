/*
 * Shared by all these tests: launch clears leftovers of earlier tests, starts a new StandInServer
 * and builds MainActivity through setup, and stop shuts that server down after each launch.
 * waitFor alternates short sleeps with idling the main looper, so replies handled on other threads
 * can post their results before the condition is checked again. visibleTexts and find walk the
 * view tree depth first for assertions.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selvetia.totogaming.application.main.MainActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.DataStore;
import stubs.StandInServer;

/**
 * Starts the stand-in server and MainActivity under Robolectric, and runs the main looper while
 * replies arrive from other threads.
 */
public final class Harness {

    /**
     * Static so server() and stop reach the instance started by the latest launch; both need
     * launch to have run first.
     */
    private static StandInServer server;

    public static MainActivity launch() {
        try {
            // Each test has its own Application, but the default AndroidViewModelFactory keeps the
            // first one it was given in a static field.
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            // Clearing the field makes the factory be built again with this test's Application.
            factory.set(null, null);
            // A new process holds no data: the last test's would show before this test's arrives.
            DataStore.getInstance().getEvents().setItems(null);
            DataStore.getInstance().getSports().setItems(null);
            server = new StandInServer();
            server.start();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // setup takes the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static StandInServer server() {
        return server;
    }

    public static void stop() throws IOException {
        server.shutdown();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        // Fifteen seconds from now; the first idle lets work that is already posted count before
        // the first check.
        long deadline = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                // The 20 ms pause gives other threads time to deliver replies before the looper is
                // idled again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click lets its effects run before the caller asserts.
        idle();
    }

    /**
     * The texts of the shown TextViews (buttons included) below the view, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE prunes its whole subtree; only this view's own flag is
        // checked, not its ancestors'.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // TextViews with empty text add nothing, so spacers and blank labels never appear in the
        // list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The first TextView below the view whose text starts with the prefix, or null.
     */
    public static TextView find(View view, String prefix) {
        // The view itself is checked before its children, so a match higher in the tree wins over
        // one deeper down.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
