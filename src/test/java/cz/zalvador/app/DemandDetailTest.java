/*
 * Robolectric tests of the demand detail screen, reached by tapping a row through the
 * DemandScreens helpers. They check the values shown for demand 501 and the call, SMS and e-mail
 * intents started from the client block. They also cover copying by long press, refusal while
 * offline, and the toolbar activities icon after moving between tip and demand details. Finally,
 * they check how failed or empty detail replies are reported. assertIntent consumes started
 * intents one at a time and returns a cancelled result, so the screen resumes before the next tap.
 */
package cz.zalvador.app;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;
import cz.zalvador.app.data.common.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemandDetailTest extends DemandScreens {

    @Test
    public void tappedRowShowsTheDemandWithItsPlaceAndArea() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        openDetail(0, 501);
        assertEquals("Poptávka 501", text(R.id.toolbar_title));
        assertEquals("Prodej", text(R.id.demand_detail_type));
        assertEquals("Byty", text(R.id.demand_detail_category));
        assertEquals("2+kk", text(R.id.demand_detail_subcategory));
        assertEquals("4 000 000 - 6 000 000 Kč", text(R.id.demand_detail_price));
        assertEquals("Hlavní město Praha", text(R.id.demand_detail_region));
        assertEquals("Praha", text(R.id.demand_detail_district));
        assertEquals("Roman Hájek", text(R.id.demand_detail_client_name));
        assertEquals("Lukáš Hrubeš", text(R.id.demand_detail_agent_name));
        assertEquals("45 - 70 m²", text(R.id.demand_detail_usable_area));
        // Only the usable area is filled in for this demand, so the building-area and plot-area
        // blocks stay hidden.
        assertFalse(shown(R.id.demand_detail_buidling_area_llt));
        assertFalse(shown(R.id.demand_detail_plot_area_llt));
        // The full request path is compared, not just its ending, so the API prefix and version
        // are pinned by this test too.
        assertEquals("/BeTipsterAPI/v1.0/Demand/Detail", backend.requests("Demand/Detail").get(0).path);
    }

    @Test
    public void clientIsCalledTextedAndMailedAndAFieldCopied() throws Exception {
        // CALL_PHONE is granted first so the call button can start ACTION_CALL, which is the exact
        // intent asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        openDetail(0, 501);

        click(R.id.demand_detail_client_call_img);
        assertIntent(Intent.ACTION_CALL, "tel:+420 734 000 031");
        click(R.id.demand_detail_client_send_sms_tvw);
        assertIntent(Intent.ACTION_VIEW, "sms:+420 734 000 031");
        click(R.id.demand_detail_client_send_email_img);
        assertIntent(Intent.ACTION_SENDTO, "mailto:roman.hajek@mail.example");

        // A long press on a detail value copies it to the clipboard and confirms with a toast, and
        // both are checked below.
        view(R.id.demand_detail_agent_name).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Lukáš Hrubeš", clipboard.getText().toString());
        assertEquals("Zkopírováno do schránky", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheDetailIsNotOpened() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        setOnline(false);
        // Gets the first row view from the adapter and clicks it directly. Being offline, the tap
        // must leave the list shown and send no Demand/Detail request.
        tabList(0).getAdapter().getView(0, null, tabList(0)).performClick();
        idle();
        assertEquals("Bez připojení k internetu nelze zobrazit detail poptávky", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.demandFragment.isVisible());
        assertTrue(backend.requests("Demand/Detail").isEmpty());
    }

    @Test
    public void theTipDetailsActivitiesIconStillOpensTheTipsActivitiesAfterADemandDetail() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openTips(R.id.menu_item_tip_retail);
        openDetail("Tip na prodej - 1001");
        openDemands();
        // Visiting a demand detail between two tip details is the step under test. Afterwards the
        // activities icon must still act on the tip, not on the demand.
        openDetail(0, 501);
        navigateUp();
        openTips(R.id.menu_item_tip_retail);
        openDetail("Tip na prodej - 1001");
        // The user leaves the app and comes back to the tip detail.
        controller.pause().resume();
        idle();
        // After the pause and resume, the icon must open the activities of tip 1001, as the
        // toolbar title below confirms.
        click(R.id.toolbar_activities);
        waitFor("the activities", () -> !shown(R.id.activity_progress_bar));
        assertTrue(activity.tipActivitiesFragment.isVisible());
        assertEquals("Aktivity tipu 1001", text(R.id.toolbar_title));
    }

    @Test
    public void inTheSkBuildTheActivitiesIconOpensTheDemandsActivitiesWhenItsDetailFailedToLoad() throws Exception {
        // The sk build (manifest locale "sk") shows the activities icon on the demand detail.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Puts the locale into the manifest metadata the package manager reports, and
        // App.SetLocale applies it, so the app runs as the sk build.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("locale", "sk");
        App.SetLocale("sk", app);
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        // The next detail reply is a server error, so the detail never loads. The icon must still
        // be shown and must request the activities of the tapped row.
        backend.answerNext("Demand/Detail", 500, "");
        tabList(0).getAdapter().getView(0, null, tabList(0)).performClick();
        waitFor("the failed detail", () -> "Připojení se nezdařilo".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(R.id.toolbar_activities));
        click(R.id.toolbar_activities);
        waitFor("the activities", () -> activity.demandActivitiesFragment.isVisible() && !shown(R.id.activity_progress_bar));
        // The activities request carries id 501, the tapped row, even though its detail failed to
        // load.
        assertTrue(backend.requests("Demand/Activities").get(0).uri.endsWith("id=501"));
    }

    @Test
    public void detailAnsweredWithoutABodyIsToldAsAFailedConnection() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        openDemands();
        // A 204 with an empty body is reported with the same toast as a failed connection.
        // Resetting the toasts first lets the count prove that exactly one was shown.
        backend.answerNext("Demand/Detail", 204, "");
        ShadowToast.reset();
        tabList(0).getAdapter().getView(0, null, tabList(0)).performClick();
        waitFor("the failure toast", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("Připojení se nezdařilo", ShadowToast.getTextOfLatestToast());
    }

    /** The app started this intent; the user comes back from it. */
    private void assertIntent(String action, String uri) {
        // Pops the next started intent, so successive calls consume the intents in the order the
        // taps started them.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        // getSchemeSpecificPart returns the decoded part, so the expected string can hold the plus
        // sign and spaces of the number as they are.
        assertEquals(uri, started.getData().getScheme() + ":" + started.getData().getSchemeSpecificPart());
        // Returning RESULT_CANCELED brings the activity back as if the user came back from the
        // other app, before the next tap is made.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        idle();
    }
}
