/*
 * Base activity that keeps fragment navigation state for its subclasses: previousShowFragments
 * records shown fragments by class simple name in display order, and the two concrete helpers read
 * its last and second-to-last entries, while subclasses supply the title, display and
 * back-navigation logic.
 */
package cz.zalvador.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import cz.zalvador.app.data.common.AuthCookieSP;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActvity extends AppCompatActivity {

    public List<String> previousShowFragments = new ArrayList<>();
    public List<String> addedFragments = new ArrayList<>();
    public AuthCookieSP authCookieSP;
    public boolean isSomeIntentInProgress = false;
    public boolean addFragmentIsInProcces = false;
    public boolean isInSaveState = false;
    public Bundle afterCreateBundle;

    //region ToolbarView
    public TextView toolbarTitle;
    //endregion

    public abstract void setTitleToolbar(String title);

    public abstract void displayFragment(Fragment fragment);

    public abstract void showPreviousFragment();

    /**
     * True only when the newest entry equals the fragment's class simple name, so any instance of
     * the same class matches; a null or empty history gives false.
     */
    public boolean isShowThisFragment(Fragment fragment) {
        boolean retValue = false;
        if (previousShowFragments != null && previousShowFragments.size() > 0) {
            retValue = previousShowFragments.get(previousShowFragments.size() - 1).equals(fragment.getClass().getSimpleName());
        }
        return retValue;
    }

    public String getPreviousFragmentSimpleName() {
        getSupportFragmentManager();
        String previousFragment = null;

        int countPreviousFragments = previousShowFragments.size();
        // Needs at least two entries; for ["A", "B", "C"] the size 3 gives index 1, "B", and fewer
        // entries return null.
        if (countPreviousFragments > 1) {
            previousFragment = previousShowFragments.get(countPreviousFragments - 2);
        }
        return previousFragment;
    }
}
