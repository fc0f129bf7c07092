/*
 * Robolectric tests of the new-demand form. openForm logs in as the agent user, opens the demand
 * lists, taps the floating button and waits for the form. Each test then fills spinners, text
 * fields and autocomplete fields through the helpers at the bottom and presses the toolbar check.
 * Results are checked in the UI and also in what the test backend stored or received. So a
 * successful create must reach the backend, return to the list and leave the form empty. select
 * and pick throw AssertionError when the wanted item is never offered.
 */
package cz.zalvador.app;

import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DemandCreateTest extends DemandScreens {

    @Test
    public void filledFormCreatesTheDemandAndItIsListed() throws Exception {
        openForm();
        // Choosing this category shows the building-area block and hides the usable-area block,
        // which is why the steps below type building areas rather than usable ones.
        select(R.id.create_demand_object_parrent_type_spinner, "Domy");
        assertTrue(shown(R.id.create_demand_building_area_llt));
        assertFalse(shown(R.id.create_demand_usable_area_llt));
        fillClientAndPrices();
        type(R.id.create_demand_building_area_from_edittext, "120");
        type(R.id.create_demand_building_area_to_edittext, "200");
        pick(R.id.create_demand_location_complete, "Bene", "Benešov");
        select(R.id.create_demand_target_type_spinner, "Konkrétní makléř");
        pick(R.id.create_demand_agent_complete, "Vondr", "Tereza Vondráčková");

        click(R.id.toolbar_check_create_demand);
        // Two rows in the first tab (the one it held before plus the new demand) and no progress
        // bar prove the list was reloaded after the create call, not merely shown again.
        waitFor("the demand list again", () -> activity.demandFragment.isVisible() && rows(0).size() == 2
                && !shown(R.id.activity_progress_bar));
        // 505 is the id the new demand got, as the first row asserted below also shows. The
        // checked fields prove the spinner and autocomplete picks reached the stored request, not
        // just the typed text.
        BackendStub.Demand created = backend.demand(505);
        assertEquals("Petr", created.ClientFirstName);
        assertEquals(2, (int) created.ObjectCategoryTypeID);
        assertEquals(120, (int) created.BuildingAreaFrom);
        assertEquals(3201, (int) created.DistrictID);
        assertEquals(102, (int) created.TargetAgentID);
        assertEquals("505 Lukáš Hrubeš Prodej - Domy", rows(0).get(0));
        // An empty first-name field shows the form was reset after the successful create.
        assertEquals("", text(R.id.create_demand_first_name_client_edittext));
    }

    @Test
    public void locationTypedButNotPickedIsRefused() throws Exception {
        openForm();
        fillClientAndPrices();
        type(R.id.create_demand_usable_area_from_edittext, "40");
        type(R.id.create_demand_usable_area_to_edittext, "60");
        // The place is typed but no suggestion is chosen. Submitting must be refused, and the
        // empty Demand/Create request list proves the refusal comes before any network call.
        type(R.id.create_demand_location_complete, "Praha");
        click(R.id.toolbar_check_create_demand);
        assertEquals("Vyberte lokalitu z nabídky.", dialogMessage());
        assertTrue(backend.requests("Demand/Create").isEmpty());
    }

    @Test
    public void locationAnsweredWithNoContentOrCutOffOffersNothing() throws Exception {
        openForm();
        AutoCompleteTextView location = view(R.id.create_demand_location_complete);
        // Scripts the next Location reply as 204 with an empty body. The adapter must then exist
        // and hold nothing, rather than staying null.
        backend.answerNext("Location", 204, "");
        location.setText("Bene");
        waitFor("no places", () -> location.getAdapter() != null && location.getAdapter().getCount() == 0);
        // With the backend stopped, the next lookup fails outright. waitForTasks lets that failed
        // lookup finish, so the count below sees its outcome, which must still be an empty list.
        backend.stop();
        location.setText("Beneš");
        waitForTasks();
        assertEquals(0, location.getAdapter().getCount());
    }

    @Test
    public void offlineTheButtonShowsTheDialog() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        // The device goes offline after the lists have loaded. The button tap must then be refused
        // with a dialog, and the create form is never shown.
        setOnline(false);
        click(R.id.fab);
        assertEquals("Bez připojení k internetu nelze vytvořit novou poptávku.", dialogMessage());
        assertFalse(activity.demandCreateFragment.isVisible());
    }

    private void openForm() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        assertTrue(shown(R.id.fab));
        click(R.id.fab);
        waitFor("the create form", () -> shown(R.id.create_demand_first_name_client_edittext));
    }

    private void fillClientAndPrices() {
        type(R.id.create_demand_first_name_client_edittext, "Petr");
        type(R.id.create_demand_last_name_client_edittext, "Novotný");
        type(R.id.create_demand_telephone_edittext, "+420 777 123 456");
        type(R.id.create_demand_email_edittext, "petr.novotny@mail.example");
        type(R.id.create_demand_price_from_edittext, "3000000");
        type(R.id.create_demand_price_to_edittext, "5000000");
    }

    /**
     * Walks the adapter for the item equal to the label and selects its position. idle() lets the
     * selection listener run, which is what toggles dependent blocks such as the area fields.
     */
    private void select(int spinnerId, String item) {
        Spinner spinner = view(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** Types into an autocomplete field, waits for the suggestion and picks it. */
    private void pick(int id, String typed, String suggestion) throws Exception {
        AutoCompleteTextView field = view(id);
        field.setText(typed);
        // Suggestions arrive asynchronously, so this polls until the adapter exists and its first
        // item equals the expected text. Picking index 0 earlier could complete a missing or
        // different entry.
        waitFor("the suggestion " + suggestion, () -> field.getAdapter() != null && field.getAdapter().getCount() > 0
                && suggestion.equals(field.getAdapter().getItem(0)));
        field.setListSelection(0);
        // performCompletion applies the highlighted item as a tap would, so the field's selection
        // handling runs, not just its text. The assertion then checks the completed text.
        field.performCompletion();
        idle();
        assertEquals(suggestion, field.getText().toString());
    }
}
