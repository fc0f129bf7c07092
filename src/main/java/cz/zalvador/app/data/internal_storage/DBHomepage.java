/*
 * Caches the home dashboard in a local SQLite file named HomeDashboard.db: three lists of tip rows
 * (purchase, retail and financial consultancy) and one row of three count values.
 * insertDashboardHome is the write path. It drops and rebuilds the tables through onCreate,
 * inserts every TipSearch from the three lists, then writes one counts row, so each call replaces
 * what the previous call stored. getHomeDashboard is the read path: it queries the four tables and
 * rebuilds a HomeDashboard, mapping columns back to TipSearch fields by name. deleteHomepage
 * empties the tables but keeps their definitions. The public static column-name strings are shared
 * by the table definitions, the ContentValues keys and the cursor lookups, which keeps writes and
 * reads aligned.
 */
package cz.zalvador.app.data.internal_storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.zalvador.app.data.entities.home.HomeDashboard;
import cz.zalvador.app.data.entities.tip.TipSearch;

/**
 * Extends SQLiteOpenHelper, so the database is opened lazily. The first getReadableDatabase or
 * getWritableDatabase call creates the file and runs onCreate. A later rise of the version number
 * passed to the constructor runs onUpgrade instead. Each public method opens the database itself,
 * so a caller only needs a Context to construct an instance and can call any method first.
 */
public class DBHomepage extends SQLiteOpenHelper {

    /**
     * The three tip tables share one column layout and differ only by name, which is how
     * getHomeDashboard and insertDashboardHome route rows to the matching HomeDashboard list.
     */
    public static final String TipPurchase_TABLE_NAME = "TipPurchaseList";
    public static final String TipRetail_TABLE_NAME = "TipRetailList";
    public static final String TipFinancialConsultancy_TABLE_NAME = "TipFinancialConsultancyList";
    /**
     * Holds the counts row that insertDashboardHome writes after recreating the table;
     * getHomeDashboard reads only its first row.
     */
    public static final String HomeDashboard_TABLE_NAME = "homeDashboardTable";
    /**
     * Key column of every table. The CREATE statements in onCreate spell it out literally as
     * entryid instead of using this constant, so both must change together.
     */
    public static final String COLUMN_NAME_ENTRY_ID = "entryid";

    /**
     * Count columns of the dashboard table. They are declared TEXT, so the counts are stored and
     * read back as strings, the same type HomeDashboard's count fields receive.
     */
    public static String TipPurchaseCount_COLUMN = "TipPurchaseCount";
    public static String TipRetailCount_COLUMN = "TipRetailCount";
    public static String TipFinancialConsultancyCount_COLUMN = "TipFinancialConsultancyCount";

    /**
     * Tip column names. Each string serves three roles: the column name in
     * SQL_CREATE_TipPurchase_ENTRIES, the key in the ContentValues built by insertDashboardHome,
     * and the name passed to getColumnIndex in getHomeDashboard. Changing a value renames that
     * column across this class. A database file already on the device keeps its old columns until
     * its tables are recreated by onUpgrade or insertDashboardHome.
     */
    public static String TipID = "TipID";
    public static String DateCreated ="DateCreated";
    public static String DateAssigned ="DateAssigned";
    public static String CreatedBy ="CreatedBy";
    public static String ClientID ="ClientID";
    public static String FirstName ="FirstName";
    public static String LastName ="LastName";
    public static String ClientName ="ClientName";
    public static String BookerFirstName ="BookerFirstName";
    public static String BookerLastName ="BookerLastName";
    public static String BookerName ="BookerName";
    public static String AgentFirstName ="AgentFirstName";
    public static String AgentLastName ="AgentLastName";
    public static String AgentName = "AgentName";
    public static String Region="Region";
    public static String District="District";
    public static String PropertyTypeID ="PropertyTypeID";
    public static String ObjectCategoryTypeID ="ObjectCategoryTypeID";
    public static String ObjectCategoryType ="ObjectCategoryType";
    public static String TypeID ="TypeID";
    public static String PurchasePropertyID ="PurchasePropertyID";
    public static String RetailPropertyID ="RetailPropertyID";
    public static String TipStatus ="TipStatus";
    public static String AdviceTipID ="AdviceTipID";
    public static String CreatorUserLogin ="CreatorUserLogin";
    public static String StatusID ="StatusID";
    public static String ReadyForNewReservation ="ReadyForNewReservation";
    public static String ReservationAgreementsStatusID ="ReservationAgreementsStatusID";
    public static String IsReadyForFP ="IsReadyForFP";
    public static String AgentID ="AgentID";
    public static String BookerID ="BookerID";
    public static String IsAdviser ="IsAdviser";
    public static String IsCallCentrum ="IsCallCentrum";
    public static String PropertyOwnerID ="PropertyOwnerID";
    public static String BackgroundColor ="BackgroundColor";
    public static String PropertyOwner ="PropertyOwner";
    public static String HasActivity ="HasActivity";
    public static String DemandID ="DemandID";
    /**
     * The stored column is named TPPropertyName, not PropertyName. Any query written against these
     * tables must use the string value rather than the field name.
     */
    public static String PropertyName ="TPPropertyName";
    public static String ReadyForRestore ="ReadyForRestore";

    /**
     * The leading space separates a column name from its type: TipID + TEXT_TYPE yields "TipID
     * TEXT".
     */
    private static final String TEXT_TYPE = " TEXT";
    /**
     * Separates column definitions. The last column of each list is followed by " )" instead,
     * which closes the parenthesis opened after the table name in onCreate.
     */
    private static final String COMMA_SEP = ",";
    // Column list shared by the purchase, retail and financial consultancy tip tables
    private static final String SQL_CREATE_TipPurchase_ENTRIES =
            TipID + TEXT_TYPE + COMMA_SEP +
            DateCreated + TEXT_TYPE + COMMA_SEP +
            DateAssigned + TEXT_TYPE + COMMA_SEP +
            CreatedBy + TEXT_TYPE + COMMA_SEP +
            ClientID + TEXT_TYPE + COMMA_SEP +
            FirstName + TEXT_TYPE + COMMA_SEP +
            LastName + TEXT_TYPE + COMMA_SEP +
            ClientName + TEXT_TYPE + COMMA_SEP +
            BookerFirstName + TEXT_TYPE + COMMA_SEP +
            BookerLastName + TEXT_TYPE + COMMA_SEP +
            BookerName + TEXT_TYPE + COMMA_SEP +
            AgentFirstName + TEXT_TYPE + COMMA_SEP +
            AgentLastName + TEXT_TYPE + COMMA_SEP +
            AgentName + TEXT_TYPE + COMMA_SEP +
            Region + TEXT_TYPE + COMMA_SEP +
            District + TEXT_TYPE + COMMA_SEP +
            PropertyTypeID + TEXT_TYPE + COMMA_SEP +
            ObjectCategoryTypeID + TEXT_TYPE + COMMA_SEP +
            ObjectCategoryType + TEXT_TYPE + COMMA_SEP +
            TypeID + TEXT_TYPE + COMMA_SEP +
            PurchasePropertyID + TEXT_TYPE + COMMA_SEP +
            RetailPropertyID + TEXT_TYPE + COMMA_SEP +
            TipStatus + TEXT_TYPE + COMMA_SEP +
            AdviceTipID + TEXT_TYPE + COMMA_SEP +
            CreatorUserLogin + TEXT_TYPE + COMMA_SEP +
            StatusID + TEXT_TYPE + COMMA_SEP +
            ReadyForNewReservation + TEXT_TYPE + COMMA_SEP +
            ReservationAgreementsStatusID + TEXT_TYPE + COMMA_SEP +
            IsReadyForFP + TEXT_TYPE + COMMA_SEP +
            AgentID + TEXT_TYPE + COMMA_SEP +
            BookerID + TEXT_TYPE + COMMA_SEP +
            IsAdviser + TEXT_TYPE + COMMA_SEP +
            IsCallCentrum + TEXT_TYPE + COMMA_SEP +
            PropertyOwnerID + TEXT_TYPE + COMMA_SEP +
            BackgroundColor + TEXT_TYPE + COMMA_SEP +
            PropertyOwner + TEXT_TYPE + COMMA_SEP +
            HasActivity + TEXT_TYPE + COMMA_SEP +
            DemandID + TEXT_TYPE + COMMA_SEP +
            PropertyName + TEXT_TYPE + COMMA_SEP +
            ReadyForRestore + TEXT_TYPE + " )";

    /**
     * SQLiteOpenHelper uses this name to keep the database file in the app's own database
     * directory. Every instance of this class opens the same file.
     */
    public static final String DATABASE_NAME = "HomeDashboard.db";

    /**
     * Passes a null CursorFactory, so default cursors are used, and schema version 1. Raising that
     * number is what makes onUpgrade run on devices that already have the file.
     */
    public DBHomepage(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Empties all four tables with DELETE statements but keeps their definitions, unlike
     * insertDashboardHome, which drops them. After this call, each moveToFirst in getHomeDashboard
     * returns false. The three lists come back empty and that method assigns no count fields.
     */
    public void deleteHomepage(){
        // Opening for writing creates the file and runs onCreate if it does not exist yet, so the
        // DELETEs have tables to act on even on a fresh install.
        SQLiteDatabase db = this.getWritableDatabase();
        // Each statement runs on its own, outside any transaction, so a failure partway through
        // leaves the tables handled before it already emptied.
        db.execSQL("delete from "+ HomeDashboard_TABLE_NAME);
        db.execSQL("delete from "+ TipPurchase_TABLE_NAME);
        db.execSQL("delete from "+  TipFinancialConsultancy_TABLE_NAME);
        db.execSQL("delete from "+ TipRetail_TABLE_NAME);
    }


    /**
     * Builds the four tables: the dashboard table with its three count columns, and three tip
     * tables with the same 40 TEXT columns from SQL_CREATE_TipPurchase_ENTRIES. SQLiteOpenHelper
     * calls it once for a new file. onUpgrade and insertDashboardHome call it again right after
     * dropping the tables. Plain CREATE TABLE fails on a table that already exists, so it must
     * only run once those tables are gone.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Produces "CREATE TABLE homeDashboardTable (entryid INTEGER PRIMARY KEY,TipPurchaseCount
        // TEXT,TipRetailCount TEXT,TipFinancialConsultancyCount TEXT )". Because entryid is an
        // INTEGER PRIMARY KEY and no insert sets it, SQLite assigns it as the row id.
        db.execSQL("CREATE TABLE " + HomeDashboard_TABLE_NAME + " (" +
                "entryid INTEGER PRIMARY KEY," +
                TipPurchaseCount_COLUMN + TEXT_TYPE + COMMA_SEP +
                TipRetailCount_COLUMN + TEXT_TYPE + COMMA_SEP +
                TipFinancialConsultancyCount_COLUMN + TEXT_TYPE + " )"
        );
        // The opening parenthesis and entryid come from here, and the shared column list supplies
        // the rest, including the closing " )". The result is "CREATE TABLE TipPurchaseList
        // (entryid INTEGER PRIMARY KEY,TipID TEXT,DateCreated TEXT, ... ,ReadyForRestore TEXT )".
        db.execSQL("CREATE TABLE " + TipPurchase_TABLE_NAME + " (" +
                "entryid INTEGER PRIMARY KEY," +
                SQL_CREATE_TipPurchase_ENTRIES
        );
        // Same layout as the purchase table, so a TipSearch maps onto it with identical
        // column-to-field pairs.
        db.execSQL("CREATE TABLE " + TipRetail_TABLE_NAME + " (" +
                "entryid INTEGER PRIMARY KEY," +
                SQL_CREATE_TipPurchase_ENTRIES
        );
        // Third copy of the shared layout. A column added to SQL_CREATE_TipPurchase_ENTRIES
        // appears in all three tip tables at once.
        db.execSQL("CREATE TABLE " + TipFinancialConsultancy_TABLE_NAME + " (" +
                "entryid INTEGER PRIMARY KEY," +
                SQL_CREATE_TipPurchase_ENTRIES
        );

    }

    /**
     * Drops the cached tables first, as insertDashboardHome does, so onCreate can build them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old rows are discarded, not migrated. The rebuilt tables stay empty until
        // insertDashboardHome next writes them.
        db.execSQL("DROP TABLE IF EXISTS "+ TipPurchase_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ TipRetail_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ TipFinancialConsultancy_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ HomeDashboard_TABLE_NAME);
        // Rebuilds the tables under the current schema. Without this call the upgraded file would
        // have no tables and every query in getHomeDashboard would fail.
        onCreate(db);
    }

    /**
     * Rebuilds a HomeDashboard from the cache. Each tip table is walked row by row into a new
     * TipSearch, appended to the matching list in query order. The counts come from the first
     * dashboard row. An empty tip table leaves its list empty, and an empty dashboard table leaves
     * the three count fields unassigned here. Every value is read as a string, and SQL NULL comes
     * back as null.
     */
    public HomeDashboard getHomeDashboard(){

        // Read access is enough here. It still creates the file and runs onCreate on first use, so
        // the four queries find their tables.
        SQLiteDatabase db = this.getReadableDatabase();
        // These three queries name the tables literally rather than through the table-name
        // constants, so renaming a table means editing both places.
        Cursor resTip = db.rawQuery( "select * from TipPurchaseList", null );
        Cursor resTipRetail = db.rawQuery( "select * from TipRetailList", null );
        Cursor resTipConsultancy = db.rawQuery( "select * from TipFinancialConsultancyList", null );
        // All four cursors are opened before any reading starts. Each is then read and closed in
        // its own try/finally block, one after another.
        Cursor resCount = db.rawQuery("SELECT  * FROM " + HomeDashboard_TABLE_NAME, null);
        // The three lists are appended to directly below, so HomeDashboard must provide them
        // non-null from construction.
        HomeDashboard homeDashboard = new HomeDashboard();

        try {
            // moveToFirst returns false for an empty table and the loop is skipped. Otherwise the
            // loop reads the current row and advances until isAfterLast. For example, two stored
            // purchase tips yield two TipSearch objects in tipPurchaseList.
            if (resTip.moveToFirst()) {
                while (resTip.isAfterLast() == false) {
                    TipSearch tipSearch = new TipSearch();
                    // Columns are found by name, not position, so reordering
                    // SQL_CREATE_TipPurchase_ENTRIES does not disturb this mapping.
                    tipSearch.tipID = resTip.getString(resTip.getColumnIndex(TipID));
                    tipSearch.dateCreated = resTip.getString(resTip.getColumnIndex(DateCreated));
                    tipSearch.dateAssigned = resTip.getString(resTip.getColumnIndex(DateAssigned));
                    tipSearch.createdBy = resTip.getString(resTip.getColumnIndex(CreatedBy));
                    tipSearch.clientID = resTip.getString(resTip.getColumnIndex(ClientID));
                    tipSearch.firstName = resTip.getString(resTip.getColumnIndex(FirstName));
                    tipSearch.lastName = resTip.getString(resTip.getColumnIndex(LastName));
                    tipSearch.clientName = resTip.getString(resTip.getColumnIndex(ClientName));
                    tipSearch.bookerFirstName = resTip.getString(resTip.getColumnIndex(BookerFirstName));
                    tipSearch.bookerLastName = resTip.getString(resTip.getColumnIndex(BookerLastName));
                    tipSearch.bookerName = resTip.getString(resTip.getColumnIndex(BookerName));
                    tipSearch.agentFirstName = resTip.getString(resTip.getColumnIndex(AgentFirstName));
                    tipSearch.agentLastName = resTip.getString(resTip.getColumnIndex(AgentLastName));
                    tipSearch.agentName = resTip.getString(resTip.getColumnIndex(AgentName));
                    tipSearch.region = resTip.getString(resTip.getColumnIndex(Region));
                    tipSearch.district = resTip.getString(resTip.getColumnIndex(District));
                    tipSearch.propertyTypeID = resTip.getString(resTip.getColumnIndex(PropertyTypeID));
                    tipSearch.objectCategoryTypeID = resTip.getString(resTip.getColumnIndex(ObjectCategoryTypeID));
                    tipSearch.objectCategoryType = resTip.getString(resTip.getColumnIndex(ObjectCategoryType));
                    tipSearch.typeID = resTip.getString(resTip.getColumnIndex(TypeID));
                    tipSearch.purchasePropertyID = resTip.getString(resTip.getColumnIndex(PurchasePropertyID));
                    tipSearch.retailPropertyID = resTip.getString(resTip.getColumnIndex(RetailPropertyID));
                    tipSearch.tipStatus = resTip.getString(resTip.getColumnIndex(TipStatus));
                    tipSearch.adviceTipID = resTip.getString(resTip.getColumnIndex(AdviceTipID));
                    tipSearch.creatorUserLogin = resTip.getString(resTip.getColumnIndex(CreatorUserLogin));
                    tipSearch.statusID = resTip.getString(resTip.getColumnIndex(StatusID));
                    tipSearch.readyForNewReservation = resTip.getString(resTip.getColumnIndex(ReadyForNewReservation));
                    tipSearch.reservationAgreementsStatusID = resTip.getString(resTip.getColumnIndex(ReservationAgreementsStatusID));
                    tipSearch.isReadyForFP = resTip.getString(resTip.getColumnIndex(IsReadyForFP));
                    tipSearch.agentID = resTip.getString(resTip.getColumnIndex(AgentID));
                    tipSearch.bookerID = resTip.getString(resTip.getColumnIndex(BookerID));
                    tipSearch.isAdviser = resTip.getString(resTip.getColumnIndex(IsAdviser));
                    tipSearch.isCallCentrum = resTip.getString(resTip.getColumnIndex(IsCallCentrum));
                    tipSearch.propertyOwnerID = resTip.getString(resTip.getColumnIndex(PropertyOwnerID));
                    tipSearch.backgroundColor = resTip.getString(resTip.getColumnIndex(BackgroundColor));
                    tipSearch.propertyOwner = resTip.getString(resTip.getColumnIndex(PropertyOwner));
                    tipSearch.hasActivity = resTip.getString(resTip.getColumnIndex(HasActivity));
                    tipSearch.demandID = resTip.getString(resTip.getColumnIndex(DemandID));
                    tipSearch.propertyName = resTip.getString(resTip.getColumnIndex(PropertyName));
                    tipSearch.readyForRestore = resTip.getString(resTip.getColumnIndex(ReadyForRestore));
                    // Each row gets a fresh TipSearch, so no two list entries share one object.
                    homeDashboard.tipPurchaseList.add(tipSearch);
                    // Without this advance isAfterLast would never become true and the loop would
                    // not end.
                    resTip.moveToNext();
                }
            }
        }
        finally {
            // Closing in finally releases the cursor even when reading a row throws.
            resTip.close();
        }
        try {
            // Same row-to-TipSearch mapping as the purchase loop, reading TipRetailList into
            // tipRetailList.
            if (resTipRetail.moveToFirst()) {
                while (resTipRetail.isAfterLast() == false) {
                    TipSearch tipRetail = new TipSearch();
                    tipRetail.tipID = resTipRetail.getString(resTipRetail.getColumnIndex(TipID));
                    tipRetail.dateCreated = resTipRetail.getString(resTipRetail.getColumnIndex(DateCreated));
                    tipRetail.dateAssigned = resTipRetail.getString(resTipRetail.getColumnIndex(DateAssigned));
                    tipRetail.createdBy = resTipRetail.getString(resTipRetail.getColumnIndex(CreatedBy));
                    tipRetail.clientID = resTipRetail.getString(resTipRetail.getColumnIndex(ClientID));
                    tipRetail.firstName = resTipRetail.getString(resTipRetail.getColumnIndex(FirstName));
                    tipRetail.lastName = resTipRetail.getString(resTipRetail.getColumnIndex(LastName));
                    tipRetail.clientName = resTipRetail.getString(resTipRetail.getColumnIndex(ClientName));
                    tipRetail.bookerFirstName = resTipRetail.getString(resTipRetail.getColumnIndex(BookerFirstName));
                    tipRetail.bookerLastName = resTipRetail.getString(resTipRetail.getColumnIndex(BookerLastName));
                    tipRetail.bookerName = resTipRetail.getString(resTipRetail.getColumnIndex(BookerName));
                    tipRetail.agentFirstName = resTipRetail.getString(resTipRetail.getColumnIndex(AgentFirstName));
                    tipRetail.agentLastName = resTipRetail.getString(resTipRetail.getColumnIndex(AgentLastName));
                    tipRetail.agentName = resTipRetail.getString(resTipRetail.getColumnIndex(AgentName));
                    tipRetail.region = resTipRetail.getString(resTipRetail.getColumnIndex(Region));
                    tipRetail.district = resTipRetail.getString(resTipRetail.getColumnIndex(District));
                    tipRetail.propertyTypeID = resTipRetail.getString(resTipRetail.getColumnIndex(PropertyTypeID));
                    tipRetail.objectCategoryTypeID = resTipRetail.getString(resTipRetail.getColumnIndex(ObjectCategoryTypeID));
                    tipRetail.objectCategoryType = resTipRetail.getString(resTipRetail.getColumnIndex(ObjectCategoryType));
                    tipRetail.typeID = resTipRetail.getString(resTipRetail.getColumnIndex(TypeID));
                    tipRetail.purchasePropertyID = resTipRetail.getString(resTipRetail.getColumnIndex(PurchasePropertyID));
                    tipRetail.retailPropertyID = resTipRetail.getString(resTipRetail.getColumnIndex(RetailPropertyID));
                    tipRetail.tipStatus = resTipRetail.getString(resTipRetail.getColumnIndex(TipStatus));
                    tipRetail.adviceTipID = resTipRetail.getString(resTipRetail.getColumnIndex(AdviceTipID));
                    tipRetail.creatorUserLogin = resTipRetail.getString(resTipRetail.getColumnIndex(CreatorUserLogin));
                    tipRetail.statusID = resTipRetail.getString(resTipRetail.getColumnIndex(StatusID));
                    tipRetail.readyForNewReservation = resTipRetail.getString(resTipRetail.getColumnIndex(ReadyForNewReservation));
                    tipRetail.reservationAgreementsStatusID = resTipRetail.getString(resTipRetail.getColumnIndex(ReservationAgreementsStatusID));
                    tipRetail.isReadyForFP = resTipRetail.getString(resTipRetail.getColumnIndex(IsReadyForFP));
                    tipRetail.agentID = resTipRetail.getString(resTipRetail.getColumnIndex(AgentID));
                    tipRetail.bookerID = resTipRetail.getString(resTipRetail.getColumnIndex(BookerID));
                    tipRetail.isAdviser = resTipRetail.getString(resTipRetail.getColumnIndex(IsAdviser));
                    tipRetail.isCallCentrum = resTipRetail.getString(resTipRetail.getColumnIndex(IsCallCentrum));
                    tipRetail.propertyOwnerID = resTipRetail.getString(resTipRetail.getColumnIndex(PropertyOwnerID));
                    tipRetail.backgroundColor = resTipRetail.getString(resTipRetail.getColumnIndex(BackgroundColor));
                    tipRetail.propertyOwner = resTipRetail.getString(resTipRetail.getColumnIndex(PropertyOwner));
                    tipRetail.hasActivity = resTipRetail.getString(resTipRetail.getColumnIndex(HasActivity));
                    tipRetail.demandID = resTipRetail.getString(resTipRetail.getColumnIndex(DemandID));
                    tipRetail.propertyName = resTipRetail.getString(resTipRetail.getColumnIndex(PropertyName));
                    tipRetail.readyForRestore = resTipRetail.getString(resTipRetail.getColumnIndex(ReadyForRestore));
                    // Retail rows go only into tipRetailList, keeping the three lists as separate
                    // as the tables they were written to.
                    homeDashboard.tipRetailList.add(tipRetail);
                    resTipRetail.moveToNext();
                }
            }
        }
        finally {
            resTipRetail.close();
        }
        try {
            // Third pass with the same mapping, reading TipFinancialConsultancyList into
            // tipFinancialConsultancyList.
            if (resTipConsultancy.moveToFirst()) {
                while (resTipConsultancy.isAfterLast() == false) {
                    TipSearch tipFinancilConsultancy = new TipSearch();
                    tipFinancilConsultancy.tipID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(TipID));
                    tipFinancilConsultancy.dateCreated = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(DateCreated));
                    tipFinancilConsultancy.dateAssigned = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(DateAssigned));
                    tipFinancilConsultancy.createdBy = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(CreatedBy));
                    tipFinancilConsultancy.clientID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(ClientID));
                    tipFinancilConsultancy.firstName = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(FirstName));
                    tipFinancilConsultancy.lastName = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(LastName));
                    tipFinancilConsultancy.clientName = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(ClientName));
                    tipFinancilConsultancy.bookerFirstName = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(BookerFirstName));
                    tipFinancilConsultancy.bookerLastName = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(BookerLastName));
                    tipFinancilConsultancy.bookerName = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(BookerName));
                    tipFinancilConsultancy.agentFirstName = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(AgentFirstName));
                    tipFinancilConsultancy.agentLastName = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(AgentLastName));
                    tipFinancilConsultancy.agentName = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(AgentName));
                    tipFinancilConsultancy.region = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(Region));
                    tipFinancilConsultancy.district = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(District));
                    tipFinancilConsultancy.propertyTypeID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(PropertyTypeID));
                    tipFinancilConsultancy.objectCategoryTypeID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(ObjectCategoryTypeID));
                    tipFinancilConsultancy.objectCategoryType = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(ObjectCategoryType));
                    tipFinancilConsultancy.typeID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(TypeID));
                    tipFinancilConsultancy.purchasePropertyID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(PurchasePropertyID));
                    tipFinancilConsultancy.retailPropertyID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(RetailPropertyID));
                    tipFinancilConsultancy.tipStatus = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(TipStatus));
                    tipFinancilConsultancy.adviceTipID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(AdviceTipID));
                    tipFinancilConsultancy.creatorUserLogin = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(CreatorUserLogin));
                    tipFinancilConsultancy.statusID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(StatusID));
                    tipFinancilConsultancy.readyForNewReservation = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(ReadyForNewReservation));
                    tipFinancilConsultancy.reservationAgreementsStatusID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(ReservationAgreementsStatusID));
                    tipFinancilConsultancy.isReadyForFP = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(IsReadyForFP));
                    tipFinancilConsultancy.agentID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(AgentID));
                    tipFinancilConsultancy.bookerID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(BookerID));
                    tipFinancilConsultancy.isAdviser = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(IsAdviser));
                    tipFinancilConsultancy.isCallCentrum = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(IsCallCentrum));
                    tipFinancilConsultancy.propertyOwnerID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(PropertyOwnerID));
                    tipFinancilConsultancy.backgroundColor = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(BackgroundColor));
                    tipFinancilConsultancy.propertyOwner = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(PropertyOwner));
                    tipFinancilConsultancy.hasActivity = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(HasActivity));
                    tipFinancilConsultancy.demandID = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(DemandID));
                    tipFinancilConsultancy.propertyName = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(PropertyName));
                    tipFinancilConsultancy.readyForRestore = resTipConsultancy.getString(resTipConsultancy.getColumnIndex(ReadyForRestore));
                    homeDashboard.tipFinancialConsultancyList.add(tipFinancilConsultancy);
                    resTipConsultancy.moveToNext();
                }
            }
        }
        finally {
            resTipConsultancy.close();
        }
        try {
            // Only the first row is read. insertDashboardHome recreates this table before writing
            // its single row, so after that method it holds exactly one row. If no row is present,
            // the counts keep whatever HomeDashboard set at construction.
            if (resCount.moveToFirst()) {
                // The counts are the stored strings, not computed from the lists above. A
                // dashboard saved with tipPurchaseCount "12" and five purchase tips reads back as
                // "12" with five list entries.
                homeDashboard.tipPurchaseCount = resCount.getString(resCount.getColumnIndex(TipPurchaseCount_COLUMN));
                homeDashboard.tipRetailCount = resCount.getString(resCount.getColumnIndex(TipRetailCount_COLUMN));
                homeDashboard.tipFinancialConsultancyCount = resCount.getString(resCount.getColumnIndex(TipFinancialConsultancyCount_COLUMN));
            }
        }
        finally {
            resCount.close();
        }
        // A new object is built on every call. Changing it does not touch the database unless it
        // is passed to insertDashboardHome.
        return homeDashboard;
    }

    /**
     * Replaces the whole cache with the given dashboard. The tables are dropped and rebuilt, every
     * tip of each list is inserted into its table, and one counts row is written last. The lists
     * are iterated directly, so they must be non-null; an empty list writes no rows to its table.
     * Null string fields are stored as SQL NULL and read back as null by getHomeDashboard.
     */
    public boolean insertDashboardHome  (HomeDashboard homeDashboard)
    {
        // On first use, opening the database runs onCreate, and the DROP statements below then
        // remove the tables it just built before rebuilding them.
        SQLiteDatabase db = this.getWritableDatabase();
        // Replace the stored dashboard completely: drop and recreate all tables
        db.execSQL("DROP TABLE IF EXISTS "+ TipPurchase_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ TipRetail_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ TipFinancialConsultancy_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ HomeDashboard_TABLE_NAME);
        // Recreating through onCreate keeps the layout written here identical to a fresh
        // install's. That matters because getHomeDashboard looks columns up by those same names.
        onCreate(db);

        // Each TipSearch becomes one row keyed by the shared column constants, with entryid left
        // to SQLite. For example, three purchase tips yield rows with entryid 1, 2 and 3, because
        // the table was just recreated empty.
        for (TipSearch tipSearch : homeDashboard.tipPurchaseList) {
            ContentValues contentValuesTipPurchase = new ContentValues();
            contentValuesTipPurchase.put(TipID , tipSearch.tipID);
            contentValuesTipPurchase.put(DateCreated , tipSearch.dateCreated);
            contentValuesTipPurchase.put(DateAssigned , tipSearch.dateAssigned);
            contentValuesTipPurchase.put(CreatedBy, tipSearch.createdBy );
            contentValuesTipPurchase.put(ClientID, tipSearch.clientID);
            contentValuesTipPurchase.put(FirstName, tipSearch.firstName);
            contentValuesTipPurchase.put(LastName, tipSearch.lastName);
            contentValuesTipPurchase.put(ClientName, tipSearch.clientName);
            contentValuesTipPurchase.put(BookerFirstName, tipSearch.bookerFirstName);
            contentValuesTipPurchase.put(BookerLastName, tipSearch.bookerLastName);
            contentValuesTipPurchase.put(BookerName, tipSearch.bookerName);
            contentValuesTipPurchase.put(AgentFirstName, tipSearch.agentFirstName );
            contentValuesTipPurchase.put(AgentLastName, tipSearch.agentLastName);
            contentValuesTipPurchase.put(AgentName , tipSearch.agentName );
            contentValuesTipPurchase.put(Region, tipSearch.region);
            contentValuesTipPurchase.put(District, tipSearch.district);
            contentValuesTipPurchase.put(PropertyTypeID, tipSearch.propertyTypeID);
            contentValuesTipPurchase.put(ObjectCategoryTypeID, tipSearch.objectCategoryTypeID);
            contentValuesTipPurchase.put(ObjectCategoryType, tipSearch.objectCategoryType);
            contentValuesTipPurchase.put(TypeID, tipSearch.typeID);
            contentValuesTipPurchase.put(PurchasePropertyID, tipSearch.purchasePropertyID);
            contentValuesTipPurchase.put(RetailPropertyID, tipSearch.retailPropertyID);
            contentValuesTipPurchase.put(TipStatus, tipSearch.tipStatus);
            contentValuesTipPurchase.put(AdviceTipID, tipSearch.adviceTipID);
            contentValuesTipPurchase.put(CreatorUserLogin, tipSearch.creatorUserLogin);
            contentValuesTipPurchase.put(StatusID, tipSearch.statusID);
            contentValuesTipPurchase.put(ReadyForNewReservation, tipSearch.readyForNewReservation);
            contentValuesTipPurchase.put(ReservationAgreementsStatusID, tipSearch.reservationAgreementsStatusID);
            contentValuesTipPurchase.put(IsReadyForFP, tipSearch.isReadyForFP);
            contentValuesTipPurchase.put(AgentID, tipSearch.agentID);
            contentValuesTipPurchase.put(BookerID, tipSearch.bookerID);
            contentValuesTipPurchase.put(IsAdviser, tipSearch.isAdviser);
            contentValuesTipPurchase.put(IsCallCentrum, tipSearch.isCallCentrum);
            contentValuesTipPurchase.put(PropertyOwnerID, tipSearch.propertyOwnerID);
            contentValuesTipPurchase.put(BackgroundColor, tipSearch.backgroundColor);
            contentValuesTipPurchase.put(PropertyOwner, tipSearch.propertyOwner);
            contentValuesTipPurchase.put(HasActivity, tipSearch.hasActivity);
            contentValuesTipPurchase.put(DemandID, tipSearch.demandID);
            contentValuesTipPurchase.put(PropertyName, tipSearch.propertyName);
            contentValuesTipPurchase.put(ReadyForRestore, tipSearch.readyForRestore);
            // db.insert reports a failure by returning -1 rather than throwing. That result is not
            // read here, so the loop moves on to the next tip either way.
            db.insert(TipPurchase_TABLE_NAME, null, contentValuesTipPurchase);
        }

        // Same column mapping as the purchase loop, writing into TipRetailList.
        for (TipSearch tipSearch : homeDashboard.tipRetailList) {
            ContentValues contentValuesTipRetail = new ContentValues();
            contentValuesTipRetail.put(TipID , tipSearch.tipID);
            contentValuesTipRetail.put(DateCreated , tipSearch.dateCreated);
            contentValuesTipRetail.put(DateAssigned , tipSearch.dateAssigned);
            contentValuesTipRetail.put(CreatedBy, tipSearch.createdBy );
            contentValuesTipRetail.put(ClientID, tipSearch.clientID);
            contentValuesTipRetail.put(FirstName, tipSearch.firstName);
            contentValuesTipRetail.put(LastName, tipSearch.lastName);
            contentValuesTipRetail.put(ClientName, tipSearch.clientName);
            contentValuesTipRetail.put(BookerFirstName, tipSearch.bookerFirstName);
            contentValuesTipRetail.put(BookerLastName, tipSearch.bookerLastName);
            contentValuesTipRetail.put(BookerName, tipSearch.bookerName);
            contentValuesTipRetail.put(AgentFirstName, tipSearch.agentFirstName );
            contentValuesTipRetail.put(AgentLastName, tipSearch.agentLastName);
            contentValuesTipRetail.put(AgentName , tipSearch.agentName );
            contentValuesTipRetail.put(Region, tipSearch.region);
            contentValuesTipRetail.put(District, tipSearch.district);
            contentValuesTipRetail.put(PropertyTypeID, tipSearch.propertyTypeID);
            contentValuesTipRetail.put(ObjectCategoryTypeID, tipSearch.objectCategoryTypeID);
            contentValuesTipRetail.put(ObjectCategoryType, tipSearch.objectCategoryType);
            contentValuesTipRetail.put(TypeID, tipSearch.typeID);
            contentValuesTipRetail.put(PurchasePropertyID, tipSearch.purchasePropertyID);
            contentValuesTipRetail.put(RetailPropertyID, tipSearch.retailPropertyID);
            contentValuesTipRetail.put(TipStatus, tipSearch.tipStatus);
            contentValuesTipRetail.put(AdviceTipID, tipSearch.adviceTipID);
            contentValuesTipRetail.put(CreatorUserLogin, tipSearch.creatorUserLogin);
            contentValuesTipRetail.put(StatusID, tipSearch.statusID);
            contentValuesTipRetail.put(ReadyForNewReservation, tipSearch.readyForNewReservation);
            contentValuesTipRetail.put(ReservationAgreementsStatusID, tipSearch.reservationAgreementsStatusID);
            contentValuesTipRetail.put(IsReadyForFP, tipSearch.isReadyForFP);
            contentValuesTipRetail.put(AgentID, tipSearch.agentID);
            contentValuesTipRetail.put(BookerID, tipSearch.bookerID);
            contentValuesTipRetail.put(IsAdviser, tipSearch.isAdviser);
            contentValuesTipRetail.put(IsCallCentrum, tipSearch.isCallCentrum);
            contentValuesTipRetail.put(PropertyOwnerID, tipSearch.propertyOwnerID);
            contentValuesTipRetail.put(BackgroundColor, tipSearch.backgroundColor);
            contentValuesTipRetail.put(PropertyOwner, tipSearch.propertyOwner);
            contentValuesTipRetail.put(HasActivity, tipSearch.hasActivity);
            contentValuesTipRetail.put(DemandID, tipSearch.demandID);
            contentValuesTipRetail.put(PropertyName, tipSearch.propertyName);
            contentValuesTipRetail.put(ReadyForRestore, tipSearch.readyForRestore);
            db.insert(TipRetail_TABLE_NAME, null, contentValuesTipRetail);
        }
        // Same mapping again, writing into TipFinancialConsultancyList.
        for (TipSearch tipSearch : homeDashboard.tipFinancialConsultancyList) {
            ContentValues contentFinancialConsultancy = new ContentValues();
            contentFinancialConsultancy.put(TipID , tipSearch.tipID);
            contentFinancialConsultancy.put(DateCreated , tipSearch.dateCreated);
            contentFinancialConsultancy.put(DateAssigned , tipSearch.dateAssigned);
            contentFinancialConsultancy.put(CreatedBy, tipSearch.createdBy );
            contentFinancialConsultancy.put(ClientID, tipSearch.clientID);
            contentFinancialConsultancy.put(FirstName, tipSearch.firstName);
            contentFinancialConsultancy.put(LastName, tipSearch.lastName);
            contentFinancialConsultancy.put(ClientName, tipSearch.clientName);
            contentFinancialConsultancy.put(BookerFirstName, tipSearch.bookerFirstName);
            contentFinancialConsultancy.put(BookerLastName, tipSearch.bookerLastName);
            contentFinancialConsultancy.put(BookerName, tipSearch.bookerName);
            contentFinancialConsultancy.put(AgentFirstName, tipSearch.agentFirstName );
            contentFinancialConsultancy.put(AgentLastName, tipSearch.agentLastName);
            contentFinancialConsultancy.put(AgentName , tipSearch.agentName );
            contentFinancialConsultancy.put(Region, tipSearch.region);
            contentFinancialConsultancy.put(District, tipSearch.district);
            contentFinancialConsultancy.put(PropertyTypeID, tipSearch.propertyTypeID);
            contentFinancialConsultancy.put(ObjectCategoryTypeID, tipSearch.objectCategoryTypeID);
            contentFinancialConsultancy.put(ObjectCategoryType, tipSearch.objectCategoryType);
            contentFinancialConsultancy.put(TypeID, tipSearch.typeID);
            contentFinancialConsultancy.put(PurchasePropertyID, tipSearch.purchasePropertyID);
            contentFinancialConsultancy.put(RetailPropertyID, tipSearch.retailPropertyID);
            contentFinancialConsultancy.put(TipStatus, tipSearch.tipStatus);
            contentFinancialConsultancy.put(AdviceTipID, tipSearch.adviceTipID);
            contentFinancialConsultancy.put(CreatorUserLogin, tipSearch.creatorUserLogin);
            contentFinancialConsultancy.put(StatusID, tipSearch.statusID);
            contentFinancialConsultancy.put(ReadyForNewReservation, tipSearch.readyForNewReservation);
            contentFinancialConsultancy.put(ReservationAgreementsStatusID, tipSearch.reservationAgreementsStatusID);
            contentFinancialConsultancy.put(IsReadyForFP, tipSearch.isReadyForFP);
            contentFinancialConsultancy.put(AgentID, tipSearch.agentID);
            contentFinancialConsultancy.put(BookerID, tipSearch.bookerID);
            contentFinancialConsultancy.put(IsAdviser, tipSearch.isAdviser);
            contentFinancialConsultancy.put(IsCallCentrum, tipSearch.isCallCentrum);
            contentFinancialConsultancy.put(PropertyOwnerID, tipSearch.propertyOwnerID);
            contentFinancialConsultancy.put(BackgroundColor, tipSearch.backgroundColor);
            contentFinancialConsultancy.put(PropertyOwner, tipSearch.propertyOwner);
            contentFinancialConsultancy.put(HasActivity, tipSearch.hasActivity);
            contentFinancialConsultancy.put(DemandID, tipSearch.demandID);
            contentFinancialConsultancy.put(PropertyName, tipSearch.propertyName);
            contentFinancialConsultancy.put(ReadyForRestore, tipSearch.readyForRestore);
            db.insert(TipFinancialConsultancy_TABLE_NAME, null, contentFinancialConsultancy);
        }

        // One counts row is written per call, after all tip rows, so the first-row read in
        // getHomeDashboard finds it.
        ContentValues contentValuesHomeDashboard = new ContentValues();
        contentValuesHomeDashboard.put(TipPurchaseCount_COLUMN, homeDashboard.tipPurchaseCount);
        contentValuesHomeDashboard.put(TipRetailCount_COLUMN, homeDashboard.tipRetailCount);
        contentValuesHomeDashboard.put(TipFinancialConsultancyCount_COLUMN, homeDashboard.tipFinancialConsultancyCount);
        // entryid is again left to SQLite, so in the freshly created table this row gets entryid
        // 1.
        db.insert(HomeDashboard_TABLE_NAME, null,  contentValuesHomeDashboard);

        // True is returned on every path that completes. An exception from the execSQL calls
        // propagates to the caller instead of producing false.
        return true;
    }
}
