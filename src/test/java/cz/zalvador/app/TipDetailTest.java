/*
 * Robolectric tests of the tip detail screen. Rows of the retail, financial-consultancy and
 * purchase lists open details whose title and cards depend on the tip type. The options menu
 * archives a tip or ends it with a message. Tests check the screen, then the backend's stored tip
 * and recorded requests, then that the list reloaded without the tip. comeBackFromTheDialer takes
 * the activity through a stop and restart, so titles are checked again after the screen was
 * covered.
 */
package cz.zalvador.app;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TipDetailTest extends AppHost {

    private String title() {
        return activity.toolbarTitle.getText().toString();
    }

    /** Another app (the dialer) covers the detail, then the user comes back. */
    private void comeBackFromTheDialer() {
        // Runs the full lifecycle back to resumed. idle lets work posted on the way finish before
        // the title is read again.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    @Test
    public void aRowOpensTheDetailWithTheCardsAndTitleOfItsType() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        openDetail("Tip na prodej - 1001");
        assertEquals("Tip 1001", title());
        comeBackFromTheDialer();
        assertEquals("Tip 1001", title());
        // A retail tip shows the summary and property cards but no financial card. Its screen text
        // lists labels and values in pairs.
        assertTrue(shown(R.id.tip_detail_summary_card_view) && shown(R.id.tip_detail_property_card_view));
        assertFalse(shown(R.id.tip_detail_financial_consultant_card_view));
        assertTrue(screen().contains("[text] Stav\n[text] Nový\n[text] Obchodník\n[text] Lukáš Hrubeš\n"));

        navigateUp();
        waitFor("the list", () -> activity.tipFragment.isVisible());
        openDetail("Finanční poradenství - 3001");
        assertEquals("Tip 3001", title());
        comeBackFromTheDialer();
        assertEquals("Tip 3001", title());
        // For tip 3001 the financial-consultancy cards appear and the plain summary card does not.
        assertTrue(shown(R.id.tip_detail_summary_financial_consultant_card_view)
                && shown(R.id.tip_detail_financial_consultant_card_view));
        assertFalse(shown(R.id.tip_detail_summary_card_view));
        assertTrue(screen().contains("Kateřina Malinová"));

        navigateUp();
        waitFor("the list", () -> activity.tipFragment.isVisible());
        openTips(R.id.menu_item_tip_purchase);
        openDetail("Tip na nákup - 2003");
        // A purchase tip gets a longer title and only the summary card.
        assertEquals("Tip na nákup 2003", title());
        assertTrue(shown(R.id.tip_detail_summary_card_view));
        assertFalse(shown(R.id.tip_detail_property_card_view) || shown(R.id.tip_detail_financial_consultant_card_view));
        assertTrue(screen().contains("Byt 3+1, Praha 4 - Nusle"));
    }

    @Test
    public void archiveARetailTipAfterYes() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        openDetail("Tip na prodej - 1001");
        // The same MenuItem is checked again after a trip to the activities and back. The archive
        // item must still be visible on return.
        MenuItem archive = activity.optionsMenu.findItem(R.id.menu_archive_tip);
        assertTrue(archive.isVisible());
        activity.toolbarTipDetailAcitvityLlt.performClick();
        waitFor("the activities", () -> activity.tipActivitiesFragment.isVisible());
        navigateUp();
        waitFor("the detail again", () -> activity.tipDetailFragment.isVisible());
        assertTrue(archive.isVisible());
        assertEquals("Archivovat tip", archive.getTitle());
        activity.optionsMenu.performIdentifierAction(R.id.menu_archive_tip, 0);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        backend.answerNext("Tip/Archive", 666, ""); // the server asks for the request again
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two Tip/Detail requests show the detail reloaded after archiving, and the status must
        // read Archivovaný.
        waitFor("the detail reloaded", () -> backend.requests("Tip/Detail").size() == 2
                && shown(R.id.tip_detail_all_values) && screen().contains("Archivovaný"));
        assertTrue(backend.tip(1001).Archived);
        // The archive request is sent twice after the first answer. No login-URL request is made
        // on the way.
        assertEquals(2, backend.requests("Tip/Archive").size());
        assertTrue(backend.requests("Account/GetLoginGuidURL").isEmpty());
        // Once the tip is archived, the archive item is hidden.
        assertFalse(archive.isVisible());

        navigateUp();
        waitFor("the list reloaded", () -> activity.tipFragment.isVisible() && !shown(R.id.activity_progress_bar));
        // Going up reloads the list, which no longer shows 1001.
        assertFalse(screen().contains("1001"));
    }

    @Test
    public void endAFinancialConsultancyTipWithAMessage() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_financial_consultancy);
        openDetail("Finanční poradenství - 3001");
        MenuItem end = activity.optionsMenu.findItem(R.id.menu_archive_tip);
        assertEquals("Ukončit tip", end.getTitle());
        activity.optionsMenu.performIdentifierAction(R.id.menu_archive_tip, 0);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_archive_tfp_edt)).setText("Klient si hypotéku vyřídil jinde.");
        // Confirms the ending with the text typed into the dialog's field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the detail reloaded", () -> backend.requests("Tip/Detail").size() == 2
                && shown(R.id.tip_detail_all_values) && !end.isVisible());
        assertTrue(backend.tip(3001).Archived);
        // The ending message is stored as the newest tip activity.
        assertEquals("Klient si hypotéku vyřídil jinde.",
                backend.store.TipActivities.get(backend.store.TipActivities.size() - 1).Text);

        navigateUp();
        waitFor("the list reloaded", () -> activity.tipFragment.isVisible() && !shown(R.id.activity_progress_bar));
        assertFalse(screen().contains("3001"));

        // A plain archive afterwards sends no message.
        openTips(R.id.menu_item_tip_retail);
        openDetail("Tip na prodej - 1001");
        activity.optionsMenu.performIdentifierAction(R.id.menu_archive_tip, 0);
        // Archives 1001 with the plain dialog. Its request is index 1 because index 0 ended 3001,
        // and its body must carry no Message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("1001 archived", () -> backend.tip(1001).Archived);
        assertFalse(backend.requests("Tip/Archive").get(1).body.contains("Message"));
    }
}
