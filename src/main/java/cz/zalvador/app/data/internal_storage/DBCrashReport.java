/*
 * Stores crash reports in a local SQLite database so they can be kept and read back later.
 * insertCrashReport maps each CrashReportParam field to a TEXT column of one table.
 * getCrashReports turns every row back into a CrashReportParam that carries its entryid,
 * deleteCrashReport removes a single row by that id, and deleteCrashReports empties the table.
 * onCreate builds the table on first open from the column-name constants, so renaming a constant
 * changes the schema and every read and write at once.
 */
package cz.zalvador.app.data.internal_storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.zalvador.app.data.models.CrashReportParam;

import java.util.ArrayList;
import java.util.List;

public class DBCrashReport extends SQLiteOpenHelper {

    /**
     * Integer primary key that SQLite assigns on insert; getCrashReports returns it as entryDBID
     * so a caller can later delete just that row.
     */
    public static final String COLUMN_NAME_ENTRY_ID = "entryid";

    public static String APP_VERSION = "AppVersion";
    public static String CUSTOM_NOTE = "CustomNote";
    public static String DEBUG_MODE = "DebugMode";
    public static String DEVICE_MODEL = "DeviceModel";
    public static String REPORT_CONTENT = "ReportContent";
    public static String OPERATION_SYSTEM = "OS";
    public static String OS_VERSION = "OSVersion";
    public static String UNIQUE_DEVICE_IDENTIFIER = "UniqueDeviceIdentifier";
    public static String SECURE_TOKEN = "SecureToken";
    public static final String CrashReport_TABLE_NAME = "crashReportTable";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Holds only the column list and the closing parenthesis; onCreate supplies the opening part,
     * giving "CREATE TABLE crashReportTable (entryid INTEGER PRIMARY KEY,AppVersion
     * TEXT,CustomNote TEXT," and so on through "SecureToken TEXT )".
     */
    private static final String SQL_CREATE_CrashReport_ENTRIES =
            APP_VERSION + TEXT_TYPE + COMMA_SEP +
                    CUSTOM_NOTE + TEXT_TYPE + COMMA_SEP +
                    DEBUG_MODE + TEXT_TYPE + COMMA_SEP +
                    DEVICE_MODEL + TEXT_TYPE + COMMA_SEP +
                    REPORT_CONTENT + TEXT_TYPE + COMMA_SEP +
                    OPERATION_SYSTEM + TEXT_TYPE + COMMA_SEP +
                    OS_VERSION + TEXT_TYPE + COMMA_SEP +
                    UNIQUE_DEVICE_IDENTIFIER + TEXT_TYPE + COMMA_SEP +
                    SECURE_TOKEN + TEXT_TYPE + " )";

    public static final String DATABASE_NAME = "CrashReport.db";

    public DBCrashReport(Context context) {
        // Schema version 1; raising it makes the helper call onUpgrade on databases that already
        // exist.
        super(context, DATABASE_NAME, null, 1);
    }


    /**
     * SQLiteOpenHelper calls this only when the database file is first created, not on every open.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE " + CrashReport_TABLE_NAME + " (" +
                        COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," +
                        SQL_CREATE_CrashReport_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public void deleteCrashReports() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table, so later inserts work without recreating it.
        db.execSQL("delete from " + CrashReport_TABLE_NAME);
    }



    public List<CrashReportParam> getCrashReports() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<CrashReportParam> crashReportList = new ArrayList<CrashReportParam>();
        // SELECT * also returns entryid, which is why each column is looked up by name with
        // getColumnIndex rather than by position.
        Cursor crashReportsCursor = db.rawQuery("SELECT  * FROM " + CrashReport_TABLE_NAME,
                null);
        try {
            if (crashReportsCursor.moveToFirst()) {
                // Walks the cursor from the first row until it is past the last. With an empty
                // table moveToFirst returns false, and an empty list is returned.
                while (crashReportsCursor.isAfterLast() == false) {
                    CrashReportParam crashReportParam = new CrashReportParam();
                    crashReportParam.appVersion = crashReportsCursor.getString(crashReportsCursor.getColumnIndex(APP_VERSION));
                    crashReportParam.customNote = crashReportsCursor.getString(crashReportsCursor.getColumnIndex(CUSTOM_NOTE));
                    crashReportParam.deviceModel = crashReportsCursor.getString(crashReportsCursor.getColumnIndex(DEVICE_MODEL));
                    crashReportParam.reportContent = crashReportsCursor.getString(crashReportsCursor.getColumnIndex(REPORT_CONTENT));
                    crashReportParam.operationSytem = crashReportsCursor.getString(crashReportsCursor.getColumnIndex(OPERATION_SYSTEM));
                    // DEBUG_MODE is stored as the text "true" or "false". Only the text "true" (any
                    // case) parses to true; anything else, including null, gives false.
                    crashReportParam.debugMode = Boolean.parseBoolean(crashReportsCursor.getString(crashReportsCursor.getColumnIndex(DEBUG_MODE)));
                    crashReportParam.osVersion = crashReportsCursor.getString(crashReportsCursor.getColumnIndex(OS_VERSION));
                    crashReportParam.uniqueDeviceIdentifier = crashReportsCursor.getString(crashReportsCursor.getColumnIndex(UNIQUE_DEVICE_IDENTIFIER));
                    crashReportParam.secureToken = crashReportsCursor.getString(crashReportsCursor.getColumnIndex(SECURE_TOKEN));
                    crashReportParam.entryDBID = crashReportsCursor.getString(crashReportsCursor.getColumnIndex(COLUMN_NAME_ENTRY_ID));
                    crashReportList.add(crashReportParam);
                    crashReportsCursor.moveToNext();
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a column throws.
            crashReportsCursor.close();
        }
        return crashReportList;
    }

    public boolean insertCrashReport(CrashReportParam crashReportParam) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValuesCrashReport = new ContentValues();
        contentValuesCrashReport.put(APP_VERSION, crashReportParam.appVersion);
        contentValuesCrashReport.put(CUSTOM_NOTE, crashReportParam.customNote);
        // debugMode is stored as the text "true" or "false" so that getCrashReports can parse it
        // back.
        contentValuesCrashReport.put(DEBUG_MODE, String.valueOf(crashReportParam.debugMode));
        contentValuesCrashReport.put(DEVICE_MODEL, crashReportParam.deviceModel);
        contentValuesCrashReport.put(REPORT_CONTENT, crashReportParam.reportContent);
        contentValuesCrashReport.put(OPERATION_SYSTEM, crashReportParam.operationSytem);
        contentValuesCrashReport.put(OS_VERSION, crashReportParam.osVersion);
        contentValuesCrashReport.put(UNIQUE_DEVICE_IDENTIFIER, crashReportParam.uniqueDeviceIdentifier);
        contentValuesCrashReport.put(SECURE_TOKEN, crashReportParam.secureToken);

        // The row id that insert returns is discarded, and callers get true in every case; entryid
        // is learned only by reading the rows back.
        db.insert(CrashReport_TABLE_NAME, null, contentValuesCrashReport);
        return true;
    }

    public boolean deleteCrashReport(String entryDBID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CrashReport_TABLE_NAME,
                COLUMN_NAME_ENTRY_ID + "=?", new String[]{String.valueOf(entryDBID)});
        return true;
    }

}
