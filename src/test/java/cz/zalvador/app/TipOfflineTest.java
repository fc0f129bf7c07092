/*
 * Checks the offline path of the tip screens. One online visit fills the device cache, then after
 * setOnline(false) the list, a tip's detail and its activities must all be shown from it.
 */
package cz.zalvador.app;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;
import cz.zalvador.app.tip.TipDetailsAndActivitesService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipOfflineTest extends AppHost {

    @Test
    public void offlineTheListDetailAndActivitiesComeFromTheCache() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        // The list load started the cache service; the system runs it.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        // Robolectric only records started services, so this skips other intents until it reaches
        // the cache service's. That intent must list tip 1001 among its tip_details.
        while (!started.getComponent().getClassName().equals(TipDetailsAndActivitesService.class.getName())) {
            started = shadowOf(activity.getApplication()).getNextStartedService();
        }
        assertTrue(started.getStringArrayListExtra("tip_details").contains("1001"));
        // Runs the service's create step, then its start command with that intent, flags 0 and
        // start id 1.
        Robolectric.buildService(TipDetailsAndActivitesService.class, started).create().startCommand(0, 1);
        // Both the detail and a non-empty activity list must be stored before going offline, or
        // the offline screens below would have nothing to show.
        waitFor("the cache filled", () -> activity.getTipDetailFromDB("1001") != null
                && !activity.getTipActivitesFromDB("1001").isEmpty());

        setOnline(false);
        click(R.id.menu_item_home);
        openTips(R.id.menu_item_tip_retail);
        // The fallback toast, after which both tabs must still list their tips.
        assertEquals("Připojení se nezdařilo, zobrazuji data uložená v zařízení", ShadowToast.getTextOfLatestToast());
        assertTrue(screen().contains("Tip na prodej - 1001"));
        assertTrue(screen().contains("Finanční poradenství - 3001"));

        tapRow("Tip na prodej - 1001");
        waitFor("the cached detail", () -> activity.tipDetailFragment.isVisible() && shown(R.id.tip_detail_all_values));
        assertTrue(screen().contains("Alena Horká"));
        assertTrue(screen().contains("Prodává byt po rodičích, volat odpoledne."));

        // Only the activities list view is read, so the expected text cannot come from the detail
        // screen behind it.
        click(R.id.toolbar_activities);
        waitFor("the cached activities", () -> activity.tipActivitiesFragment.isVisible()
                && screenText(activity.tipActivitiesFragment.activityLvw).contains("Domluvena schůzka na příští týden."));
    }
}
