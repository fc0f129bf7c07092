/*
 * Caches tip activities locally in SQLite, in one table where each row has its own entryid and is
 * grouped under the owning tip's TipID. insertActivites replaces all rows for one tip with a new
 * list, getActivities reads that tip's rows back into TipActivity objects, and deleteActivities
 * empties the table. Dates go in through Utils.dateToString and come out through
 * Utils.fromNETtoDate, so those two must agree on the text format.
 */
package cz.zalvador.app.data.internal_storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.tip.TipActivity;

import java.util.ArrayList;
import java.util.List;

public class DBTipActivities extends SQLiteOpenHelper {

    public static final String COLUMN_NAME_ENTRY_ID = "entryid";

    public static String TIPACTIVITYID = "TipActivityID";
    public static String DATECREATED = "DateCreated";
    public static String TITLE = "Title";
    public static String TEXT = "Text";
    public static String AGENT = "Agent";
    public static String TIPID = "TipID";
    public static final String TipActivities_TABLE_NAME = "tipActivitesTables";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Ends with the closing parenthesis; onCreate prepends "CREATE TABLE tipActivitesTables
     * (entryid INTEGER PRIMARY KEY," to form the full statement.
     */
    private static final String SQL_CREATE_TipActivities_ENTRIES =
            TIPACTIVITYID + TEXT_TYPE + COMMA_SEP +
                    DATECREATED + TEXT_TYPE + COMMA_SEP +
                    TITLE + TEXT_TYPE + COMMA_SEP +
                    TEXT + TEXT_TYPE + COMMA_SEP +
                    AGENT + TEXT_TYPE + COMMA_SEP +
                    TIPID + TEXT_TYPE + " )";
    public static final String DATABASE_NAME = "TipActivities.db";

    public DBTipActivities(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }


    /**
     * SQLiteOpenHelper runs this only when the database file is first created.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE " + TipActivities_TABLE_NAME + " (" +
                        COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," +
                        SQL_CREATE_TipActivities_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public void deleteActivities() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TipActivities_TABLE_NAME);
    }

    public List<TipActivity> getActivities(String tipID) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns only rows whose TipID text equals tipID; TipID itself is not copied into the
        // TipActivity.
        Cursor activityCursor = db.rawQuery("SELECT  * FROM " + TipActivities_TABLE_NAME + " WHERE " + TIPID + "=?",
                new String[]{String.valueOf(tipID)});
        List<TipActivity> activities = new ArrayList<>();
        try {
            // An unknown tip or an empty table gives an empty list, not null.
            if (activityCursor.moveToFirst()) {
                while (activityCursor.isAfterLast() == false) {
                    TipActivity tipActivity = new TipActivity();
                    tipActivity.tipActivityID = activityCursor.getString(activityCursor.getColumnIndex(TIPACTIVITYID));
                    tipActivity.dateCreated = Utils.fromNETtoDate(activityCursor.getString(activityCursor.getColumnIndex(DATECREATED)));
                    tipActivity.title = activityCursor.getString(activityCursor.getColumnIndex(TITLE));
                    tipActivity.text = activityCursor.getString(activityCursor.getColumnIndex(TEXT));
                    tipActivity.agent = activityCursor.getString(activityCursor.getColumnIndex(AGENT));
                    activities.add(tipActivity);
                    activityCursor.moveToNext();
                }
            }
        } finally {
            activityCursor.close();
        }
        return activities;
    }

    public void insertActivites(List<TipActivity> tipActivityList, String tipID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting first makes the call a replacement: saving a list of 2 activities for a tip
        // that had 5 rows leaves exactly 2.
        db.delete(TipActivities_TABLE_NAME,
                TIPID + "=?", new String[]{String.valueOf(tipID)});
        // A null list only clears that tip's rows.
        if (tipActivityList != null) {
            for (TipActivity tipActivity : tipActivityList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(TIPACTIVITYID, tipActivity.tipActivityID);
                contentValues.put(TEXT, tipActivity.text);
                contentValues.put(TITLE, tipActivity.title);
                contentValues.put(AGENT, tipActivity.agent);
                contentValues.put(DATECREATED, Utils.dateToString(tipActivity.dateCreated));
                // Each inserted row gets the tipID argument, which ties it to later
                // getActivities(tipID) calls.
                contentValues.put(TIPID, tipID);
                db.insert(TipActivities_TABLE_NAME, null, contentValues);
            }
        }
    }
}
