/*
 * Keeps a local SQLite copy of tip search results in three tables of identical shape, one each for
 * the purchase, retail and financial consultancy categories. insertTipSearch replaces one
 * category's table with a list of TipSearch objects. getTipsSearch reads all three tables back
 * into one TipsSearch, and the count methods report how many rows each table holds. Column names
 * live in static string fields shared by the table schema, the ContentValues keys and the cursor
 * lookups, so a row written by one method is read back by the others under the same names. Every
 * column is TEXT, so each value travels as a string or null.
 */
package cz.zalvador.app.data.internal_storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.zalvador.app.data.entities.tip.TipSearch;
import cz.zalvador.app.data.entities.tip.TipsSearch;
import cz.zalvador.app.data.enums.TipSearchTypes;

import java.util.List;

/**
 * SQLiteOpenHelper opens TipFragment.db lazily: onCreate or onUpgrade run on the first
 * getReadableDatabase or getWritableDatabase call, not in the constructor.
 */
public class DBTipFragment extends SQLiteOpenHelper
{

	/**
	 * One database file holds all three tables.
	 */
	public static final String DATABASE_NAME = "TipFragment.db";

	/**
	 * Table for the purchase category; insertTipSearch picks it for TipSearchTypes.PURCHASE_TYPE
	 * and getTipsSearch reads it into purchaseList.
	 */
	public static final String TipPurchase_TABLE_NAME = "TipPurchaseList";
	
	/**
	 * Table for the retail category; insertTipSearch picks it for TipSearchTypes.RETAIL_TYPE and
	 * getTipsSearch reads it into retailList.
	 */
	public static final String TipRetail_TABLE_NAME = "TipRetailList";
	
	/**
	 * Table for the financial consultancy category; insertTipSearch picks it for
	 * TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE and getTipsSearch reads it into
	 * financialConsultancyList.
	 */
	public static final String TipFinancialConsultancy_TABLE_NAME = "TipFinancialConsultancyList";
	
	/**
	 * Row key of every table, declared INTEGER PRIMARY KEY so SQLite assigns it; no insert here
	 * supplies a value for it.
	 */
	public static final String COLUMN_NAME_ENTRY_ID = "entryid";

	public static String TipPurchaseCountMenu_COLUMN = "TipPurchaseCountMenu";

	public static String TipRetailCountMenu_COLUMN = "TipRetailCountMenu";
	
	public static String TipFinancialConsultancyCountMenu_COLUMN = "TipFinancialConsultancyCountMenu";
	
	/**
	 * The fields from here to ReadyForRestore each name one TEXT column, in the order the schema
	 * string lists them; the same field serves as schema name, ContentValues key and cursor lookup
	 * key.
	 */
	public static String TipID = "TipID";
	
	public static String DateCreated = "DateCreated";
	
	public static String DateAssigned = "DateAssigned";
	
	public static String CreatedBy = "CreatedBy";
	
	public static String ClientID = "ClientID";
	
	public static String FirstName = "FirstName";
	
	public static String LastName = "LastName";
	
	public static String ClientName = "ClientName";
	
	public static String BookerFirstName = "BookerFirstName";
	
	public static String BookerLastName = "BookerLastName";
	
	public static String BookerName = "BookerName";
	
	public static String AgentFirstName = "AgentFirstName";
	
	public static String AgentLastName = "AgentLastName";
	
	public static String AgentName = "AgentName";
	
	public static String Region = "Region";
	
	public static String District = "District";
	
	public static String PropertyTypeID = "PropertyTypeID";
	
	public static String ObjectCategoryTypeID = "ObjectCategoryTypeID";
	
	public static String ObjectCategoryType = "ObjectCategoryType";
	
	public static String TypeID = "TypeID";
	
	public static String PurchasePropertyID = "PurchasePropertyID";
	
	public static String RetailPropertyID = "RetailPropertyID";
	
	public static String TipStatus = "TipStatus";
	
	public static String AdviceTipID = "AdviceTipID";
	
	public static String CreatorUserLogin = "CreatorUserLogin";
	
	public static String StatusID = "StatusID";
	
	public static String ReadyForNewReservation = "ReadyForNewReservation";
	
	public static String ReservationAgreementsStatusID = "ReservationAgreementsStatusID";
	
	public static String IsReadyForFP = "IsReadyForFP";
	
	public static String AgentID = "AgentID";
	
	public static String BookerID = "BookerID";
	
	public static String IsAdviser = "IsAdviser";
	
	public static String IsCallCentrum = "IsCallCentrum";
	
	public static String PropertyOwnerID = "PropertyOwnerID";
	
	public static String BackgroundColor = "BackgroundColor";
	
	public static String PropertyOwner = "PropertyOwner";
	
	public static String HasActivity = "HasActivity";
	
	public static String DemandID = "DemandID";
	
	/**
	 * The Java field and the column name differ: the column is created, written and looked up as
	 * TPPropertyName, and TipSearch.propertyName maps to it.
	 */
	public static String PropertyName = "TPPropertyName";
	
	public static String ReadyForRestore = "ReadyForRestore";

	private static final String TEXT_TYPE = " TEXT";

	private static final String COMMA_SEP = ",";

	/**
	 * Only the tail of a CREATE TABLE statement: the forty column definitions and the closing
	 * parenthesis. Callers must put the table name, an opening parenthesis and the entryid
	 * definition followed by a comma in front of it, as onCreate and insertTipSearch do. It is
	 * built once when the class loads, from the values the column-name fields hold at that moment.
	 */
	private static final String SQL_CREATE_TipSearch_ENTRIES = 
		TipID				+ TEXT_TYPE	+ COMMA_SEP +
		DateCreated			+ TEXT_TYPE + COMMA_SEP +
		DateAssigned		+ TEXT_TYPE + COMMA_SEP +
		CreatedBy			+ TEXT_TYPE + COMMA_SEP +
		ClientID			+ TEXT_TYPE + COMMA_SEP +
		FirstName			+ TEXT_TYPE + COMMA_SEP +
		LastName			+ TEXT_TYPE + COMMA_SEP +
		ClientName			+ TEXT_TYPE + COMMA_SEP +
		BookerFirstName		+ TEXT_TYPE + COMMA_SEP +
		BookerLastName		+ TEXT_TYPE + COMMA_SEP +
		BookerName			+ TEXT_TYPE + COMMA_SEP +
		AgentFirstName		+ TEXT_TYPE + COMMA_SEP +
		AgentLastName		+ TEXT_TYPE + COMMA_SEP +
		AgentName			+ TEXT_TYPE + COMMA_SEP +
		Region				+ TEXT_TYPE + COMMA_SEP +
		District			+ TEXT_TYPE + COMMA_SEP +
		PropertyTypeID		+ TEXT_TYPE + COMMA_SEP +
		ObjectCategoryTypeID+ TEXT_TYPE + COMMA_SEP +
		ObjectCategoryType	+ TEXT_TYPE + COMMA_SEP +
		TypeID				+ TEXT_TYPE + COMMA_SEP +
		PurchasePropertyID	+ TEXT_TYPE + COMMA_SEP +
		RetailPropertyID	+ TEXT_TYPE + COMMA_SEP +
		TipStatus			+ TEXT_TYPE + COMMA_SEP +
		AdviceTipID			+ TEXT_TYPE + COMMA_SEP +
		CreatorUserLogin	+ TEXT_TYPE + COMMA_SEP +
		StatusID			+ TEXT_TYPE + COMMA_SEP +
		ReadyForNewReservation		+ TEXT_TYPE + COMMA_SEP +
		ReservationAgreementsStatusID		+ TEXT_TYPE + COMMA_SEP +
		IsReadyForFP		+ TEXT_TYPE + COMMA_SEP +
		AgentID				+ TEXT_TYPE + COMMA_SEP +
		BookerID			+ TEXT_TYPE + COMMA_SEP +
		IsAdviser			+ TEXT_TYPE + COMMA_SEP +
		IsCallCentrum		+ TEXT_TYPE + COMMA_SEP +
		PropertyOwnerID		+ TEXT_TYPE + COMMA_SEP +
		BackgroundColor		+ TEXT_TYPE + COMMA_SEP +
		PropertyOwner		+ TEXT_TYPE + COMMA_SEP +
		HasActivity			+ TEXT_TYPE + COMMA_SEP +
		DemandID			+ TEXT_TYPE + COMMA_SEP +
		PropertyName		+ TEXT_TYPE + COMMA_SEP +
		ReadyForRestore		+ TEXT_TYPE
		+ " )";

	/**
	 * Only stores the context and settings; no file is opened or created until a database is first
	 * requested.
	 */
	public DBTipFragment(Context context)
	{
		// The null cursor factory means default cursors. Version 1 is the schema version, and
		// onUpgrade runs only when a stored file carries a lower number than the one passed here.
		super(context, DATABASE_NAME, null, 1);
	}

	/**
	 * Empties all three tables but keeps their structure, unlike insertTipSearch, which drops and
	 * recreates one table. Afterwards each count method returns 0 and getTipsSearch adds no rows
	 * to any list.
	 */
	public void deleteTips()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// With the table empty and no AUTOINCREMENT declared, SQLite starts entryid again from 1
		// on the next insert.
		db.execSQL("delete from " + TipPurchase_TABLE_NAME);
		db.execSQL("delete from " + TipRetail_TABLE_NAME);
		db.execSQL("delete from " + TipFinancialConsultancy_TABLE_NAME);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the database file is first created, and again from onUpgrade. Each statement
		// joins the table name, the entryid key and the shared column fragment, so all three
		// tables get the same 41 columns.
		db.execSQL("CREATE TABLE " + TipPurchase_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_TipSearch_ENTRIES);
		db.execSQL("CREATE TABLE " + TipRetail_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_TipSearch_ENTRIES);
		db.execSQL("CREATE TABLE " + TipFinancialConsultancy_TABLE_NAME + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_TipSearch_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the three cached tables first, so the same CREATE TABLE statements as a fresh
		// install can run.
		db.execSQL("DROP TABLE IF EXISTS " + TipPurchase_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TipRetail_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TipFinancialConsultancy_TABLE_NAME);
		// Recreates the tables empty; rows cached before the upgrade are not carried over, so
		// callers must fill them again through insertTipSearch.
		onCreate(db);
	}

	/**
	 * Counts rows by running a full select and reading the cursor's row count, so no column is
	 * inspected; an empty table gives 0.
	 */
	public int getTipPurchaseCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor allrows = db.rawQuery("select * from " + TipPurchase_TABLE_NAME, null);
		try {
			return allrows.getCount();
		} finally {
			// Closes the cursor even when getCount throws; the return value is already computed
			// when the finally block runs.
			allrows.close();
		}
	}
	
	/**
	 * Same row count as getTipPurchaseCount, taken from the retail table.
	 */
	public int getTipRetailCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor allrows = db.rawQuery("select * from " + TipRetail_TABLE_NAME, null);
		try {
			return allrows.getCount();
		} finally {
			allrows.close();
		}
	}
	
	/**
	 * Same row count as getTipPurchaseCount, taken from the financial consultancy table.
	 */
	public int getTipFinancilConsultancyCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor allrows = db.rawQuery("select * from " + TipFinancialConsultancy_TABLE_NAME, null);
		try {
			return allrows.getCount();
		} finally {
			allrows.close();
		}
	}
	
	
	/**
	 * Builds one TipsSearch from all three tables. Each row becomes a new TipSearch whose forty
	 * string fields are copied column by column, and it is then appended to the list that matches
	 * its table. The three loops are independent, so an empty table leaves only its own list
	 * without new rows. The queries have no ORDER BY, so list order is whatever order SQLite
	 * returns the rows in.
	 */
	public TipsSearch getTipsSearch() {
		SQLiteDatabase db = this.getReadableDatabase();
		// All three cursors are opened up front and stay open until the finally block closes them
		// together.
		Cursor cursor_purchase = db.rawQuery("select * from " + TipPurchase_TABLE_NAME, null);
		Cursor cursor_retail = db.rawQuery("select * from " + TipRetail_TABLE_NAME, null);
		Cursor cursor_financil_consultancy = db.rawQuery("select * from " + TipFinancialConsultancy_TABLE_NAME, null);
		// The three lists are used as the TipsSearch constructor creates them; this method only
		// adds to them and never clears them.
		TipsSearch exportedTips = new TipsSearch();
		// Reassigned for each row, so every row gets its own TipSearch object and list entries
		// never share state.
		TipSearch tips_tmp;
		try {
			// moveToFirst returns false for an empty result, which skips the loop; for example,
			// after deleteTips nothing is added to purchaseList.
			if (cursor_purchase.moveToFirst())
			{
				// Loops until moveToNext steps past the last row; a table with three rows runs the
				// body three times.
				while (cursor_purchase.isAfterLast() == false)
				{
					tips_tmp = new TipSearch();
					// getColumnIndex returns -1 when a name is not in the result, so each name
					// here must match a column in the schema string. A NULL column comes back as a
					// null string.
					tips_tmp.tipID = cursor_purchase.getString(cursor_purchase.getColumnIndex(TipID));
					tips_tmp.dateCreated = cursor_purchase.getString(cursor_purchase.getColumnIndex(DateCreated));
					tips_tmp.dateAssigned = cursor_purchase.getString(cursor_purchase.getColumnIndex(DateAssigned));
					tips_tmp.createdBy = cursor_purchase.getString(cursor_purchase.getColumnIndex(CreatedBy));
					tips_tmp.clientID = cursor_purchase.getString(cursor_purchase.getColumnIndex(ClientID));
					tips_tmp.firstName = cursor_purchase.getString(cursor_purchase.getColumnIndex(FirstName));
					tips_tmp.lastName = cursor_purchase.getString(cursor_purchase.getColumnIndex(LastName));
					tips_tmp.clientName = cursor_purchase.getString(cursor_purchase.getColumnIndex(ClientName));
					tips_tmp.bookerFirstName = cursor_purchase.getString(cursor_purchase.getColumnIndex(BookerFirstName));
					tips_tmp.bookerLastName = cursor_purchase.getString(cursor_purchase.getColumnIndex(BookerLastName));
					tips_tmp.bookerName = cursor_purchase.getString(cursor_purchase.getColumnIndex(BookerName));
					tips_tmp.agentFirstName = cursor_purchase.getString(cursor_purchase.getColumnIndex(AgentFirstName));
					tips_tmp.agentLastName = cursor_purchase.getString(cursor_purchase.getColumnIndex(AgentLastName));
					tips_tmp.agentName = cursor_purchase.getString(cursor_purchase.getColumnIndex(AgentName));
					tips_tmp.region = cursor_purchase.getString(cursor_purchase.getColumnIndex(Region));
					tips_tmp.district = cursor_purchase.getString(cursor_purchase.getColumnIndex(District));
					tips_tmp.propertyTypeID = cursor_purchase.getString(cursor_purchase.getColumnIndex(PropertyTypeID));
					tips_tmp.objectCategoryTypeID = cursor_purchase.getString(cursor_purchase.getColumnIndex(ObjectCategoryTypeID));
					tips_tmp.objectCategoryType = cursor_purchase.getString(cursor_purchase.getColumnIndex(ObjectCategoryType));
					tips_tmp.typeID = cursor_purchase.getString(cursor_purchase.getColumnIndex(TypeID));
					tips_tmp.purchasePropertyID = cursor_purchase.getString(cursor_purchase.getColumnIndex(PurchasePropertyID));
					tips_tmp.retailPropertyID = cursor_purchase.getString(cursor_purchase.getColumnIndex(RetailPropertyID));
					tips_tmp.tipStatus = cursor_purchase.getString(cursor_purchase.getColumnIndex(TipStatus));
					tips_tmp.adviceTipID = cursor_purchase.getString(cursor_purchase.getColumnIndex(AdviceTipID));
					tips_tmp.creatorUserLogin = cursor_purchase.getString(cursor_purchase.getColumnIndex(CreatorUserLogin));
					tips_tmp.statusID = cursor_purchase.getString(cursor_purchase.getColumnIndex(StatusID));
					tips_tmp.readyForNewReservation = cursor_purchase.getString(cursor_purchase.getColumnIndex(ReadyForNewReservation));
					tips_tmp.reservationAgreementsStatusID = cursor_purchase.getString(cursor_purchase.getColumnIndex(ReservationAgreementsStatusID));
					tips_tmp.isReadyForFP = cursor_purchase.getString(cursor_purchase.getColumnIndex(IsReadyForFP));
					tips_tmp.agentID = cursor_purchase.getString(cursor_purchase.getColumnIndex(AgentID));
					tips_tmp.bookerID = cursor_purchase.getString(cursor_purchase.getColumnIndex(BookerID));
					tips_tmp.isAdviser = cursor_purchase.getString(cursor_purchase.getColumnIndex(IsAdviser));
					tips_tmp.isCallCentrum = cursor_purchase.getString(cursor_purchase.getColumnIndex(IsCallCentrum));
					tips_tmp.propertyOwnerID = cursor_purchase.getString(cursor_purchase.getColumnIndex(PropertyOwnerID));
					tips_tmp.backgroundColor = cursor_purchase.getString(cursor_purchase.getColumnIndex(BackgroundColor));
					tips_tmp.propertyOwner = cursor_purchase.getString(cursor_purchase.getColumnIndex(PropertyOwner));
					tips_tmp.hasActivity = cursor_purchase.getString(cursor_purchase.getColumnIndex(HasActivity));
					tips_tmp.demandID = cursor_purchase.getString(cursor_purchase.getColumnIndex(DemandID));
					// Read through the TPPropertyName column, which is the value of the
					// PropertyName field.
					tips_tmp.propertyName = cursor_purchase.getString(cursor_purchase.getColumnIndex(PropertyName));
					tips_tmp.readyForRestore = cursor_purchase.getString(cursor_purchase.getColumnIndex(ReadyForRestore));					
					// Purchase rows go only to purchaseList; the two loops below fill retailList
					// and financialConsultancyList the same way.
					exportedTips.purchaseList.add(tips_tmp);
					// Without this step isAfterLast would stay false and the loop would never end.
					cursor_purchase.moveToNext();
				}
			}
			
			// Same mapping as the purchase loop, reading the retail table into retailList.
			if (cursor_retail.moveToFirst())
			{
				while (cursor_retail.isAfterLast() == false)
				{
					tips_tmp = new TipSearch();
					tips_tmp.tipID = cursor_retail.getString(cursor_retail.getColumnIndex(TipID));
					tips_tmp.dateCreated = cursor_retail.getString(cursor_retail.getColumnIndex(DateCreated));
					tips_tmp.dateAssigned = cursor_retail.getString(cursor_retail.getColumnIndex(DateAssigned));
					tips_tmp.createdBy = cursor_retail.getString(cursor_retail.getColumnIndex(CreatedBy));
					tips_tmp.clientID = cursor_retail.getString(cursor_retail.getColumnIndex(ClientID));
					tips_tmp.firstName = cursor_retail.getString(cursor_retail.getColumnIndex(FirstName));
					tips_tmp.lastName = cursor_retail.getString(cursor_retail.getColumnIndex(LastName));
					tips_tmp.clientName = cursor_retail.getString(cursor_retail.getColumnIndex(ClientName));
					tips_tmp.bookerFirstName = cursor_retail.getString(cursor_retail.getColumnIndex(BookerFirstName));
					tips_tmp.bookerLastName = cursor_retail.getString(cursor_retail.getColumnIndex(BookerLastName));
					tips_tmp.bookerName = cursor_retail.getString(cursor_retail.getColumnIndex(BookerName));
					tips_tmp.agentFirstName = cursor_retail.getString(cursor_retail.getColumnIndex(AgentFirstName));
					tips_tmp.agentLastName = cursor_retail.getString(cursor_retail.getColumnIndex(AgentLastName));
					tips_tmp.agentName = cursor_retail.getString(cursor_retail.getColumnIndex(AgentName));
					tips_tmp.region = cursor_retail.getString(cursor_retail.getColumnIndex(Region));
					tips_tmp.district = cursor_retail.getString(cursor_retail.getColumnIndex(District));
					tips_tmp.propertyTypeID = cursor_retail.getString(cursor_retail.getColumnIndex(PropertyTypeID));
					tips_tmp.objectCategoryTypeID = cursor_retail.getString(cursor_retail.getColumnIndex(ObjectCategoryTypeID));
					tips_tmp.objectCategoryType = cursor_retail.getString(cursor_retail.getColumnIndex(ObjectCategoryType));
					tips_tmp.typeID = cursor_retail.getString(cursor_retail.getColumnIndex(TypeID));
					tips_tmp.purchasePropertyID = cursor_retail.getString(cursor_retail.getColumnIndex(PurchasePropertyID));
					tips_tmp.retailPropertyID = cursor_retail.getString(cursor_retail.getColumnIndex(RetailPropertyID));
					tips_tmp.tipStatus = cursor_retail.getString(cursor_retail.getColumnIndex(TipStatus));
					tips_tmp.adviceTipID = cursor_retail.getString(cursor_retail.getColumnIndex(AdviceTipID));
					tips_tmp.creatorUserLogin = cursor_retail.getString(cursor_retail.getColumnIndex(CreatorUserLogin));
					tips_tmp.statusID = cursor_retail.getString(cursor_retail.getColumnIndex(StatusID));
					tips_tmp.readyForNewReservation = cursor_retail.getString(cursor_retail.getColumnIndex(ReadyForNewReservation));
					tips_tmp.reservationAgreementsStatusID = cursor_retail.getString(cursor_retail.getColumnIndex(ReservationAgreementsStatusID));
					tips_tmp.isReadyForFP = cursor_retail.getString(cursor_retail.getColumnIndex(IsReadyForFP));
					tips_tmp.agentID = cursor_retail.getString(cursor_retail.getColumnIndex(AgentID));
					tips_tmp.bookerID = cursor_retail.getString(cursor_retail.getColumnIndex(BookerID));
					tips_tmp.isAdviser = cursor_retail.getString(cursor_retail.getColumnIndex(IsAdviser));
					tips_tmp.isCallCentrum = cursor_retail.getString(cursor_retail.getColumnIndex(IsCallCentrum));
					tips_tmp.propertyOwnerID = cursor_retail.getString(cursor_retail.getColumnIndex(PropertyOwnerID));
					tips_tmp.backgroundColor = cursor_retail.getString(cursor_retail.getColumnIndex(BackgroundColor));
					tips_tmp.propertyOwner = cursor_retail.getString(cursor_retail.getColumnIndex(PropertyOwner));
					tips_tmp.hasActivity = cursor_retail.getString(cursor_retail.getColumnIndex(HasActivity));
					tips_tmp.demandID = cursor_retail.getString(cursor_retail.getColumnIndex(DemandID));
					tips_tmp.propertyName = cursor_retail.getString(cursor_retail.getColumnIndex(PropertyName));
					tips_tmp.readyForRestore = cursor_retail.getString(cursor_retail.getColumnIndex(ReadyForRestore));					
					exportedTips.retailList.add(tips_tmp);
					cursor_retail.moveToNext();
				}
			}
			
			// Same mapping again, reading the financial consultancy table into
			// financialConsultancyList.
			if (cursor_financil_consultancy.moveToFirst())
			{
				while (cursor_financil_consultancy.isAfterLast() == false)
				{
					tips_tmp = new TipSearch();
					tips_tmp.tipID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(TipID));
					tips_tmp.dateCreated = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(DateCreated));
					tips_tmp.dateAssigned = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(DateAssigned));
					tips_tmp.createdBy = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(CreatedBy));
					tips_tmp.clientID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(ClientID));
					tips_tmp.firstName = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(FirstName));
					tips_tmp.lastName = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(LastName));
					tips_tmp.clientName = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(ClientName));
					tips_tmp.bookerFirstName = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(BookerFirstName));
					tips_tmp.bookerLastName = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(BookerLastName));
					tips_tmp.bookerName = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(BookerName));
					tips_tmp.agentFirstName = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(AgentFirstName));
					tips_tmp.agentLastName = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(AgentLastName));
					tips_tmp.agentName = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(AgentName));
					tips_tmp.region = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(Region));
					tips_tmp.district = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(District));
					tips_tmp.propertyTypeID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(PropertyTypeID));
					tips_tmp.objectCategoryTypeID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(ObjectCategoryTypeID));
					tips_tmp.objectCategoryType = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(ObjectCategoryType));
					tips_tmp.typeID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(TypeID));
					tips_tmp.purchasePropertyID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(PurchasePropertyID));
					tips_tmp.retailPropertyID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(RetailPropertyID));
					tips_tmp.tipStatus = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(TipStatus));
					tips_tmp.adviceTipID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(AdviceTipID));
					tips_tmp.creatorUserLogin = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(CreatorUserLogin));
					tips_tmp.statusID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(StatusID));
					tips_tmp.readyForNewReservation = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(ReadyForNewReservation));
					tips_tmp.reservationAgreementsStatusID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(ReservationAgreementsStatusID));
					tips_tmp.isReadyForFP = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(IsReadyForFP));
					tips_tmp.agentID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(AgentID));
					tips_tmp.bookerID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(BookerID));
					tips_tmp.isAdviser = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(IsAdviser));
					tips_tmp.isCallCentrum = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(IsCallCentrum));
					tips_tmp.propertyOwnerID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(PropertyOwnerID));
					tips_tmp.backgroundColor = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(BackgroundColor));
					tips_tmp.propertyOwner = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(PropertyOwner));
					tips_tmp.hasActivity = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(HasActivity));
					tips_tmp.demandID = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(DemandID));
					tips_tmp.propertyName = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(PropertyName));
					tips_tmp.readyForRestore = cursor_financil_consultancy.getString(cursor_financil_consultancy.getColumnIndex(ReadyForRestore));					
					exportedTips.financialConsultancyList.add(tips_tmp);
					cursor_financil_consultancy.moveToNext();
				}
			}
			
		} finally {
			// Releases each cursor whether the mapping finished or threw; the helper keeps the
			// database itself for later calls.
			cursor_purchase.close();
			cursor_retail.close();
			cursor_financil_consultancy.close();
		}

		// Callers receive all three categories together, even if they need only one.
		return exportedTips;
	}

	/**
	 * Replaces the stored tips of one category with list_tips: the matching table is dropped,
	 * recreated empty and then filled with one row per tip. Previous rows of that table are
	 * discarded, and the other two tables are left untouched. Example: three tips with
	 * TipSearchTypes.RETAIL_TYPE leave TipRetailList with exactly three rows, entryid 1 to 3, so
	 * getTipRetailCount returns 3 and getTipsSearch puts those tips in retailList.
	 */
	public boolean insertTipSearch(List<TipSearch> list_tips,int tip_category_type) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String tableName = null;
		
		// Each TipSearchTypes constant selects one of the three tables, the same pairing
		// getTipsSearch uses when it reads them back.
		switch (tip_category_type)
		{
			case TipSearchTypes.RETAIL_TYPE: //Retail
			{
				tableName = TipRetail_TABLE_NAME;
				break;
			}
			case TipSearchTypes.PURCHASE_TYPE: //Purchase
			{
				tableName = TipPurchase_TABLE_NAME;
				break;
			}
			case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE: //Financial Consultancy
			{
				tableName = TipFinancialConsultancy_TABLE_NAME;
				break;
			}
		}
		
		// Dropping and recreating, rather than deleting rows, gives the table the current schema
		// string even if an older layout was stored, and it restarts entryid from 1.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		// Same statement as in onCreate, so the recreated table matches the other two.
		db.execSQL("CREATE TABLE " + tableName + " (" + COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY," + SQL_CREATE_TipSearch_ENTRIES);
		
		// A null list still leaves the table recreated and empty, so passing null clears that
		// category; an empty list has the same effect.
		if (list_tips != null)
		{
			for (TipSearch tip : list_tips)
			{
				// A fresh ContentValues per tip, so no value from the previous tip carries over
				// into this row.
				ContentValues contentValues = new ContentValues();
	
				// Each key is the same column-name field the reader uses. A null field value is
				// stored as SQL NULL and read back as null.
				contentValues.put(TipID, tip.tipID);
				contentValues.put(DateCreated, tip.dateCreated);
				contentValues.put(DateAssigned, tip.dateAssigned);
				contentValues.put(CreatedBy, tip.createdBy);
				contentValues.put(ClientID, tip.clientID);
				contentValues.put(FirstName, tip.firstName);
				contentValues.put(LastName, tip.lastName);
				contentValues.put(ClientName, tip.clientName);
				contentValues.put(BookerFirstName, tip.bookerFirstName);
				contentValues.put(BookerLastName, tip.bookerLastName);
				contentValues.put(BookerName, tip.bookerName);
				contentValues.put(AgentFirstName, tip.agentFirstName);
				contentValues.put(AgentLastName, tip.agentLastName);
				contentValues.put(AgentName, tip.agentName);
				contentValues.put(Region, tip.region);
				contentValues.put(District, tip.district);
				contentValues.put(PropertyTypeID, tip.propertyTypeID);
				contentValues.put(ObjectCategoryTypeID, tip.objectCategoryTypeID);
				contentValues.put(ObjectCategoryType, tip.objectCategoryType);
				contentValues.put(TypeID, tip.typeID);
				contentValues.put(PurchasePropertyID, tip.purchasePropertyID);
				contentValues.put(RetailPropertyID, tip.retailPropertyID);
				contentValues.put(TipStatus, tip.tipStatus);
				contentValues.put(AdviceTipID, tip.adviceTipID);
				contentValues.put(CreatorUserLogin, tip.creatorUserLogin);
				contentValues.put(StatusID, tip.statusID);
				contentValues.put(ReadyForNewReservation, tip.readyForNewReservation);
				contentValues.put(ReservationAgreementsStatusID, tip.reservationAgreementsStatusID);
				contentValues.put(IsReadyForFP, tip.isReadyForFP);
				contentValues.put(AgentID, tip.agentID);
				contentValues.put(BookerID, tip.bookerID);
				contentValues.put(IsAdviser, tip.isAdviser);
				contentValues.put(IsCallCentrum, tip.isCallCentrum);
				contentValues.put(PropertyOwnerID, tip.propertyOwnerID);
				contentValues.put(BackgroundColor, tip.backgroundColor);
				contentValues.put(PropertyOwner, tip.propertyOwner);
				contentValues.put(HasActivity, tip.hasActivity);
				contentValues.put(DemandID, tip.demandID);
				// Keyed by PropertyName, so this value lands in the TPPropertyName column.
				contentValues.put(PropertyName, tip.propertyName);
				contentValues.put(ReadyForRestore, tip.readyForRestore);			
	
				
				// entryid is left out of the values, so SQLite assigns it. TipID has no unique
				// constraint, so two tips with the same TipID become two separate rows.
				db.insert(tableName, null, contentValues);
			}
		}

		// The result is true whenever the method returns normally.
		return true;
	}	
}
