/*
 * Holds one row of a tip search result as forty string fields, filled either from a JSON object or
 * from a Parcel. The JSON path runs the superclass constructor and then parse, which copies
 * selected keys into fields; a key that is absent or JSON null leaves its field null. The Parcel
 * path is symmetric: writeToParcel writes every field in a fixed order, the protected Parcel
 * constructor reads them back in that same order, and CREATOR lets Android rebuild instances.
 * Every value is kept as text, including identifiers and flags, so callers convert as needed.
 */
package cz.zalvador.app.data.entities.tip;

import android.os.Parcel;
import android.os.Parcelable;

import cz.zalvador.app.data.entities.DefaultEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TipSearch extends DefaultEntity implements Parcelable {

    /**
     * JSON key names used by parse, one per field; each constant's text equals its own name, so
     * TipID looks up the key "TipID". They are static but not final, so reassigning one changes
     * the lookup for every instance parsed afterwards.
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
    public static String PropertyName = "PropertyName";
    public static String ReadyForRestore = "ReadyForRestore";

    /**
     * All values, even IDs, dates and yes/no style flags, are stored as strings; null means the
     * key was missing, was JSON null, or the field was never set.
     */
    public String tipID;
    public String dateCreated;
    public String dateAssigned;
    public String createdBy;
    public String clientID;
    public String firstName;
    public String lastName;
    public String clientName;
    public String bookerFirstName;
    public String bookerLastName;
    public String bookerName;
    public String agentFirstName;
    public String agentLastName;
    public String agentName;
    public String region;
    public String district;
    public String propertyTypeID;
    public String objectCategoryTypeID;
    public String objectCategoryType;
    public String typeID;
    public String purchasePropertyID;
    public String retailPropertyID;
    public String tipStatus;
    public String adviceTipID;
    public String creatorUserLogin;
    public String statusID;
    public String readyForNewReservation;
    public String reservationAgreementsStatusID;
    public String isReadyForFP;
    public String agentID;
    public String bookerID;
    public String isAdviser;
    public String isCallCentrum;
    public String propertyOwnerID;
    public String backgroundColor;
    public String propertyOwner;
    public String hasActivity;
    public String demandID;
    public String propertyName;
    public String readyForRestore;

    /**
     * Builds from a JSON object: the superclass constructor receives it first, then parse fills
     * this class's fields from the same object.
     */
    public TipSearch(JSONObject jsonObject) {
        super(jsonObject);
        parse(jsonObject);
    }

    /**
     * Leaves every field null; since the fields are public, they can then be assigned directly.
     */
    public TipSearch() {

    }

    /**
     * Fills only the fields whose keys appear below; the others, such as dateAssigned, createdBy
     * and purchasePropertyID, keep whatever value they already had. Each assignment checks isNull
     * first because getString throws for a missing key, while isNull is true for both a missing
     * key and JSON null, so both cases become a Java null.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        try {
            // Android's getString coerces non-string values to text, so {"TipID": 42} yields "42",
            // while {"TipID": null} or no TipID key at all yields null.
            tipID = jsonObject.isNull(TipID) ? null : jsonObject.getString(TipID);
            dateCreated = jsonObject.isNull(DateCreated) ? null : jsonObject.getString(DateCreated);
            clientID = jsonObject.isNull(ClientID) ? null : jsonObject.getString(ClientID);
            firstName = jsonObject.isNull(FirstName) ? null : jsonObject.getString(FirstName);
            lastName = jsonObject.isNull(LastName) ? null : jsonObject.getString(LastName);
            clientName = jsonObject.isNull(ClientName) ? null : jsonObject.getString(ClientName);
            bookerFirstName = jsonObject.isNull(BookerFirstName) ? null : jsonObject.getString(BookerFirstName);
            bookerLastName = jsonObject.isNull(BookerLastName) ? null : jsonObject.getString(BookerLastName);
            bookerName = jsonObject.isNull(BookerName) ? null : jsonObject.getString(BookerName);
            agentFirstName = jsonObject.isNull(AgentFirstName) ? null : jsonObject.getString(AgentFirstName);
            agentLastName = jsonObject.isNull(AgentLastName) ? null : jsonObject.getString(AgentLastName);
            agentName = jsonObject.isNull(AgentName) ? null : jsonObject.getString(AgentName);
            region = jsonObject.isNull(Region) ? null : jsonObject.getString(Region);
            district = jsonObject.isNull(District) ? null : jsonObject.getString(District);
            propertyTypeID = jsonObject.isNull(PropertyTypeID) ? null : jsonObject.getString(PropertyTypeID);
            objectCategoryTypeID = jsonObject.isNull(ObjectCategoryTypeID) ? null : jsonObject.getString(ObjectCategoryTypeID);
            objectCategoryType = jsonObject.isNull(ObjectCategoryType) ? null : jsonObject.getString(ObjectCategoryType);
            typeID = jsonObject.isNull(TypeID) ? null : jsonObject.getString(TypeID);
            tipStatus = jsonObject.isNull(TipStatus) ? null : jsonObject.getString(TipStatus);
            statusID = jsonObject.isNull(StatusID) ? null : jsonObject.getString(StatusID);
            agentID = jsonObject.isNull(AgentID) ? null : jsonObject.getString(AgentID);
            bookerID = jsonObject.isNull(BookerID) ? null : jsonObject.getString(BookerID);
            propertyOwnerID = jsonObject.isNull(PropertyOwnerID) ? null : jsonObject.getString(PropertyOwnerID);
            backgroundColor = jsonObject.isNull(BackgroundColor) ? null : jsonObject.getString(BackgroundColor);
            demandID = jsonObject.isNull(DemandID) ? null : jsonObject.getString(DemandID);
            propertyName = jsonObject.isNull(PropertyName) ? null : jsonObject.getString(PropertyName);

        } catch (JSONException e) {
            // All assignments share one try block, so a JSONException stops at the failing key:
            // fields before it keep their new values and fields after it keep their old ones. The
            // error is only printed, not rethrown, so the constructor still returns an object.
            e.printStackTrace();
        }
    }

    /**
     * Reads the forty strings in exactly the order writeToParcel writes them. A Parcel carries no
     * field names, so inserting, removing or reordering a field on one side without the other
     * shifts every later value into the wrong field. readString restores the nulls that
     * writeString wrote.
     */
    protected TipSearch(Parcel in) {
        tipID = in.readString();
        dateCreated = in.readString();
        dateAssigned = in.readString();
        createdBy = in.readString();
        clientID = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        clientName = in.readString();
        bookerFirstName = in.readString();
        bookerLastName = in.readString();
        bookerName = in.readString();
        agentFirstName = in.readString();
        agentLastName = in.readString();
        agentName = in.readString();
        region = in.readString();
        district = in.readString();
        propertyTypeID = in.readString();
        objectCategoryTypeID = in.readString();
        objectCategoryType = in.readString();
        typeID = in.readString();
        purchasePropertyID = in.readString();
        retailPropertyID = in.readString();
        tipStatus = in.readString();
        adviceTipID = in.readString();
        creatorUserLogin = in.readString();
        statusID = in.readString();
        readyForNewReservation = in.readString();
        reservationAgreementsStatusID = in.readString();
        isReadyForFP = in.readString();
        agentID = in.readString();
        bookerID = in.readString();
        isAdviser = in.readString();
        isCallCentrum = in.readString();
        propertyOwnerID = in.readString();
        backgroundColor = in.readString();
        propertyOwner = in.readString();
        hasActivity = in.readString();
        demandID = in.readString();
        propertyName = in.readString();
        readyForRestore = in.readString();
    }

    /**
     * Writes all forty fields, including those parse never fills, so a parcelled copy carries
     * values that were set directly on the object. The order here is the wire format read back by
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tipID);
        dest.writeString(dateCreated);
        dest.writeString(dateAssigned);
        dest.writeString(createdBy);
        dest.writeString(clientID);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(clientName);
        dest.writeString(bookerFirstName);
        dest.writeString(bookerLastName);
        dest.writeString(bookerName);
        dest.writeString(agentFirstName);
        dest.writeString(agentLastName);
        dest.writeString(agentName);
        dest.writeString(region);
        dest.writeString(district);
        dest.writeString(propertyTypeID);
        dest.writeString(objectCategoryTypeID);
        dest.writeString(objectCategoryType);
        dest.writeString(typeID);
        dest.writeString(purchasePropertyID);
        dest.writeString(retailPropertyID);
        dest.writeString(tipStatus);
        dest.writeString(adviceTipID);
        dest.writeString(creatorUserLogin);
        dest.writeString(statusID);
        dest.writeString(readyForNewReservation);
        dest.writeString(reservationAgreementsStatusID);
        dest.writeString(isReadyForFP);
        dest.writeString(agentID);
        dest.writeString(bookerID);
        dest.writeString(isAdviser);
        dest.writeString(isCallCentrum);
        dest.writeString(propertyOwnerID);
        dest.writeString(backgroundColor);
        dest.writeString(propertyOwner);
        dest.writeString(hasActivity);
        dest.writeString(demandID);
        dest.writeString(propertyName);
        dest.writeString(readyForRestore);
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android recreate a TipSearch by delegating to the protected Parcel constructor, and
     * allocate typed arrays for parcelled collections.
     */
    public static final Creator<TipSearch> CREATOR = new Creator<TipSearch>() {
        @Override
        public TipSearch createFromParcel(Parcel in) {
            return new TipSearch(in);
        }

        @Override
        public TipSearch[] newArray(int size) {
            return new TipSearch[size];
        }
    };
}
