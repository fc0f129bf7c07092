/*
 * Robolectric tests for tip detail actions. Each test logs in, opens a tip list from a drawer item
 * and a row by tip id, triggers an action by a view click or through activity.optionsMenu, and
 * reads the intent the activity started from its shadow. Runtime permissions are played out by
 * answerPermission, which takes the permission-request intent the app started and returns a
 * granted or denied result for it. finish returns a result for an intent, as if the external app
 * had come back.
 */
package cz.zalvador.app;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail's actions: call, SMS, e-mail, contacts, calendar, web, clipboard. */
@RunWith(RobolectricTestRunner.class)
public class TipActionsTest extends AppHost {

    /**
     * The homepage's CALL_PHONE request has to be answered first, because answerPermission takes
     * the next started intent and expects it to be that request.
     */
    private void openDetail(int drawerItem, String row) throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        // The homepage asks for CALL_PHONE; the user says no for now.
        answerPermission(Manifest.permission.CALL_PHONE, false);
        openTips(drawerItem);
        openDetail(row);
    }

    /**
     * The action of the system permission-request activity; answerPermission asserts that the
     * started intent carries it.
     */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** The user answers the system's permission dialog the app opened. */
    private void answerPermission(String permission, boolean grant) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PERMISSION_REQUEST, request.getAction());
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Only the first name is checked, since each request here is for one permission.
        assertEquals(permission, names[0]);
        if (grant) {
            // The permission is granted in the shadow application before the result is delivered,
            // so the app finds it granted when it checks again.
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The answer is delivered as the result of the request intent, with names and results in
        // the extras Android uses.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        idle();
    }

    /** The external app the intent went to comes back. */
    private Intent finish(Intent started) {
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        // Returns the same intent so a test can take, complete and inspect it in one expression.
        return started;
    }

    @Test
    public void callAsksForThePermissionThenCallSmsAndEmailStartTheirApps() throws Exception {
        openDetail(R.id.menu_item_tip_retail, "1001");
        click(R.id.tip_detail_client_call_img);
        // The first click only asks, because CALL_PHONE was denied at login. The permission is
        // granted here, and the second click dials.
        answerPermission(Manifest.permission.CALL_PHONE, true);

        click(R.id.tip_detail_client_call_img);
        Intent call = finish(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+420 731 000 001", call.getData().toString());

        click(R.id.tip_detail_client_send_sms_img);
        Intent sms = finish(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // Only the part after the scheme is compared, so the number is checked whatever scheme the
        // SMS intent uses.
        assertEquals("+420 731 000 001", sms.getData().getSchemeSpecificPart());

        click(R.id.tip_detail_client_send_email_img);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("alena.horka@mail.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void addToContactsAsksForThePermissionThenOpensTheContactForm() throws Exception {
        openDetail(R.id.menu_item_tip_retail, "1001");
        activity.optionsMenu.performIdentifierAction(R.id.add_client_to_contact, 0);
        // As with calling, the first menu action only requests WRITE_CONTACTS, and the second one
        // opens the form.
        answerPermission(Manifest.permission.WRITE_CONTACTS, true);

        activity.optionsMenu.performIdentifierAction(R.id.add_client_to_contact, 0);
        Intent insert = finish(shadowOf(activity).getNextStartedActivity());
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("Alena Horká", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+420 731 000 001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("alena.horka@mail.example", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        // After the contact form returns, SMS still starts its app.
        click(R.id.tip_detail_client_send_sms_img);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void calendarEventOfARetailTip() throws Exception {
        openDetail(R.id.menu_item_tip_retail, "1001");
        activity.optionsMenu.performIdentifierAction(R.id.menu_create_calendar_event, 0);
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        // The title is compared exactly, including the double space after the tip type.
        assertEquals("Tip na prodej  1001, Klient - Alena Horká", event.getStringExtra("title"));
        assertEquals("Klient\nE-mail: alena.horka@mail.example\nTelefon: +420 731 000 001\n"
                + "Obchodník: Lukáš Hrubeš\nRegion: Hlavní město Praha\nKategorie: Byty\n"
                + "Poznámka: Prodává byt po rodičích, volat odpoledne.", event.getStringExtra("description"));
    }

    @Test
    public void calendarEventOfAPurchaseTip() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_purchase);
        openDetail("2003");
        activity.optionsMenu.performIdentifierAction(R.id.menu_create_calendar_event, 0);
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals("Tip na nákup  2003, Klient - Marta Dušková", event.getStringExtra("title"));
        // A purchase tip's description starts with the property line, has no e-mail or note line,
        // and ends with a newline.
        assertEquals("Nemovitost: Byt 3+1, Praha 4 - Nusle\nKlient\nTelefon: +420 732 000 013\nObchodník: Lukáš Hrubeš\n",
                event.getStringExtra("description"));
    }

    @Test
    public void calendarEventOfAFinancialConsultancyTip() throws Exception {
        openDetail(R.id.menu_item_financial_consultancy, "3001");
        activity.optionsMenu.performIdentifierAction(R.id.menu_create_calendar_event, 0);
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals("Finanční poradenství  3001, Klient - Filip Bartoš", event.getStringExtra("title"));
        assertEquals("Klient\nTelefon: +420 732 000 012\nTipař : Lukáš Hrubeš\nTelefon obchodníka: +420 602 222 201\n"
                + "E-mail obchodníka: katerina.malinova@zalvador.example\nDoporučil: Lukáš Hrubeš\n"
                + "Poznámka: Potřebuje hypotéku na dům.", event.getStringExtra("description"));

        // An adviser with no e-mail: the recommendation line stays.
        backend.agent(201).Email = null;
        // The detail is left and reopened, so the event is built again from the changed agent
        // data.
        navigateUp();
        waitFor("the list", () -> activity.tipFragment.isVisible());
        openDetail("3001");
        activity.optionsMenu.performIdentifierAction(R.id.menu_create_calendar_event, 0);
        // With the adviser e-mail gone, the adviser phone line is followed directly by the
        // recommendation line.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("description")
                .contains("Telefon obchodníka: +420 602 222 201\nDoporučil: Lukáš Hrubeš\n"));
    }

    @Test
    public void webOpensTheCrmPageWithALoginGuidAndLongPressCopies() throws Exception {
        openDetail(R.id.menu_item_tip_retail, "1001");
        activity.optionsMenu.performIdentifierAction(R.id.menu_show_tip_detail_on_web, 0);
        waitFor("the browser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // The guid is taken from the stub's store, so the URL is checked against a value the
        // server issued.
        String guid = backend.store.loginGuids.keySet().iterator().next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the end of the URL is checked, leaving the host out of the comparison.
        assertTrue(browser.getData().toString().endsWith("guid=" + guid + "&returnUrl=/Crm/Tip/1001"));

        // A long press on the phone view puts the number on the clipboard as plain text.
        activity.findViewById(R.id.tip_detail_client_phone_tvw).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+420 731 000 001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
