/*
 * Robolectric tests that hand pushes to PushNotificationService and check the one notification it
 * posts: title, big text, small icon, action buttons and the intent that reopens MainActivity.
 * Each push is a RemoteMessage from the app's own sender with JSON in a CustomPayload entry. A
 * TipID or a DemandID picks the kind, and an extra activity id or the IsTipsWithNoAcvitity flag
 * changes the title, text and actions. The service fetches the details from the BackendStub, so
 * tests also count its recorded requests. The last two tests feed the saved content intent back
 * into MainActivity to see where a tap lands.
 */
package cz.zalvador.app;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import backend.BackendStub;
import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.internal_storage.DBTipDetails;
import cz.zalvador.app.notification.PushNotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends AppHost {

    @Test
    public void newTipAndReminderShowTheTipWithDetailAndCall() throws Exception {
        login();
        // CALL_PHONE is granted before the push, and this test then expects a second action whose
        // intent dials the tip's number.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        push("{\"TipID\":\"1001\"}");

        // onlyNotification fails unless exactly one notification has been posted.
        Notification n = onlyNotification();
        assertEquals("Alena Horká", title(n));
        assertTrue(text(n), text(n).contains("ID tipu: 1001"));
        assertTrue(text(n), text(n).contains("Tipař Tereza Vondráčková"));
        assertTrue(text(n), text(n).contains("Telefon: +420 731 000 001"));
        assertEquals(R.mipmap.ic_tp_white, n.getSmallIcon().getResId());
        assertEquals(2, n.actions.length);
        assertEquals("Detail", n.actions[0].title.toString());
        assertEquals("Volat", n.actions[1].title.toString());
        // The tel: URI carries the number exactly as shown, spaces included.
        assertEquals("tel:+420 731 000 001", shadowOf(n.actions[1].actionIntent).getSavedIntent().getData().toString());
        // The content intent targets MainActivity and carries the tip id as the tip_id extra.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("tip_id"));
        // The fetched detail is also saved locally, where DBTipDetails finds it by tip id.
        assertEquals("Alena", new DBTipDetails(RuntimeEnvironment.getApplication()).getTipDetail("1001").FirstName);

        // The reminder for a purchase tip: same fetch, its own title and the purchase icon.
        notificationManager().cancelAll();
        // The flag is the string "true" inside the payload, not a JSON boolean.
        push("{\"TipID\":\"2002\",\"IsTipsWithNoAcvitity\":\"true\"}");
        n = onlyNotification();
        assertEquals("Na tento tip na nákup jste dlouho nereagovali", title(n));
        assertEquals(R.mipmap.ic_p_white, n.getSmallIcon().getResId());
        assertEquals("2002", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("tip_id"));
    }

    @Test
    public void tipActivityShowsTheActivityWithDetailOnly() throws Exception {
        login();
        push("{\"TipID\":\"1001\",\"TipActivityID\":\"2\"}");

        Notification n = onlyNotification();
        assertEquals("Nová aktivita", title(n));
        assertTrue(text(n), text(n).contains("ID tipu: 1001"));
        assertTrue(text(n), text(n).contains("Text: Domluvena schůzka na příští týden."));
        assertTrue(text(n), text(n).contains("Vložil: Lukáš Hrubeš"));
        assertEquals(R.mipmap.ic_tp_white, n.getSmallIcon().getResId());
        // Only one action is expected for an activity push.
        assertEquals(1, n.actions.length);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("1001", open.getStringExtra("tip_id"));
        assertEquals("2", open.getStringExtra("tipactivity_id"));
        // Exactly one Tip/Activities request shows the activity text came from a single fetch.
        assertEquals(1, backend.requests("Tip/Activities").size());
    }

    @Test
    public void newDemandShowsTheClientWithDetailAndCall() throws Exception {
        login();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        push("{\"DemandID\":\"501\"}");

        Notification n = onlyNotification();
        assertEquals("Nová poptávka", title(n));
        assertTrue(text(n), text(n).contains("ID poptávky: 501"));
        assertTrue(text(n), text(n).contains("Klient: Roman Hájek"));
        assertTrue(text(n), text(n).contains("Telefon: +420 734 000 031"));
        // Demand pushes use their own icon, not the tip icons.
        assertEquals(R.drawable.ic_description_white_24, n.getSmallIcon().getResId());
        assertEquals(2, n.actions.length);
        assertEquals("501", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("demand_id"));
    }

    @Test
    public void demandActivityShowsTheActivity() throws Exception {
        login();
        push("{\"DemandID\":\"501\",\"DemandActivityID\":\"2\"}");

        Notification n = onlyNotification();
        assertEquals("Nová aktivita", title(n));
        assertTrue(text(n), text(n).contains("ID poptávky: 501"));
        assertTrue(text(n), text(n).contains("Text: Poslány tři nabídky bytů."));
        assertEquals(R.drawable.ic_description_white_24, n.getSmallIcon().getResId());
        assertEquals(1, n.actions.length);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("501", open.getStringExtra("demand_id"));
        // The activity id travels as demandactivity_id beside demand_id.
        assertEquals("2", open.getStringExtra("demandactivity_id"));
    }

    @Test
    public void anExpiredSessionIsRenewedByTheServiceBeforeTheFetch() throws Exception {
        login();
        // With the server's sessions gone, the service's first fetch for this push is
        // unauthorized.
        backend.store.sessions.clear();
        push("{\"DemandID\":\"502\"}");

        // Shown only if the service logged in again with the stored credentials after the 401.
        assertTrue(text(onlyNotification()).contains("Klient: Lenka Bednářová"));
    }

    @Test
    public void otherSenderOrNotificationsOffShowNothing() throws Exception {
        login();
        // A message from a topic rather than the app's sender must be ignored.
        service().onMessageReceived(new RemoteMessage("/topics/news",
                Collections.singletonMap("CustomPayload", "{\"TipID\":\"1001\"}")));
        // Then a push from the right sender arrives with notifications turned off.
        prefs().edit().putBoolean("settings_notification", false).commit();
        push("{\"TipID\":\"1001\"}");

        assertEquals(0, notificationManager().getActiveNotifications().length);
        // Neither case may post a notification or fetch the tip.
        assertEquals(0, backend.requests("Tip/Detail").size());
    }

    @Test
    public void tappingATipActivityNotificationOnAFreshStartOpensItsActivities() throws Exception {
        login();
        push("{\"TipID\":\"1001\",\"TipActivityID\":\"2\"}");
        Intent open = shadowOf(onlyNotification().contentIntent).getSavedIntent();
        // The running activity is destroyed so the saved intent starts a fresh one, as a tap does
        // when the app is not running.
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(MainActivity.class, open).setup();
        activity = controller.get();
        waitFor("the tip's activities", () -> activity.tipActivitiesFragment.isVisible()
                && screenText(activity.tipActivitiesFragment.getView()).contains("Domluvena schůzka na příští týden."));
        assertEquals("1001", activity.tipID);
        // The detail is recorded as a previous screen, so going back from the activities leads to
        // the tip detail.
        assertTrue(activity.previousShowFragments.contains("TipDetailFragment"));
    }

    @Test
    public void tappingADemandActivityNotificationOnARunningAppOpensItsActivities() throws Exception {
        login();
        push("{\"DemandID\":\"501\",\"DemandActivityID\":\"2\"}");
        Intent open = shadowOf(onlyNotification().contentIntent).getSavedIntent();

        // Android pauses a resumed activity around onNewIntent.
        controller.pause().newIntent(open).resume();
        waitFor("the demand's activities", () -> activity.demandActivitiesFragment.isVisible()
                && screenText(activity.demandActivitiesFragment.getView()).contains("Poslány tři nabídky bytů."));
        assertEquals("501", activity.demandID);
        // As with tips, the demand detail is recorded as a previous screen.
        assertTrue(activity.previousShowFragments.contains("DemandDetailFragment"));
    }

    private void login() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
    }

    private PushNotificationService service() {
        // Returns a new service instance each time, created and set up by Robolectric.
        return Robolectric.setupService(PushNotificationService.class);
    }

    /** Delivers a push from the app's sender, as FCM hands it to the service. */
    private void push(String payload) {
        // The application context is used because a push arrives with no activity involved.
        Context ctx = RuntimeEnvironment.getApplication();
        service().onMessageReceived(new RemoteMessage(App.getProjectNumber(ctx),
                Collections.singletonMap("CustomPayload", payload)));
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Asserts that exactly one notification was posted, then returns it.
     */
    private Notification onlyNotification() {
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        // Reads the expanded big text, which holds the multi-line body the tests search.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
    }
}
