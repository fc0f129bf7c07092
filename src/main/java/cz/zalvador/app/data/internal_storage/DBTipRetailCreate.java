/*
 * Keeps a local SQLite store of retail tip records, one row per TipRetailCreateParam, with twelve
 * TEXT columns plus an auto-assigned integer key. insertTipRetailCreate writes every field except
 * the key, getTipRetailCreateList reads every row back with the key as text in entryDBID, and
 * deleteTipRetilCreate takes that same text to remove one row. deleteTipRetilAllCreate empties the
 * store by dropping the table and rebuilding it from the column list that onCreate also uses, so
 * both stay in step when columns change.
 */
package cz.zalvador.app.data.internal_storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.zalvador.app.data.models.TipRetailCreateParam;

import java.util.ArrayList;
import java.util.List;

public class DBTipRetailCreate extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "TipRetailCreate.db";
    public static final String TipRetailCreate_TABLE_NAME = "TipRetailCreateTable";
    public static final String COLUMN_NAME_ENTRY_ID = "entryid";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    private static final String OBJECTCATEGORYTYPEID = "ObjectCategoryTypeID";
    private static final String PROPERTYTYPEID = "PropertyTypeID";
    private static final String AGENTID = "AgentID";
    private static final String BOOKERID = "BookerID";
    private static final String NOTE = "Note";
    private static final String FIRSTNAME = "FirstName";
    private static final String LASTNAME = "LastName";
    private static final String PHONE = "Phone";
    private static final String EMAIL = "Email";
    private static final String REGIONID = "RegionID";
    private static final String DISTRICTID = "DistrictID";
    private static final String INFORMATIONSOURCETYPEID = "InformationSourceTypeID";

    /**
     * The column list supplies the closing parenthesis, so callers must open it before the key
     * column; the full statement reads "CREATE TABLE TipRetailCreateTable (entryid INTEGER PRIMARY
     * KEY,ObjectCategoryTypeID TEXT,PropertyTypeID TEXT, … InformationSourceTypeID TEXT )".
     */
    private static final String SQL_CREATE_TipRetaiCreate_ENTRIES = OBJECTCATEGORYTYPEID + TEXT_TYPE + COMMA_SEP +
            PROPERTYTYPEID + TEXT_TYPE + COMMA_SEP + AGENTID + TEXT_TYPE + COMMA_SEP +
            BOOKERID + TEXT_TYPE + COMMA_SEP + NOTE + TEXT_TYPE + COMMA_SEP
            + FIRSTNAME + TEXT_TYPE + COMMA_SEP + LASTNAME + TEXT_TYPE + COMMA_SEP + PHONE + TEXT_TYPE + COMMA_SEP +
            EMAIL + TEXT_TYPE + COMMA_SEP + REGIONID + TEXT_TYPE + COMMA_SEP + DISTRICTID + TEXT_TYPE + COMMA_SEP +
            INFORMATIONSOURCETYPEID + TEXT_TYPE + " )";

    public DBTipRetailCreate(Context context) {
        // Schema version is fixed at 1 and no cursor factory is given.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes entryid an alias of SQLite's rowid, so inserts that omit it
        // get the next id automatically.
        db.execSQL("CREATE TABLE TipRetailCreateTable (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_TipRetaiCreate_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public List<TipRetailCreateParam> getTipRetailCreateList() {
        SQLiteDatabase db = this.getReadableDatabase(); // method from superclass to access a readable database
        // The query selects every column, so each getColumnIndex below finds its name in this
        // table's schema.
        Cursor cur = db.rawQuery("select * from TipRetailCreateTable", null);
        List<TipRetailCreateParam> tipRetailCreateParamList = new ArrayList<>();
        try {
            // move cursor to first row
            if (cur.moveToFirst()) {
                do {
                    TipRetailCreateParam tipRetailCreateParam = new TipRetailCreateParam();
                    tipRetailCreateParam.objectCategoryTypeID = cur.getString(cur.getColumnIndex(OBJECTCATEGORYTYPEID));
                    tipRetailCreateParam.propertyTypeID = cur.getString(cur.getColumnIndex(PROPERTYTYPEID));
                    tipRetailCreateParam.agentID = cur.getString(cur.getColumnIndex(AGENTID));
                    tipRetailCreateParam.bookerID = cur.getString(cur.getColumnIndex(BOOKERID));
                    tipRetailCreateParam.note = cur.getString(cur.getColumnIndex(NOTE));
                    tipRetailCreateParam.firstName = cur.getString(cur.getColumnIndex(FIRSTNAME));
                    tipRetailCreateParam.lastName = cur.getString(cur.getColumnIndex(LASTNAME));
                    tipRetailCreateParam.phone = cur.getString(cur.getColumnIndex(PHONE));
                    tipRetailCreateParam.email = cur.getString(cur.getColumnIndex(EMAIL));
                    tipRetailCreateParam.regionID = cur.getString(cur.getColumnIndex(REGIONID));
                    tipRetailCreateParam.districtID = cur.getString(cur.getColumnIndex(DISTRICTID));
                    tipRetailCreateParam.informationSourceTypeID = cur.getString(cur.getColumnIndex(INFORMATIONSOURCETYPEID));
                    // The integer key is read as text, so key 7 becomes "7" and can be passed
                    // straight to deleteTipRetilCreate.
                    tipRetailCreateParam.entryDBID = cur.getString(cur.getColumnIndex(COLUMN_NAME_ENTRY_ID));

                    // Rows are added in the order the cursor returns them; an empty table yields
                    // an empty list, not null.
                    tipRetailCreateParamList.add(tipRetailCreateParam);
                } while (cur.moveToNext());
            }
        } finally {
            cur.close(); // close cursor!
        }
        return tipRetailCreateParamList;
    }

    public boolean insertTipRetailCreate(TipRetailCreateParam tipRetailCreateParam) {
        SQLiteDatabase db = this.getWritableDatabase(); // helper from SQLiteOpenHelper
        ContentValues contentValues = new ContentValues();
        // Null fields are stored as SQL NULL and come back as null from getString in the list
        // method.
        contentValues.put(OBJECTCATEGORYTYPEID, tipRetailCreateParam.objectCategoryTypeID);
        contentValues.put(PROPERTYTYPEID, tipRetailCreateParam.propertyTypeID);
        contentValues.put(AGENTID, tipRetailCreateParam.agentID);
        contentValues.put(BOOKERID, tipRetailCreateParam.bookerID);
        contentValues.put(NOTE, tipRetailCreateParam.note);
        contentValues.put(FIRSTNAME, tipRetailCreateParam.firstName);
        contentValues.put(LASTNAME, tipRetailCreateParam.lastName);
        contentValues.put(PHONE, tipRetailCreateParam.phone);
        contentValues.put(EMAIL, tipRetailCreateParam.email);
        contentValues.put(REGIONID, tipRetailCreateParam.regionID);
        contentValues.put(DISTRICTID, tipRetailCreateParam.districtID);
        contentValues.put(INFORMATIONSOURCETYPEID, tipRetailCreateParam.informationSourceTypeID);
        // entryid is left out so SQLite assigns it; the returned row id, or -1 on failure, is not
        // passed back.
        db.insert(TipRetailCreate_TABLE_NAME, null, contentValues);
        // The result is true on every path that reaches here, whatever insert did.
        return true;
    }

    public boolean deleteTipRetilCreate(String entryDBID) {
        SQLiteDatabase db = this.getWritableDatabase(); // helper from SQLiteOpenHelper
        // The id is bound as text; INTEGER column affinity converts "7" to 7 for the comparison,
        // while a null id becomes the string "null" and matches no row.
        db.delete(TipRetailCreate_TABLE_NAME, COLUMN_NAME_ENTRY_ID + "=?", new String[]{String.valueOf(entryDBID)});

        return true;
    }

    public boolean deleteTipRetilAllCreate() {
        SQLiteDatabase db = this.getWritableDatabase(); // helper from SQLiteOpenHelper
        // Dropping and recreating removes all rows and resets the schema to the current column
        // list in one pass.
        db.execSQL("DROP TABLE IF EXISTS " + TipRetailCreate_TABLE_NAME);
        db.execSQL("CREATE TABLE TipRetailCreateTable (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_TipRetaiCreate_ENTRIES);
        return true;
    }
}
