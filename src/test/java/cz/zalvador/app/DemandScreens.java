/*
 * Base class for the demand tests, built on AppHost's login, click and wait steps. It reads the
 * demand screen as the user sees it: the tab titles, and each tab's rows rendered through the
 * adapter as id, agent and description. Tab lists are taken from the pager adapter by reflection,
 * so tests can reach tabs that are not on screen.
 */
package cz.zalvador.app;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cz.zalvador.app.settings.ViewPagerAdapter;

/** Steps on the demand screens shared by the demand tests. */
public abstract class DemandScreens extends AppHost {

    protected void openDemands() throws Exception {
        click(R.id.menu_item_demand);
        // Waits until the first tab has rows and the progress bar is gone, so callers start from
        // loaded lists.
        waitFor("the demand lists", () -> activity.demandFragment.isVisible() && !rows(0).isEmpty()
                && !shown(R.id.activity_progress_bar));
    }

    protected List<String> tabTitles() {
        TabLayout tabs = view(R.id.demandTabs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    /** The rows of a tab as the user reads them: id, agent, property - category. */
    protected List<String> rows(int tab) throws Exception {
        ListView list = tabList(tab);
        List<String> out = new ArrayList<>();
        // Rows are built from the adapter with no convert view instead of read from the list's
        // children, so rows not laid out still count. A null adapter yields an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(text(row, R.id.item_demand_id) + " " + text(row, R.id.item_demand_name) + " "
                    + text(row, R.id.item_demand_description));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected ListView tabList(int tab) throws Exception {
        ViewPagerAdapter adapter = (ViewPagerAdapter) activity.demandFragment.viewPagerFragment.getAdapter();
        // ViewPagerAdapter keeps its ListViews in the private listViews field, indexed by tab
        // position.
        Field lists = ViewPagerAdapter.class.getDeclaredField("listViews");
        lists.setAccessible(true);
        return ((List<ListView>) lists.get(adapter)).get(tab);
    }

    /** Taps the row of a demand in a tab and waits for its detail. */
    protected void openDetail(int tab, int demandId) throws Exception {
        ListView list = tabList(tab);
        // Stops at the first row whose id text matches. If none matches, nothing is tapped and the
        // wait below does not succeed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.item_demand_id).equals(String.valueOf(demandId))) {
                row.performClick();
                break;
            }
        }
        // Checking the shown id keeps a detail opened earlier from satisfying the wait.
        waitFor("the demand detail", () -> shown(R.id.demand_detail_all_values)
                && text(R.id.demand_detail_demand_id).equals(String.valueOf(demandId)));
    }
}
