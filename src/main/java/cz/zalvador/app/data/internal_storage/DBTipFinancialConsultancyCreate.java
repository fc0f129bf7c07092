/*
 * Stores TipFinancialConsultancyCreateParam records locally in one SQLite table, with one TEXT
 * column per field plus an integer entry id. insertTipFinancialConsultancyCreate appends a row.
 * getTipFinancialConsultancyCreateList returns all rows and copies each row's entry id into
 * entryDBID, which is the key deleteTipFinancialConsultancyCreate takes to remove that one row.
 * deleteTipFinancialConsultancyAllCreate drops the table and recreates it from the same column
 * list that onCreate uses. Inserts never replace an earlier row, so the same TipID can appear many
 * times.
 */
package cz.zalvador.app.data.internal_storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.zalvador.app.data.models.TipFinancialConsultancyCreateParam;

import java.util.ArrayList;
import java.util.List;

public class DBTipFinancialConsultancyCreate extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "TipTipFinancialConsultancyCreate.db";
    public static final String TipFinancialConsultancy_TABLE_NAME="TipTipFinancialConsultancyCreateTable";
    /**
     * Declared INTEGER PRIMARY KEY, so SQLite assigns it on insert. It is the only column read
     * back that the insert does not supply.
     */
    public static final String COLUMN_NAME_ENTRY_ID="entryid";

    /**
     * These names are private, so other classes reach the columns only through this class's
     * methods.
     */
    private static final String FIRSTNAME = "FirstName";
    private static final String LASTNAME = "LastName";
    private static final String INFORMATIONSOURCETYPEID = "InformationSourceTypeID";
    private static final String ADVISERID = "AdviserID";
    private static final String EMAIL = "Email";
    private static final String ISTIPIDNOTNULL = "IsTipIDNotNull";
    private static final String TIPID = "TipID";
    private static final String MESSAGE = "Message";
    private static final String DISTRICTID = "DistrictID";
    private static final String PHONE = "Phone";
    private static final String REGIONID = "RegionID";

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /**
     * Uses version 1 and no cursor factory; onCreate runs when the database file is first created.
     */
    public DBTipFinancialConsultancyCreate(Context context)
    {
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE "+ TipFinancialConsultancy_TABLE_NAME +" (" +
                COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY,"+SQL_CREATE_TipFinancialConsultancy_ENTRIES);
    }

    /**
     * Built from compile-time constants, so its value is fixed when the class loads. For example:
     * CREATE TABLE TipTipFinancialConsultancyCreateTable (entryid INTEGER PRIMARY KEY,FirstName
     * TEXT, ... ,AdviserID TEXT ). Its column order differs from the insert's, which does not
     * matter because values are put by name.
     */
    private static final String SQL_CREATE_TipFinancialConsultancy_ENTRIES=
            FIRSTNAME + TEXT_TYPE + COMMA_SEP+
            LASTNAME + TEXT_TYPE + COMMA_SEP+
            INFORMATIONSOURCETYPEID + TEXT_TYPE + COMMA_SEP+
            EMAIL + TEXT_TYPE + COMMA_SEP+
            ISTIPIDNOTNULL + TEXT_TYPE + COMMA_SEP+
            TIPID + TEXT_TYPE + COMMA_SEP+
            MESSAGE + TEXT_TYPE + COMMA_SEP+
            REGIONID + TEXT_TYPE + COMMA_SEP+
            PHONE + TEXT_TYPE + COMMA_SEP+
            DISTRICTID + TEXT_TYPE + COMMA_SEP+
            ADVISERID + TEXT_TYPE+" )";

    /**
     * Reruns onCreate. With the version fixed at 1, the helper does not call this.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Returns rows in the order SQLite returns them. An empty table gives an empty list, and the
     * cursor is closed in finally even if a read throws.
     */
    public List<TipFinancialConsultancyCreateParam> getTipFinancialConsultancyCreateList() {

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from "+ TipFinancialConsultancy_TABLE_NAME ;
        Cursor tipFinancialConsultancyCreateCursor = db.rawQuery(selectQuery, null);
        List<TipFinancialConsultancyCreateParam> tipFinancialConsultancyCreateParamList = new ArrayList<>();
        try {
            // looping through all rows and adding to list
            if (tipFinancialConsultancyCreateCursor.moveToFirst()) {
                // Each pass ends with moveToNext, which is what advances the cursor; without it
                // the loop would not end.
                while (!tipFinancialConsultancyCreateCursor.isAfterLast()) {
                    TipFinancialConsultancyCreateParam tipFinancialConsultancyCreateParam= new TipFinancialConsultancyCreateParam();
                    tipFinancialConsultancyCreateParam.firstName = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(FIRSTNAME));
                    tipFinancialConsultancyCreateParam.lastName = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(LASTNAME));
                    tipFinancialConsultancyCreateParam.informationSourceTypeID = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(INFORMATIONSOURCETYPEID));
                    tipFinancialConsultancyCreateParam.email = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(EMAIL));
                    tipFinancialConsultancyCreateParam.istipidnotnull = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(ISTIPIDNOTNULL));
                    tipFinancialConsultancyCreateParam.tipid = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(TIPID));
                    tipFinancialConsultancyCreateParam.message = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(MESSAGE));
                    tipFinancialConsultancyCreateParam.regionID = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(REGIONID));
                    tipFinancialConsultancyCreateParam.districtID = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(DISTRICTID));
                    tipFinancialConsultancyCreateParam.phone = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(PHONE));
                    tipFinancialConsultancyCreateParam.adviserid = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(ADVISERID));

                    // getString on the integer column returns its text form, so entry 3 becomes
                    // "3". That is the form deleteTipFinancialConsultancyCreate takes back.
                    tipFinancialConsultancyCreateParam.entryDBID = tipFinancialConsultancyCreateCursor.getString(tipFinancialConsultancyCreateCursor.getColumnIndex(COLUMN_NAME_ENTRY_ID));

                    tipFinancialConsultancyCreateParamList.add(tipFinancialConsultancyCreateParam);
                    tipFinancialConsultancyCreateCursor.moveToNext();
                }
            }
        }
        finally
        {
            tipFinancialConsultancyCreateCursor.close();
        }

            return tipFinancialConsultancyCreateParamList;
    }


    /**
     * Adds a new row on each call and leaves entryid to SQLite. The result of insert, -1 on
     * failure, is not checked, and the method returns true in every case.
     */
    public boolean insertTipFinancialConsultancyCreate(TipFinancialConsultancyCreateParam tipFinancialConsultancyCreateParam)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIRSTNAME, tipFinancialConsultancyCreateParam.firstName);
        contentValues.put(LASTNAME, tipFinancialConsultancyCreateParam.lastName);
        contentValues.put(INFORMATIONSOURCETYPEID, tipFinancialConsultancyCreateParam.informationSourceTypeID);
        contentValues.put(EMAIL, tipFinancialConsultancyCreateParam.email);
        contentValues.put(ISTIPIDNOTNULL, tipFinancialConsultancyCreateParam.istipidnotnull);
        contentValues.put(TIPID, tipFinancialConsultancyCreateParam.tipid);
        contentValues.put(MESSAGE, tipFinancialConsultancyCreateParam.message);
        contentValues.put(REGIONID, tipFinancialConsultancyCreateParam.regionID);
        contentValues.put(DISTRICTID, tipFinancialConsultancyCreateParam.districtID);
        contentValues.put(PHONE, tipFinancialConsultancyCreateParam.phone);
        contentValues.put(ADVISERID, tipFinancialConsultancyCreateParam.adviserid);

        db.insert(TipFinancialConsultancy_TABLE_NAME, null, contentValues);

        return true;
    }

    /**
     * Deletes the row whose entry id matches. The text "3" matches row 3 because SQLite applies
     * the column's integer affinity to the bound value. Returns true whether or not a row was
     * removed.
     */
    public boolean deleteTipFinancialConsultancyCreate(String entryDBID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TipFinancialConsultancy_TABLE_NAME,
                COLUMN_NAME_ENTRY_ID+"=?",
                new String[]{String.valueOf(entryDBID)});

        return  true;
    }

    /**
     * Drops the table and recreates it with the same statement onCreate runs, leaving it empty, so
     * the next insert gets entry id 1. Returns true in every case.
     */
    public boolean deleteTipFinancialConsultancyAllCreate()
    {
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS "+TipFinancialConsultancy_TABLE_NAME);

        db.execSQL("CREATE TABLE "+ TipFinancialConsultancy_TABLE_NAME +" (" +
                COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY,"+SQL_CREATE_TipFinancialConsultancy_ENTRIES);

        return true;
    }

}
