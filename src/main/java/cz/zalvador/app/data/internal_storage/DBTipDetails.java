/*
 * Keeps a local SQLite copy of tip details in a single table, with one TEXT column per TipDetail
 * field plus an integer entry id. insertTipDetail writes a row after deleting any row with the
 * same TipID, so rows written through it stay one per TipID. getTipDetail reads one row by TipID
 * and getTipDetails reads every row; both map columns to fields by name through the shared column
 * constants. deleteTipDetails empties the table. onCreate builds the schema the first time the
 * version 1 database file is opened.
 */
package cz.zalvador.app.data.internal_storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.zalvador.app.data.entities.tip.TipDetail;

import java.util.ArrayList;
import java.util.List;

public class DBTipDetails extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "TipDetails.db";
    public static final String TipDetails_TABLE_NAME="tipDetailsTables";
    /**
     * Declared INTEGER PRIMARY KEY, so SQLite fills it with the row id when an insert leaves it
     * out, as insertTipDetail does. No read copies it into TipDetail.
     */
    public static final String COLUMN_NAME_ENTRY_ID="entryid";
    /**
     * The schema, the reads and the writes all use the column names below, so renaming one here
     * changes all three together. A database file that already exists keeps the names it was
     * created with, because onCreate runs only once.
     */
    public static String TIPID = "TipID";
    public static String TIPSTATUS = "TipStatus";
    public static String BOOKERFIRSTNAME = "BookerFirstName";
    public static String BOOKERLASTNAME = "BookerLastName";
    /**
     * Holds TipDetail.PropertyName, although the column text is BookerName. Every read and write
     * goes through this constant, so the field and the column stay paired.
     */
    public static String PROPERTYNAME = "BookerName";
    public static String INFORMATIONSOURCETYPE = "InformationSourceType";

    public static String NOTE = "Note";
    public static String FIRSTNAME = "FirstName";
    public static String LASTNAME = "LastName";
    public static String PHONE = "Phone";
    public static String EMAIL = "Email";
    public static String TYPEID = "TypeID";

    public static String REGION = "Region";
    public static String DISTRICT = "District";
    public static String PROPERTYTYPE = "PropertyType";
    public static String OBJECTCATEGORYTYPE = "ObjectCategoryType";

    public static String AGENTFIRSTNAME = "AgentFirstName";
    public static String AGENTLASTNAME = "AgentLastName";
    public static String AGENTNAME = "AgentName";

    public static String AGENTPHONE = "AgentPhone";
    public static String AGENTEMAIL = "AgentEmail";
    public static String DEMANDID = "DemandID";
    public static String CRMURL = "CrmUrl";

    /**
     * Compile-time constant with a leading space, so a name plus TEXT_TYPE gives for example
     * "TipID TEXT".
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /**
     * Passes a null cursor factory and version 1. SQLiteOpenHelper calls onCreate when the file
     * does not exist yet, and calls onUpgrade only if this number is raised above the stored
     * version.
     */
    public DBTipDetails(Context context)
    {
        super(context, DATABASE_NAME , null, 1);
    }

    /**
     * Removes every row but keeps the table, so later inserts and reads work without recreating
     * the schema.
     */
    public void deleteTipDetails()
    {
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("delete from "+ TipDetails_TABLE_NAME);
    }

    /**
     * Produces for example CREATE TABLE tipDetailsTables (entryid INTEGER PRIMARY KEY,TipID
     * TEXT,TipStatus TEXT, ... ,AgentName TEXT ). The closing parenthesis comes from the end of
     * SQL_CREATE_TipDetails_ENTRIES.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE "+ TipDetails_TABLE_NAME +" (" +
                COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY,"+SQL_CREATE_TipDetails_ENTRIES);
    }

    /**
     * Built once, when the class is initialized. It sits below the non-final column name fields
     * because static fields initialize in textual order; placed above them, it would read those
     * names as null. Every column is TEXT, so numeric ids are stored and read back as strings.
     */
    private static final String SQL_CREATE_TipDetails_ENTRIES= TIPID +TEXT_TYPE + COMMA_SEP +
            TIPSTATUS + TEXT_TYPE + COMMA_SEP+
            BOOKERFIRSTNAME + TEXT_TYPE + COMMA_SEP +
            BOOKERLASTNAME + TEXT_TYPE + COMMA_SEP+
            PROPERTYNAME + TEXT_TYPE + COMMA_SEP +
            INFORMATIONSOURCETYPE + TEXT_TYPE + COMMA_SEP +
            NOTE + TEXT_TYPE + COMMA_SEP +
            FIRSTNAME + TEXT_TYPE + COMMA_SEP +
            LASTNAME + TEXT_TYPE + COMMA_SEP +
            PHONE + TEXT_TYPE + COMMA_SEP +
            EMAIL + TEXT_TYPE + COMMA_SEP +
            TYPEID + TEXT_TYPE + COMMA_SEP +
            REGION + TEXT_TYPE + COMMA_SEP +
            DISTRICT + TEXT_TYPE + COMMA_SEP +
            PROPERTYTYPE + TEXT_TYPE + COMMA_SEP +
            OBJECTCATEGORYTYPE + TEXT_TYPE + COMMA_SEP +
            AGENTFIRSTNAME + TEXT_TYPE + COMMA_SEP +
            AGENTLASTNAME + TEXT_TYPE + COMMA_SEP +
            AGENTPHONE + TEXT_TYPE + COMMA_SEP +
            AGENTEMAIL + TEXT_TYPE + COMMA_SEP +
            DEMANDID + TEXT_TYPE + COMMA_SEP +
            CRMURL + TEXT_TYPE + COMMA_SEP +
            AGENTNAME + TEXT_TYPE + " )";

    /**
     * Reruns onCreate on the database the helper passes in. With the version fixed at 1, the
     * constructor above never leads here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Returns the first row whose TipID equals the argument, or null when no row matches.
     */
    public TipDetail getTipDetail(String _tipID)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM "+
                TipDetails_TABLE_NAME +
                " WHERE " +
                TIPID +"=?";
        // The id is bound as a parameter rather than pasted into the SQL text, so quotes inside it
        // are treated as data.
        Cursor tipDetailCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(_tipID)});
        TipDetail tipDetail=null;
        try
        {
            // moveToFirst returns false for an empty result, which leaves tipDetail null. Only the
            // first row is read, even if several rows share the id.
            if (tipDetailCursor.moveToFirst() && !tipDetailCursor.isAfterLast()) {

                tipDetail = new TipDetail();
                // Each field is looked up by column name, so the column order in the schema does
                // not matter to these reads.
                tipDetail.TipStatus = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(TIPSTATUS));
                tipDetail.BookerFirstName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(BOOKERFIRSTNAME));
                tipDetail.BookerLastName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(BOOKERLASTNAME));
                tipDetail.PropertyName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(PROPERTYNAME));
                tipDetail.InformationSourceType = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(INFORMATIONSOURCETYPE));
                tipDetail.Note = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(NOTE));
                tipDetail.FirstName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(FIRSTNAME));
                tipDetail.LastName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(LASTNAME));
                tipDetail.Phone = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(PHONE));
                tipDetail.Email = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(EMAIL));
                tipDetail.TypeID = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(TYPEID));
                tipDetail.Region = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(REGION));
                tipDetail.District = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(DISTRICT));
                tipDetail.PropertyType = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(PROPERTYTYPE));
                tipDetail.ObjectCategoryType = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(OBJECTCATEGORYTYPE));
                tipDetail.AgentFirstName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(AGENTFIRSTNAME));
                tipDetail.AgentLastName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(AGENTLASTNAME));
                tipDetail.AgentName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(AGENTNAME));
                tipDetail.AgentPhone = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(AGENTPHONE));
                tipDetail.AgentEmail = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(AGENTEMAIL));
                tipDetail.DemandID = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(DEMANDID));
                tipDetail.TipID = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(TIPID));
                tipDetail.CrmUrl = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(CRMURL));


            }
        }
        finally
        {
            // Closed in finally so the cursor is released even if a getString call throws.
            tipDetailCursor.close();
        }

        return tipDetail;
    }


    /**
     * Reads every row in the order SQLite returns them. An empty table yields an empty list, never
     * null.
     */
    public List<TipDetail> getTipDetails() {

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM "+TipDetails_TABLE_NAME;
        Cursor tipDetailCursor = db.rawQuery(selectQuery, null);
        List<TipDetail> tipDetails = new ArrayList<>();
        try {

            // Starts at the first row and runs until isAfterLast. The moveToNext at the end of
            // each pass is what advances the cursor; without it the loop would keep reading the
            // first row.
            if (tipDetailCursor.moveToFirst()) {

                while (!tipDetailCursor.isAfterLast()) {

                    // A new TipDetail is made for each row, so the list entries share no state.
                    TipDetail tipDetail = new TipDetail();
                    tipDetail.TipStatus = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(TIPSTATUS));
                    tipDetail.BookerFirstName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(BOOKERFIRSTNAME));
                    tipDetail.BookerLastName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(BOOKERLASTNAME));
                    tipDetail.PropertyName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(PROPERTYNAME));
                    tipDetail.InformationSourceType = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(INFORMATIONSOURCETYPE));
                    tipDetail.Note = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(NOTE));
                    tipDetail.FirstName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(FIRSTNAME));
                    tipDetail.LastName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(LASTNAME));
                    tipDetail.Phone = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(PHONE));
                    tipDetail.Email = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(EMAIL));
                    tipDetail.TypeID = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(TYPEID));
                    tipDetail.Region = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(REGION));
                    tipDetail.District = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(DISTRICT));
                    tipDetail.PropertyType = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(PROPERTYTYPE));
                    tipDetail.ObjectCategoryType = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(OBJECTCATEGORYTYPE));
                    tipDetail.AgentFirstName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(AGENTFIRSTNAME));
                    tipDetail.AgentLastName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(AGENTLASTNAME));
                    tipDetail.AgentName = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(AGENTNAME));
                    tipDetail.AgentPhone = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(AGENTPHONE));
                    tipDetail.AgentEmail = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(AGENTEMAIL));
                    tipDetail.DemandID = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(DEMANDID));
                    tipDetail.TipID = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(TIPID));
                    tipDetail.CrmUrl = tipDetailCursor.getString(tipDetailCursor.getColumnIndex(CRMURL));
                    tipDetails.add(tipDetail);
                    tipDetailCursor.moveToNext();

                }
            }
        }finally {
            tipDetailCursor.close();
        }

        return tipDetails;
    }


    /**
     * Replaces by TipID: the delete removes any earlier row for value.TipID, then the insert adds
     * a fresh row with a new entry id. For example, inserting tip "7" twice leaves one row for "7"
     * holding the second call's values.
     */
    public void insertTipDetail(TipDetail value)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TipDetails_TABLE_NAME, TIPID+"=?", new String[]{String.valueOf(value.TipID)});
        ContentValues contentTipDetail = new ContentValues();
        // ContentValues.put with a null field stores SQL NULL, which getString returns as null on
        // read.
        contentTipDetail.put(TIPSTATUS, value.TipStatus);
        contentTipDetail.put(BOOKERFIRSTNAME, value.BookerFirstName);
        contentTipDetail.put(BOOKERLASTNAME, value.BookerLastName);
        contentTipDetail.put(PROPERTYNAME, value.PropertyName);
        contentTipDetail.put(INFORMATIONSOURCETYPE, value.InformationSourceType);
        contentTipDetail.put(NOTE, value.Note);
        contentTipDetail.put(FIRSTNAME, value.FirstName);
        contentTipDetail.put(LASTNAME, value.LastName);
        contentTipDetail.put(TIPID, value.TipID);
        contentTipDetail.put(PHONE, value.Phone);
        contentTipDetail.put(EMAIL, value.Email);
        contentTipDetail.put(TYPEID, value.TypeID);
        contentTipDetail.put(REGION, value.Region);
        contentTipDetail.put(DISTRICT, value.District);
        contentTipDetail.put(PROPERTYTYPE, value.PropertyType);
        contentTipDetail.put(OBJECTCATEGORYTYPE, value.ObjectCategoryType);
        contentTipDetail.put(AGENTFIRSTNAME, value.AgentFirstName);
        contentTipDetail.put(AGENTLASTNAME, value.AgentLastName);
        contentTipDetail.put(AGENTNAME, value.AgentName);
        contentTipDetail.put(AGENTPHONE, value.AgentPhone);
        contentTipDetail.put(AGENTEMAIL, value.AgentEmail);
        contentTipDetail.put(DEMANDID, value.DemandID);
        contentTipDetail.put(CRMURL, value.CrmUrl);
        // The returned row id, or -1 on failure, is not used.
        db.insert(TipDetails_TABLE_NAME, null, contentTipDetail);
    }

}
