/*
 * Robolectric tests of the tip filter screen for the retail, financial-consultancy and purchase
 * lists. Each test opens a panel with openFilter and picks categories, statuses or people through
 * rows and the toolbar search field. apply then closes the filter. Results are checked both in the
 * list shown and in the query of the Tip/Search request the backend recorded, matched by sent.
 * Other tests answer searches with no content or stop the backend and check the screen keeps its
 * rows. One goes offline and checks the filter is refused.
 */
package cz.zalvador.app;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TipFilterTest extends AppHost {

    private boolean sent(String search) {
        // Matches the end of each recorded URI. The expected query must therefore match fully and
        // in parameter order.
        return backend.requests("Tip/Search").stream().anyMatch(r -> r.uri.endsWith(search));
    }

    private void openFilter(int panel) throws Exception {
        click(R.id.toolbar_search_icon);
        // Each list type has its own panel root id. Waiting for it checks the filter opened the
        // panel for that list.
        waitFor("the filter", () -> activity.tipFilterFragment.isVisible() && shown(panel));
    }

    private void apply() throws Exception {
        click(R.id.toolbar_check_tip_filter);
        // Waits for the filter to close and the progress bar to go, so the list asserted is the
        // filtered result.
        waitFor("the list", () -> !activity.tipFilterFragment.isVisible() && !shown(R.id.activity_progress_bar));
    }

    @Test
    public void categoryStatusesAndAgentFilterTheRetailList() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        assertTrue(screen().contains("Tip na prodej - 1001"));
        openFilter(R.id.frament_filter_tp_all_llt);

        click(R.id.frament_filter_tp_tip_category_llt);
        tapRow("Odeslané");
        navigateUp();
        click(R.id.frament_filter_tp_status_llt);
        // Status rows add to the choice, so tapping two keeps both, while the category takes one
        // row.
        tapRow("Nový");
        tapRow("Kontaktován");
        navigateUp();
        click(R.id.frament_filter_tp_agent_llt);
        type(R.id.toolbar_search_edt, "Šeb");
        waitFor("the agents found", () -> screen().contains("Martin Šebelka"));
        tapRow("Martin Šebelka");
        // The summary joins several chosen values with ", ", and each label is followed by its
        // value.
        assertTrue(screen().contains("[text] Stav\n[text] Nový, Kontaktován\n[text] Kategorie\n[text] Odeslané\n"
                + "[text] Obchodník\n[text] Martin Šebelka\n"));
        apply();

        assertTrue(activity.tipFragment.isVisible());
        // Only the first page of the view pager is read.
        String list = screenText(activity.tipFragment.viewPagerFragment.getChildAt(0));
        assertTrue(list, list.contains("Tip na prodej - 1002") && !list.contains("1001"));
        // The expected query lists both statuses, then the category, the list type and the agent,
        // in that order.
        assertTrue(sent("Tip/Search?TipStatusIDs=1&TipStatusIDs=2&TipCategory=2&TypeID=1&AgentID=103"));
    }

    @Test
    public void adviserSearchedByNameFiltersTheFinancialConsultancyList() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_financial_consultancy);
        openFilter(R.id.frament_filter_tfp_all_llt);
        click(R.id.frament_filter_tfp_tip_category_llt);
        tapRow("Podřízených");
        navigateUp();
        // An adviser chosen, then a category again: the adviser is dropped, from the label too.
        click(R.id.frament_filter_tfp_adviser_llt);
        type(R.id.toolbar_search_edt, "Vlč");
        waitFor("the advisers found", () -> screen().contains("Radek Vlčinský"));
        tapRow("Radek Vlčinský");
        click(R.id.frament_filter_tfp_tip_category_llt);
        tapRow("Podřízených");
        navigateUp();
        // The adviser label is empty after the category is picked again, so the adviser is chosen
        // anew before applying.
        assertEquals("", text(R.id.frament_filter_tfp_adviser_tvw));
        click(R.id.frament_filter_tfp_adviser_llt);
        type(R.id.toolbar_search_edt, "Vlč");
        waitFor("the advisers found", () -> screen().contains("Radek Vlčinský"));
        tapRow("Radek Vlčinský");
        apply();

        String list = screenText(activity.tipFragment.viewPagerFragment);
        assertTrue(list, list.contains("Finanční poradenství - 3002") && !list.contains("3001"));
        // The financial-consultancy query carries the category, the type and the adviser, with no
        // agent or status.
        assertTrue(sent("Tip/Search?TipCategory=3&TypeID=3&AdviserID=202"));
    }

    @Test
    public void searchAnsweredWithNoContentOrCutOffKeepsTheScreen() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_financial_consultancy);
        openFilter(R.id.frament_filter_tfp_all_llt);
        click(R.id.frament_filter_tfp_tip_category_llt);
        tapRow("Podřízených");
        navigateUp();
        ListView found = view(R.id.fragment_tip_filter_autocomplete_lvw);
        click(R.id.frament_filter_tfp_adviser_llt);
        // The next adviser search is answered with 204. The list must then get an adapter with no
        // rows, not stay without an adapter.
        backend.answerNext("Agent/AdviserSearch", 204, "");
        type(R.id.toolbar_search_edt, "Vlč");
        waitFor("an empty adviser list", () -> found.getAdapter() != null && found.getAdapter().getCount() == 0);
        navigateUp();

        click(R.id.frament_filter_tfp_agent_llt);
        type(R.id.toolbar_search_edt, "Šeb");
        waitFor("the agents found", () -> screen().contains("Martin Šebelka"));
        // The backend stops after the names appear. waitForTasks lets the failing search for
        // "Šebe" end, and the earlier names must stay on screen.
        backend.stop();
        type(R.id.toolbar_search_edt, "Šebe");
        waitForTasks();
        assertTrue(screen().contains("Martin Šebelka"));
    }

    @Test
    public void rowsTheScrolledListsHandBackStoreWhatTheyShow() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        openFilter(R.id.frament_filter_tp_all_llt);
        click(R.id.frament_filter_tp_tip_category_llt);
        // Position 2 of the categories and position 1 of the statuses are tapped through recycled
        // rows. The summary and query show those entries, not the ones at position 0.
        tapRecycledRow(view(R.id.fragment_tip_filter_category_lvw), 2, R.id.item_filter_radio_name_rlt);
        navigateUp();
        click(R.id.frament_filter_tp_status_llt);
        tapRecycledRow(view(R.id.fragment_tip_filter_status_lvw), 1, R.id.item_filter_checkbox_name_rlt);
        navigateUp();
        assertTrue(screen().contains("[text] Stav\n[text] Kontaktován\n[text] Kategorie\n[text] Podřízených\n"));
        apply();
        assertTrue(sent("Tip/Search?TipStatusIDs=2&TipCategory=3&TypeID=1"));
    }

    /** Taps the row the list shows at the position in the view it handed back from position 0. */
    private void tapRecycledRow(ListView list, int position, int clickable) {
        // Builds the row for position 0 and hands it back as the recycled view for the requested
        // position. The click then uses whatever the adapter bound when reusing it.
        View row = list.getAdapter().getView(position, list.getAdapter().getView(0, null, list), list);
        row.findViewById(clickable).performClick();
    }

    @Test
    public void theBookerSearchOpenedAfterTheAgentSearchSearchesNoAgent() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        openFilter(R.id.frament_filter_tp_all_llt);
        click(R.id.frament_filter_tp_tip_category_llt);
        tapRow("Podřízených");
        navigateUp();
        click(R.id.frament_filter_tp_booker_llt);
        type(R.id.toolbar_search_edt, "Vlč");
        waitFor("the bookers found", () -> screen().contains("Radek Vlčinský"));
        tapRow("Radek Vlčinský");
        // The agent search is opened and left without typing, so the booker search reopened next
        // must not carry over into agent searches.
        click(R.id.frament_filter_tp_agent_llt);
        navigateUp();

        // This count must not grow while the booker field is searched. The field keeps the chosen
        // booker's name, and the search answers with bookers.
        int agentSearches = backend.requests("Agent/AgentSearchByName").size();
        click(R.id.frament_filter_tp_booker_llt);
        assertEquals("Radek Vlčinský", text(R.id.toolbar_search_edt));
        type(R.id.toolbar_search_edt, "Mal");
        waitFor("the bookers found", () -> screen().contains("Kateřina Malinová"));
        assertEquals(agentSearches, backend.requests("Agent/AgentSearchByName").size());
    }

    @Test
    public void purchasePanelSearchesByTipIdAndByFullText() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_purchase);
        assertTrue(screen().contains("Tip na nákup - 2003"));
        openFilter(R.id.frament_filter_tn_all_llt);
        click(R.id.frament_filter_tn_tip_id_llt);
        // Filters by tip id 2002 alone. The id is then cleared, so the second apply uses only the
        // full text "Dušková".
        type(R.id.fragment_filter_tip_tn_id_edt, "2002");
        apply();
        assertTrue(activity.tipPurchaseFragment.isVisible());
        assertTrue(screen().contains("Tip na nákup - 2002") && !screen().contains("2003"));

        openFilter(R.id.frament_filter_tn_all_llt);
        type(R.id.fragment_filter_tip_tn_id_edt, "");
        click(R.id.frament_filter_tn_tip_fulltext_llt);
        type(R.id.fragment_filter_tip_tn_fulltext_edt, "Dušková");
        apply();
        assertTrue(screen().contains("Tip na nákup - 2003") && !screen().contains("2002"));
    }

    @Test
    public void offlineTheFilterCannotBeApplied() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        openFilter(R.id.frament_filter_tp_all_llt);
        // Goes offline only after the panel has opened. Applying is refused with the toast, and
        // the filter stays on screen.
        setOnline(false);
        click(R.id.toolbar_check_tip_filter);
        assertEquals("Bez připojení k internetu nelze filtr použít", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.tipFilterFragment.isVisible());
    }
}
