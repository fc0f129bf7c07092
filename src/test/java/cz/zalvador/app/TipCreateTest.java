/*
 * Robolectric tests of the tip creation form for retail, purchase and financial-consultancy tips.
 * Every test logs in and opens the form from the homepage, a tip list or a visitation detail. It
 * fills the form with select, fillClient and pickFromDropDown, then taps the toolbar check.
 * Success is read through createdTip, which waits for the type's success toast and returns the
 * newest tip in the backend store. Other tests stop the backend or turn connectivity off to reach
 * the not-sent dialogs and the later sending of kept tips. One test feeds a contact through the
 * nested Contacts provider.
 */
package cz.zalvador.app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipCreateTest extends AppHost {

    @Test
    public void retailTipIsCreatedThroughTheForm() throws Exception {
        // The server lists the object categories by name: "1+kk" (a child of Byty) comes first.
        JsonArray categories = backend.store.HomeTypes.getAsJsonArray("ObjectCategoryTypes");
        // remove(5) takes the sixth category out, and byName puts it first, ahead of the rest in
        // their old order. The ids asserted after the send must still hold with this order.
        JsonArray byName = new JsonArray();
        byName.add(categories.remove(5));
        byName.addAll(categories);
        // The store's array is replaced before login, so the reordered list is already in place
        // when the form loads the types.
        backend.store.HomeTypes.add("ObjectCategoryTypes", byName);
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openFormFromHomepage();

        select(R.id.create_tip_location_spinner, 1); // Hlavní město Praha (19)
        select(R.id.create_sale_type_spinner, 1); // Pronájem (2)
        select(R.id.create_object_type_spinner, 1); // Domy (2)
        select(R.id.create_source_spinner, 2); // Inzerce (3)
        pickFromDropDown("Lukáš Hrubeš"); // himself, so the tip is in his "received" list
        fillClient("Petr", "Zelenka", "+420777123456", "petr.zelenka@example.com", "Prodává byt");
        click(R.id.toolbar_check_create_tip);

        // createdTip waits for the retail success toast. The ids asserted below are those noted
        // beside each select. AgentID and BookerID are both 101 because the agent picked himself
        // in the dropdown.
        BackendStub.Tip tip = createdTip(R.string.new_tip_retail_was_created);
        assertEquals(1, tip.TypeID);
        assertEquals("Zelenka", tip.LastName);
        assertEquals(Integer.valueOf(101), tip.AgentID);
        assertEquals(Integer.valueOf(101), tip.BookerID);
        assertEquals(Integer.valueOf(19), tip.RegionID);
        assertEquals(Integer.valueOf(2), tip.PropertyTypeID);
        assertEquals(Integer.valueOf(2), tip.ObjectCategoryTypeID);
        assertEquals(Integer.valueOf(3), tip.InformationSourceTypeID);
        // The emptied last-name field shows the form was cleared after a successful send.
        assertEquals("", text(R.id.create_tip_last_name_client_edittext));

        // "Tip je můj" ticked before the region: the tip is the agent's own, also the next one.
        for (String lastName : new String[]{"Malá", "Velká"}) {
            // Each pass uses a different last name, so the wait below can tell the new tip from
            // the previous one in the store.
            openFormFromHomepage();
            ((CheckBox) view(R.id.create_tip_broker_own_checkbox)).setChecked(true);
            select(R.id.create_tip_location_spinner, 3); // Jihočeský kraj (35)
            fillClient("Ida", lastName, "+420777123457", "", "");
            click(R.id.toolbar_check_create_tip);
            // The wait needs both the stored last name and the visible homepage. The send has then
            // finished and the form has closed before the next pass reopens it.
            waitFor("tip " + lastName + " sent", () -> lastName.equals(lastTip().LastName)
                    && activity.homepageFragment.isVisible());
            assertEquals(Integer.valueOf(101), lastTip().AgentID);
        }

        click(R.id.menu_item_tip_retail);
        // The row is matched by " - id" followed by a newline, so a longer id that merely contains
        // these digits does not count. It is also matched by the client's name.
        waitFor("the new tip in the retail list", () -> activity.tipFragment.isVisible()
                && screenText(activity.tipFragment.getView()).contains(" - " + tip.TipID + "\n")
                && screenText(activity.tipFragment.getView()).contains("Petr Zelenka"));
    }

    @Test
    public void financialConsultancyTipWithAdviserFoundByTyping() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        click(R.id.menu_item_financial_consultancy);
        waitFor("the tip list", () -> activity.tipFragment.isVisible());
        click(R.id.fab);
        waitFor("the financial-consultancy form", () -> activity.tipCreateFragment.isVisible()
                && !shown(R.id.show_hide_property_type_llt) && !shown(R.id.create_tip_broker_own_checkbox_llt));

        // One letter starts the adviser search. For "R" exactly two names must be offered.
        type(R.id.create_tip_broker_autocomplete, "R");
        AutoCompleteTextView adviser = view(R.id.create_tip_broker_autocomplete);
        waitFor("Kateřina (ř) and Radek offered", () -> adviser.getAdapter() != null && adviser.getAdapter().getCount() == 2);
        // Typed on, the offered names are filtered; the pick comes before the next search answers
        // (the stand-in answers under its store's lock, as a slow network would).
        synchronized (backend.store) {
            type(R.id.create_tip_broker_autocomplete, "Ra");
            // The count drops to one while the lock is held, so it comes from filtering the names
            // already loaded, not from a new server answer.
            waitFor("the filtered names", () -> adviser.getAdapter().getCount() == 1);
            pickFromDropDown("Radek Vlčinský");
        }
        fillClient("Eva", "Dvořáková", "602111222", "", "Chce hypotéku");
        click(R.id.toolbar_check_create_tip);

        // Adviser 202 must be the one sent, although a search answer for "Ra" arrives after the
        // pick.
        BackendStub.Tip tip = createdTip(R.string.new_tip_financial_consultancy_was_created);
        assertEquals(3, tip.TypeID);
        assertEquals(Integer.valueOf(202), tip.AdviserID);
        assertEquals("Dvořáková", tip.LastName);
        assertEquals("Chce hypotéku", tip.Note);
        waitFor("the new tip in the financial-consultancy list", () -> activity.tipFragment.isVisible()
                && screenText(activity.tipFragment.getView()).contains(" - " + tip.TipID + "\n"));
    }

    @Test
    public void aSecondRetailTipThatCannotReachTheServerIsKeptOnTheDevice() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        fillOwnRetailTip("Malá");
        click(R.id.toolbar_check_create_tip);
        // The first tip goes through, so the second is the one that meets the stopped backend.
        createdTip(R.string.new_tip_retail_was_created);
        waitFor("the homepage", () -> activity.homepageFragment.isVisible());

        fillOwnRetailTip("Velká");
        // The backend is stopped only after the form is filled, so just the send fails. The dialog
        // must then show the retail kept-on-device message.
        backend.stop();
        click(R.id.toolbar_check_create_tip);
        waitFor("the kept-tip dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.new_tip_reatil_no_send_no_connection), dialogMessage());
    }

    @Test
    public void aSecondFinancialConsultancyTipThatCannotReachTheServerIsNotReportedAsCreated() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        click(R.id.menu_item_financial_consultancy);
        waitFor("the tip list", () -> activity.tipFragment.isVisible());
        fillFinancialConsultancyTip("Dvořáková");
        click(R.id.toolbar_check_create_tip);
        createdTip(R.string.new_tip_financial_consultancy_was_created);
        waitFor("the tip list", () -> activity.tipFragment.isVisible());

        fillFinancialConsultancyTip("Nová");
        // A financial-consultancy tip that fails to send must show its own not-sent message, not
        // the retail one.
        backend.stop();
        click(R.id.toolbar_check_create_tip);
        waitFor("the not-sent dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.new_tip_financial_no_send_no_connection), dialogMessage());
    }

    @Test
    public void regionAnsweredWithNoContentOffersNoBrokersOfTheRegionBefore() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openFormFromHomepage();
        AutoCompleteTextView brokers = view(R.id.create_tip_broker_autocomplete);
        select(R.id.create_tip_location_spinner, 1);
        waitFor("the brokers of Praha", () -> brokers.getAdapter() != null && brokers.getAdapter().getCount() > 0);
        // The form asks twice for a region's agents: once both asks for Praha are answered, both
        // asks for the next region get a 204.
        waitForTasks();
        backend.answerNext("Agent/AgentSearch", 204, "");
        backend.answerNext("Agent/AgentSearch", 204, "");
        select(R.id.create_tip_location_spinner, 3);
        // The adapter must end with no rows once the new region is answered with no content.
        // Keeping the Praha brokers would fail this wait.
        waitFor("no brokers", () -> brokers.getAdapter().getCount() == 0);
    }

    @Test
    public void financialConsultancyFromAVisitation() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        // openVisitation reaches the visitation through the purchase list and waits for the detail
        // of this tip id.
        openVisitation(2003);
        waitFor("the create-FC button", () -> shown(R.id.fab_create_tfp));

        click(R.id.fab_create_tfp);
        waitFor("the form filled from the visitation", () -> activity.tipCreateFragment.isVisible()
                && "Dušková".equals(text(R.id.create_tip_last_name_client_edittext)));
        // The copied last name only shows the form was filled. idle lets the spinners settle on
        // the region and source taken from the visitation before they are read.
        idle();
        assertEquals("Hlavní město Praha", ((Spinner) view(R.id.create_tip_location_spinner)).getSelectedItem());
        assertEquals("Inzerce", ((Spinner) view(R.id.create_source_spinner)).getSelectedItem());
        type(R.id.create_tip_broker_autocomplete, "Mal");
        pickFromDropDown("Kateřina Malinová");
        click(R.id.toolbar_check_create_tip);

        BackendStub.Tip tip = createdTip(R.string.new_tip_financial_consultancy_was_created);
        assertEquals(3, tip.TypeID);
        // SourceTipID links the new tip to visitation 2003. The stored IsReadyForFP is false
        // afterwards, and the create button stays hidden on return and after a reload.
        assertEquals(Integer.valueOf(2003), tip.SourceTipID);
        assertEquals(Integer.valueOf(201), tip.AdviserID);
        assertEquals("Marta", tip.FirstName);
        assertEquals(Integer.valueOf(19), tip.RegionID);
        assertEquals(Integer.valueOf(3), tip.InformationSourceTypeID);
        assertEquals(false, backend.tip(2003).IsReadyForFP);
        waitFor("the visitation again", () -> activity.tipDetailFragment.isVisible());
        assertTrue(!shown(R.id.fab_create_tfp));

        openVisitation(2003);
        // A second Tip/Detail request proves the visitation was loaded again from the backend. The
        // hidden button then reflects the stored state, not what was left on screen.
        waitFor("the reloaded visitation", () -> backend.requests("Tip/Detail").size() == 2
                && activity.tipDetailFragment.isVisible() && !shown(R.id.activity_progress_bar));
        assertTrue(!shown(R.id.fab_create_tfp));
    }

    @Test
    public void clientFromContactsFillsTheForm() throws Exception {
        // Builds the Contacts provider and registers it under the contacts authority, so the
        // form's contact queries reach it.
        Contacts contacts = Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get();
        contacts.add(7, "Jan Novák", "+420603555777", "jan.novak@example.com");
        // Both contact permissions are granted before the form opens, so the contact button can
        // start the pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openFormFromHomepage();

        click(R.id.fab_get_contact);
        // The pick intent is recorded, not run. The result is fed back with the URI of contact 7,
        // whose path segments the provider reads as "contacts" and "7".
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        idle();

        // The display name "Jan Novák" fills the first and last name fields separately. The phone
        // and e-mail fields come from the provider's data rows.
        assertEquals("Jan", text(R.id.create_tip_first_name_client_edittext));
        assertEquals("Novák", text(R.id.create_tip_last_name_client_edittext));
        assertEquals("+420603555777", text(R.id.create_tip_telephone_edittext));
        assertEquals("jan.novak@example.com", text(R.id.create_tip_email_edittext));
    }

    @Test
    public void offlineRetailTipsAreSentWhenTheConnectionReturns() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        // Offline from the start, so both tips get the no-connection dialog. Confirming it returns
        // to the homepage.
        setOnline(false);

        for (String lastName : new String[]{"Offline1", "Offline2"}) {
            openFormFromHomepage();
            select(R.id.create_tip_location_spinner, 3); // Jihočeský kraj (35)
            fillClient("Ivo", lastName, "777000111", "", "");
            click(R.id.toolbar_check_create_tip);
            assertEquals(activity.getString(R.string.new_tip_reatil_no_send_no_connection), dialogMessage());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("the homepage", () -> activity.homepageFragment.isVisible());
        }
        // While offline, no retail create request reaches the backend.
        assertTrue(backend.requests("Tip/TipRetailCreate").isEmpty());

        setOnline(true);
        // The connectivity broadcast is sent only after going online. Its arrival starts the
        // sending of both kept tips, and the toast marks the end.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the sent toast", () -> activity.getString(R.string.saved_new_tip_was_sended)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, backend.requests("Tip/TipRetailCreate").size());
        // Offline2 is last and Offline1 is just before it, so the kept tips are sent in the order
        // they were made. The region 35 chosen offline is kept.
        assertEquals("Offline2", lastTip().LastName);
        assertEquals(Integer.valueOf(35), lastTip().RegionID);
        assertEquals("Offline1", backend.store.Tips.get(backend.store.Tips.size() - 2).LastName);
    }

    @Test
    public void invalidPhoneOrEmailGetsTheWarningAndNothingIsSent() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openFormFromHomepage();
        select(R.id.create_tip_location_spinner, 1);

        // "12-34" fails the phone check. The second attempt passes the phone check with a spaced
        // number and reaches the e-mail check with "jan.novak@", which has no domain.
        fillClient("Jan", "Novák", "12-34", "", "");
        click(R.id.toolbar_check_create_tip);
        assertEquals(activity.getString(R.string.valid_phone), dialogMessage());

        fillClient("Jan", "Novák", "777 123 456", "jan.novak@", "");
        click(R.id.toolbar_check_create_tip);
        assertEquals(activity.getString(R.string.valid_email), dialogMessage());
        // Neither warning lets a create request through.
        assertTrue(backend.requests("Tip/TipRetailCreate").isEmpty());
    }

    @Test
    public void advisersAreNotOfferedTheFinancialConsultancyForm() throws Exception {
        login(BackendStub.ADVISER_USER, BackendStub.ADVISER_PASSWORD);
        openFormFromHomepage();
        Spinner types = view(R.id.create_tip_type_spinner);
        // The adviser is offered only two tip types. Choosing the second shows the property-type
        // section and the own-tip checkbox, which the financial-consultancy form hides.
        assertEquals(2, types.getCount());
        assertEquals("Nákupní tip", types.getItemAtPosition(1));

        select(R.id.create_tip_type_spinner, 1);
        assertTrue(shown(R.id.show_hide_property_type_llt));
        assertTrue(shown(R.id.create_tip_broker_own_checkbox_llt));
    }

    // ---- steps ----

    private void openFormFromHomepage() throws Exception {
        click(R.id.fab);
        // The check icon is awaited along with the fragment, so the form's toolbar action is in
        // place before the test taps it.
        waitFor("the create form", () -> activity.tipCreateFragment.isVisible()
                && shown(R.id.toolbar_check_create_tip));
    }

    /** Opens the form from the homepage and fills an own retail tip in Jihočeský kraj (35). */
    private void fillOwnRetailTip(String lastName) throws Exception {
        openFormFromHomepage();
        ((CheckBox) view(R.id.create_tip_broker_own_checkbox)).setChecked(true);
        select(R.id.create_tip_location_spinner, 3);
        fillClient("Ida", lastName, "+420777123457", "", "");
    }

    /** Opens the form from the financial-consultancy list and fills a tip for Radek Vlčinský. */
    private void fillFinancialConsultancyTip(String lastName) throws Exception {
        // Taps the fab on the current screen, so the caller must already show the
        // financial-consultancy list. That form is recognised by its hidden property-type section.
        click(R.id.fab);
        waitFor("the financial-consultancy form", () -> activity.tipCreateFragment.isVisible()
                && !shown(R.id.show_hide_property_type_llt));
        type(R.id.create_tip_broker_autocomplete, "Vlč");
        pickFromDropDown("Radek Vlčinský");
        fillClient("Eva", lastName, "602111222", "", "");
    }

    private void select(int spinnerId, int position) throws Exception {
        Spinner spinner = view(spinnerId);
        // The selection callback is delivered through the main looper, so idle runs it. Requests
        // and fields that depend on the choice then follow before the next step.
        spinner.setSelection(position);
        idle();
    }

    /**
     * Every field is typed, the empty ones included, so each call sets all five fields of the
     * form.
     */
    private void fillClient(String first, String last, String phone, String email, String note) {
        type(R.id.create_tip_first_name_client_edittext, first);
        type(R.id.create_tip_last_name_client_edittext, last);
        type(R.id.create_tip_telephone_edittext, phone);
        type(R.id.create_tip_email_edittext, email);
        type(R.id.create_tip_note_edittext, note);
    }

    /** Waits for the name in the broker/adviser dropdown and taps it. */
    private void pickFromDropDown(String name) throws Exception {
        AutoCompleteTextView field = view(R.id.create_tip_broker_autocomplete);
        // Ready only when the adapter holds the exact name and the field is enabled. A tap made
        // earlier could land on a list without it.
        waitFor("the dropdown with " + name, () -> {
            if (field.getAdapter() == null || !field.isEnabled()) {
                return false;
            }
            for (int i = 0; i < field.getAdapter().getCount(); i++) {
                if (name.equals(field.getAdapter().getItem(i))) {
                    return true;
                }
            }
            return false;
        });
        // showDropDown opens the popup, and idle lets its rows be laid out before they are
        // searched.
        field.showDropDown();
        idle();
        // AutoCompleteTextView holds its ListPopupWindow in the private field mPopup. Reflection
        // is the way to reach the popup's ListView.
        Field popupField = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popupField.setAccessible(true);
        ListView list = ((ListPopupWindow) popupField.get(field)).getListView();
        // Only laid-out children are searched. The child index serves as the item position, which
        // holds while the popup shows its first row at the top.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        // The error names the number of rows laid out, to tell an empty popup from a missing name.
        throw new AssertionError(name + " not in the dropdown of " + list.getChildCount());
    }

    /** Opens the purchase ("visitation") list from the drawer and taps the tip's row. */
    private void openVisitation(int tipId) throws Exception {
        click(R.id.menu_item_tip_purchase);
        ListView list = view(R.id.fragment_tip_purchase_lvw);
        // The row title ends with " - id" and a newline. findRow is asked again after the wait
        // because the row view may change while loading.
        waitFor("tip " + tipId + " in the visitation list", () -> findRow(list, " - " + tipId + "\n") != null);
        findRow(list, " - " + tipId + "\n").performClick();
        // Waits until the detail holds the requested tip id, not just any detail still showing.
        waitFor("the visitation detail", () -> activity.tipDetailFragment.isVisible()
                && activity.tipDetailFragment.tipDetail != null
                && String.valueOf(tipId).equals(activity.tipDetailFragment.tipDetail.TipID));
    }

    /**
     * The phone's contacts, as the form reads them: a contact row by its URI, its phone rows
     * (data2 = type, 2 mobile) and e-mail rows by contact_id.
     */
    public static class Contacts extends ContentProvider {
        /**
         * All three maps are keyed by contact id. add fills every map, so a contact always has a
         * name, a phone and an e-mail entry.
         */
        private final Map<Long, String> names = new HashMap<>(), phones = new HashMap<>(), emails = new HashMap<>();

        void add(long id, String name, String mobile, String email) {
            names.put(id, name);
            phones.put(id, mobile);
            emails.put(id, email);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A URI whose first segment is "contacts" asks for the contact row, with the id in the
            // second segment. Any other URI is taken as a data query, with the contact id in the
            // first selection argument.
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("contacts")) {
                long id = Long.parseLong(path.get(1));
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                // An unknown id still gets a cursor with its columns but no rows.
                if (names.containsKey(id)) {
                    c.addRow(new Object[]{id, names.get(id)});
                }
                return c;
            }
            long id = Long.parseLong(args[0]);
            // A second path segment of "phones" selects the phone map. Anything else is answered
            // from the e-mail map.
            boolean phone = path.get(1).equals("phones");
            Map<Long, String> data = phone ? phones : emails;
            MatrixCursor c = new MatrixCursor(new String[]{"contact_id", "data1", "data2"});
            if (data.containsKey(id)) {
                // Phone rows report TYPE_MOBILE in data2. E-mail rows get type 1.
                c.addRow(new Object[]{id, data.get(id), phone ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE : 1});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Waits for the toast that the tip was created and gives the tip the stand-in received last. */
    private BackendStub.Tip createdTip(int toast) throws Exception {
        // The toast is matched by its string resource, so the wait passes only on the success
        // message for the expected tip type.
        waitFor("the created toast", () -> activity.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        return lastTip();
    }

    private BackendStub.Tip lastTip() {
        // Reads the newest entry of the store's tip list. On an empty list get(-1) throws.
        return backend.store.Tips.get(backend.store.Tips.size() - 1);
    }
}
