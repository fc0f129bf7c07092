/*
 * Robolectric tests that drive MainActivity through login, automatic re-login, logout, the
 * forced-update dialog, the drawer header, the notification setting, the push token and the back
 * button, all against a BackendStub. Each test acts through the activity, controller and backend
 * inherited from AppHost. It then checks both the screen and the stub's store, where sessions maps
 * a session cookie to an agent id, devices maps a push token to an agent id, and notifications
 * maps a token to its enabled flag. Server-side session loss is staged by clearing store.sessions
 * inside a block synchronized on backend.store, the same monitor live() takes to read that map.
 * cookie() reads the client's copy of the session from AuthCookieSP, so each test can compare the
 * two sides.
 */
package cz.zalvador.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import backend.BackendStub;
import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.notification.PushNotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHost {

    @Test
    public void logInShowsTheHomepage() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        assertTrue(shown(R.id.toolbar));
        // After login the start drawer must be unlocked, so the menu can be swiped open.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.menuLayout.getDrawerLockMode(GravityCompat.START));
        // The stub keys sessions by the cookie string the client stored, and the value must be
        // agent id 101, the same id backend.agent(101) resolves in the drawer header test.
        assertEquals(Integer.valueOf(101), backend.store.sessions.get(cookie()));
        // The password and the session cookie travel to the API over TLS only.
        for (BackendStub.Received call : backend.requests("")) {
            // The call's toString is the assertion message, so a failing request is named. A call
            // passes if its path lies outside API_PREFIX or it arrived over a secure connection.
            assertTrue(call.toString(), !call.path.startsWith(BackendStub.API_PREFIX) || call.secure);
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        startApp();
        type(R.id.login_login_edt, BackendStub.AGENT_USER);
        type(R.id.login_password_edt, "wrong");
        click(R.id.fragment_login_btn);
        // The test waits for the toast, because the text comes back with the login answer and is
        // not there right after the click.
        waitFor("the server's message", () -> "Nesprávné uživatelské jméno nebo heslo.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.loginFragment.isVisible());
        // A rejected login must leave no cookie behind.
        assertNull(cookie());
    }

    @Test
    public void offlineLoginShowsTheOfflineMessage() throws Exception {
        startApp();
        // Going offline before the tap makes the app refuse without calling the server, so the
        // toast is read at once and the stub records no Account/Login call.
        setOnline(false);
        type(R.id.login_login_edt, BackendStub.AGENT_USER);
        type(R.id.login_password_edt, BackendStub.AGENT_PASSWORD);
        click(R.id.fragment_login_btn);
        assertEquals("Není dostupné žádné připojení k síti internet", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.loginFragment.isVisible());
        assertTrue(backend.requests("Account/Login").isEmpty());
    }

    @Test
    public void laterStartWithAStoredSessionGoesToTheHomepage() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        // The stored cookie and credentials survive the restart, because only the activity is
        // rebuilt.
        restartApp();
        waitFor("the homepage", () -> activity.homepageFragment.isVisible());
        assertFalse(activity.loginFragment.isAdded());
        // size() > 1 counts the manual login plus a second one made after the restart, and live()
        // checks that the cookie it left is one the server still holds.
        waitFor("a live session", () -> backend.requests("Account/Login").size() > 1 && live(cookie()));
    }

    @Test
    public void unauthorizedCallLogsInAgain() throws Exception {
        loginAndWaitForTheDashboard();
        String old = cookie();
        // Sessions are cleared under the store monitor, so the next API call is unauthorized while
        // the client still holds the old cookie.
        synchronized (backend.store) {
            backend.store.sessions.clear();
        }
        click(R.id.menu_item_home);
        // This passes only once the client holds a different cookie that the server also knows,
        // which means it logged in again by itself.
        waitFor("a new session", () -> !old.equals(cookie()) && live(cookie()));
        assertTrue(activity.homepageFragment.isVisible());
    }

    @Test
    public void unauthorizedLoginLogsOut() throws Exception {
        loginAndWaitForTheDashboard();
        synchronized (backend.store) {
            backend.store.sessions.clear();
            // Changing the first stored user's password as well makes the automatic re-login fail,
            // so the app has to drop the cookie and fall back to the login screen.
            backend.store.Users.get(0).Password = "changed";
        }
        click(R.id.menu_item_home);
        waitFor("the login screen", () -> activity.loginFragment.isVisible());
        assertNull(cookie());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOutClearsTheAccountAndRestartsOnTheLoginScreen() throws Exception {
        loginAndWaitForTheDashboard();
        // The session and token are read before logout, because afterwards cookie() returns null
        // and the token is needed to check the server's device map.
        String session = cookie();
        String token = prefs().getString("registration_id", null);
        click(R.id.menu_item_logout);
        waitFor("the login screen", () -> activity.loginFragment.isVisible());
        // The logout body must carry the device token as a JSON field, so the server can remove
        // that device as well as the session.
        assertTrue(backend.requests("Account/Logout").get(0).body.contains("\"DeviceToken\":\"" + token + "\""));
        assertFalse(backend.store.sessions.containsKey(session));
        assertFalse(backend.store.devices.containsKey(token));
        assertNull(cookie());
        // A default of -1 tells a missing key apart from the reset value 0. Together with the
        // empty cached dashboard, this shows that local homepage data is wiped, not just the
        // cookie.
        assertEquals(0, prefs().getLong("date_last_save_homeapage", -1));
        assertTrue(new cz.zalvador.app.data.internal_storage.DBHomepage(activity).getHomeDashboard().tipPurchaseList.isEmpty());

        // Logout finishes the activity and starts a new one. The intent of that start is taken
        // from the shadow and used to build the next MainActivity, which must open on the login
        // screen.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, restart).setup();
        activity = controller.get();
        idle();
        assertTrue(activity.loginFragment.isVisible());
    }

    @Test
    public void minAppVersionAboveTheAppShowsTheUpdateDialog() throws Exception {
        // The minimum version is set before startApp, so the login answer already reports it. The
        // app must stay on the login screen behind a dialog instead of opening the homepage.
        backend.store.MinAppVersion = 2;
        startApp();
        type(R.id.login_login_edt, BackendStub.AGENT_USER);
        type(R.id.login_password_edt, BackendStub.AGENT_PASSWORD);
        click(R.id.fragment_login_btn);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog is an appcompat AlertDialog, so it is fetched through the generic
        // ShadowDialog lookup and cast.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(activity.loginFragment.isVisible());
        assertFalse(activity.homepageFragment.isAdded());
        // The positive button must start an intent whose data is the store page of the app.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=cz.zalvador.betipster", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerHeaderShowsTheAgentAndThePhoto() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        BackendStub.Agent me = backend.agent(101);
        // photoWidth returns -1 until the ImageView holds a BitmapDrawable, so the wait ends only
        // when both the drawer and the homepage show a bitmap 120 pixels wide.
        waitFor("the photo", () -> photoWidth(R.id.menu_profile_image) == 120 && photoWidth(R.id.homepage_profile_image) == 120);
        assertEquals(me.name(), text(R.id.menu_name_agent));
        assertEquals(me.PositionName, text(R.id.menu_agent_postition));
        // The downloaded photo is also written to the app's files directory.
        assertTrue(new File(activity.getFilesDir(), "photo_file.jpg").length() > 0);
    }

    @Test
    public void pushReLoginAfterA401KeepsThePhoto() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        // The stored photo URL is captured before the sessions are cleared, so it can be compared
        // after the service logs in again.
        String photoUrl = new AuthCookieSP(activity).getAccountPhotoURL();
        assertEquals("https://api-cz.example/photos/101.jpg", photoUrl);
        synchronized (backend.store) {
            backend.store.sessions.clear();
        }
        // The push goes through the service, not the activity. With no server session, the
        // service's own fetch is unauthorized and it has to log in again by itself.
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        service.onMessageReceived(new RemoteMessage(App.getProjectNumber(activity),
                Collections.singletonMap("CustomPayload", "{\"TipID\":\"1001\"}")));
        assertTrue(live(cookie()));
        // The service's re-login must leave the stored photo URL unchanged.
        assertEquals(photoUrl, new AuthCookieSP(activity).getAccountPhotoURL());
    }

    @Test
    public void notificationSettingIsSentAndKept() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        click(R.id.menu_item_settings);
        CheckBox box = view(R.id.fragment_settings_notifications);
        assertTrue(activity.settingsFragment.isVisible());
        assertTrue(box.isChecked());
        // Unchecking sends the setting to the server, which records false for this device's token,
        // and the app stores false under settings_notification.
        box.performClick();
        waitFor("the box cleared", () -> !box.isChecked());
        String token = prefs().getString("registration_id", null);
        assertEquals(Boolean.FALSE, backend.store.notifications.get(token));
        assertFalse(prefs().getBoolean("settings_notification", true));

        // The push service now drops a push before it fetches anything for it.
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        service.onMessageReceived(new RemoteMessage(App.getProjectNumber(activity),
                Collections.singletonMap("CustomPayload", "{\"TipID\":\"1001\"}")));
        // No Tip/Detail request means the push was dropped before any fetch.
        assertTrue(backend.requests("Tip/Detail").isEmpty());

        // Turned on again, and the screen rotates before the answer: the answer is still kept.
        synchronized (backend.store) {
            box.performClick();
            // size() == 2 counts the earlier uncheck and this re-check.
            waitFor("the request", () -> backend.requests("Account/NotificationsEnable").size() == 2);
            // The activity is recreated inside the block on backend.store, which puts the rotation
            // between the request and its answer, and the field is pointed at the new instance.
            controller.recreate();
            activity = controller.get();
        }
        // The answer arrives after the rotation and must still reach the prefs.
        waitFor("the setting kept", () -> prefs().getBoolean("settings_notification", false));
        assertEquals(Boolean.TRUE, backend.store.notifications.get(token));

        // Tapped again, the session ends on the server and the screen rotates: the failure that
        // comes after is dropped and the setting stays.
        CheckBox restored = view(R.id.fragment_settings_notifications);
        synchronized (backend.store) {
            restored.performClick();
            waitFor("the request", () -> backend.requests("Account/NotificationsEnable").size() == 3);
            // Sessions are cleared while the store is still held, so the pending request ends in
            // the failure the comment above describes.
            backend.store.sessions.clear();
            controller.recreate();
            activity = controller.get();
        }
        // Nothing should change here, so there is no condition to wait on. The test sleeps so the
        // failure can come back, then lets the main thread run before checking.
        Thread.sleep(500);
        idle();
        // Still true means neither the click nor the failure that followed changed the stored
        // setting.
        assertTrue(prefs().getBoolean("settings_notification", false));
    }

    @Test
    public void pushTokenIsStoredAndSentWithTheLogin() throws Exception {
        startApp();
        // The token must exist before login so that it can travel in the login body.
        waitFor("the device token", () -> prefs().getString("registration_id", null) != null);
        String token = prefs().getString("registration_id", null);
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        assertTrue(backend.requests("Account/Login").get(0).body.contains("\"DeviceToken\":\"" + token + "\""));
        assertEquals(Integer.valueOf(101), backend.store.devices.get(token));

        // A new registration while a session exists logs in again with the new token.
        prefs().edit().remove("registration_id").commit();
        synchronized (backend.store) {
            backend.store.devices.clear();
        }
        restartApp();
        // The wait looks for the old token value, so it expects the registration after the restart
        // to yield the same value and a login that sends it.
        waitFor("a login with the token", () -> Integer.valueOf(101).equals(backend.store.devices.get(token)));
    }

    @Test
    public void backReturnsFromADetailAndAsksOnATopScreen() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        ListView toDeal = view(R.id.list_tip_purchase_to_deal);
        waitFor("the to-deal rows", () -> toDeal.getAdapter() != null && toDeal.getAdapter().getCount() > 0);
        tapRow(toDeal, 0);
        waitFor("the tip detail", () -> activity.tipDetailFragment.isVisible());
        // Back from a detail returns to the homepage without a dialog.
        activity.onBackPressed();
        idle();
        assertTrue(activity.homepageFragment.isVisible());

        // Back on a top screen opens the exit dialog instead of leaving.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.application_exit_dialog_title), shadowOf(exit).getTitle().toString());
        // The negative button keeps the activity running; the positive one below finishes it.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns null when no cookie is stored, which the logged-out assertions rely on.
     */
    private String cookie() {
        return new AuthCookieSP(activity).getCookieString();
    }

    /**
     * True only for a non-null cookie the server still holds. It reads under the same monitor the
     * tests take to clear sessions.
     */
    private boolean live(String cookie) {
        synchronized (backend.store) {
            return cookie != null && backend.store.sessions.containsKey(cookie);
        }
    }

    /**
     * Waits until the dashboard has asked for Home/Types and the progress bar is gone, so later
     * clicks do not overlap the first load.
     */
    private void loginAndWaitForTheDashboard() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        waitFor("the dashboard", () -> !backend.requests("Home/Types").isEmpty() && !shown(R.id.activity_progress_bar));
    }

    /**
     * The activity is taken through pause, stop and destroy before a new start, so stored prefs
     * and the session carry over while the screen state does not.
     */
    private void restartApp() {
        controller.pause().stop().destroy();
        startApp();
    }

    private int photoWidth(int id) {
        ImageView image = view(id);
        // Returns -1 while the view shows no drawable or a drawable of another type.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }
}
