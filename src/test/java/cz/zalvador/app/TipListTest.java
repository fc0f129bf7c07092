package cz.zalvador.app;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TipListTest extends AppHost {

    /**
     * Index of the tab shown on the tips screen. The drawer assertions below expect 0 for retail
     * and 1 for financial consultancy.
     */
    private int selectedTab() {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        return tabs.getSelectedTabPosition();
    }

    @Test
    public void drawerItemsOpenTheTabOfTheirTypeAndSwipingSwitchesTabs() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        assertEquals("Tipy", activity.toolbarTitle.getText().toString());
        assertEquals(0, selectedTab());
        // Only the retail page is read here, so its first row must open it. The financial
        // consultancy row is then looked for in the whole screen, which takes in the second page.
        String retail = screenText(activity.tipFragment.viewPagerFragment.getChildAt(0));
        assertTrue(retail, retail.startsWith("[text] Tip na prodej - 1001\n[text] 02.05.24 - 7:30\n"
                + "[text] Alena Horká\n[text] Prodej - Byty - Hlavní město Praha\n"));
        assertTrue(screen().contains("[text] Finanční poradenství - 3001\n[text] 08.05.24 - 7:00\n[text] Filip Bartoš\n"));

        // Moving the pager by hand must move the tab selection too. The page is reset to 0 so that
        // the drawer click below has a change to make.
        activity.tipFragment.viewPagerFragment.setCurrentItem(1);
        idle();
        assertEquals(1, selectedTab());
        activity.tipFragment.viewPagerFragment.setCurrentItem(0);
        idle();
        click(R.id.menu_item_financial_consultancy);
        assertEquals(1, selectedTab());
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        assertFalse(screen().contains("1002"));
        backend.tip(1002).AgentID = 101;

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.tip_swipe_refresh_layout);
        pullToRefresh(swipe);
        // Waits for both the new row and the spinner stopping, so the refresh is followed to its
        // end.
        waitFor("the reloaded list", () -> screen().contains("Tip na prodej - 1002") && !swipe.isRefreshing());
    }

    @Test
    public void thePurchaseItemListsThePurchaseTips() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        assertEquals("3", text(R.id.menu_purchase_count));
        backend.tip(2001).Archived = true;
        openTips(R.id.menu_item_tip_purchase);
        assertTrue(activity.tipPurchaseFragment.isVisible());
        assertEquals("Tipy na nákup", activity.toolbarTitle.getText().toString());
        String row = "[text] Tip na nákup - 2003\n[text] 10.05.24 - 11:40\n"
                + "[text] Marta Dušková\n[text] Byt 3+1, Praha 4 - Nusle\n";
        assertTrue(screen().contains(row));
        assertTrue(backend.requests("Tip/Search").get(0).uri.endsWith("TypeID=2"));
        // The drawer counts the listed purchase tips under its purchase item, not under demands.
        assertEquals("2", text(R.id.menu_purchase_count));
        // The demand counter is left empty rather than showing the purchase number.
        assertEquals("", text(R.id.menu_demand_count));

        // Rotated on a tip's detail, then back: the recreated list loads again.
        openDetail("Tip na nákup - 2003");
        // Recreating through the controller stands for a rotation. The activity field must be
        // re-read from the controller to reach the new instance.
        controller.recreate();
        activity = controller.get();
        waitFor("the detail after the rotation", () -> shown(R.id.tip_detail_all_values));
        activity.onBackPressed();
        waitFor("the list after the rotation", () -> screen().contains(row));
    }

    @Test
    public void aBrokenAnswerKeepsTheStoredPurchaseListAndNoContentEmptiesIt() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_purchase);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.tip_purchase_swipe_refresh_layout);

        // A 200 whose body is HTML, not JSON. The app must report the failed connection, keep the
        // purchase list it stored, and stop the spinner.
        backend.answerNext("Tip/Search", 200, "<html>Service Unavailable</html>");
        pullToRefresh(swipe);
        // Two searches by now: the one that opened the list and this refresh.
        waitFor("the refresh", () -> backend.requests("Tip/Search").size() == 2 && !swipe.isRefreshing());
        assertEquals(activity.getString(R.string.connection_failed_load_data_from_internal_memory), ShadowToast.getTextOfLatestToast());
        assertTrue(screen().contains("Tip na nákup - 2003"));

        // Clears the earlier toast so the null check below sees only what this refresh produced.
        ShadowToast.reset();
        // A 204 with no body must raise no toast and must leave no purchase rows on the screen.
        backend.answerNext("Tip/Search", 204, "");
        pullToRefresh(swipe);
        waitFor("the refresh", () -> backend.requests("Tip/Search").size() == 3 && !swipe.isRefreshing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(screen().contains("Tip na nákup"));
    }

    @Test
    public void theListsAreFilledAgainAfterARotationOnADetail() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        openDetail("Tip na prodej - 1001");
        controller.recreate();
        activity = controller.get();
        waitFor("the detail after the rotation", () -> activity.tipDetailFragment.isVisible()
                && shown(R.id.tip_detail_all_values));
        // Leaves the detail by the up button, where the purchase test uses onBackPressed. Both
        // tabs must be filled again in the recreated activity.
        navigateUp();
        waitFor("the lists", () -> activity.tipFragment.isVisible()
                && screen().contains("Tip na prodej - 1001") && screen().contains("Finanční poradenství - 3001"));
    }

    /**
     * Like Runnable, but allowed to throw, so steps that throw checked exceptions can be passed as
     * lambdas.
     */
    private interface Step {
        void run() throws Exception;
    }

    /**
     * Holds the stand-in's answers (it answers under its store's lock, as a slow network would)
     * while the retail search, answered at once with no tips, is handled and the FC search waits.
     */
    private void whileTheFcSearchWaits(int retailCode, Step start, Step then) throws Exception {
        // Searches recorded so far, so the wait below can spot exactly the two that this load
        // sends.
        int searches = backend.requests("Tip/Search").size();
        // A 200 gets an empty JSON array and any other code an empty body. respond() checks queued
        // answers before it takes the store lock, so the first Tip/Search to arrive gets this
        // answer at once. The second finds no queued answer and blocks on the lock held below.
        backend.answerNext("Tip/Search", retailCode, retailCode == 200 ? "[]" : "");
        synchronized (backend.store) {
            start.run();
            // respond() records each request before it takes the store lock, so the blocked search
            // is counted too. Reaching searches + 2 means the first search has its answer and the
            // second is held.
            waitFor("the FC search sent", () -> backend.requests("Tip/Search").size() == searches + 2);
            // Lets the app handle the first answer before the then step runs, so that step sees
            // the state between the two searches. Leaving the synchronized block frees the held
            // search.
            idle();
            then.run();
        }
    }

    @Test
    public void aListLeftWhileLoadingShowsTheProgressUntilItsNextLoadIsIn() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        // First round: the list is left for the homepage while its financial consultancy search is
        // held. Once that answer arrives, the homepage must not show the progress bar.
        whileTheFcSearchWaits(200, () -> click(R.id.menu_item_tip_retail),
                () -> click(R.id.menu_item_home));
        waitFor("the homepage", () -> activity.homepageFragment.isVisible() && !shown(R.id.activity_progress_bar));

        // Second round: the list is opened again. The progress bar must stay up while the
        // financial consultancy tab is loading, and go once that tab shows its row.
        whileTheFcSearchWaits(200, () -> click(R.id.menu_item_tip_retail),
                () -> assertTrue("progress while the FC tab loads", shown(R.id.activity_progress_bar)));
        waitFor("the FC tab", () -> !shown(R.id.activity_progress_bar) && screen().contains("Finanční poradenství - 3001"));
    }

    @Test
    public void aRefreshAfterAFailedSearchSpinsUntilBothTabsAreIn() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.tip_swipe_refresh_layout);
        // Page 1 of the pager, the financial consultancy list.
        ListView financialConsultancy = (ListView) activity.tipFragment.viewPagerFragment.getChildAt(1);
        Object[] fromTheCache = new Object[1];
        // The retail search gets a 500. The financial consultancy adapter is noted while its
        // search is still held, and a different adapter later shows that the held answer was
        // applied despite the failed sibling.
        whileTheFcSearchWaits(500, () -> pullToRefresh(swipe),
                () -> fromTheCache[0] = financialConsultancy.getAdapter());
        waitFor("the FC tab after the failed retail search", () -> financialConsultancy.getAdapter() != fromTheCache[0]);

        // With the retail search answered normally, the spinner must keep turning until the held
        // financial consultancy search is in as well.
        whileTheFcSearchWaits(200, () -> pullToRefresh(swipe),
                () -> assertTrue("spinning while the FC tab loads", swipe.isRefreshing()));
        waitFor("the refresh", () -> !swipe.isRefreshing());
    }
}
