package cz.zalvador.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: Robolectric creates BeTipster and MainActivity from the manifest, and
 * this prints what the first screen shows. Run it as the README says; the test suite skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppHost {

    @Test
    public void start() {
        startApp();
        System.out.println("==== " + activity.getClass().getSimpleName() + " shows:");
        System.out.print(screenText(activity.getWindow().getDecorView()));
        System.out.println("====");
    }
}
