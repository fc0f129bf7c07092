package cz.zalvador.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: Robolectric creates BeTipster and MainActivity from the manifest, and
 * this prints what the first screen shows. With -Duser=NAME -Dpassword=PASSWORD it then logs in
 * through the login screen and prints the homepage. Run it as the README says; the test suite
 * skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppHost {

    @Test
    public void start() throws Exception {
        startApp();
        print();
        String user = System.getProperty("user");
        if (user != null) {
            login(user, System.getProperty("password", ""));
            waitFor("the dashboard", () -> !shown(R.id.activity_progress_bar));
            print();
        }
    }

    private void print() {
        System.out.println("==== " + activity.getClass().getSimpleName() + " shows:");
        System.out.print(screenText(activity.getWindow().getDecorView()));
        System.out.println("====");
    }
}
