/*
 * Robolectric tests of the homepage dashboard after login. They cover the tip counts on tiles and
 * in the menu, the tip lists and their rows, the tiles that open tip lists, and refresh. They also
 * cover the banner's size, the home types that feed the demand tabs, the fallback to data stored
 * on the device, prefetching of listed tips by HomepageDetailsService, and a photo request left
 * pending across a rotation. Expected counts come from the backend's store through count(), so
 * they follow whatever data it holds. Holding the store's lock also holds back the backend's
 * answers, and the rotation test relies on that.
 */
package cz.zalvador.app;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import backend.BackendStub;
import cz.zalvador.app.data.internal_storage.DBHomeTypes;
import cz.zalvador.app.data.internal_storage.DBTipActivities;
import cz.zalvador.app.data.internal_storage.DBTipDetails;
import cz.zalvador.app.homepage.HomepageDetailsService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomepageTest extends AppHost {

    @Test
    public void dashboardShowsTheCountsAndRowsOpenTheirDetail() throws Exception {
        openHomepage();
        // Type IDs 1, 2 and 3 are compared with the retail, purchase and financial consultant
        // tiles, and the menu badges must show the same numbers.
        assertEquals(count(1), text(R.id.homepage_tip_retail));
        assertEquals(count(2), text(R.id.homepage_tip_purchase));
        assertEquals(count(3), text(R.id.homepage_tip_financial_consultant));
        assertEquals(count(1), text(R.id.menu_retail_count));
        assertEquals(count(2), text(R.id.menu_purchase_count));
        assertEquals(count(3), text(R.id.menu_financial_consultancy_count));
        ListView withoutOrder = view(R.id.list_tip_retail_without_order);
        ListView toDeal = view(R.id.list_tip_purchase_to_deal);
        assertEquals(1, withoutOrder.getAdapter().getCount());
        assertEquals(2, toDeal.getAdapter().getCount());

        // Tapping the single row must open the tip detail showing that tip's last name as the
        // backend holds it.
        tapRow(withoutOrder, 0);
        waitFor("the detail of tip 1001", () -> activity.tipDetailFragment.isVisible()
                && screenText(activity.tipDetailFragment.getView()).contains(backend.tip(1001).LastName));
    }

    @Test
    public void tilesOpenTheMatchingTipLists() throws Exception {
        openHomepage();
        // The purchase tile opens its own screen at once. The other two tiles open the shared tip
        // screen at tab 0 or 1, hence the waits on getCurrentItem.
        click(R.id.homepage_tn_number_llt);
        assertTrue(activity.tipPurchaseFragment.isVisible());
        click(R.id.menu_item_home);
        click(R.id.homepage_tp_number_llt);
        waitFor("the retail tab", () -> activity.tipFragment.isVisible() && activity.tipFragment.viewPagerFragment.getCurrentItem() == 0);
        click(R.id.menu_item_home);
        click(R.id.homepage_tfp_number_llt);
        waitFor("the consultancy tab", () -> activity.tipFragment.isVisible() && activity.tipFragment.viewPagerFragment.getCurrentItem() == 1);
    }

    @Test
    public void pullToRefreshReloadsTheDashboard() throws Exception {
        openHomepage();
        // Archiving under the store lock keeps the backend from answering mid-change. count(2)
        // then gives the new expected value.
        synchronized (backend.store) {
            backend.tip(2002).Archived = true;
        }
        SwipeRefreshLayout refresh = view(R.id.homepage_swipe_refresh_layout);
        pullToRefresh(refresh);
        waitFor("the new purchase count", () -> count(2).equals(text(R.id.homepage_tip_purchase)) && !refresh.isRefreshing());
        assertEquals("2", text(R.id.homepage_tip_purchase));
    }

    @Test
    public void dashboardAnsweredWithNoContentShowsTheStoredOne() throws Exception {
        openHomepage();
        // A 204 with an empty body on refresh is a failed load. The stored dashboard is shown with
        // its toast, and the purchase count stays as it was.
        backend.answerNext("Home/Dashboard", 204, "");
        pullToRefresh(view(R.id.homepage_swipe_refresh_layout));
        waitFor("the stored dashboard", () -> ShadowToast.showedToast(activity.getString(R.string.connection_failed_load_data_from_internal_memory)));
        assertEquals(count(2), text(R.id.homepage_tip_purchase));
    }

    @Test
    public void bannerIsLoadedSixteenByNine() throws Exception {
        openHomepage();
        ImageView banner = view(R.id.homepage_banner);
        waitFor("the banner", () -> banner.getDrawable() instanceof BitmapDrawable);
        assertTrue(backend.requests(BackendStub.BANNER_PATH).size() > 0);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The height is width / 16 * 9 in integer steps. For example, a width of 480 gives 30 * 9
        // = 270, so the division rounds down before scaling.
        assertEquals(width / 16 * 9, banner.getLayoutParams().height);
    }

    @Test
    public void homeTypesAreLoadedStoredAndUsedByTheDemandTabs() throws Exception {
        openHomepage();
        // The number of demand categories in the backend's home types sets the demand tab count.
        // It must match in memory, in DBHomeTypes and after a recreate.
        int categories = backend.store.HomeTypes.getAsJsonArray("DemandCategories").size();
        waitFor("the home types", () -> activity.homeTypes.demandCategories.size() == categories);
        assertEquals(categories, new DBHomeTypes(activity).getHomeTypes().demandCategories.size());
        click(R.id.menu_item_demand);
        assertEquals(categories, activity.demandFragment.viewPagerFragment.getAdapter().getCount());
        // Rotated on the demand list, the app keeps the loaded types.
        controller.recreate();
        // recreate builds a new activity, so the field is re-read from the controller before
        // checking it.
        activity = controller.get();
        idle();
        assertEquals(categories, activity.homeTypes.demandCategories.size());
    }

    @Test
    public void offlineTheLastStoredDashboardAndTypesAreShown() throws Exception {
        openHomepage();
        int categories = backend.store.HomeTypes.getAsJsonArray("DemandCategories").size();
        waitFor("the home types", () -> activity.homeTypes.demandCategories.size() == categories);
        // The backend is stopped, the activity destroyed and the device taken offline before
        // startApp. The new activity can then only get the dashboard and home types stored by the
        // first run.
        backend.stop();
        controller.pause().stop().destroy();
        setOnline(false);
        startApp();
        waitFor("the stored dashboard", () -> ShadowToast.showedToast(activity.getString(R.string.connection_failed_load_data_from_internal_memory)));
        assertEquals(count(2), text(R.id.homepage_tip_purchase));
        assertEquals(2, ((ListView) view(R.id.list_tip_purchase_to_deal)).getAdapter().getCount());
        waitFor("the stored home types", () -> activity.homeTypes.demandCategories.size() == categories);
    }

    @Test
    public void listedTipsArePrefetchedAndOpenOffline() throws Exception {
        openHomepage();
        // The homepage starts HomepageDetailsService with the ids of the listed tips under
        // tip_details. The set comparison ignores their order.
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(HomepageDetailsService.class.getName(), start.getComponent().getClassName());
        List<String> ids = start.getStringArrayListExtra("tip_details");
        assertEquals(new HashSet<>(Arrays.asList("2001", "2003", "1001")), new HashSet<>(ids));
        // A start with no listed tips (an agent without open tips) does not block a later start.
        HomepageDetailsService service = Robolectric.buildService(HomepageDetailsService.class).create().get();
        // The service is driven directly with start ids 1 and 2, numbered as successive starts.
        service.onStartCommand(new Intent().putStringArrayListExtra("tip_details", new ArrayList<String>()), 0, 1);
        service.onStartCommand(start, 0, 2);
        DBTipDetails details = new DBTipDetails(activity);
        DBTipActivities activities = new DBTipActivities(activity);
        waitFor("the stored details and activities", () -> {
            for (String id : ids) {
                // Each tip needs its detail stored and exactly as many activities as the backend
                // holds for it. A null detail or a short list keeps the wait going.
                if (details.getTipDetail(id) == null || activities.getActivities(id).size() != activityCount(id)) {
                    return false;
                }
            }
            return true;
        });

        setOnline(false);
        // Offline, tapping the first to-deal row must open its detail from the device, confirmed
        // by the stored-data toast. The name checked is that of the first prefetched id.
        tapRow(view(R.id.list_tip_purchase_to_deal), 0);
        String lastName = backend.tip(Integer.parseInt(ids.get(0))).LastName;
        waitFor("the stored detail", () -> activity.tipDetailFragment.isVisible()
                && screenText(activity.tipDetailFragment.getView()).contains(lastName));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.connection_failed_load_data_from_internal_memory)));
    }

    @Test
    public void photoRequestFailingAfterARotationIsDropped() throws Exception {
        startApp();
        type(R.id.login_login_edt, BackendStub.AGENT_USER);
        type(R.id.login_password_edt, BackendStub.AGENT_PASSWORD);
        activity.findViewById(R.id.fragment_login_btn).performClick();
        // Polls up to 100 times at 50 ms, about five seconds, until the login request is recorded,
        // then sleeps a further 300 ms before taking the store lock.
        for (int i = 0; i < 100 && backend.requests("Account/Login").isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        // The stand-in answers nothing while the test holds its store: the photo request of the
        // new homepage waits, the session ends on the server and the screen rotates.
        synchronized (backend.store) {
            waitFor("the photo request", () -> activity.homepageFragment.isVisible()
                    && backend.requests("photos/101.jpg").size() == 1);
            backend.store.sessions.clear();
            controller.recreate();
            activity = controller.get();
        }
        // After the lock is released, the pending photo reply reaches the destroyed activity. The
        // sleep and idle let it finish, and the new activity must still show the homepage.
        Thread.sleep(500);
        idle();
        assertTrue(activity.homepageFragment.isVisible());
    }

    private void openHomepage() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        // Any text in the purchase tile and no progress bar mark the dashboard as loaded. The
        // exact counts are checked by the tests themselves.
        waitFor("the dashboard", () -> text(R.id.homepage_tip_purchase).length() > 0 && !shown(R.id.activity_progress_bar));
    }

    /** The open tips of the type that agent 101 takes part in, as the stand-in holds them. */
    private String count(int type) {
        int n = 0;
        synchronized (backend.store) {
            for (BackendStub.Tip t : backend.store.Tips) {
                // A tip counts when it is not archived and agent 101 is its agent, booker or
                // adviser. Objects.equals copes with null IDs.
                if (t.TypeID == type && !t.Archived && (Objects.equals(t.AgentID, 101) || Objects.equals(t.BookerID, 101)
                        || Objects.equals(t.AdviserID, 101))) {
                    n++;
                }
            }
        }
        return String.valueOf(n);
    }

    private int activityCount(String tipId) {
        int n = 0;
        for (BackendStub.Activity a : backend.store.TipActivities) {
            // ParentID is turned into text so it compares with the string ids taken from the
            // service intent.
            if (String.valueOf(a.ParentID).equals(tipId)) {
                n++;
            }
        }
        return n;
    }
}
