/*
 * Starts the app once under Robolectric and prints what it shows. MainActivity is launched through
 * Harness, and the test waits until the championships list has children. It then prints the
 * DataStore connection status and the texts found on the window, and finally stops Harness.
 */
package testsupport;

import android.view.ViewGroup;

import com.selvetia.totogaming.application.main.MainActivity;
import com.loboki.sport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.DataStore;

/**
 * The README's start command: launches MainActivity against the stand-in and prints what the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Harness.launch();
        // the initial data has arrived once the home screen lists championships
        Harness.waitFor(() -> ((ViewGroup) activity.findViewById(R.id.championships)).getChildCount() > 0);
        // This is read only after the wait, so it shows the status once the championships list has
        // filled, not at launch.
        System.out.println("=== connected to the stand-in: " + DataStore.getInstance().getConnectionStatus().getValue());
        System.out.println("=== MainActivity shows ===");
        // Starting from the decor view covers the whole window, and prints one text per line in
        // the order Harness returns them.
        for (String text : Harness.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        Harness.stop();
    }
}
