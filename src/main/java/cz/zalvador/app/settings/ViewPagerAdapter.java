/*
 * Keeps each page's ListView and title in two parallel lists, so index i pairs a page with its tab
 * title. The ListView itself is the page view: it is added to the container when the page is
 * instantiated and removed when it is destroyed.
 */
package cz.zalvador.app.settings;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of ListViews with their tab titles, for the tip and demand tabs.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<ListView> listViews = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(Context context) {
    }

    /**
     * Adding a page after the pager has the adapter changes getCount, and PagerAdapter expects
     * that change to be announced with notifyDataSetChanged.
     */
    public void addListView(ListView listView, String title) {
        listViews.add(listView);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return listViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView listView = listViews.get(position);
        // A view can have only one parent, so a ListView still attached elsewhere is detached
        // before addView.
        if (listView.getParent() != null) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        container.addView(listView);
        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
