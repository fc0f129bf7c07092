/*
 * Holds the detail of one tip as a flat set of string fields, filled either from a JSON object or
 * from an Android Parcel. The JSON constructor hands the object to the superclass constructor
 * first and then calls parse, which copies a subset of the keys. To pass a tip between components,
 * writeToParcel writes every string field in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two lists must change together. The
 * empty constructor leaves the fields null so callers can assign them directly.
 */
package cz.zalvador.app.data.entities.tip;

import android.os.Parcel;
import android.os.Parcelable;

import cz.zalvador.app.data.entities.DefaultEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every value is kept as text, including IDs, dates, colours and the Is-, Has-, Can- and Ready-
 * flags, so callers do their own conversion. For example, a JSON true arrives as "true" and a
 * number 5 as "5".
 */
public class TipDetail extends DefaultEntity implements Parcelable {   public String DateUpdated;
    public String UpdatedBy;
    public String AgentPhone;
    public String AgentEmail;
    public String PropertyID;
    public String ContactTypeID;
    public String RegionID;
    public String Region;
    public String DistrictID;
    public String Phone;
    public String Email;
    public String OwnerAddress;
    public String RealityAddress;
    public String Note;
    public String PropertyType;
    public String InformationSourceTypeID;
    public String InformationSourceType;
    public String IsSubordinate;
    public String IsSubordinateBooker;
    public String IsSubordinateAgent;
    public String IsFromAgentStructure;
    public String CrmUrl;
    public String TipID;
    public String DateCreated;
    public String DateAssigned;
    public String CreatedBy;
    public String ClientID;
    public String FirstName;
    public String LastName;
    public String ClientName;
    public String BookerFirstName;
    public String BookerLastName;
    public String BookerName;
    public String AgentFirstName;
    public String AgentLastName;
    public String AgentName;
    public String District;
    public String PropertyTypeID;
    public String ObjectCategoryTypeID;
    public String ObjectCategoryType;
    public String TypeID;
    public String PurchasePropertyID;
    public String RetailPropertyID;
    public String TipStatus;
    public String AdviceTipID;
    public String CreatorUserLogin;
    public String StatusID;
    public String ReadyForNewReservation;
    public String ReservationAgreementsStatusID;
    public String IsReadyForFP;
    public String AgentID;
    public String BookerID;
    public String IsAdviser;
    public String IsCallCentrum;
    public String PropertyOwnerID;
    public String BackgroundColor;
    public String PropertyOwner;
    public String HasActivity;
    public String DemandID;
    public String PropertyName;
    public String ReadyForRestore;
    public String CanBeArchive;

    /**
     * These are the key names looked up in the JSON object. Each string spells the field it fills,
     * so renaming a server key means changing only its constant here.
     */
    public static String DATEUPDATED = "DateUpdated";
    public static String UPDATEDBY = "UpdatedBy";
    public static String AGENTPHONE = "AgentPhone";
    public static String AGENTEMAIL = "AgentEmail";
    public static String PROPERTYID = "PropertyID";
    public static String CONTACTTYPEID = "ContactTypeID";
    public static String REGIONID = "RegionID";
    public static String DISTRICTID = "DistrictID";
    public static String PHONE = "Phone";
    public static String EMAIL = "Email";
    public static String OWNERADDRESS = "OwnerAddress";
    public static String REALITYADDRESS = "RealityAddress";
    public static String NOTE = "Note";
    public static String PROPERTYTYPE = "PropertyType";
    public static String INFORMATIONSOURCETYPEID = "InformationSourceTypeID";
    public static String INFORMATIONSOURCETYPE = "InformationSourceType";
    public static String ISSUBORDINATE = "IsSubordinate";
    public static String ISSUBORDINATEBOOKER = "IsSubordinateBooker";
    public static String ISSUBORDINATEAGENT = "IsSubordinateAgent";
    public static String ISFROMAGENTSTRUCTURE = "IsFromAgentStructure";
    public static String CRMURL = "CrmUrl";
    public static String TIPID = "TipID";
    public static String DATECREATED = "DateCreated";
    public static String DATEASSIGNED = "DateAssigned";
    public static String CREATEDBY = "CreatedBy";
    public static String CLIENTID = "ClientID";
    public static String FIRSTNAME = "FirstName";
    public static String LASTNAME = "LastName";
    public static String CLIENTNAME = "ClientName";
    public static String BOOKERFIRSTNAME = "BookerFirstName";
    public static String BOOKERLASTNAME = "BookerLastName";
    public static String BOOKERNAME = "BookerName";
    public static String AGENTFIRSTNAME = "AgentFirstName";
    public static String AGENTLASTNAME = "AgentLastName";
    public static String AGENTNAME = "AgentName";
    public static String REGION = "Region";
    public static String DISTRICT = "District";
    public static String PROPERTYTYPEID = "PropertyTypeID";
    public static String OBJECTCATEGORYTYPEID = "ObjectCategoryTypeID";
    public static String OBJECTCATEGORYTYPE = "ObjectCategoryType";
    public static String TYPEID = "TypeID";
    public static String PURCHASEPROPERTYID = "PurchasePropertyID";
    public static String RETAILPROPERTYID = "RetailPropertyID";
    public static String TIPSTATUS = "TipStatus";
    public static String ADVICETIPID = "AdviceTipID";
    public static String CREATORUSERLOGIN = "CreatorUserLogin";
    public static String STATUSID = "StatusID";
    public static String READYFORNEWRESERVATION = "ReadyForNewReservation";
    public static String RESERVATIONAGREEMENTSSTATUSID = "ReservationAgreementsStatusID";
    public static String ISREADYFORFP = "IsReadyForFP";
    public static String AGENTID = "AgentID";
    public static String BOOKERID = "BookerID";
    public static String ISADVISER = "IsAdviser";
    public static String ISCALLCENTRUM = "IsCallCentrum";
    public static String BACKGROUNDCOLOR = "BackgroundColor";
    public static String PROPERTYOWNER = "PropertyOwner";
    public static String PROPERTYOWNERID = "PropertyOwnerID";
    public static String HASACTIVITY = "HasActivity";
    public static String DEMANDID = "DemandID";
    public static String PROPERTYNAME = "PropertyName";
    public static String READYFORRESTORE = "ReadyForRestore";
    public static String CAN_BE_ARCHIVE = "CanBeArchive";

    /**
     * The superclass constructor gets the same object first. Then parse fills this class's fields
     * from it.
     */
    public TipDetail(JSONObject o) {
        super(o);
        parse(o);
    }

    /**
     * Gives an instance with every field of this class null, for callers that set fields by hand.
     */
    public TipDetail() {
        super();
    }

    /**
     * Every listed key follows the same rule: a missing key or JSON null gives null, and anything
     * else goes through getString, which coerces numbers and booleans to text. Keys not listed
     * here are not read, such as DateUpdated, UpdatedBy, ContactTypeID, HasActivity or
     * ReadyForRestore, so those fields keep whatever they held before the call. The assignment
     * order does not follow declaration order; it matters only when an exception stops the block
     * part way.
     */
    @Override
    public void parse(JSONObject o) {
        try {
            AgentPhone = o.isNull(AGENTPHONE) ? null : o.getString(AGENTPHONE);
            AgentEmail = o.isNull(AGENTEMAIL) ? null : o.getString(AGENTEMAIL);
            PropertyID = o.isNull(PROPERTYID) ? null : o.getString(PROPERTYID);
            CanBeArchive = o.isNull(CAN_BE_ARCHIVE) ? null : o.getString(CAN_BE_ARCHIVE);
            RegionID = o.isNull(REGIONID) ? null : o.getString(REGIONID);
            DistrictID = o.isNull(DISTRICTID) ? null : o.getString(DISTRICTID);
            Phone = o.isNull(PHONE) ? null : o.getString(PHONE);
            Email = o.isNull(EMAIL) ? null : o.getString(EMAIL);
            OwnerAddress = o.isNull(OWNERADDRESS) ? null : o.getString(OWNERADDRESS);
            RealityAddress = o.isNull(REALITYADDRESS) ? null : o.getString(REALITYADDRESS);
            Note = o.isNull(NOTE) ? null : o.getString(NOTE);
            PropertyType = o.isNull(PROPERTYTYPE) ? null : o.getString(PROPERTYTYPE);
            InformationSourceTypeID = o.isNull(INFORMATIONSOURCETYPEID) ? null : o.getString(INFORMATIONSOURCETYPEID);
            InformationSourceType = o.isNull(INFORMATIONSOURCETYPE) ? null : o.getString(INFORMATIONSOURCETYPE);
            CrmUrl = o.isNull(CRMURL) ? null : o.getString(CRMURL);
            TipID = o.isNull(TIPID) ? null : o.getString(TIPID);
            FirstName = o.isNull(FIRSTNAME) ? null : o.getString(FIRSTNAME);
            LastName = o.isNull(LASTNAME) ? null : o.getString(LASTNAME);
            ClientName = o.isNull(CLIENTNAME) ? null : o.getString(CLIENTNAME);
            BookerFirstName = o.isNull(BOOKERFIRSTNAME) ? null : o.getString(BOOKERFIRSTNAME);
            BookerLastName = o.isNull(BOOKERLASTNAME) ? null : o.getString(BOOKERLASTNAME);
            BookerName = o.isNull(BOOKERNAME) ? null : o.getString(BOOKERNAME);
            AgentFirstName = o.isNull(AGENTFIRSTNAME) ? null : o.getString(AGENTFIRSTNAME);
            AgentLastName = o.isNull(AGENTLASTNAME) ? null : o.getString(AGENTLASTNAME);
            AgentName = o.isNull(AGENTNAME) ? null : o.getString(AGENTNAME);
            Region = o.isNull(REGION) ? null : o.getString(REGION);
            District = o.isNull(DISTRICT) ? null : o.getString(DISTRICT);
            PropertyTypeID = o.isNull(PROPERTYTYPEID) ? null : o.getString(PROPERTYTYPEID);
            ObjectCategoryTypeID = o.isNull(OBJECTCATEGORYTYPEID) ? null : o.getString(OBJECTCATEGORYTYPEID);
            ObjectCategoryType = o.isNull(OBJECTCATEGORYTYPE) ? null : o.getString(OBJECTCATEGORYTYPE);
            TypeID = o.isNull(TYPEID) ? null : o.getString(TYPEID);
            PurchasePropertyID = o.isNull(PURCHASEPROPERTYID) ? null : o.getString(PURCHASEPROPERTYID);
            RetailPropertyID = o.isNull(RETAILPROPERTYID) ? null : o.getString(RETAILPROPERTYID);
            TipStatus = o.isNull(TIPSTATUS) ? null : o.getString(TIPSTATUS);
            StatusID = o.isNull(STATUSID) ? null : o.getString(STATUSID);
            IsReadyForFP = o.isNull(ISREADYFORFP) ? null : o.getString(ISREADYFORFP);
            AgentID = o.isNull(AGENTID) ? null : o.getString(AGENTID);
            BookerID = o.isNull(BOOKERID) ? null : o.getString(BOOKERID);
            PropertyOwner = o.isNull(PROPERTYOWNER) ? null : o.getString(PROPERTYOWNER);
            PropertyOwnerID = o.isNull(PROPERTYOWNERID) ? null : o.getString(PROPERTYOWNERID);
            BackgroundColor = o.isNull(BACKGROUNDCOLOR) ? null : o.getString(BACKGROUNDCOLOR);
            DemandID = o.isNull(DEMANDID) ? null : o.getString(DEMANDID);
            PropertyName = o.isNull(PROPERTYNAME) ? null : o.getString(PROPERTYNAME);
        } catch (JSONException e) {
            // A JSONException ends the whole block at the failing key. Fields assigned before it
            // keep their new values, and the ones after it keep their old ones. The error is only
            // printed, so the constructor still completes and the caller gets a partly filled
            // object with no signal.
            e.printStackTrace();
        }
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild TipDetail objects from a
     * Parcel, for example when one is carried in an Intent or Bundle.
     */
    public static final Creator<TipDetail> CREATOR = new Creator<TipDetail>() {
        @Override
        public TipDetail createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which this nested anonymous class can
            // reach.
            return new TipDetail(in);
        }

        @Override
        public TipDetail[] newArray(int size) {
            // Only allocates the array; every slot starts null until Android fills it.
            return new TipDetail[size];
        }
    };

    /**
     * Reads one string per field, in exactly the order writeToParcel wrote them; position is the
     * only thing tying a value to its field. For example, if Region and DistrictID were swapped
     * here but not in writeToParcel, DistrictID would receive the region name and Region the
     * district ID. A null written by writeString comes back as null. This path never touches JSON
     * or parse, and the superclass's no-argument constructor runs implicitly before these reads.
     */
    protected TipDetail(Parcel in) {
        DateUpdated = in.readString();
        UpdatedBy = in.readString();
        AgentPhone = in.readString();
        AgentEmail = in.readString();
        PropertyID = in.readString();
        ContactTypeID = in.readString();
        RegionID = in.readString();
        Region = in.readString();
        DistrictID = in.readString();
        Phone = in.readString();
        Email = in.readString();
        OwnerAddress = in.readString();
        RealityAddress = in.readString();
        Note = in.readString();
        PropertyType = in.readString();
        InformationSourceTypeID = in.readString();
        InformationSourceType = in.readString();
        IsSubordinate = in.readString();
        IsSubordinateBooker = in.readString();
        IsSubordinateAgent = in.readString();
        IsFromAgentStructure = in.readString();
        CrmUrl = in.readString();
        TipID = in.readString();
        DateCreated = in.readString();
        DateAssigned = in.readString();
        CreatedBy = in.readString();
        ClientID = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        ClientName = in.readString();
        BookerFirstName = in.readString();
        BookerLastName = in.readString();
        BookerName = in.readString();
        AgentFirstName = in.readString();
        AgentLastName = in.readString();
        AgentName = in.readString();
        District = in.readString();
        PropertyTypeID = in.readString();
        ObjectCategoryTypeID = in.readString();
        ObjectCategoryType = in.readString();
        TypeID = in.readString();
        PurchasePropertyID = in.readString();
        RetailPropertyID = in.readString();
        TipStatus = in.readString();
        AdviceTipID = in.readString();
        CreatorUserLogin = in.readString();
        StatusID = in.readString();
        ReadyForNewReservation = in.readString();
        ReservationAgreementsStatusID = in.readString();
        IsReadyForFP = in.readString();
        AgentID = in.readString();
        BookerID = in.readString();
        IsAdviser = in.readString();
        IsCallCentrum = in.readString();
        PropertyOwnerID = in.readString();
        BackgroundColor = in.readString();
        PropertyOwner = in.readString();
        HasActivity = in.readString();
        DemandID = in.readString();
        PropertyName = in.readString();
        ReadyForRestore = in.readString();
        CanBeArchive = in.readString();
    }

    /**
     * Writes each of the 62 string fields in declaration order and does not consult flags. A new
     * field must be appended here and read at the matching position in the Parcel constructor,
     * otherwise every later value shifts by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // DateUpdated, UpdatedBy and the other fields that parse skips are written too. Values set
        // on them by hand therefore survive a round trip through a Parcel.
        dest.writeString(DateUpdated);
        dest.writeString(UpdatedBy);
        dest.writeString(AgentPhone);
        dest.writeString(AgentEmail);
        dest.writeString(PropertyID);
        dest.writeString(ContactTypeID);
        dest.writeString(RegionID);
        dest.writeString(Region);
        dest.writeString(DistrictID);
        dest.writeString(Phone);
        dest.writeString(Email);
        dest.writeString(OwnerAddress);
        dest.writeString(RealityAddress);
        dest.writeString(Note);
        dest.writeString(PropertyType);
        dest.writeString(InformationSourceTypeID);
        dest.writeString(InformationSourceType);
        dest.writeString(IsSubordinate);
        dest.writeString(IsSubordinateBooker);
        dest.writeString(IsSubordinateAgent);
        dest.writeString(IsFromAgentStructure);
        dest.writeString(CrmUrl);
        dest.writeString(TipID);
        dest.writeString(DateCreated);
        dest.writeString(DateAssigned);
        dest.writeString(CreatedBy);
        dest.writeString(ClientID);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(ClientName);
        dest.writeString(BookerFirstName);
        dest.writeString(BookerLastName);
        dest.writeString(BookerName);
        dest.writeString(AgentFirstName);
        dest.writeString(AgentLastName);
        dest.writeString(AgentName);
        dest.writeString(District);
        dest.writeString(PropertyTypeID);
        dest.writeString(ObjectCategoryTypeID);
        dest.writeString(ObjectCategoryType);
        dest.writeString(TypeID);
        dest.writeString(PurchasePropertyID);
        dest.writeString(RetailPropertyID);
        dest.writeString(TipStatus);
        dest.writeString(AdviceTipID);
        dest.writeString(CreatorUserLogin);
        dest.writeString(StatusID);
        dest.writeString(ReadyForNewReservation);
        dest.writeString(ReservationAgreementsStatusID);
        dest.writeString(IsReadyForFP);
        dest.writeString(AgentID);
        dest.writeString(BookerID);
        dest.writeString(IsAdviser);
        dest.writeString(IsCallCentrum);
        dest.writeString(PropertyOwnerID);
        dest.writeString(BackgroundColor);
        dest.writeString(PropertyOwner);
        dest.writeString(HasActivity);
        dest.writeString(DemandID);
        dest.writeString(PropertyName);
        dest.writeString(ReadyForRestore);
        dest.writeString(CanBeArchive);

    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors, so the
     * CONTENTS_FILE_DESCRIPTOR bit is not needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
