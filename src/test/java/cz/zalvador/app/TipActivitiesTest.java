/*
 * Robolectric tests of the tip activity chat screen. Every test logs in as the agent and calls
 * openActivities, which goes from the retail list to the detail of tip 1001 and taps the toolbar
 * activities icon. The tests then read the list text or act on the send box. They check what the
 * backend recorded, or the dialog or toast that appeared. The backend, the screen helpers and the
 * login flow all come from AppHost.
 */
package cz.zalvador.app;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TipActivitiesTest extends AppHost {

    /**
     * Flattens the visible text of the activities ListView into one string, so assertions can
     * search it with contains. For a list with no rows the second test expects an empty string.
     */
    private String activities() {
        return screenText(activity.tipActivitiesFragment.activityLvw);
    }

    /**
     * Waits for the visible fragment, the visible list and the progress bar being gone. Assertions
     * then run after the activities answer has arrived, not against a list still loading.
     */
    private void openActivities() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        openDetail("Tip na prodej - 1001");
        click(R.id.toolbar_activities);
        waitFor("the activities", () -> activity.tipActivitiesFragment.isVisible()
                && shown(R.id.fragment_activity_lvw) && !shown(R.id.activity_progress_bar));
    }

    @Test
    public void theActivitiesIconListsTheTipsActivitiesAndASentTextIsAdded() throws Exception {
        openActivities();
        assertEquals("Aktivity tipu 1001", activity.toolbarTitle.getText().toString());
        assertTrue(activities().contains("Domluvena schůzka na příští týden."));
        assertTrue(activities().contains("Klientka chce prodat byt do konce léta."));
        // Scrolled, the list hands the first row back for the second position: it shows that one's.
        ListView list = activity.tipActivitiesFragment.activityLvw;
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("Domluvena schůzka na příští týden.",
                ((TextView) recycled.findViewById(R.id.activity_chat_left_message)).getText().toString());

        // The sent text must appear in the list. Exactly one create request carrying it must reach
        // the backend, so a second send of the same text fails the size check.
        type(R.id.fragment_activity_edt, "Klientka poslala fotky bytu.");
        click(R.id.fragment_activity_send);
        waitFor("the new activity", () -> activities().contains("Klientka poslala fotky bytu."));
        assertEquals(1, backend.requests("Tip/ActivityCreate").size());
        assertTrue(backend.requests("Tip/ActivityCreate").get(0).body.contains("Klientka poslala fotky bytu."));
    }

    @Test
    public void activitiesAnsweredWithoutABodyShowAnEmptyList() throws Exception {
        openActivities();
        // Two steps up lead from the activities to the detail and then to the list, where the row
        // of tip 3001 can be opened.
        navigateUp();
        navigateUp();
        openDetail("Finanční poradenství - 3001");
        // The server answers with 204 and no body.
        backend.answerNext("Tip/Activities", 204, "");
        // Toasts are cleared only here, so the count below covers just this activities load. An
        // empty 204 answer must give an empty list without any toast.
        ShadowToast.reset();
        click(R.id.toolbar_activities);
        waitFor("the activities of 3001", () -> activity.tipActivitiesFragment.isVisible()
                && shown(R.id.fragment_activity_lvw) && !shown(R.id.activity_progress_bar));
        assertEquals("", activities());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void anEmptyTextGetsTheWarning() throws Exception {
        openActivities();
        // The text field is left empty. Tapping send must then show the warning dialog and send no
        // create request.
        click(R.id.fragment_activity_send);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(screenText(warning.getWindow().getDecorView()).contains("Zadejte text aktivity."));
        assertTrue(backend.requests("Tip/ActivityCreate").isEmpty());
    }
}
