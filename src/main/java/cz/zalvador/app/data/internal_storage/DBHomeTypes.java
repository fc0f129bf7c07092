/*
 * Keeps a snapshot of home lookup lists in a local SQLite database and rebuilds it into a
 * HomeTypes object on request. Fifteen tables each get an auto-assigned entryid key, and all but
 * one add one or two numeric id columns plus a text name. The tables hold object categories,
 * property types, regions, tip sources, tip types, demand validity, accuracy types, two status
 * lists, three tip category lists, demand targets and demand categories, plus one table for a
 * single text flag. insertHomeTypes drops every table, recreates it through onCreate and writes
 * each non-null list row by row, so each call replaces the previous snapshot. getHomeTypes reads
 * all tables back into a fresh HomeTypes, and deleteHomeTypes empties the tables but keeps the
 * schema.
 */
package cz.zalvador.app.data.internal_storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.zalvador.app.data.entities.home.HomeTypes;
import cz.zalvador.app.data.enums.DemandCategory;
import cz.zalvador.app.data.enums.DemandTargetType;
import cz.zalvador.app.data.enums.DemandValidityType;
import cz.zalvador.app.data.enums.ObjectCategoryType;
import cz.zalvador.app.data.enums.PropertyType;
import cz.zalvador.app.data.enums.RuianRegion;
import cz.zalvador.app.data.enums.TipAccuracyGenerateType;
import cz.zalvador.app.data.enums.TipCategory;
import cz.zalvador.app.data.enums.TipInformationSourceType;
import cz.zalvador.app.data.enums.TipStatus;
import cz.zalvador.app.data.enums.TipType;

/**
 * Database helper for saving current home types to the local database.
 *
 */
public class DBHomeTypes extends SQLiteOpenHelper {
    /**
     * Type fragments start with a space so they can be appended straight after a column name.
     * SQLite gives the declared type NUMBER numeric affinity, so the int ids written later are
     * stored as integers.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    private static final String NUMBER_TYPE = " NUMBER";
    /**
     * Key column placed first in every table. Declared INTEGER PRIMARY KEY, it aliases the SQLite
     * rowid and is filled in automatically because the insert code never supplies it.
     */
    public static final String COLUMN_NAME_ENTRY_ID = "entryid";
    /**
     * SQLiteOpenHelper opens this file in the app's database directory. The file and its tables
     * are created on the first getReadableDatabase or getWritableDatabase call, not when the
     * helper is constructed.
     */
    public static final String DATABASE_NAME = "NewHomeTypes.db";
    /**
     * Each table name is used verbatim in onCreate, getHomeTypes, deleteHomeTypes and
     * insertHomeTypes. Changing a value here makes all four address a new table, and a table still
     * stored under the old name is then neither read nor dropped.
     */
    public static final String OBJECT_CATEGORY_TYPES_TABLE_NAME = "ObjectCategoryTypesTable";
    public static final String PROPERTYTYPES_TABLE_NAME = "PropertyTypesTable";
    public static final String RUIANREGIONS_TABLE_NAME = "RuianRegionsTable";
    public static final String TIPINFORMATIONSOURCETYPES_TABLE_NAME = "TipInformationSourceTypesTable";
    public static final String TIPTYPESTABLE_TABLE_NAME = "TipTypesTable";
    public static final String DEMANDVALITYTYPE_TABLE_NAME = "demandvalitytypeTable";
    public static final String TIPACCURACYGENERATETYPE_TABLE_NAME = "tipaccuracygeneratetypeiTable";
    public static final String PURCHASE_TIPSTATUSES_TABLE_NAME = "PURCHASETIPSTATUSES_TABLE_NAME";
    public static final String RETAIL_TIPSTATUSES_TABLE_NAME = "RETAILTIPSTATUSES_TABLE_NAME";
    public static final String PURCHASE_TIP_CATEGORIES_TABLE_NAME = "PURCHASETIPCATEGORIES_TABLE_NAME";
    public static final String FINANCIAL_CONSULTANCY_TIP_CATEGORIES_TABLE_NAME = "FINANCIALCONSULTANCYTIPCATEGORIES_TABLE_NAME";
    public static final String RETAIL_TIP_CATEGORIES_TABLE_NAME = "RETAILTIPCATEGORIES_TABLE_NAME";
    public static final String DEMAND_TARGET_TYPE_TABLE_NAME = "DEMAND_TARGET_TYPE_TABLE_NAME";
    public static final String DEMAND_CATEGORIES_TABLE_NAME = "DEMAND_CATEGORIES_TABLE_NAME";
    public static final String OTHERS_TABLE_NAME = "OTHERS_TABLE_NAME";
    /**
     * This is the only column of the others table and holds the demand flag as text. The string
     * value is used as the SQL column name exactly as written, so reads and writes must keep going
     * through this constant.
     */
    public static final String CAN_CREATE_DEMAND = "CAN_CRREATE_DEMAND";
    /**
     * These column names are shared by several tables. NAME is in every table except the others
     * table, TYPEID is in both the property types and tip types tables, TIPCATEGORY is in all
     * three tip category tables, and STATUSID with MASK is in both status tables.
     */
    public static String NAME = "Name";
    public static String OBJECTCATEGORYTYPEID = "ObjectCategoryTypeID";
    public static String PARENTCATEGORYTYPEID = "ParentCategoryTypeID";
    public static String TYPEID = "TypeID";
    public static String REGIONID = "RegionID";
    public static String INFORMATIONSOURCETYPEID = "InformationSourceTypeID";
    public static String STATUSID = "StatusID";
    public static String MASK = "Mask";
    public static String TIPACCURACYGENERATETYPEID = "TipAccuracyGenerateTypeID";
    public static String TIPCATEGORY = "TipCategory";
    public static String DEMANDTARGETTYPEID = "DemandTargetTypeID";
    public static String DEMANDVALIDITYTYPEID = "DemandValidityTypeID";
    public static String DEMANDCATEGORYCODE = "DemandCategoryCode";
    /**
     * Each SQL_CREATE fragment lists the columns that come after entryid and ends with " )" to
     * close the parenthesis opened in onCreate. For this table the full statement becomes CREATE
     * TABLE ObjectCategoryTypesTable (entryid INTEGER PRIMARY KEY,ObjectCategoryTypeID
     * NUMBER,ParentCategoryTypeID NUMBER,Name TEXT ).
     */
    private static final String SQL_CREATE_OBJECT_CATEGORY_TYPES_ENTRIES =
                    OBJECTCATEGORYTYPEID + NUMBER_TYPE + COMMA_SEP
                    + PARENTCATEGORYTYPEID + NUMBER_TYPE + COMMA_SEP
                    + NAME + TEXT_TYPE + " )";

    /**
     * The property type, region, tip source, tip type, validity, accuracy, demand target and
     * demand category tables all use this id-plus-name pair; only the id column name changes.
     */
    private static final String SQL_CREATE_PROPERTYTYPES_ENTRIES =
                    TYPEID + NUMBER_TYPE + COMMA_SEP
                    + NAME + TEXT_TYPE + " )";
    private static final String SQL_CREATE_RUIANREGIONS_ENTRIES =
                    REGIONID + NUMBER_TYPE + COMMA_SEP
                    + NAME + TEXT_TYPE + " )";
    private static final String SQL_CREATE_TIPINFORMATIONSOURCETYPES_ENTRIES =
                    INFORMATIONSOURCETYPEID + NUMBER_TYPE + COMMA_SEP
                    + NAME + TEXT_TYPE + " )";
    private static final String SQL_CREATE_TIPTYPESTABLE_ENTRIES =
                    TYPEID + NUMBER_TYPE + COMMA_SEP
                   + NAME + TEXT_TYPE + " )";
    private static final String SQL_CREATE_DEMANDVALITYTYPE_ENTRIES =
                    DEMANDVALIDITYTYPEID + NUMBER_TYPE + COMMA_SEP
                    + NAME + TEXT_TYPE + " )";
    private static final String SQL_CREATE_TIPACCURACYGENERATETYPEID_ENTRIES =
                    TIPACCURACYGENERATETYPEID + NUMBER_TYPE + COMMA_SEP
                    + NAME + TEXT_TYPE + " )";

    /**
     * The two status tables add a third numeric column, Mask, which is written and read as an int
     * next to the status id.
     */
    private static final String SQL_CREATE_PURCHASE_TIP_STATUTES_ENTRIES =
            STATUSID + NUMBER_TYPE + COMMA_SEP
            + MASK + NUMBER_TYPE + COMMA_SEP
            + NAME + TEXT_TYPE + " )";

    private static final String SQL_CREATE_RETAIL_TIP_STATUTES_ENTRIES =
            STATUSID + NUMBER_TYPE + COMMA_SEP
            + MASK + NUMBER_TYPE + COMMA_SEP
            + NAME + TEXT_TYPE + " )";

    /**
     * The three tip category fragments are identical. The retail, purchase and financial
     * consultancy tables therefore share one layout and differ only by table name.
     */
    private static final String SQL_CREATE_RETAIL_TIP_CATEGORIES_ENTRIES =
            TIPCATEGORY + NUMBER_TYPE + COMMA_SEP
            + NAME + TEXT_TYPE + " )";

    private static final String SQL_CREATE_PURCHASE_TIP_CATEGORIES_ENTRIES =
            TIPCATEGORY + NUMBER_TYPE + COMMA_SEP
            + NAME + TEXT_TYPE + " )";

    private static final String SQL_CREATE_FINANCIAL_CONSULTANCY_TIP_CATEGORIES_ENTRIES =
            TIPCATEGORY + NUMBER_TYPE + COMMA_SEP
            + NAME + TEXT_TYPE + " )";

    private static final String SQL_CREATE_DEMAND_TARGET_TYPE_ENTRIES =
            DEMANDTARGETTYPEID + NUMBER_TYPE + COMMA_SEP
            + NAME + TEXT_TYPE + " )";

    private static final String SQL_CREATE_DEMAND_CATEGORIES_ENTRIES =
            DEMANDCATEGORYCODE + NUMBER_TYPE + COMMA_SEP
            + NAME + TEXT_TYPE + " )";

    /**
     * The others table has only the flag column after the key, so its statement is CREATE TABLE
     * OTHERS_TABLE_NAME (entryid INTEGER PRIMARY KEY,CAN_CRREATE_DEMAND TEXT ).
     */
    private static final String SQL_OTHERS_ENTRIES =
            CAN_CREATE_DEMAND + TEXT_TYPE + " )";


    /**
     * The schema version is fixed at 1. SQLiteOpenHelper calls onCreate once, when the file does
     * not exist yet, and calls onUpgrade only when this number is higher than the version stored
     * in the file.
     */
    public DBHomeTypes(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Builds all fifteen tables by putting the shared entryid prefix in front of each fragment.
     * The framework calls this on first open, and insertHomeTypes calls it again right after
     * dropping the tables, so every statement must succeed on a database that lacks them. No table
     * refers to another, so the statement order carries no dependency.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + OBJECT_CATEGORY_TYPES_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY,"+ SQL_CREATE_OBJECT_CATEGORY_TYPES_ENTRIES);
        db.execSQL("CREATE TABLE " + PROPERTYTYPES_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_PROPERTYTYPES_ENTRIES);
        db.execSQL("CREATE TABLE " + RUIANREGIONS_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_RUIANREGIONS_ENTRIES);
        db.execSQL("CREATE TABLE " + TIPINFORMATIONSOURCETYPES_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_TIPINFORMATIONSOURCETYPES_ENTRIES);
        db.execSQL("CREATE TABLE " + TIPTYPESTABLE_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_TIPTYPESTABLE_ENTRIES);
        db.execSQL("CREATE TABLE " + DEMANDVALITYTYPE_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_DEMANDVALITYTYPE_ENTRIES);
        db.execSQL("CREATE TABLE " + TIPACCURACYGENERATETYPE_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_TIPACCURACYGENERATETYPEID_ENTRIES);
        db.execSQL("CREATE TABLE " + PURCHASE_TIPSTATUSES_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_PURCHASE_TIP_STATUTES_ENTRIES);
        db.execSQL("CREATE TABLE " + RETAIL_TIPSTATUSES_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_RETAIL_TIP_STATUTES_ENTRIES);
        db.execSQL("CREATE TABLE " + FINANCIAL_CONSULTANCY_TIP_CATEGORIES_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_FINANCIAL_CONSULTANCY_TIP_CATEGORIES_ENTRIES);
        db.execSQL("CREATE TABLE " + PURCHASE_TIP_CATEGORIES_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_PURCHASE_TIP_CATEGORIES_ENTRIES);
        db.execSQL("CREATE TABLE " + RETAIL_TIP_CATEGORIES_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_RETAIL_TIP_CATEGORIES_ENTRIES);
        db.execSQL("CREATE TABLE " + DEMAND_TARGET_TYPE_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_DEMAND_TARGET_TYPE_ENTRIES);
        db.execSQL("CREATE TABLE " + DEMAND_CATEGORIES_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_DEMAND_CATEGORIES_ENTRIES);
        db.execSQL("CREATE TABLE " + OTHERS_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_OTHERS_ENTRIES);
    }

    /**
     * Runs only when the version passed to the constructor rises. It reuses onCreate, issuing the
     * same CREATE TABLE statements against the existing file without dropping anything first.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Rebuilds a HomeTypes object from the stored rows. Every query selects all columns and each
     * value is fetched by column name, so the entryid column is ignored and the column order in a
     * table does not matter. A table with no rows leaves its list empty, so after deleteHomeTypes
     * the result has empty lists and the default demand flag.
     */
    public HomeTypes getHomeTypes() {
        SQLiteDatabase db = this.getReadableDatabase();
        // All fifteen cursors are opened here, before the try block. The finally block closes each
        // of them once the lists are built or a read has thrown.
        Cursor objectCategoryTypesCursor = db.rawQuery("select * from " + OBJECT_CATEGORY_TYPES_TABLE_NAME,null);
        Cursor propertyTypesCursor = db.rawQuery("select * from " + PROPERTYTYPES_TABLE_NAME,null);
        Cursor ruinaRegionsCursor = db.rawQuery("select * from " + RUIANREGIONS_TABLE_NAME, null);
        Cursor tipInformationTypesCursor = db.rawQuery("select * from " + TIPINFORMATIONSOURCETYPES_TABLE_NAME, null);
        Cursor tipTypesCursor = db.rawQuery("select * from " + TIPTYPESTABLE_TABLE_NAME, null);
        Cursor demandValidityCursor = db.rawQuery("select * from " + DEMANDVALITYTYPE_TABLE_NAME, null);
        Cursor tipAccuracyGenerateTypeCursor = db.rawQuery("select * from " + TIPACCURACYGENERATETYPE_TABLE_NAME, null);
        Cursor purchaseTipStatusesCursos = db.rawQuery("select * from " + PURCHASE_TIPSTATUSES_TABLE_NAME, null);
        Cursor retailTipStatusesCursos = db.rawQuery("select * from " + RETAIL_TIPSTATUSES_TABLE_NAME, null);
        Cursor financialConsultancyTipCategoriesCursos = db.rawQuery("select * from " + FINANCIAL_CONSULTANCY_TIP_CATEGORIES_TABLE_NAME, null);
        Cursor purchaseTipCategoriesCursos = db.rawQuery("select * from " + PURCHASE_TIP_CATEGORIES_TABLE_NAME, null);
        Cursor retailTipCategoriesCursos = db.rawQuery("select * from " + RETAIL_TIP_CATEGORIES_TABLE_NAME, null);
        Cursor demandTargetTypeCursor = db.rawQuery("select * from " + DEMAND_TARGET_TYPE_TABLE_NAME, null);
        Cursor demandCategoriesCursor = db.rawQuery("select * from " + DEMAND_CATEGORIES_TABLE_NAME, null);
        Cursor othersCursos = db.rawQuery("select * from " + OTHERS_TABLE_NAME, null);
        // The loops below call add directly on this fresh object's lists, including the nested
        // tipCategories lists. They therefore rely on a new HomeTypes already holding non-null
        // lists.
        HomeTypes homeTypes = new HomeTypes();
        try {

            // moveToFirst returns false for an empty table, which skips the loop. Otherwise every
            // row is visited until the cursor passes the last one, and the moveToNext at the end
            // of each pass is what gets it there; without that call the loop would never end.
            if (objectCategoryTypesCursor.moveToFirst()) {
                while (objectCategoryTypesCursor.isAfterLast() == false) {
                    ObjectCategoryType objectCategoryType = new ObjectCategoryType();
                    objectCategoryType.name = objectCategoryTypesCursor.getString(objectCategoryTypesCursor.getColumnIndex(NAME));
                    objectCategoryType.objectCategoryTypeID = objectCategoryTypesCursor.getInt(objectCategoryTypesCursor.getColumnIndex(OBJECTCATEGORYTYPEID));
                    // The parent id is copied exactly as stored, so the parent and child links
                    // between object categories come back as they were inserted.
                    objectCategoryType.parentCategoryTypeID = objectCategoryTypesCursor.getInt(objectCategoryTypesCursor.getColumnIndex(PARENTCATEGORYTYPEID));
                    homeTypes.objectCategoryTypes.add(objectCategoryType);
                    objectCategoryTypesCursor.moveToNext();
                }
            }
            // Property types and tip types share the TYPEID column name, but they live in separate
            // tables, so each cursor reads only its own set.
            if (propertyTypesCursor.moveToFirst()) {
                while (propertyTypesCursor.isAfterLast() == false) {
                    PropertyType propertyType = new PropertyType();
                    propertyType.name = propertyTypesCursor.getString(propertyTypesCursor.getColumnIndex(NAME));
                    propertyType.typeID = propertyTypesCursor.getInt(propertyTypesCursor.getColumnIndex(TYPEID));
                    homeTypes.propertyTypes.add(propertyType);
                    propertyTypesCursor.moveToNext();
                }
            }
            if (ruinaRegionsCursor.moveToFirst()) {
                while (ruinaRegionsCursor.isAfterLast() == false) {
                    RuianRegion ruianRegion = new RuianRegion();
                    ruianRegion.name = ruinaRegionsCursor.getString(ruinaRegionsCursor.getColumnIndex(NAME));
                    ruianRegion.regionID = ruinaRegionsCursor.getInt(ruinaRegionsCursor.getColumnIndex(REGIONID));
                    homeTypes.ruianRegions.add(ruianRegion);
                    ruinaRegionsCursor.moveToNext();
                }
            }
            if (tipInformationTypesCursor.moveToFirst()) {
                while (tipInformationTypesCursor.isAfterLast() == false) {
                    TipInformationSourceType tipInformationSourceType = new TipInformationSourceType();
                    tipInformationSourceType.name = tipInformationTypesCursor.getString(tipInformationTypesCursor.getColumnIndex(NAME));
                    tipInformationSourceType.informationSourceTypeID = tipInformationTypesCursor.getInt(tipInformationTypesCursor.getColumnIndex(INFORMATIONSOURCETYPEID));
                    homeTypes.tipInformationSourceTypes.add(tipInformationSourceType);
                    tipInformationTypesCursor.moveToNext();
                }
            }
            if (tipTypesCursor.moveToFirst()) {
                while (tipTypesCursor.isAfterLast() == false) {
                    TipType tipType = new TipType();
                    tipType.name = tipTypesCursor.getString(tipTypesCursor.getColumnIndex(NAME));
                    tipType.typeID = tipTypesCursor.getInt(tipTypesCursor.getColumnIndex(TYPEID));
                    homeTypes.tipTypes.add(tipType);
                    tipTypesCursor.moveToNext();
                }
            }
            if (demandValidityCursor.moveToFirst()) {
                while (demandValidityCursor.isAfterLast() == false) {
                    DemandValidityType demandValidityType = new DemandValidityType();
                    demandValidityType.name = demandValidityCursor.getString(demandValidityCursor.getColumnIndex(NAME));
                    demandValidityType.demandValidityTypeID = demandValidityCursor.getInt(demandValidityCursor.getColumnIndex(DEMANDVALIDITYTYPEID));
                    homeTypes.demandValidityTypes.add(demandValidityType);
                    demandValidityCursor.moveToNext();
                }
            }
            if (tipAccuracyGenerateTypeCursor.moveToFirst()) {
                while (tipAccuracyGenerateTypeCursor.isAfterLast() == false) {
                    TipAccuracyGenerateType tipAccuracyGenerateType = new TipAccuracyGenerateType();
                    tipAccuracyGenerateType.name = tipAccuracyGenerateTypeCursor.getString(tipAccuracyGenerateTypeCursor.getColumnIndex(NAME));
                    tipAccuracyGenerateType.tipAccuracyGenerateTypeID = tipAccuracyGenerateTypeCursor.getInt(tipAccuracyGenerateTypeCursor.getColumnIndex(TIPACCURACYGENERATETYPEID));
                    homeTypes.tipAccuracyGenerateTypes.add(tipAccuracyGenerateType);
                    tipAccuracyGenerateTypeCursor.moveToNext();
                }
            }
            // Purchase and retail statuses are built from the same TipStatus class and differ only
            // in source table and target list. Both mask and statusID are read as ints.
            if (purchaseTipStatusesCursos.moveToFirst()) {
                while (purchaseTipStatusesCursos.isAfterLast() == false) {
                    TipStatus tipStatus = new TipStatus();
                    tipStatus.name = purchaseTipStatusesCursos.getString(purchaseTipStatusesCursos.getColumnIndex(NAME));
                    tipStatus.mask = purchaseTipStatusesCursos.getInt(purchaseTipStatusesCursos.getColumnIndex(MASK));
                    tipStatus.statusID = purchaseTipStatusesCursos.getInt(purchaseTipStatusesCursos.getColumnIndex(STATUSID));
                    homeTypes.purchaseTipStatuses.add(tipStatus);
                    purchaseTipStatusesCursos.moveToNext();
                }
            }
            if (retailTipStatusesCursos.moveToFirst()) {
                while (retailTipStatusesCursos.isAfterLast() == false) {
                    TipStatus tipStatus = new TipStatus();
                    tipStatus.name = retailTipStatusesCursos.getString(retailTipStatusesCursos.getColumnIndex(NAME));
                    tipStatus.mask = retailTipStatusesCursos.getInt(retailTipStatusesCursos.getColumnIndex(MASK));
                    tipStatus.statusID = retailTipStatusesCursos.getInt(retailTipStatusesCursos.getColumnIndex(STATUSID));
                    homeTypes.retailTipStatuses.add(tipStatus);
                    retailTipStatusesCursos.moveToNext();
                }
            }
            // Tip categories go into the nested tipCategories holder, one list per table. The
            // reads run in purchase, retail, financial consultancy order, unlike the query order,
            // but each cursor is independent, so the order changes nothing.
            if (purchaseTipCategoriesCursos.moveToFirst()) {
                while (purchaseTipCategoriesCursos.isAfterLast() == false) {
                    TipCategory tipCategory = new TipCategory();
                    tipCategory.name = purchaseTipCategoriesCursos.getString(purchaseTipCategoriesCursos.getColumnIndex(NAME));
                    tipCategory.tipCategory = purchaseTipCategoriesCursos.getInt(purchaseTipCategoriesCursos.getColumnIndex(TIPCATEGORY));
                    homeTypes.tipCategories.purchaseTipCategories.add(tipCategory);
                    purchaseTipCategoriesCursos.moveToNext();
                }
            }
            if (retailTipCategoriesCursos.moveToFirst()) {
                while (retailTipCategoriesCursos.isAfterLast() == false) {
                    TipCategory tipCategory = new TipCategory();
                    tipCategory.name = retailTipCategoriesCursos.getString(retailTipCategoriesCursos.getColumnIndex(NAME));
                    tipCategory.tipCategory = retailTipCategoriesCursos.getInt(retailTipCategoriesCursos.getColumnIndex(TIPCATEGORY));
                    homeTypes.tipCategories.retailTipCategories.add(tipCategory);
                    retailTipCategoriesCursos.moveToNext();
                }
            }
            if (financialConsultancyTipCategoriesCursos.moveToFirst()) {
                while (financialConsultancyTipCategoriesCursos.isAfterLast() == false) {
                    TipCategory tipCategory = new TipCategory();
                    tipCategory.name = financialConsultancyTipCategoriesCursos.getString(financialConsultancyTipCategoriesCursos.getColumnIndex(NAME));
                    tipCategory.tipCategory = financialConsultancyTipCategoriesCursos.getInt(financialConsultancyTipCategoriesCursos.getColumnIndex(TIPCATEGORY));
                    homeTypes.tipCategories.financialConsultancyTipCategories.add(tipCategory);
                    financialConsultancyTipCategoriesCursos.moveToNext();
                }
            }
            if (demandTargetTypeCursor.moveToFirst()) {
                while (demandTargetTypeCursor.isAfterLast() == false) {
                    DemandTargetType demandTargetType = new DemandTargetType();
                    demandTargetType.name = demandTargetTypeCursor.getString(demandTargetTypeCursor.getColumnIndex(NAME));
                    demandTargetType.demandTargetTypeID = demandTargetTypeCursor.getInt(demandTargetTypeCursor.getColumnIndex(DEMANDTARGETTYPEID));
                    homeTypes.demandTargetTypes.add(demandTargetType);
                    demandTargetTypeCursor.moveToNext();
                }
            }
            // Demand categories are keyed by DemandCategoryCode, which is read as an int like the
            // other ids.
            if (demandCategoriesCursor.moveToFirst()) {
                while (demandCategoriesCursor.isAfterLast() == false) {
                    DemandCategory demandCategory = new DemandCategory();
                    demandCategory.name = demandCategoriesCursor.getString(demandCategoriesCursor.getColumnIndex(NAME));
                    demandCategory.demandCategoryCode = demandCategoriesCursor.getInt(demandCategoriesCursor.getColumnIndex(DEMANDCATEGORYCODE));
                    homeTypes.demandCategories.add(demandCategory);
                    demandCategoriesCursor.moveToNext();
                }
            }
            // insertHomeTypes writes one row here per call. The loop overwrites canCreateDemand on
            // every row, so if several rows existed the last one read would win. With no rows the
            // field keeps the value a new HomeTypes starts with.
            if (othersCursos.moveToFirst()) {
                while (othersCursos.isAfterLast() == false) {
                    // Boolean.parseBoolean gives true only for the text true, in any letter case.
                    // The text false, a null value or any other text gives false.
                    homeTypes.canCreateDemand = Boolean.parseBoolean(othersCursos.getString(othersCursos.getColumnIndex(CAN_CREATE_DEMAND)));
                    othersCursos.moveToNext();
                }
            }

            // A return inside try still runs the finally block first, so the caller gets the
            // object only after every cursor has been closed.
            return homeTypes;
        } finally {
            // Closes every cursor however the try block ended. The database handle itself stays
            // open for the helper to reuse.
            objectCategoryTypesCursor.close();
            propertyTypesCursor.close();
            ruinaRegionsCursor.close();
            tipInformationTypesCursor.close();
            tipTypesCursor.close();
            demandValidityCursor.close();
            tipAccuracyGenerateTypeCursor.close();
            purchaseTipStatusesCursos.close();
            retailTipStatusesCursos.close();
            financialConsultancyTipCategoriesCursos.close();
            purchaseTipCategoriesCursos.close();
            retailTipCategoriesCursos.close();
            demandTargetTypeCursor.close();
            demandCategoriesCursor.close();
            othersCursos.close();
        }
    }

    /**
     * Empties all fifteen tables with DELETE statements but keeps the tables, whereas
     * insertHomeTypes drops and recreates them. Each statement runs on its own, so if one throws,
     * the tables handled before it are already empty.
     */
    public void deleteHomeTypes() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + OBJECT_CATEGORY_TYPES_TABLE_NAME);
        db.execSQL("delete from " + PROPERTYTYPES_TABLE_NAME);
        db.execSQL("delete from " + RUIANREGIONS_TABLE_NAME);
        db.execSQL("delete from " + TIPINFORMATIONSOURCETYPES_TABLE_NAME);
        db.execSQL("delete from " + TIPTYPESTABLE_TABLE_NAME);
        db.execSQL("delete from " + DEMANDVALITYTYPE_TABLE_NAME);
        db.execSQL("delete from " + TIPACCURACYGENERATETYPE_TABLE_NAME);
        db.execSQL("delete from " + PURCHASE_TIPSTATUSES_TABLE_NAME);
        db.execSQL("delete from " + RETAIL_TIPSTATUSES_TABLE_NAME);
        db.execSQL("delete from " + FINANCIAL_CONSULTANCY_TIP_CATEGORIES_TABLE_NAME);
        db.execSQL("delete from " + PURCHASE_TIP_CATEGORIES_TABLE_NAME);
        db.execSQL("delete from " + RETAIL_TIP_CATEGORIES_TABLE_NAME);
        db.execSQL("delete from " + DEMAND_TARGET_TYPE_TABLE_NAME);
        db.execSQL("delete from " + DEMAND_CATEGORIES_TABLE_NAME);
        db.execSQL("delete from " + OTHERS_TABLE_NAME);
    }

    /**
     * Replaces the stored snapshot with the given HomeTypes and returns true whenever it reaches
     * the end; the row ids returned by db.insert are not looked at. The argument and its
     * tipCategories holder are dereferenced without a check, so both must be non-null. Any single
     * list may be null, and its table is then left empty.
     */
    public boolean insertHomeTypes(HomeTypes homeTypes) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Dropping first and then recreating through onCreate throws away all earlier rows and
        // restarts entryid numbering, so repeated calls never pile up old entries. IF EXISTS keeps
        // a drop from failing when the table is not there.
        db.execSQL("DROP TABLE IF EXISTS " + OBJECT_CATEGORY_TYPES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PROPERTYTYPES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + RUIANREGIONS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TIPINFORMATIONSOURCETYPES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TIPTYPESTABLE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DEMANDVALITYTYPE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TIPACCURACYGENERATETYPE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PURCHASE_TIPSTATUSES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + RETAIL_TIPSTATUSES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FINANCIAL_CONSULTANCY_TIP_CATEGORIES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PURCHASE_TIP_CATEGORIES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + RETAIL_TIP_CATEGORIES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DEMAND_TARGET_TYPE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DEMAND_CATEGORIES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + OTHERS_TABLE_NAME);
        // Recreates the tables the drops just removed. Any insert placed before this line would
        // fail, because none of the tables would exist yet.
        onCreate(db);
        if (homeTypes.objectCategoryTypes != null) {
            // Each list element becomes one row. entryid is left out of the ContentValues so
            // SQLite assigns it. Duplicate elements are stored as separate rows, because no column
            // other than entryid is unique.
            for (ObjectCategoryType objectCategoryType : homeTypes.objectCategoryTypes) {
                ContentValues values = new ContentValues();
                values.put(NAME, objectCategoryType.name);
                values.put(OBJECTCATEGORYTYPEID, objectCategoryType.objectCategoryTypeID);
                values.put(PARENTCATEGORYTYPEID, objectCategoryType.parentCategoryTypeID);
                db.insert(OBJECT_CATEGORY_TYPES_TABLE_NAME, null, values);
            }
        }
        if (homeTypes.propertyTypes != null) {
            for (PropertyType propertyType : homeTypes.propertyTypes) {
                ContentValues values = new ContentValues();
                values.put(NAME, propertyType.name);
                values.put(TYPEID, propertyType.typeID);
                db.insert(PROPERTYTYPES_TABLE_NAME, null, values);
            }
        }
        if (homeTypes.ruianRegions != null) {
            for (RuianRegion ruianRegion : homeTypes.ruianRegions) {
                ContentValues values = new ContentValues();
                values.put(NAME, ruianRegion.name);
                values.put(REGIONID, ruianRegion.regionID);
                db.insert(RUIANREGIONS_TABLE_NAME, null, values);
            }
        }
        if (homeTypes.tipInformationSourceTypes != null) {
            for (TipInformationSourceType tipInformationSourceType : homeTypes.tipInformationSourceTypes) {
                ContentValues values = new ContentValues();
                values.put(NAME, tipInformationSourceType.name);
                values.put(INFORMATIONSOURCETYPEID, tipInformationSourceType.informationSourceTypeID);
                db.insert(TIPINFORMATIONSOURCETYPES_TABLE_NAME, null, values);
            }
        }
        if (homeTypes.tipTypes != null) {
            for (TipType tipType : homeTypes.tipTypes) {
                ContentValues values = new ContentValues();
                values.put(NAME, tipType.name);
                values.put(TYPEID, tipType.typeID);
                db.insert(TIPTYPESTABLE_TABLE_NAME, null, values);
            }
        }
        if (homeTypes.demandValidityTypes != null) {
            for (DemandValidityType demandValidityType : homeTypes.demandValidityTypes) {
                ContentValues values = new ContentValues();
                values.put(NAME, demandValidityType.name);
                values.put(DEMANDVALIDITYTYPEID, demandValidityType.demandValidityTypeID);
                db.insert(DEMANDVALITYTYPE_TABLE_NAME, null, values);
            }
        }
        if (homeTypes.tipAccuracyGenerateTypes != null) {
            for (TipAccuracyGenerateType tipAccuracyGenerateType : homeTypes.tipAccuracyGenerateTypes) {
                ContentValues values = new ContentValues();
                values.put(NAME, tipAccuracyGenerateType.name);
                values.put(TIPACCURACYGENERATETYPEID, tipAccuracyGenerateType.tipAccuracyGenerateTypeID);
                db.insert(TIPACCURACYGENERATETYPE_TABLE_NAME, null, values);
            }
        }
        // Both status lists write the same three columns, name, mask and statusID, matching what
        // getHomeTypes reads back.
        if (homeTypes.purchaseTipStatuses != null) {
            for (TipStatus tipStatus : homeTypes.purchaseTipStatuses) {
                ContentValues values = new ContentValues();
                values.put(NAME, tipStatus.name);
                values.put(MASK, tipStatus.mask);
                values.put(STATUSID, tipStatus.statusID);
                db.insert(PURCHASE_TIPSTATUSES_TABLE_NAME, null, values);
            }
        }
        if (homeTypes.retailTipStatuses != null) {
            for (TipStatus tipStatus : homeTypes.retailTipStatuses) {
                ContentValues values = new ContentValues();
                values.put(NAME, tipStatus.name);
                values.put(MASK, tipStatus.mask);
                values.put(STATUSID, tipStatus.statusID);
                db.insert(RETAIL_TIPSTATUSES_TABLE_NAME, null, values);
            }
        }
        // Each of the three category lists goes to its own table, the same pairing getHomeTypes
        // uses when reading them back. Changing a table name in only one of the two methods would
        // move categories from one list to another.
        if (homeTypes.tipCategories.purchaseTipCategories != null) {
            for (TipCategory tipCategory : homeTypes.tipCategories.purchaseTipCategories) {
                ContentValues values = new ContentValues();
                values.put(NAME, tipCategory.name);
                values.put(TIPCATEGORY, tipCategory.tipCategory);
                db.insert(PURCHASE_TIP_CATEGORIES_TABLE_NAME, null, values);
            }
        }
        if (homeTypes.tipCategories.retailTipCategories != null) {
            for (TipCategory tipCategory : homeTypes.tipCategories.retailTipCategories) {
                ContentValues values = new ContentValues();
                values.put(NAME, tipCategory.name);
                values.put(TIPCATEGORY, tipCategory.tipCategory);
                db.insert(RETAIL_TIP_CATEGORIES_TABLE_NAME, null, values);
            }
        }
        if (homeTypes.tipCategories.financialConsultancyTipCategories != null) {
            for (TipCategory tipCategory : homeTypes.tipCategories.financialConsultancyTipCategories) {
                ContentValues values = new ContentValues();
                values.put(NAME, tipCategory.name);
                values.put(TIPCATEGORY, tipCategory.tipCategory);
                db.insert(FINANCIAL_CONSULTANCY_TIP_CATEGORIES_TABLE_NAME, null, values);
            }
        }
        if (homeTypes.demandTargetTypes != null) {
            for (DemandTargetType demandTargetType : homeTypes.demandTargetTypes) {
                ContentValues values = new ContentValues();
                values.put(NAME, demandTargetType.name);
                values.put(DEMANDTARGETTYPEID, demandTargetType.demandTargetTypeID);
                db.insert(DEMAND_TARGET_TYPE_TABLE_NAME, null, values);
            }
        }
        if (homeTypes.demandCategories != null) {
            for (DemandCategory demandCategory : homeTypes.demandCategories) {
                ContentValues values = new ContentValues();
                values.put(NAME, demandCategory.name);
                values.put(DEMANDCATEGORYCODE, demandCategory.demandCategoryCode);
                db.insert(DEMAND_CATEGORIES_TABLE_NAME, null, values);
            }
        }
        // Written with no null check, so after every call the others table holds exactly one row.
        // getHomeTypes then reads the flag from that row.
        ContentValues values = new ContentValues();
        // Stored as "true"/"false" text so that getHomeTypes can parse it back with Boolean.parseBoolean
        values.put(CAN_CREATE_DEMAND, String.valueOf(homeTypes.canCreateDemand));
        db.insert(OTHERS_TABLE_NAME, null, values);
        return true;
    }

}
