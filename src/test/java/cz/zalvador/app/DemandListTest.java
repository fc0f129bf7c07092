/*
 * Robolectric tests of the demand lists. They cover the four tabs filled from the DemandsSearch
 * reply, pull-to-refresh, the copy stored on the device and used offline, and the toolbar search
 * filter with its cleanup. Tests change what the backend holds, with addOwnDemand, an archived
 * demand or a scripted reply, and then refresh. Each assertion therefore tells whether the screen
 * shows fresh data or the stored copy. The pullToRefresh helper waits for the swipe layout to stop
 * refreshing, so assertions after it see the reloaded lists.
 */
package cz.zalvador.app;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendStub;
import cz.zalvador.app.data.internal_storage.DBNewDemands;
import cz.zalvador.app.demand.DemandFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DemandListTest extends DemandScreens {

    @Test
    public void drawerDemandsListsEachCategoryInItsTab() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        assertEquals("[Moje, Týmové, Všechny v kanceláři, Archiv]", tabTitles().toString());
        assertEquals("[501 Lukáš Hrubeš Prodej - Byty]", rows(0).toString());
        assertEquals("[502 Tereza Vondráčková Prodej - Domy]", rows(1).toString());
        // The third tab, index 2, lists three demands, which the search tests later filter and
        // restore.
        assertEquals(3, rows(2).size());
        assertEquals("[504 Lukáš Hrubeš Prodej - Pozemky]", rows(3).toString());
    }

    @Test
    public void pullToRefreshReloadsTheLists() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        addOwnDemand(599);
        pullToRefresh();
        // Two DemandsSearch requests are expected: one from opening the lists and one from the
        // refresh, after which the new demand 599 leads the first tab.
        assertEquals(2, backend.requests("DemandsSearch").size());
        assertEquals("[599 Lukáš Hrubeš Pronájem - Domy, 501 Lukáš Hrubeš Prodej - Byty]", rows(0).toString());
    }

    @Test
    public void offlineTheListsComeFromTheDevice() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        // The device keeps the lists of the day's first load; a later refresh doesn't overwrite them.
        addOwnDemand(599);
        pullToRefresh();
        // No network: the device says so and the server can't be reached.
        setOnline(false);
        backend.stop();
        // Going home and back makes the demand screen load again with no connection, which is the
        // path that reads the device copy.
        click(R.id.menu_item_home);
        waitFor("the homepage", () -> activity.homepageFragment.isVisible() && !shown(R.id.activity_progress_bar));
        // Clearing the toasts first ensures the awaited message comes from this reload.
        ShadowToast.reset();
        click(R.id.menu_item_demand);
        waitFor("the stored demand lists", () -> !shown(R.id.activity_progress_bar)
                && "Připojení se nezdařilo, zobrazuji data uložená v zařízení".equals(ShadowToast.getTextOfLatestToast()));
        // Only 501 is listed, so demand 599, added before the refresh, is absent from the device
        // copy.
        assertEquals("[501 Lukáš Hrubeš Prodej - Byty]", rows(0).toString());
        assertEquals("[504 Lukáš Hrubeš Prodej - Pozemky]", rows(3).toString());
        // Tereza's demand is a subordinate's, and the stored copy still says so.
        assertTrue(new DBNewDemands(activity).getDemands().teamDemands.get(0).isSubordinateDemand);
    }

    @Test
    public void searchKeepsTheDemandsWhoseIdOrAgentMatches() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        click(R.id.toolbar_search_icon);
        assertTrue(shown(R.id.toolbar_search_edt));
        type(R.id.toolbar_search_edt, "vondr");
        // The filter applies to all tabs at once and ignores case. The first tab empties while the
        // third keeps its one match.
        assertEquals("[]", rows(0).toString());
        assertEquals("[502 Tereza Vondráčková Prodej - Domy]", rows(2).toString());
        // A number matches the demand id and replaces the earlier filter rather than narrowing it.
        type(R.id.toolbar_search_edt, "503");
        assertEquals("[503 Jana Kalinovská Pronájem - Byty]", rows(2).toString());
        click(R.id.toolbar_close_search);
        assertTrue(!shown(R.id.toolbar_search_edt));
        // Closing the search restores the unfiltered rows of each tab.
        assertEquals(3, rows(2).size());
        assertEquals("[501 Lukáš Hrubeš Prodej - Byty]", rows(0).toString());
    }

    @Test
    public void aTabWhoseLastDemandWasArchivedIsEmptiedByARefresh() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        // Once 501 is archived in the backend, a refresh moves it to the archive tab. The first
        // tab must then become empty rather than keep its last row.
        backend.demand(501).Archived = true;
        pullToRefresh();
        assertEquals("[]", rows(0).toString());
        assertEquals("[501 Lukáš Hrubeš Prodej - Byty, 504 Lukáš Hrubeš Prodej - Pozemky]", rows(3).toString());
    }

    @Test
    public void searchAfterARefreshAnsweredWithNoContentWorksOnTheListsShown() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        // The refresh is answered 204 with an empty body. The lists shown before must stay
        // searchable, and closing the search must restore them.
        backend.answerNext("DemandsSearch", 204, "");
        pullToRefresh();
        click(R.id.toolbar_search_icon);
        type(R.id.toolbar_search_edt, "503");
        assertEquals("[503 Jana Kalinovská Pronájem - Byty]", rows(2).toString());
        click(R.id.toolbar_close_search);
        assertEquals(3, rows(2).size());
    }

    @Test
    public void searchOpenedAgainFiltersOnceAndLeavesNothingOnTheFieldWhenClosed() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        click(R.id.toolbar_search_icon);
        click(R.id.toolbar_close_search);
        click(R.id.toolbar_search_icon);
        type(R.id.toolbar_search_edt, "vondr");
        assertEquals("[502 Tereza Vondráčková Prodej - Domy]", rows(2).toString());
        // Opening the search twice must register one watcher, not two, and closing must remove it,
        // so no demand filter stays on the shared field.
        assertEquals(1, demandWatchers());
        click(R.id.toolbar_close_search);
        assertEquals(0, demandWatchers());
    }

    /** The text watchers of the demand list on the toolbar's search field, which other screens share. */
    private int demandWatchers() throws Exception {
        // Reads TextView's private mListeners list by reflection. It counts entries whose class
        // name starts with DemandFragment's, which takes in its inner and anonymous classes. A
        // null list counts as zero.
        Field listeners = TextView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        List<?> watchers = (List<?>) listeners.get(view(R.id.toolbar_search_edt));
        int count = 0;
        for (int i = 0; watchers != null && i < watchers.size(); i++) {
            count += watchers.get(i).getClass().getName().startsWith(DemandFragment.class.getName()) ? 1 : 0;
        }
        return count;
    }

    private void addOwnDemand(int id) {
        BackendStub.Demand added = new BackendStub.Demand();
        added.DemandID = id;
        // With AgentID 101, the demand shows in the first tab, as pullToRefreshReloadsTheLists
        // asserts, and its row text is built from these property and category IDs.
        added.AgentID = 101;
        added.PropertyTypeID = 2;
        added.ObjectCategoryTypeID = 2;
        added.DateCreated = "2024-06-01T09:00:00";
        // Adding straight to the store changes only what later requests return, so the screen
        // shows the demand after a refresh.
        backend.store.Demands.add(added);
    }

    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = view(R.id.demand_swipe_refresh_layout);
        pullToRefresh(swipe);
        // Asserting the refreshing state right after the pull confirms the gesture started a load,
        // so the wait below cannot pass before the load began.
        assertTrue(swipe.isRefreshing());
        waitFor("the reloaded lists", () -> !swipe.isRefreshing());
    }
}
