/*
 * Drives the demand activity screen through notification taps. It covers the listed activities,
 * posting a text and reloading, refusing an empty text with a dialog, and rebinding recycled rows.
 * It also covers an empty 204 answer without a toast, and one toast each for a send and a reload
 * that cannot reach the server.
 */
package cz.zalvador.app;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DemandActivitiesTest extends DemandScreens {

    @Test
    public void demandActivityNotificationOpensTheActivitiesAndATextIsAdded() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        tapDemandActivityNotification("501", "2");
        assertEquals("[Klient má schválenou hypotéku., Poslány tři nabídky bytů.]", messages().toString());

        type(R.id.fragment_activity_edt, "Klient chce vidět byt v sobotu.");
        click(R.id.fragment_activity_send);
        // Waiting for the progress bar to hide, and not only for three rows, ensures that the
        // reload after the send has finished.
        waitFor("the list with the new activity", () -> messages().size() == 3 && !shown(R.id.activity_progress_bar));
        assertEquals("Klient chce vidět byt v sobotu.", messages().get(2));
        // The last stored activity is the one the send created, and ParentID links it to demand
        // 501.
        BackendStub.Activity added = backend.store.DemandActivities.get(backend.store.DemandActivities.size() - 1);
        assertEquals(501, added.ParentID);
        assertEquals("Klient chce vidět byt v sobotu.", added.Text);
    }

    @Test
    public void emptyTextGetsTheWarningAndIsNotSent() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        tapDemandActivityNotification("501", "2");
        click(R.id.fragment_activity_send);
        // The dialog must still be showing, and no ActivityCreate request may have been made.
        assertEquals("Zadejte text aktivity.", dialogMessage());
        assertTrue(backend.requests("Demand/ActivityCreate").isEmpty());
    }

    @Test
    public void aRowViewReusedWhileScrollingShowsTheActivityOfItsNewPosition() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        tapDemandActivityNotification("501", "2");
        ListView list = view(R.id.fragment_activity_lvw);
        // The list hands the view of a row scrolled away back to the adapter for another position.
        View row = list.getAdapter().getView(0, null, list);
        // Passing the row built for position 0 as convertView makes the adapter reuse it. The row
        // must then show position 1's text rather than keep the first activity's text.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("Poslány tři nabídky bytů.", ((TextView) row.findViewById(R.id.activity_chat_left_message)).getText().toString());
    }

    @Test
    public void anAnswerWithoutActivitiesShowsAnEmptyListAndAFailedReloadIsToldAsAFailure() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        tapDemandActivityNotification("501", "2");
        type(R.id.fragment_activity_edt, "Klient chce vidět byt v sobotu.");
        click(R.id.fragment_activity_send);
        waitFor("the reloaded list", () -> messages().size() == 3 && !shown(R.id.activity_progress_bar));

        // Demand 504 has no activities: the server answers 204 with no body.
        backend.answerNext("Demand/Activities", 204, "");
        // Toasts from earlier steps are cleared so that the count below starts at zero.
        ShadowToast.reset();
        // Sent without the wait in tapDemandActivityNotification, which needs at least one row and
        // would never be satisfied by an empty list.
        sendDemandActivityNotificationTap("504", "9");
        // Three Activities requests: opening 501, the reload after the send, and opening 504.
        waitFor("the activities of 504", () -> backend.requests("Demand/Activities").size() == 3
                && !shown(R.id.activity_progress_bar));
        assertTrue(shown(R.id.fragment_activity_lvw));
        assertEquals(0, messages().size());
        assertEquals(0, ShadowToast.shownToastCount());

        // The server can't be reached: the text isn't sent and the reload after it fails too.
        backend.stop();
        type(R.id.fragment_activity_edt, "Klient volal znovu.");
        click(R.id.fragment_activity_send);
        // Two toasts are expected, one for the failed send and one for the failed reload.
        waitFor("the toasts of the failed send and reload", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Připojení se nezdařilo, zobrazuji data uložená v zařízení", ShadowToast.getTextOfLatestToast());
    }

    /** The app is in front and the user taps a demand-activity notification (extras as the push service puts them). */
    private void tapDemandActivityNotification(String demandId, String activityId) throws Exception {
        sendDemandActivityNotificationTap(demandId, activityId);
        waitFor("the demand activities", () -> activity.demandActivitiesFragment.isVisible() && messages().size() > 0
                && !shown(R.id.activity_progress_bar));
    }

    private void sendDemandActivityNotificationTap(String demandId, String activityId) {
        Intent tap = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP and MainActivity already on top, the intent reaches the
        // running activity through onNewIntent instead of creating a new instance. Pause,
        // newIntent and resume reproduce that lifecycle.
        tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        tap.putExtra("demand_id", demandId);
        tap.putExtra("demandactivity_id", activityId);
        controller.pause().newIntent(tap).resume();
    }

    private List<String> messages() {
        ListView list = view(R.id.fragment_activity_lvw);
        List<String> out = new ArrayList<>();
        // Rows are built through the adapter rather than read from the laid-out children, so
        // off-screen rows count too. No list, or no adapter, yields an empty list.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.activity_chat_left_message)).getText().toString());
        }
        return out;
    }
}
