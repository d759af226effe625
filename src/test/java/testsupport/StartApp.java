package testsupport;

import com.selvetia.totogaming.application.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches MainActivity against the stand-in and prints what the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Harness.launch();
        Harness.idle();
        System.out.println("=== MainActivity shows ===");
        for (String text : Harness.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        Harness.stop();
    }
}
