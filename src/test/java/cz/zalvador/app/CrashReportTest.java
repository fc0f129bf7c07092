/*
 * Checks against BackendStub that a crash handed to ACRA reaches the crash report endpoint with
 * device and account details. It also checks that a crash raised while offline is kept in
 * DBCrashReport and not posted, then sent and deleted once connectivity returns.
 */
package cz.zalvador.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.google.gson.JsonObject;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import cz.zalvador.app.data.internal_storage.DBCrashReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends AppHost {

    @Test
    public void aReportedCrashIsPostedWithTheDeviceAndTheAgent() throws Exception {
        login(BackendStub.ADVISER_USER, BackendStub.ADVISER_PASSWORD);
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("crash online"));

        waitFor("the crash report", () -> backend.store.crashReports.size() == 1);
        JsonObject report = backend.store.crashReports.get(0);
        assertEquals("1", report.get("AppVersion").getAsString());
        assertTrue(report.get("ReportContent").getAsString().contains("IllegalStateException: crash online"));
        assertEquals(Build.MODEL, report.get("DeviceModel").getAsString());
        assertEquals("Android", report.get("OS").getAsString());
        assertEquals(Build.VERSION.RELEASE, report.get("OSVersion").getAsString());
        // The device identifier sent is the push token stored in the app's preferences.
        assertEquals(prefs().getString("registration_id", ""), report.get("UniqueDeviceIdentifier").getAsString());
        // The note carries the logged-in account's display name after the "Agent name:" prefix.
        assertEquals("Agent name:Kateřina Malinová", report.get("CustomNote").getAsString());
    }

    @Test
    public void anOfflineCrashIsKeptAndSentWhenTheConnectionIsBack() throws Exception {
        login(BackendStub.AGENT_USER, BackendStub.AGENT_PASSWORD);
        Context ctx = RuntimeEnvironment.getApplication();
        DBCrashReport db = new DBCrashReport(ctx);
        assertTrue(db.getCrashReports().isEmpty());
        // With the network reported off, the report must be stored locally, and no CrashReport
        // request may reach the backend.
        setOnline(false);
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("crash offline"));

        waitFor("the kept report", () -> db.getCrashReports().size() == 1);
        assertEquals(0, backend.requests("CrashReport").size());

        setOnline(true);
        // The connectivity broadcast is sent by hand, as the system sends it on reconnecting; it
        // prompts the stored report to be posted.
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both conditions are awaited together: the report reaches the server and its local copy
        // is removed.
        waitFor("the report sent and removed", () -> backend.store.crashReports.size() == 1 && db.getCrashReports().isEmpty());
        assertTrue(backend.store.crashReports.get(0).get("ReportContent").getAsString().contains("crash offline"));
        assertEquals("Agent name:Lukáš Hrubeš", backend.store.crashReports.get(0).get("CustomNote").getAsString());
    }
}
