/*
 * Keeps a local SQLite copy of six lists of property demands, one table per list, and all six
 * tables have the same twenty columns. insertDemands replaces the whole store: it drops the
 * tables, recreates them through onCreate, and writes every Demand of each non-empty list of a
 * DemandSearch into the matching table. getDemands reads the six tables back into a new
 * DemandSearch, list by list. deleteDemands empties the tables but keeps them. The create SQL, the
 * ContentValues keys and the cursor lookups all use the same static column-name strings, and a
 * field survives the round trip only if its name appears in all three.
 */
package cz.zalvador.app.data.internal_storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.zalvador.app.data.entities.demand.Demand;
import cz.zalvador.app.data.entities.demand.DemandSearch;

/**
 * Extends SQLiteOpenHelper, so the database file is opened lazily. The first getReadableDatabase
 * or getWritableDatabase call creates NewDemand.db and runs onCreate if the file does not exist
 * yet, and later calls reuse the helper's open connection.
 */
public class DBNewDemands extends SQLiteOpenHelper {


    /**
     * File name passed to SQLiteOpenHelper; all six tables live in this one file.
     */
    public static final String DATABASE_NAME = "NewDemand.db";
    /**
     * Only this value appears elsewhere in the code, as the literal table name that insertDemands
     * drops first. onCreate creates no table under this name.
     */
    public static final String Demands_TABLE_NAME = "demandsTable";
    /**
     * From here down, each of the six names is a table that onCreate creates and that getDemands,
     * deleteDemands and insertDemands address. Each table is paired with one list of DemandSearch:
     * own, team, all in agent office, archive, targeted and agent office exclusive.
     */
    public static final String OWN_Demands_TABLE_NAME = "own_demandsTable";
    public static final String TEAM_Demands_TABLE_NAME = "team_demandsTable";
    public static final String ALLINAGENTOFFICE_Demands_TABLE_NAME = "allinagent_demandsTable";
    public static final String ARCHIVE_Demands_TABLE_NAME = "archiveo_demandsTable";
    public static final String TARGETED_Demands_TABLE_NAME = "targeted_demandsTable";
    public static final String AGENTOFFICEEXCLUSIVE_Demands_TABLE_NAME = "agentofficeexclusive_demandsTable";

    /**
     * Key column that onCreate puts in front of every table. Declared INTEGER PRIMARY KEY, it is
     * an alias of the SQLite rowid, so insertDemands leaves it out and SQLite assigns 1, 2, 3 and
     * so on to a freshly created table.
     */
    public static final String COLUMN_NAME_ENTRY_ID = "entryid";

    /**
     * Column names, public and not final. The six create strings below are concatenated from these
     * values once, when the class is initialised, but insertDemands and getDemands read the values
     * at each call. The create SQL and the row access therefore agree only while these values stay
     * unchanged.
     */
    public static String DemandID = "DemandID";
    public static String PropertyTypeName = "PropertyTypeName";
    public static String ObjectCategoryName = "ObjectCategoryName";
    public static String ObjectSubCategoryName = "ObjectSubCategoryName";
    public static  String DemandValidityTypeName = "DemandValidityTypeName";
    public static String PriceFrom = "PriceFrom";
    public static String PriceTo = "PriceTo";
    public static String UsableAreaFrom = "UsableAreaFrom";
    public static String UsableAreaTo = "UsableAreaTo";
    public static String OwnerShipTypeName = "OwnerShipTypeName";
    public static String DemandPlace = "DemandPlace";
    public static String AgentName = "AgentName";
    public static String AgentNo = "AgentNo";
    public static String TipsCount = "TipsCount";
    public static String DateCreated = "DateCreated";
    public static String DemandValidityTypeID = "DemandValidityTypeID";
    public static String AgentID = "AgentID";
    public static String IsSubordinateDemand = "IsSubordinateDemand";
    public static String ValidityPercent = "ValidityPercent";


    /**
     * Each type string starts with a space so it can follow a column name directly, giving for
     * example DemandPlace TEXT.
     */
    private static final String TEXT_TYPE = " TEXT";
    /**
     * NUMBER is not one of SQLite's own type names. Under SQLite's affinity rules, a declared type
     * that contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB gets NUMERIC affinity,
     * so these columns store integers and reals as numbers.
     */
    private static final String NUMBER_TYPE = " NUMBER";
    private static final String COMMA_SEP = ",";


    /**
     * Column list for one table, not a full statement: it has no CREATE TABLE prefix and no
     * opening parenthesis, and onCreate supplies both together with the entryid column. The list
     * ends with the closing parenthesis. Joined, the statement for the own table reads CREATE
     * TABLE own_demandsTable (entryid INTEGER PRIMARY KEY,DemandID NUMBER,PropertyTypeName TEXT,
     * and so on up to ValidityPercent NUMBER ).
     */
    private static final String SQL_CREATE_OWN_Demands_ENTRIES =

            DemandID + NUMBER_TYPE + COMMA_SEP +
                    PropertyTypeName + TEXT_TYPE + COMMA_SEP +
                    ObjectCategoryName + TEXT_TYPE + COMMA_SEP +
                    ObjectSubCategoryName + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeName + TEXT_TYPE + COMMA_SEP +
                    PriceFrom + NUMBER_TYPE + COMMA_SEP +
                    PriceTo + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaFrom + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaTo + NUMBER_TYPE + COMMA_SEP +
                    OwnerShipTypeName + TEXT_TYPE + COMMA_SEP +
                    DemandPlace + TEXT_TYPE + COMMA_SEP +
                    AgentName + TEXT_TYPE + COMMA_SEP +
                    AgentNo + TEXT_TYPE + COMMA_SEP +
                    TipsCount + NUMBER_TYPE + COMMA_SEP +
                    DateCreated + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeID + NUMBER_TYPE + COMMA_SEP +
                    AgentID + NUMBER_TYPE + COMMA_SEP +
                    IsSubordinateDemand + TEXT_TYPE + COMMA_SEP +
                    ValidityPercent + NUMBER_TYPE + " )";


    /**
     * Same nineteen columns in the same order as the own list. getDemands and insertDemands use
     * one set of column names for every table, so the six lists have to stay identical.
     */
    private static final String SQL_CREATE_TEAM_Demands_ENTRIES =


            DemandID + NUMBER_TYPE + COMMA_SEP +
                    PropertyTypeName + TEXT_TYPE + COMMA_SEP +
                    ObjectCategoryName + TEXT_TYPE + COMMA_SEP +
                    ObjectSubCategoryName + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeName + TEXT_TYPE + COMMA_SEP +
                    PriceFrom + NUMBER_TYPE + COMMA_SEP +
                    PriceTo + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaFrom + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaTo + NUMBER_TYPE + COMMA_SEP +
                    OwnerShipTypeName + TEXT_TYPE + COMMA_SEP +
                    DemandPlace + TEXT_TYPE + COMMA_SEP +
                    AgentName + TEXT_TYPE + COMMA_SEP +
                    AgentNo + TEXT_TYPE + COMMA_SEP +
                    TipsCount + NUMBER_TYPE + COMMA_SEP +
                    DateCreated + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeID + NUMBER_TYPE + COMMA_SEP +
                    AgentID + NUMBER_TYPE + COMMA_SEP +
                    IsSubordinateDemand + TEXT_TYPE + COMMA_SEP +
                    ValidityPercent + NUMBER_TYPE + " )";


    /**
     * Columns of the all in agent office table. PriceFrom and PriceTo are NUMBER and are read back
     * with getDouble, while the area columns, also NUMBER, are read with getInt.
     */
    private static final String SQL_CREATE_ALLINAGENT_Demands_ENTRIES =


            DemandID + NUMBER_TYPE + COMMA_SEP +
                    PropertyTypeName + TEXT_TYPE + COMMA_SEP +
                    ObjectCategoryName + TEXT_TYPE + COMMA_SEP +
                    ObjectSubCategoryName + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeName + TEXT_TYPE + COMMA_SEP +
                    PriceFrom + NUMBER_TYPE + COMMA_SEP +
                    PriceTo + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaFrom + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaTo + NUMBER_TYPE + COMMA_SEP +
                    OwnerShipTypeName + TEXT_TYPE + COMMA_SEP +
                    DemandPlace + TEXT_TYPE + COMMA_SEP +
                    AgentName + TEXT_TYPE + COMMA_SEP +
                    AgentNo + TEXT_TYPE + COMMA_SEP +
                    TipsCount + NUMBER_TYPE + COMMA_SEP +
                    DateCreated + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeID + NUMBER_TYPE + COMMA_SEP +
                    AgentID + NUMBER_TYPE + COMMA_SEP +
                    IsSubordinateDemand + TEXT_TYPE + COMMA_SEP +
                    ValidityPercent + NUMBER_TYPE + " )";


    /**
     * Columns of the archive table. IsSubordinateDemand is TEXT here, as in every other table,
     * because insertDemands writes the flag as a word rather than as a number.
     */
    private static final String SQL_CREATE_ARCHIVE_Demands_ENTRIES =


            DemandID + NUMBER_TYPE + COMMA_SEP +
                    PropertyTypeName + TEXT_TYPE + COMMA_SEP +
                    ObjectCategoryName + TEXT_TYPE + COMMA_SEP +
                    ObjectSubCategoryName + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeName + TEXT_TYPE + COMMA_SEP +
                    PriceFrom + NUMBER_TYPE + COMMA_SEP +
                    PriceTo + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaFrom + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaTo + NUMBER_TYPE + COMMA_SEP +
                    OwnerShipTypeName + TEXT_TYPE + COMMA_SEP +
                    DemandPlace + TEXT_TYPE + COMMA_SEP +
                    AgentName + TEXT_TYPE + COMMA_SEP +
                    AgentNo + TEXT_TYPE + COMMA_SEP +
                    TipsCount + NUMBER_TYPE + COMMA_SEP +
                    DateCreated + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeID + NUMBER_TYPE + COMMA_SEP +
                    AgentID + NUMBER_TYPE + COMMA_SEP +
                    IsSubordinateDemand + TEXT_TYPE + COMMA_SEP +
                    ValidityPercent + NUMBER_TYPE + " )";


    /**
     * Columns of the targeted table. DateCreated is TEXT, so the date string is stored and
     * returned exactly as the Demand held it; no date parsing happens in this class.
     */
    private static final String SQL_CREATE_TARGETED_Demands_ENTRIES =


            DemandID + NUMBER_TYPE + COMMA_SEP +
                    PropertyTypeName + TEXT_TYPE + COMMA_SEP +
                    ObjectCategoryName + TEXT_TYPE + COMMA_SEP +
                    ObjectSubCategoryName + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeName + TEXT_TYPE + COMMA_SEP +
                    PriceFrom + NUMBER_TYPE + COMMA_SEP +
                    PriceTo + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaFrom + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaTo + NUMBER_TYPE + COMMA_SEP +
                    OwnerShipTypeName + TEXT_TYPE + COMMA_SEP +
                    DemandPlace + TEXT_TYPE + COMMA_SEP +
                    AgentName + TEXT_TYPE + COMMA_SEP +
                    AgentNo + TEXT_TYPE + COMMA_SEP +
                    TipsCount + NUMBER_TYPE + COMMA_SEP +
                    DateCreated + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeID + NUMBER_TYPE + COMMA_SEP +
                    AgentID + NUMBER_TYPE + COMMA_SEP +
                    IsSubordinateDemand + TEXT_TYPE + COMMA_SEP +
                    ValidityPercent + NUMBER_TYPE + " )";

    /**
     * Columns of the agent office exclusive table. AgentNo is TEXT while AgentID is NUMBER, which
     * matches the getString and getInt calls that getDemands uses for them.
     */
    private static final String SQL_CREATE_AGENTOFFICEEXCLUSIVE_Demands_ENTRIES =


            DemandID + NUMBER_TYPE + COMMA_SEP +
                    PropertyTypeName + TEXT_TYPE + COMMA_SEP +
                    ObjectCategoryName + TEXT_TYPE + COMMA_SEP +
                    ObjectSubCategoryName + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeName + TEXT_TYPE + COMMA_SEP +
                    PriceFrom + NUMBER_TYPE + COMMA_SEP +
                    PriceTo + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaFrom + NUMBER_TYPE + COMMA_SEP +
                    UsableAreaTo + NUMBER_TYPE + COMMA_SEP +
                    OwnerShipTypeName + TEXT_TYPE + COMMA_SEP +
                    DemandPlace + TEXT_TYPE + COMMA_SEP +
                    AgentName + TEXT_TYPE + COMMA_SEP +
                    AgentNo + TEXT_TYPE + COMMA_SEP +
                    TipsCount + NUMBER_TYPE + COMMA_SEP +
                    DateCreated + TEXT_TYPE + COMMA_SEP +
                    DemandValidityTypeID + NUMBER_TYPE + COMMA_SEP +
                    AgentID + NUMBER_TYPE + COMMA_SEP +
                    IsSubordinateDemand + TEXT_TYPE + COMMA_SEP +
                    ValidityPercent + NUMBER_TYPE + " )";


    /**
     * The constructor opens nothing itself; it only hands the file name and schema version to
     * SQLiteOpenHelper.
     */
    public DBNewDemands(Context context) {
        // Passes no CursorFactory and schema version 1. onCreate runs when the file is first
        // opened, and onUpgrade runs only if this number is raised above the version stored in an
        // existing file.
        super(context, DATABASE_NAME, null, 1);
    }


    /**
     * Called by SQLiteOpenHelper on a database that has just been created, and called directly by
     * insertDemands after it drops the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // One execSQL call per table, since execSQL runs a single statement. CREATE TABLE without
        // IF NOT EXISTS throws SQLiteException when the table already exists, so insertDemands
        // drops all six tables before it calls this method.
        db.execSQL("CREATE TABLE " + OWN_Demands_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," +
                SQL_CREATE_OWN_Demands_ENTRIES);

        db.execSQL("CREATE TABLE " + TEAM_Demands_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," +
                SQL_CREATE_TEAM_Demands_ENTRIES);

        db.execSQL("CREATE TABLE " + ALLINAGENTOFFICE_Demands_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," +
                SQL_CREATE_ALLINAGENT_Demands_ENTRIES);

        db.execSQL("CREATE TABLE " + ARCHIVE_Demands_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," +
                SQL_CREATE_ARCHIVE_Demands_ENTRIES);

        db.execSQL("CREATE TABLE " + TARGETED_Demands_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," +
                SQL_CREATE_TARGETED_Demands_ENTRIES);

        db.execSQL("CREATE TABLE " + AGENTOFFICEEXCLUSIVE_Demands_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," +
                SQL_CREATE_AGENTOFFICEEXCLUSIVE_Demands_ENTRIES);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Empties all six tables but keeps them and their schema, unlike insertDemands, which drops
     * and recreates them. Each DELETE runs on its own, so if one throws, the tables before it stay
     * emptied and the ones after it keep their rows. After a full run, getDemands adds nothing to
     * any list.
     */
    public void deleteDemands()
    {
        // Opens the database, creating it on first use. The helper keeps this connection, which is
        // why it is not closed here.
        SQLiteDatabase db = this.getWritableDatabase();
        // DELETE with no WHERE clause removes every row. The key has no AUTOINCREMENT, so entryid
        // values start again from 1 for rows inserted after this.
        db.execSQL("delete from " + OWN_Demands_TABLE_NAME);
        db.execSQL("delete from " + TEAM_Demands_TABLE_NAME);
        db.execSQL("delete from " + ALLINAGENTOFFICE_Demands_TABLE_NAME);
        db.execSQL("delete from " + ARCHIVE_Demands_TABLE_NAME);
        db.execSQL("delete from " + TARGETED_Demands_TABLE_NAME);
        db.execSQL("delete from " + AGENTOFFICEEXCLUSIVE_Demands_TABLE_NAME);
    }

    /**
     * Builds a new DemandSearch from the six tables, one list per table and one Demand per row.
     * The tables hold only what the last insertDemands call wrote. A list that was null or empty
     * in that call therefore gets no rows added here.
     */
    public DemandSearch getDemands() {


        // A read-only handle is enough for SELECT. If the file does not exist yet, this call still
        // creates it and runs onCreate, so an unused store reads as six empty tables.
        SQLiteDatabase db = this.getReadableDatabase();

        // SELECT * has no ORDER BY, so each list takes the order in which SQLite returns the rows.
        Cursor owndemandsCursor = db.rawQuery("SELECT  * FROM " + OWN_Demands_TABLE_NAME, null);
        Cursor teamdemandsCursor = db.rawQuery("SELECT  * FROM " + TEAM_Demands_TABLE_NAME, null);
        Cursor allInAgentdemandsCursor = db.rawQuery("SELECT  * FROM " + ALLINAGENTOFFICE_Demands_TABLE_NAME, null);
        Cursor archiveddemandsCursor = db.rawQuery("SELECT  * FROM " + ARCHIVE_Demands_TABLE_NAME, null);
        Cursor targeteddemandsCursor = db.rawQuery("SELECT  * FROM " + TARGETED_Demands_TABLE_NAME, null);
        // All six cursors are opened before the try block, which lets the finally clause close
        // them together whether reading ends normally or with an exception.
        Cursor agentofficeexclusivedemandsCursor = db.rawQuery("SELECT  * FROM " + AGENTOFFICEEXCLUSIVE_Demands_TABLE_NAME, null);

        // Result object. The add calls below append to its six lists, so DemandSearch must create
        // those lists when it is constructed.
        DemandSearch demandSearch = new DemandSearch();


        try {
            // moveToFirst returns false for an empty table, so the loop is skipped and ownDemands
            // gets nothing added.
            if (owndemandsCursor.moveToFirst()) {
                // Runs until the cursor moves past the last row. The moveToNext at the end of the
                // body is the only step that advances the cursor; without it the loop would read
                // the first row forever.
                while (owndemandsCursor.isAfterLast() == false) {
                    Demand demand = new Demand();

                    // Every field is looked up by column name, so the column order in the create
                    // SQL does not matter, but each name has to exist in the table; getColumnIndex
                    // returns -1 for a name it does not know.
                    demand.demandID = owndemandsCursor.getInt(owndemandsCursor.getColumnIndex(DemandID));
                    demand.propertyTypeName = owndemandsCursor.getString(owndemandsCursor.getColumnIndex(PropertyTypeName));
                    demand.objectCategoryName = owndemandsCursor.getString(owndemandsCursor.getColumnIndex(ObjectCategoryName));
                    demand.objectSubCategoryName = owndemandsCursor.getString(owndemandsCursor.getColumnIndex(ObjectSubCategoryName));
                    demand.demandValidityTypeName = owndemandsCursor.getString(owndemandsCursor.getColumnIndex(DemandValidityTypeName));
                    // Prices are read as double. An integral price such as 2500000 comes back as
                    // 2500000.0.
                    demand.priceFrom = owndemandsCursor.getDouble(owndemandsCursor.getColumnIndex(PriceFrom));
                    demand.priceTo = owndemandsCursor.getDouble(owndemandsCursor.getColumnIndex(PriceTo));
                    demand.usableAreaFrom = owndemandsCursor.getInt(owndemandsCursor.getColumnIndex(UsableAreaFrom));
                    demand.usableAreaTo = owndemandsCursor.getInt(owndemandsCursor.getColumnIndex(UsableAreaTo));
                    demand.ownerShipTypeName = owndemandsCursor.getString(owndemandsCursor.getColumnIndex(OwnerShipTypeName));
                    demand.demandPlace = owndemandsCursor.getString(owndemandsCursor.getColumnIndex(DemandPlace));
                    demand.agentName = owndemandsCursor.getString(owndemandsCursor.getColumnIndex(AgentName));
                    demand.agentNo = owndemandsCursor.getString(owndemandsCursor.getColumnIndex(AgentNo));
                    demand.tipsCount = owndemandsCursor.getInt(owndemandsCursor.getColumnIndex(TipsCount));
                    demand.dateCreated = owndemandsCursor.getString(owndemandsCursor.getColumnIndex(DateCreated));
                    demand.agentID = owndemandsCursor.getInt(owndemandsCursor.getColumnIndex(AgentID));
                    demand.demandValidityTypeID = owndemandsCursor.getInt(owndemandsCursor.getColumnIndex(DemandValidityTypeID));
                    // The TEXT flag is turned back with Boolean.parseBoolean, which gives true
                    // only for the word true in any letter case. A null, the word false or any
                    // other text gives false.
                    demand.isSubordinateDemand = Boolean.parseBoolean(owndemandsCursor.getString(owndemandsCursor.getColumnIndex(IsSubordinateDemand)));
                    demand.validityPercent = owndemandsCursor.getInt(owndemandsCursor.getColumnIndex(ValidityPercent));

                    // Each row becomes a new Demand, so no two entries in a list share an object.
                    demandSearch.ownDemands.add(demand);
                    owndemandsCursor.moveToNext();
                }
            }

            // Same mapping as the own block, filling teamDemands. Adding or renaming a column
            // means changing all six blocks here and all six blocks in insertDemands.
            if (teamdemandsCursor.moveToFirst()) {
                while (teamdemandsCursor.isAfterLast() == false) {
                    Demand demand = new Demand();

                    demand.demandID = teamdemandsCursor.getInt(teamdemandsCursor.getColumnIndex(DemandID));
                    demand.propertyTypeName = teamdemandsCursor.getString(teamdemandsCursor.getColumnIndex(PropertyTypeName));
                    demand.objectCategoryName = teamdemandsCursor.getString(teamdemandsCursor.getColumnIndex(ObjectCategoryName));
                    demand.objectSubCategoryName = teamdemandsCursor.getString(teamdemandsCursor.getColumnIndex(ObjectSubCategoryName));
                    demand.demandValidityTypeName = teamdemandsCursor.getString(teamdemandsCursor.getColumnIndex(DemandValidityTypeName));
                    demand.priceFrom = teamdemandsCursor.getDouble(teamdemandsCursor.getColumnIndex(PriceFrom));
                    demand.priceTo = teamdemandsCursor.getDouble(teamdemandsCursor.getColumnIndex(PriceTo));
                    demand.usableAreaFrom = teamdemandsCursor.getInt(teamdemandsCursor.getColumnIndex(UsableAreaFrom));
                    demand.usableAreaTo = teamdemandsCursor.getInt(teamdemandsCursor.getColumnIndex(UsableAreaTo));
                    demand.ownerShipTypeName = teamdemandsCursor.getString(teamdemandsCursor.getColumnIndex(OwnerShipTypeName));
                    demand.demandPlace = teamdemandsCursor.getString(teamdemandsCursor.getColumnIndex(DemandPlace));
                    demand.agentName = teamdemandsCursor.getString(teamdemandsCursor.getColumnIndex(AgentName));
                    demand.agentNo = teamdemandsCursor.getString(teamdemandsCursor.getColumnIndex(AgentNo));
                    demand.tipsCount = teamdemandsCursor.getInt(teamdemandsCursor.getColumnIndex(TipsCount));
                    demand.dateCreated = teamdemandsCursor.getString(teamdemandsCursor.getColumnIndex(DateCreated));
                    demand.agentID = teamdemandsCursor.getInt(teamdemandsCursor.getColumnIndex(AgentID));
                    demand.demandValidityTypeID = teamdemandsCursor.getInt(teamdemandsCursor.getColumnIndex(DemandValidityTypeID));
                    demand.isSubordinateDemand = Boolean.parseBoolean(teamdemandsCursor.getString(teamdemandsCursor.getColumnIndex(IsSubordinateDemand)));
                    demand.validityPercent = teamdemandsCursor.getInt(teamdemandsCursor.getColumnIndex(ValidityPercent));


                    demandSearch.teamDemands.add(demand);
                    teamdemandsCursor.moveToNext();
                }
            }

            // Rows of the all in agent office table go to allInAgentOfficeDemands. As with the
            // others, an empty table leaves this list untouched.
            if (allInAgentdemandsCursor.moveToFirst()) {
                while (allInAgentdemandsCursor.isAfterLast() == false) {
                    Demand demand = new Demand();

                    demand.demandID = allInAgentdemandsCursor.getInt(allInAgentdemandsCursor.getColumnIndex(DemandID));
                    demand.propertyTypeName = allInAgentdemandsCursor.getString(allInAgentdemandsCursor.getColumnIndex(PropertyTypeName));
                    demand.objectCategoryName = allInAgentdemandsCursor.getString(allInAgentdemandsCursor.getColumnIndex(ObjectCategoryName));
                    demand.objectSubCategoryName = allInAgentdemandsCursor.getString(allInAgentdemandsCursor.getColumnIndex(ObjectSubCategoryName));
                    demand.demandValidityTypeName = allInAgentdemandsCursor.getString(allInAgentdemandsCursor.getColumnIndex(DemandValidityTypeName));
                    demand.priceFrom = allInAgentdemandsCursor.getDouble(allInAgentdemandsCursor.getColumnIndex(PriceFrom));
                    demand.priceTo = allInAgentdemandsCursor.getDouble(allInAgentdemandsCursor.getColumnIndex(PriceTo));
                    demand.usableAreaFrom = allInAgentdemandsCursor.getInt(allInAgentdemandsCursor.getColumnIndex(UsableAreaFrom));
                    demand.usableAreaTo = allInAgentdemandsCursor.getInt(allInAgentdemandsCursor.getColumnIndex(UsableAreaTo));
                    demand.ownerShipTypeName = allInAgentdemandsCursor.getString(allInAgentdemandsCursor.getColumnIndex(OwnerShipTypeName));
                    demand.demandPlace = allInAgentdemandsCursor.getString(allInAgentdemandsCursor.getColumnIndex(DemandPlace));
                    demand.agentName = allInAgentdemandsCursor.getString(allInAgentdemandsCursor.getColumnIndex(AgentName));
                    demand.agentNo = allInAgentdemandsCursor.getString(allInAgentdemandsCursor.getColumnIndex(AgentNo));
                    demand.tipsCount = allInAgentdemandsCursor.getInt(allInAgentdemandsCursor.getColumnIndex(TipsCount));
                    demand.dateCreated = allInAgentdemandsCursor.getString(allInAgentdemandsCursor.getColumnIndex(DateCreated));
                    demand.agentID = allInAgentdemandsCursor.getInt(allInAgentdemandsCursor.getColumnIndex(AgentID));
                    demand.demandValidityTypeID = allInAgentdemandsCursor.getInt(allInAgentdemandsCursor.getColumnIndex(DemandValidityTypeID));
                    demand.isSubordinateDemand = Boolean.parseBoolean(allInAgentdemandsCursor.getString(allInAgentdemandsCursor.getColumnIndex(IsSubordinateDemand)));
                    demand.validityPercent = allInAgentdemandsCursor.getInt(allInAgentdemandsCursor.getColumnIndex(ValidityPercent));


                    demandSearch.allInAgentOfficeDemands.add(demand);
                    allInAgentdemandsCursor.moveToNext();
                }
            }


            // Archive rows go to archiveDemands. The blocks run one after another, so an exception
            // in an earlier block leaves the later lists unfilled and passes through finally
            // without returning a result.
            if (archiveddemandsCursor.moveToFirst()) {
                while (archiveddemandsCursor.isAfterLast() == false) {
                    Demand demand = new Demand();

                    demand.demandID = archiveddemandsCursor.getInt(archiveddemandsCursor.getColumnIndex(DemandID));
                    demand.propertyTypeName = archiveddemandsCursor.getString(archiveddemandsCursor.getColumnIndex(PropertyTypeName));
                    demand.objectCategoryName = archiveddemandsCursor.getString(archiveddemandsCursor.getColumnIndex(ObjectCategoryName));
                    demand.objectSubCategoryName = archiveddemandsCursor.getString(archiveddemandsCursor.getColumnIndex(ObjectSubCategoryName));
                    demand.demandValidityTypeName = archiveddemandsCursor.getString(archiveddemandsCursor.getColumnIndex(DemandValidityTypeName));
                    demand.priceFrom = archiveddemandsCursor.getDouble(archiveddemandsCursor.getColumnIndex(PriceFrom));
                    demand.priceTo = archiveddemandsCursor.getDouble(archiveddemandsCursor.getColumnIndex(PriceTo));
                    demand.usableAreaFrom = archiveddemandsCursor.getInt(archiveddemandsCursor.getColumnIndex(UsableAreaFrom));
                    demand.usableAreaTo = archiveddemandsCursor.getInt(archiveddemandsCursor.getColumnIndex(UsableAreaTo));
                    demand.ownerShipTypeName = archiveddemandsCursor.getString(archiveddemandsCursor.getColumnIndex(OwnerShipTypeName));
                    demand.demandPlace = archiveddemandsCursor.getString(archiveddemandsCursor.getColumnIndex(DemandPlace));
                    demand.agentName = archiveddemandsCursor.getString(archiveddemandsCursor.getColumnIndex(AgentName));
                    demand.agentNo = archiveddemandsCursor.getString(archiveddemandsCursor.getColumnIndex(AgentNo));
                    demand.tipsCount = archiveddemandsCursor.getInt(archiveddemandsCursor.getColumnIndex(TipsCount));
                    demand.dateCreated = archiveddemandsCursor.getString(archiveddemandsCursor.getColumnIndex(DateCreated));
                    demand.agentID = archiveddemandsCursor.getInt(archiveddemandsCursor.getColumnIndex(AgentID));
                    demand.demandValidityTypeID = archiveddemandsCursor.getInt(archiveddemandsCursor.getColumnIndex(DemandValidityTypeID));
                    demand.isSubordinateDemand = Boolean.parseBoolean(archiveddemandsCursor.getString(archiveddemandsCursor.getColumnIndex(IsSubordinateDemand)));
                    demand.validityPercent = archiveddemandsCursor.getInt(archiveddemandsCursor.getColumnIndex(ValidityPercent));


                    demandSearch.archiveDemands.add(demand);
                    archiveddemandsCursor.moveToNext();
                }
            }


            // Targeted rows go to targetedDemands, using the same field-by-field reads as the
            // blocks above.
            if (targeteddemandsCursor.moveToFirst()) {
                while (targeteddemandsCursor.isAfterLast() == false) {
                    Demand demand = new Demand();

                    demand.demandID = targeteddemandsCursor.getInt(targeteddemandsCursor.getColumnIndex(DemandID));
                    demand.propertyTypeName = targeteddemandsCursor.getString(targeteddemandsCursor.getColumnIndex(PropertyTypeName));
                    demand.objectCategoryName = targeteddemandsCursor.getString(targeteddemandsCursor.getColumnIndex(ObjectCategoryName));
                    demand.objectSubCategoryName = targeteddemandsCursor.getString(targeteddemandsCursor.getColumnIndex(ObjectSubCategoryName));
                    demand.demandValidityTypeName = targeteddemandsCursor.getString(targeteddemandsCursor.getColumnIndex(DemandValidityTypeName));
                    demand.priceFrom = targeteddemandsCursor.getDouble(targeteddemandsCursor.getColumnIndex(PriceFrom));
                    demand.priceTo = targeteddemandsCursor.getDouble(targeteddemandsCursor.getColumnIndex(PriceTo));
                    demand.usableAreaFrom = targeteddemandsCursor.getInt(targeteddemandsCursor.getColumnIndex(UsableAreaFrom));
                    demand.usableAreaTo = targeteddemandsCursor.getInt(targeteddemandsCursor.getColumnIndex(UsableAreaTo));
                    demand.ownerShipTypeName = targeteddemandsCursor.getString(targeteddemandsCursor.getColumnIndex(OwnerShipTypeName));
                    demand.demandPlace = targeteddemandsCursor.getString(targeteddemandsCursor.getColumnIndex(DemandPlace));
                    demand.agentName = targeteddemandsCursor.getString(targeteddemandsCursor.getColumnIndex(AgentName));
                    demand.agentNo = targeteddemandsCursor.getString(targeteddemandsCursor.getColumnIndex(AgentNo));
                    demand.tipsCount = targeteddemandsCursor.getInt(targeteddemandsCursor.getColumnIndex(TipsCount));
                    demand.dateCreated = targeteddemandsCursor.getString(targeteddemandsCursor.getColumnIndex(DateCreated));
                    demand.agentID = targeteddemandsCursor.getInt(targeteddemandsCursor.getColumnIndex(AgentID));
                    demand.demandValidityTypeID = targeteddemandsCursor.getInt(targeteddemandsCursor.getColumnIndex(DemandValidityTypeID));
                    demand.isSubordinateDemand = Boolean.parseBoolean(targeteddemandsCursor.getString(targeteddemandsCursor.getColumnIndex(IsSubordinateDemand)));
                    demand.validityPercent = targeteddemandsCursor.getInt(targeteddemandsCursor.getColumnIndex(ValidityPercent));


                    demandSearch.targetedDemands.add(demand);
                    targeteddemandsCursor.moveToNext();
                }
            }


            // Rows of the agent office exclusive table go to agentOfficeExclusiveDemands. This is
            // the last of the six lists.
            if (agentofficeexclusivedemandsCursor.moveToFirst()) {
                while (agentofficeexclusivedemandsCursor.isAfterLast() == false) {
                    Demand demand = new Demand();

                    demand.demandID = agentofficeexclusivedemandsCursor.getInt(agentofficeexclusivedemandsCursor.getColumnIndex(DemandID));
                    demand.propertyTypeName = agentofficeexclusivedemandsCursor.getString(agentofficeexclusivedemandsCursor.getColumnIndex(PropertyTypeName));
                    demand.objectCategoryName = agentofficeexclusivedemandsCursor.getString(agentofficeexclusivedemandsCursor.getColumnIndex(ObjectCategoryName));
                    demand.objectSubCategoryName = agentofficeexclusivedemandsCursor.getString(agentofficeexclusivedemandsCursor.getColumnIndex(ObjectSubCategoryName));
                    demand.demandValidityTypeName = agentofficeexclusivedemandsCursor.getString(agentofficeexclusivedemandsCursor.getColumnIndex(DemandValidityTypeName));
                    demand.priceFrom = agentofficeexclusivedemandsCursor.getDouble(agentofficeexclusivedemandsCursor.getColumnIndex(PriceFrom));
                    demand.priceTo = agentofficeexclusivedemandsCursor.getDouble(agentofficeexclusivedemandsCursor.getColumnIndex(PriceTo));
                    demand.usableAreaFrom = agentofficeexclusivedemandsCursor.getInt(agentofficeexclusivedemandsCursor.getColumnIndex(UsableAreaFrom));
                    demand.usableAreaTo = agentofficeexclusivedemandsCursor.getInt(agentofficeexclusivedemandsCursor.getColumnIndex(UsableAreaTo));
                    demand.ownerShipTypeName = agentofficeexclusivedemandsCursor.getString(agentofficeexclusivedemandsCursor.getColumnIndex(OwnerShipTypeName));
                    demand.demandPlace = agentofficeexclusivedemandsCursor.getString(agentofficeexclusivedemandsCursor.getColumnIndex(DemandPlace));
                    demand.agentName = agentofficeexclusivedemandsCursor.getString(agentofficeexclusivedemandsCursor.getColumnIndex(AgentName));
                    demand.agentNo = agentofficeexclusivedemandsCursor.getString(agentofficeexclusivedemandsCursor.getColumnIndex(AgentNo));
                    demand.tipsCount = agentofficeexclusivedemandsCursor.getInt(agentofficeexclusivedemandsCursor.getColumnIndex(TipsCount));
                    demand.dateCreated = agentofficeexclusivedemandsCursor.getString(agentofficeexclusivedemandsCursor.getColumnIndex(DateCreated));
                    demand.agentID = agentofficeexclusivedemandsCursor.getInt(agentofficeexclusivedemandsCursor.getColumnIndex(AgentID));
                    demand.demandValidityTypeID = agentofficeexclusivedemandsCursor.getInt(agentofficeexclusivedemandsCursor.getColumnIndex(DemandValidityTypeID));
                    demand.isSubordinateDemand = Boolean.parseBoolean(agentofficeexclusivedemandsCursor.getString(agentofficeexclusivedemandsCursor.getColumnIndex(IsSubordinateDemand)));
                    demand.validityPercent = agentofficeexclusivedemandsCursor.getInt(agentofficeexclusivedemandsCursor.getColumnIndex(ValidityPercent));


                    demandSearch.agentOfficeExclusiveDemands.add(demand);
                    agentofficeexclusivedemandsCursor.moveToNext();
                }
            }







        } finally {
            // Closes every cursor whether reading finished or threw. All six variables are set at
            // this point because each was assigned before the try began.
            owndemandsCursor.close();
            teamdemandsCursor.close();
            allInAgentdemandsCursor.close();
            archiveddemandsCursor.close();
            targeteddemandsCursor.close();
            agentofficeexclusivedemandsCursor.close();
        }

        // Returned after the cursors are closed. The Demand fields hold values returned by the
        // getters, not references to a cursor, so they stay usable.
        return demandSearch;
    }


    /**
     * Replaces the stored data with the given DemandSearch. It drops all six tables, recreates
     * them empty, and inserts each Demand of each list into that list's table. demandSearch itself
     * must not be null, but each of its six lists may be null or empty, which leaves the matching
     * table empty. Example: two own demands and an empty team list give two rows in
     * own_demandsTable, with entryid 1 and 2, and no rows in team_demandsTable.
     */
    public boolean insertDemands(DemandSearch demandSearch) {
        // Writable handle. This same connection is passed to onCreate below.
        SQLiteDatabase db = this.getWritableDatabase();

        // Drops a table named demandsTable, the value of Demands_TABLE_NAME, if it exists. No
        // method here creates that table, so on a file built by this onCreate the statement
        // changes nothing.
        db.execSQL("DROP TABLE IF EXISTS demandsTable");

        // Dropping the tables instead of deleting their rows also rebuilds the schema, so
        // afterwards the tables have exactly the columns of the current create strings.
        db.execSQL("DROP TABLE IF EXISTS " + OWN_Demands_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TEAM_Demands_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ALLINAGENTOFFICE_Demands_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ARCHIVE_Demands_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TARGETED_Demands_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AGENTOFFICEEXCLUSIVE_Demands_TABLE_NAME);
        // Recreating has to come after the drops, because onCreate has no IF NOT EXISTS and would
        // throw on any table that is still present.
        onCreate(db);

        // A null list and an empty list are both skipped, so nothing is inserted and the newly
        // created table stays empty.
        if (demandSearch.ownDemands != null && demandSearch.ownDemands.size() > 0) {
            for (Demand demand : demandSearch.ownDemands) {
                // A new ContentValues for each Demand, keyed by the shared column names. entryid
                // is never put, so SQLite assigns it.
                ContentValues contentValuesDemand = new ContentValues();
                contentValuesDemand.put(DemandID, demand.demandID);
                contentValuesDemand.put(PropertyTypeName, demand.propertyTypeName);
                contentValuesDemand.put(ObjectCategoryName, demand.objectCategoryName);
                contentValuesDemand.put(ObjectSubCategoryName, demand.objectSubCategoryName);
                contentValuesDemand.put(DemandValidityTypeName, demand.demandValidityTypeName);
                // Prices are put as the Demand holds them, and getDemands reads them back with
                // getDouble.
                contentValuesDemand.put(PriceFrom, demand.priceFrom);
                contentValuesDemand.put(PriceTo, demand.priceTo);
                contentValuesDemand.put(UsableAreaFrom, demand.usableAreaFrom);
                contentValuesDemand.put(UsableAreaTo, demand.usableAreaTo);
                contentValuesDemand.put(OwnerShipTypeName, demand.ownerShipTypeName);
                contentValuesDemand.put(DemandPlace, demand.demandPlace);
                contentValuesDemand.put(AgentName, demand.agentName);
                contentValuesDemand.put(AgentNo, demand.agentNo);
                contentValuesDemand.put(TipsCount, demand.tipsCount);
                contentValuesDemand.put(DateCreated, demand.dateCreated);
                contentValuesDemand.put(DemandValidityTypeID, demand.demandValidityTypeID);
                contentValuesDemand.put(AgentID, demand.agentID);
                // The Boolean is stored as the text "true" or "false" in the TEXT column.
                // getDemands turns it back with Boolean.parseBoolean.
                contentValuesDemand.put(IsSubordinateDemand, String.valueOf(demand.isSubordinateDemand));
                contentValuesDemand.put(ValidityPercent, demand.validityPercent);


                // A null nullColumnHack is passed, which is fine because every ContentValues here
                // has nineteen entries. insert returns the new row id, or -1 on error without
                // throwing, and the loop moves on to the next Demand in either case.
                db.insert(OWN_Demands_TABLE_NAME, null, contentValuesDemand);
            }
        }

        // The team list is written the same way, into team_demandsTable.
        if (demandSearch.teamDemands != null && demandSearch.teamDemands.size() > 0) {
            for (Demand demand : demandSearch.teamDemands) {

                ContentValues contentValuesDemand = new ContentValues();
                contentValuesDemand.put(DemandID, demand.demandID);
                contentValuesDemand.put(PropertyTypeName, demand.propertyTypeName);
                contentValuesDemand.put(ObjectCategoryName, demand.objectCategoryName);
                contentValuesDemand.put(ObjectSubCategoryName, demand.objectSubCategoryName);
                contentValuesDemand.put(DemandValidityTypeName, demand.demandValidityTypeName);
                contentValuesDemand.put(PriceFrom, demand.priceFrom);
                contentValuesDemand.put(PriceTo, demand.priceTo);
                contentValuesDemand.put(UsableAreaFrom, demand.usableAreaFrom);
                contentValuesDemand.put(UsableAreaTo, demand.usableAreaTo);
                contentValuesDemand.put(OwnerShipTypeName, demand.ownerShipTypeName);
                contentValuesDemand.put(DemandPlace, demand.demandPlace);
                contentValuesDemand.put(AgentName, demand.agentName);
                contentValuesDemand.put(AgentNo, demand.agentNo);
                contentValuesDemand.put(TipsCount, demand.tipsCount);
                contentValuesDemand.put(DateCreated, demand.dateCreated);
                contentValuesDemand.put(DemandValidityTypeID, demand.demandValidityTypeID);
                contentValuesDemand.put(AgentID, demand.agentID);
                // The flag uses the same text encoding as in the own block, so getDemands parses
                // it identically for every table.
                contentValuesDemand.put(IsSubordinateDemand, String.valueOf(demand.isSubordinateDemand));
                contentValuesDemand.put(ValidityPercent, demand.validityPercent);


                // Goes into the team table only; a Demand listed in two lists of the DemandSearch
                // becomes a separate row in each of the two tables.
                db.insert(TEAM_Demands_TABLE_NAME, null, contentValuesDemand);

            }
        }

        // The all in agent office list goes to allinagent_demandsTable, with the null-or-empty
        // check deciding whether anything is written.
        if (demandSearch.allInAgentOfficeDemands != null && demandSearch.allInAgentOfficeDemands.size() > 0) {

            for (Demand demand : demandSearch.allInAgentOfficeDemands) {

                ContentValues contentValuesDemand = new ContentValues();
                contentValuesDemand.put(DemandID, demand.demandID);
                contentValuesDemand.put(PropertyTypeName, demand.propertyTypeName);
                contentValuesDemand.put(ObjectCategoryName, demand.objectCategoryName);
                contentValuesDemand.put(ObjectSubCategoryName, demand.objectSubCategoryName);
                contentValuesDemand.put(DemandValidityTypeName, demand.demandValidityTypeName);
                contentValuesDemand.put(PriceFrom, demand.priceFrom);
                contentValuesDemand.put(PriceTo, demand.priceTo);
                contentValuesDemand.put(UsableAreaFrom, demand.usableAreaFrom);
                contentValuesDemand.put(UsableAreaTo, demand.usableAreaTo);
                contentValuesDemand.put(OwnerShipTypeName, demand.ownerShipTypeName);
                contentValuesDemand.put(DemandPlace, demand.demandPlace);
                contentValuesDemand.put(AgentName, demand.agentName);
                contentValuesDemand.put(AgentNo, demand.agentNo);
                contentValuesDemand.put(TipsCount, demand.tipsCount);
                contentValuesDemand.put(DateCreated, demand.dateCreated);
                contentValuesDemand.put(DemandValidityTypeID, demand.demandValidityTypeID);
                contentValuesDemand.put(AgentID, demand.agentID);
                contentValuesDemand.put(IsSubordinateDemand, String.valueOf(demand.isSubordinateDemand));
                contentValuesDemand.put(ValidityPercent, demand.validityPercent);


                db.insert(ALLINAGENTOFFICE_Demands_TABLE_NAME, null, contentValuesDemand);

            }
        }

        // The archive list goes to archiveo_demandsTable, the table getDemands reads back into
        // archiveDemands.
        if (demandSearch.archiveDemands != null && demandSearch.archiveDemands.size() > 0) {

            for (Demand demand : demandSearch.archiveDemands) {

                ContentValues contentValuesDemand = new ContentValues();
                contentValuesDemand.put(DemandID, demand.demandID);
                contentValuesDemand.put(PropertyTypeName, demand.propertyTypeName);
                contentValuesDemand.put(ObjectCategoryName, demand.objectCategoryName);
                contentValuesDemand.put(ObjectSubCategoryName, demand.objectSubCategoryName);
                contentValuesDemand.put(DemandValidityTypeName, demand.demandValidityTypeName);
                contentValuesDemand.put(PriceFrom, demand.priceFrom);
                contentValuesDemand.put(PriceTo, demand.priceTo);
                contentValuesDemand.put(UsableAreaFrom, demand.usableAreaFrom);
                contentValuesDemand.put(UsableAreaTo, demand.usableAreaTo);
                contentValuesDemand.put(OwnerShipTypeName, demand.ownerShipTypeName);
                contentValuesDemand.put(DemandPlace, demand.demandPlace);
                contentValuesDemand.put(AgentName, demand.agentName);
                contentValuesDemand.put(AgentNo, demand.agentNo);
                contentValuesDemand.put(TipsCount, demand.tipsCount);
                contentValuesDemand.put(DateCreated, demand.dateCreated);
                contentValuesDemand.put(DemandValidityTypeID, demand.demandValidityTypeID);
                contentValuesDemand.put(AgentID, demand.agentID);
                contentValuesDemand.put(IsSubordinateDemand, String.valueOf(demand.isSubordinateDemand));
                contentValuesDemand.put(ValidityPercent, demand.validityPercent);


                db.insert(ARCHIVE_Demands_TABLE_NAME, null, contentValuesDemand);

            }
        }

        // The targeted list goes to targeted_demandsTable, with the same column mapping as the
        // lists above.
        if (demandSearch.targetedDemands != null && demandSearch.targetedDemands.size() > 0) {

            for (Demand demand : demandSearch.targetedDemands) {

                ContentValues contentValuesDemand = new ContentValues();
                contentValuesDemand.put(DemandID, demand.demandID);
                contentValuesDemand.put(PropertyTypeName, demand.propertyTypeName);
                contentValuesDemand.put(ObjectCategoryName, demand.objectCategoryName);
                contentValuesDemand.put(ObjectSubCategoryName, demand.objectSubCategoryName);
                contentValuesDemand.put(DemandValidityTypeName, demand.demandValidityTypeName);
                contentValuesDemand.put(PriceFrom, demand.priceFrom);
                contentValuesDemand.put(PriceTo, demand.priceTo);
                contentValuesDemand.put(UsableAreaFrom, demand.usableAreaFrom);
                contentValuesDemand.put(UsableAreaTo, demand.usableAreaTo);
                contentValuesDemand.put(OwnerShipTypeName, demand.ownerShipTypeName);
                contentValuesDemand.put(DemandPlace, demand.demandPlace);
                contentValuesDemand.put(AgentName, demand.agentName);
                contentValuesDemand.put(AgentNo, demand.agentNo);
                contentValuesDemand.put(TipsCount, demand.tipsCount);
                contentValuesDemand.put(DateCreated, demand.dateCreated);
                contentValuesDemand.put(DemandValidityTypeID, demand.demandValidityTypeID);
                contentValuesDemand.put(AgentID, demand.agentID);
                contentValuesDemand.put(IsSubordinateDemand, String.valueOf(demand.isSubordinateDemand));
                contentValuesDemand.put(ValidityPercent, demand.validityPercent);


                db.insert(TARGETED_Demands_TABLE_NAME, null, contentValuesDemand);

            }
        }

        // The agent office exclusive list is the last one written, into
        // agentofficeexclusive_demandsTable.
        if (demandSearch.agentOfficeExclusiveDemands != null && demandSearch.agentOfficeExclusiveDemands.size() > 0) {

            for (Demand demand : demandSearch.agentOfficeExclusiveDemands) {

                ContentValues contentValuesDemand = new ContentValues();
                contentValuesDemand.put(DemandID, demand.demandID);
                contentValuesDemand.put(PropertyTypeName, demand.propertyTypeName);
                contentValuesDemand.put(ObjectCategoryName, demand.objectCategoryName);
                contentValuesDemand.put(ObjectSubCategoryName, demand.objectSubCategoryName);
                contentValuesDemand.put(DemandValidityTypeName, demand.demandValidityTypeName);
                contentValuesDemand.put(PriceFrom, demand.priceFrom);
                contentValuesDemand.put(PriceTo, demand.priceTo);
                contentValuesDemand.put(UsableAreaFrom, demand.usableAreaFrom);
                contentValuesDemand.put(UsableAreaTo, demand.usableAreaTo);
                contentValuesDemand.put(OwnerShipTypeName, demand.ownerShipTypeName);
                contentValuesDemand.put(DemandPlace, demand.demandPlace);
                contentValuesDemand.put(AgentName, demand.agentName);
                contentValuesDemand.put(AgentNo, demand.agentNo);
                contentValuesDemand.put(TipsCount, demand.tipsCount);
                contentValuesDemand.put(DateCreated, demand.dateCreated);
                contentValuesDemand.put(DemandValidityTypeID, demand.demandValidityTypeID);
                contentValuesDemand.put(AgentID, demand.agentID);
                contentValuesDemand.put(IsSubordinateDemand, String.valueOf(demand.isSubordinateDemand));
                contentValuesDemand.put(ValidityPercent, demand.validityPercent);


                // After this insert, each table holds exactly one row per Demand of its list, in
                // list order.
                db.insert(AGENTOFFICEEXCLUSIVE_Demands_TABLE_NAME, null, contentValuesDemand);

            }
        }
        // Returns true once all six lists have been handled, whatever each insert returned. An
        // exception from execSQL, or a null demandSearch, ends the method before this line.
        return true;

    }
}
