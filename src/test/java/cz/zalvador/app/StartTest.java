/*
 * Checks that a fresh start opens the login fragment with the login field, the password field and
 * the login button shown.
 */
package cz.zalvador.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

    @Test
    public void firstStartShowsTheLoginScreen() {
        startApp();
        assertTrue(activity.loginFragment.isVisible());
        assertTrue(shown(R.id.login_login_edt));
        assertTrue(shown(R.id.login_password_edt));
        assertTrue(shown(R.id.fragment_login_btn));
    }
}
