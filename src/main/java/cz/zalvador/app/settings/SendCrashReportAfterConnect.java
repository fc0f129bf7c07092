/*
 * Sends the crash reports stored in DBCrashReport one at a time, starting from the constructor.
 * Each completion callback deletes the sent entry by its entryDBID, moves the index on and posts
 * the next report, and after the last one the whole table is cleared. An exception while loading
 * or advancing also clears every stored report.
 */
package cz.zalvador.app.settings;

import android.content.Context;

import cz.zalvador.app.data.internal_storage.DBCrashReport;
import cz.zalvador.app.data.models.CrashReportParam;
import cz.zalvador.app.data.ws.old.WSCrashReport;

import java.util.ArrayList;
import java.util.List;

public class SendCrashReportAfterConnect implements WSCrashReport.ICrashReportTaskComplete {

    private final Context context;
    private final DBCrashReport dbCrashReport;
    List<CrashReportParam> crashReportParamList = new ArrayList<>();
    /**
     * Index into crashReportParamList of the report currently being posted.
     */
    int creashReportIndex = 0;

    public SendCrashReportAfterConnect(Context context) {
        this.context = context;
        dbCrashReport = new DBCrashReport(context);
        try{
            crashReportParamList = dbCrashReport.getCrashReports();
            if (crashReportParamList != null && !crashReportParamList.isEmpty()) {
                new WSCrashReport().postCrashReport(context, crashReportParamList.get(creashReportIndex), this);
            }
        }catch (Exception ex){
            dbCrashReport.deleteCrashReports();
        }
    }

    @Override
    public void onTaskCrashReportComplete() {
        try{
        dbCrashReport.deleteCrashReport(crashReportParamList.get(creashReportIndex).entryDBID);
        creashReportIndex++;
        // With 3 reports, the third completion makes the index 3, which is not below the size of
        // 3, so the store is cleared.
        if (crashReportParamList.size() > creashReportIndex) {
            new WSCrashReport().postCrashReport(context, crashReportParamList.get(creashReportIndex), this);
        }else {
            dbCrashReport.deleteCrashReports();
        }
        }catch (Exception ex){
            dbCrashReport.deleteCrashReports();
        }
    }
}
