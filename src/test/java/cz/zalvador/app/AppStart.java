package cz.zalvador.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here: Robolectric creates BeTipster and MainActivity from the manifest, and
 * this prints what the first screen shows. With -Duser=NAME -Dpassword=PASSWORD it then logs in
 * through the login screen and prints the screen it ends on, and the message shown, if any. Run it as the README says; the test suite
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
            type(R.id.login_login_edt, user);
            // Without -Dpassword an empty password is typed.
            type(R.id.login_password_edt, System.getProperty("password", ""));
            click(R.id.fragment_login_btn);
            // Waits for the answer whatever it is, so a failed login ends here too.
            waitFor("the answer", () -> !shown(R.id.activity_progress_bar));
            print();
            // This is the latest toast of the whole run, not only of the login.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private void print() {
        System.out.println("==== " + activity.getClass().getSimpleName() + " shows:");
        System.out.print(screen());
        System.out.println("====");
    }
}
