/*
 * Turns each crash report that ACRA collects into a CrashReportParam holding the version code,
 * stack trace, phone model, Android version, push registration id and signed-in account name. With
 * a network it posts the report at once through WSCrashReport; otherwise it stores it with
 * DBCrashReport, the store that SendCrashReportAfterConnect reads and sends from.
 */
package cz.zalvador.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.internal_storage.DBCrashReport;
import cz.zalvador.app.data.models.CrashReportParam;
import cz.zalvador.app.data.ws.old.WSCrashReport;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class ErrorReportSender implements ReportSender {

    private Boolean isDebug = false;

    /**
     * The context argument is not kept; send receives its own context with each report.
     */
    public ErrorReportSender(Context ctx) {
    }

    @Override
    public void send(final Context context, final CrashReportData crashReportData) throws ReportSenderException {
        AuthCookieSP authCookieSP = new AuthCookieSP(context);

        final CrashReportParam crashReportParam = new CrashReportParam();
        crashReportParam.appVersion = crashReportData.getProperty(ReportField.APP_VERSION_CODE);
        crashReportParam.debugMode = false;
        crashReportParam.reportContent = crashReportData.getProperty(ReportField.STACK_TRACE);
        crashReportParam.deviceModel = crashReportData.getProperty(ReportField.PHONE_MODEL);
        crashReportParam.operationSytem = "Android";
        crashReportParam.osVersion = crashReportData.getProperty(ReportField.ANDROID_VERSION);
        crashReportParam.secureToken = "YOUR_SECURE_TOKEN";
        SharedPreferences sharedPreferences = context.getSharedPreferences(App.getAppName(context), Context.MODE_PRIVATE);
        // An empty string when no registration id has been stored.
        crashReportParam.uniqueDeviceIdentifier = sharedPreferences.getString("registration_id", "");
        // With no stored account name the note is an empty string rather than null.
        if (authCookieSP.getAccountFullName() != null) {
            crashReportParam.customNote = "Agent name:" + authCookieSP.getAccountFullName();
        }else {
            crashReportParam.customNote = "";
        }

        // Reports from this one device model are dropped: they are neither posted nor stored.
        if (crashReportParam.deviceModel.equals("LG-D605")) {
            return;
        }
            // The network check only chooses between posting now and storing the report for a
            // later send.
            if (Utils.isNetworkAvailable(context)) {
                WSCrashReport wsCrashReport = new WSCrashReport();
                wsCrashReport.postCrashReport(context, crashReportParam);
            } else {
                DBCrashReport dbCrashReport = new DBCrashReport(context);
                dbCrashReport.insertCrashReport(crashReportParam);
            }
    }

    public void setIsDebug(Boolean isDebug){
        this.isDebug = isDebug;
    }
}
