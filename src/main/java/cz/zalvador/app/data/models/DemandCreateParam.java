/*
 * Collects the criteria of a property demand in public fields that callers set directly: price and
 * area ranges, feature flags, type masks, client contact details, agent and location. It offers
 * two outputs. toJson turns one instance into a JSON object and adds the nested DemandPlace as a
 * one-element DemandPlaces array. The static createDemandCreateUrlString turns the first instance
 * it is given into a Key=value query string. Both outputs use the same private key constants, and
 * neither parses nor validates the values.
 */
package cz.zalvador.app.data.models;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandCreateParam {

    /**
     * These keys are the JSON property names in toJson and also the query parameter names in
     * createDemandCreateUrlString, so renaming one changes the name in both outputs.
     */
    private static final String TARGETAGENTID = "TargetAgentID";
    private static final String DEMANDTARGETTYPEID = "DemandTargetTypeID";
    /**
     * Appended after every Key=value pair in the query string; the trailing one is stripped before
     * the string is returned.
     */
    public static final String AND_STRING = "&";
    /**
     * DistrictID, CityDistrictID and CityID name keys of the nested location object. They must
     * keep the same text as the like-named constants in DemandPlace, or the two ways of building
     * that object would differ.
     */
    private static final String DISTRICTID = "DistrictID";
    private static final String CITYDISTRICTID = "CityDistrictID";
    private static final String CITYID = "CityID";
    private static final String IS_BUILDINLOFT = "IsBuildInLoft";
    private static final String IS_LOFT = "IsLoft";
    private static final String IS_BARRIERFREE = "IsBarrierFree";
    private static final String IS_LIFT = "IsLift";
    private static final String IS_TRANSFERPERSONALOWNERSHIP = "IsTransferPersonalOwnership";
    private static final String OBJECTKINDMASK = "ObjectKindMask";
    private static final String OBJECTTYPEMASK = "ObjectTypeMask";
    private static final String OBJECTLOCATIONTYPEMASK = "ObjectLocationTypeMask";
    private static final String PARKINGSPACESCOUNT = "ParkingSpacesCount";
    private static final String ISINFORMCLIENT = "IsInformClient";
    private static final String OBJECTSUBCATEGORYTYPEIDS = "ObjectSubCategoryTypeIDs";
    private static final String AGENTID = "AgentID";
    private static final String CLIENTFIRSTNAME = "ClientFirstName";
    private static final String CLIENTLASTNAME = "ClientLastName";
    private static final String CLIENTEMAIL = "ClientEmail";
    private static final String CLIENTPHONE = "ClientPhone";
    private static final String TIPACCURACYGENERATETYPEID = "TipAccuracyGenerateTypeID";
    private static final String NOTE = "Note";
    private static final String DEMANDPLACES = "DemandPlaces";
    private static final String PROPERTYTYPEID = "PropertyTypeID";
    private static final String DEMANDVALIDITYTYPEID = "DemandValidityTypeID";
    private static final String PRICEFROM = "PriceFrom";
    private static final String PRICETO = "PriceTo";
    private static final String PLOTAREAFROM = "PlotAreaFrom";
    private static final String PLOTAREATO = "PlotAreaTo";
    private static final String BUILDINGAREAFROM = "BuildingAreaFrom";
    private static final String BUILDINGAREATO = "BuildingAreaTo";
    private static final String USABLEAREAFROM = "UsableAreaFrom";
    private static final String USABLEAREATO = "UsableAreaTo";
    private static final String OWNERSHIPTYPEID = "OwnershipTypeID";
    private static final String BUILDINGTYPEMASK = "BuildingTypeMask";
    private static final String BUILDINGCONDITIONTYPEMASK = "BuildingConditionTypeMask";
    private static final String FLOORSCOUNT = "FloorsCount";
    private static final String FLOOR = "Floor";
    private static final String ISBALCONY = "IsBalcony";
    private static final String ISLOGGIE = "IsLoggie";
    private static final String ISTERRACE = "IsTerrace";
    private static final String ISCELLAR = "IsCellar";
    private static final String ISPOOL = "IsPool";
    private static final String ISPARKINGAREA = "IsParkingArea";
    private static final String ISGARAGE = "IsGarage";
    private static final String EQUIPMENTTYPEMASK = "EquipmentTypeMask";
    private static final String OBJECTCATEGORYTYPEID = "ObjectCategoryTypeID";

    /**
     * Starts as an empty list. toJson needs it non-null because it loops over it, and while it is
     * non-null the query string gets its text form, e.g. []. Set to null, it is left out of the
     * query string.
     */
    public List<Integer> ObjectSubCategoryTypeIDs = new ArrayList<>();
    /**
     * The String fields from here on are passed through unchanged, so a flag or mask is whatever
     * text the caller sets. A null value leaves its key out of both outputs.
     */
    public String IsBuildInLoft;
    public String IsLoft;
    public String IsBarrierFree;
    public String IsLift;
    public String IsTransferPersonalOwnership;
    public String ObjectKindMask;
    public String ObjectTypeMask;
    public String ObjectLocationTypeMask;
    public String ParkingSpacesCount;
    public String IsInformClient;
    public String AgentID;
    public String ClientFirstName;
    public String ClientLastName;
    public String ClientEmail;
    public String ClientPhone;
    public String TipAccuracyGenerateTypeID;
    public String Note;
    public String DemandPlaces;
    public String PropertyTypeID;
    public String DemandValidityTypeID;
    public String PriceFrom;
    public String PriceTo;
    public String PlotAreaFrom;
    public String PlotAreaTo;
    public String BuildingAreaFrom;
    public String BuildingAreaTo;
    public String UsableAreaFrom;
    public String UsableAreaTo;
    public String OwnershipTypeID;
    public String BuildingTypeMask;
    public String BuildingConditionTypeMask;
    public String FloorsCount;
    public String Floor;
    public String IsBalcony;
    public String IsLoggie;
    public String IsTerrace;
    public String IsCellar;
    public String IsPool;
    public String IsParkingArea;
    public String IsGarage;
    public String EquipmentTypeMask;
    /**
     * Nullable Integer: null omits the key from both outputs; otherwise its decimal text is used,
     * e.g. 3 gives ObjectCategoryTypeID=3.
     */
    public Integer ObjectCategoryTypeID;
    /**
     * Primitive, so it defaults to 0 and is always written to the JSON; the query string never
     * includes it.
     */
    public int DemandTargetTypeID;
    /**
     * Written only by toJson; the query string never includes it.
     */
    public String TargetAgentID;

    /**
     * Inner-class instance created with each DemandCreateParam. Its four IDs become the single
     * element of the DemandPlaces array in toJson and play no part in the query string.
     */
    public DemandPlace demandPlace = new DemandPlace();

    /**
     * Builds a new JSONObject from the current field values on each call. org.json drops a key
     * whose value is put as null, so unset String and Integer fields are absent rather than
     * written as JSON null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(IS_BUILDINLOFT, IsBuildInLoft);
            json.put(IS_LOFT, IsLoft);
            json.put(IS_BARRIERFREE, IsBarrierFree);
            json.put(IS_LIFT, IsLift);
            json.put(IS_TRANSFERPERSONALOWNERSHIP, IsTransferPersonalOwnership);
            json.put(OBJECTKINDMASK, ObjectKindMask);
            json.put(OBJECTTYPEMASK, ObjectTypeMask);
            json.put(OBJECTLOCATIONTYPEMASK, ObjectLocationTypeMask);
            json.put(PARKINGSPACESCOUNT, ParkingSpacesCount);
            json.put(ISINFORMCLIENT, IsInformClient);

            // Copies the IDs into a fresh array in list order; an empty list still writes the key,
            // with [] as its value.
            JSONArray list = new JSONArray();
            for (Integer id : ObjectSubCategoryTypeIDs) {
                list.put(id);
            }
            json.put(OBJECTSUBCATEGORYTYPEIDS, list);

            json.put(AGENTID, AgentID);
            json.put(CLIENTFIRSTNAME, ClientFirstName);
            json.put(CLIENTLASTNAME, ClientLastName);
            json.put(CLIENTEMAIL, ClientEmail);
            json.put(CLIENTPHONE, ClientPhone);
            json.put(TIPACCURACYGENERATETYPEID, TipAccuracyGenerateTypeID);
            json.put(NOTE, Note);
            json.put(DEMANDPLACES, DemandPlaces);
            json.put(PROPERTYTYPEID, PropertyTypeID);
            json.put(DEMANDVALIDITYTYPEID, DemandValidityTypeID);
            json.put(PRICEFROM, PriceFrom);
            json.put(PRICETO, PriceTo);
            json.put(PLOTAREAFROM, PlotAreaFrom);
            json.put(PLOTAREATO, PlotAreaTo);
            json.put(BUILDINGAREAFROM, BuildingAreaFrom);
            json.put(BUILDINGAREATO, BuildingAreaTo);
            json.put(USABLEAREAFROM, UsableAreaFrom);
            json.put(USABLEAREATO, UsableAreaTo);
            json.put(OWNERSHIPTYPEID, OwnershipTypeID);
            json.put(BUILDINGTYPEMASK, BuildingTypeMask);
            json.put(BUILDINGCONDITIONTYPEMASK, BuildingConditionTypeMask);
            json.put(FLOORSCOUNT, FloorsCount);
            json.put(FLOOR, Floor);
            json.put(ISBALCONY, IsBalcony);
            json.put(ISLOGGIE, IsLoggie);
            json.put(ISTERRACE, IsTerrace);
            json.put(ISCELLAR, IsCellar);
            json.put(ISPOOL, IsPool);
            json.put(ISPARKINGAREA, IsParkingArea);
            json.put(ISGARAGE, IsGarage);
            json.put(EQUIPMENTTYPEMASK, EquipmentTypeMask);
            json.put(OBJECTCATEGORYTYPEID, ObjectCategoryTypeID);
            // Always present: an int cannot be null, so an unset value goes out as 0.
            json.put(DEMANDTARGETTYPEID, DemandTargetTypeID);
            json.put(TARGETAGENTID, TargetAgentID);

            // Builds a one-element array from demandPlace. For example, RegionID "2" and CityID
            // "15" with the other two null give [{"RegionID":"2","CityID":"15"}].
            JSONArray demandPlaceArray = new JSONArray();
            JSONObject demandPlaceObject = new JSONObject();
            // The enclosing class may read DemandPlace's private REGIONID; the other three keys
            // come from this class's own copies.
            demandPlaceObject.put(DemandPlace.REGIONID, demandPlace.RegionID);
            demandPlaceObject.put(DISTRICTID, demandPlace.DistrictID);
            demandPlaceObject.put(CITYDISTRICTID, demandPlace.CityDistrictID);
            demandPlaceObject.put(CITYID, demandPlace.CityID);

            demandPlaceArray.put(demandPlaceObject);

            // the single demand place replaces the plain DemandPlaces value put above
            json.put(DEMANDPLACES, demandPlaceArray);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the method still returns the object,
            // holding only the keys put before the failure.
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Reads only prm[0] and ignores any further arguments. A call with no arguments throws
     * ArrayIndexOutOfBoundsException, and a null first element throws NullPointerException. The
     * checked UnsupportedEncodingException comes from URLEncoder.encode, and every Java platform
     * must support UTF-8.
     */
    public static String createDemandCreateUrlString(DemandCreateParam... prm) throws UnsupportedEncodingException {
        // Each non-null field adds "Key=value&"; the texts a user types (client name, e-mail,
        // phone, note) are URL-encoded, so "&", "=" or "+" in them stay part of the value.
        String urlString = new String();

        // The order of these checks fixes the order of parameters in the result. Values other than
        // the client texts and the note are appended raw, without URL encoding.
        if (prm[0].PropertyTypeID != null)
            urlString += PROPERTYTYPEID + "=" + prm[0].PropertyTypeID.toString() + AND_STRING;
        if (prm[0].ObjectCategoryTypeID != null)
            urlString += OBJECTCATEGORYTYPEID + "=" + prm[0].ObjectCategoryTypeID.toString() + AND_STRING;
        if (prm[0].DemandValidityTypeID != null)
            urlString += DEMANDVALIDITYTYPEID + "=" + prm[0].DemandValidityTypeID.toString() + AND_STRING;
        if (prm[0].PriceFrom != null)
            urlString += PRICEFROM + "=" + prm[0].PriceFrom.toString() + AND_STRING;
        if (prm[0].PriceTo != null)
            urlString += PRICETO + "=" + prm[0].PriceTo.toString() + AND_STRING;
        if (prm[0].PlotAreaFrom != null)
            urlString += PLOTAREAFROM + "=" + prm[0].PlotAreaFrom.toString() + AND_STRING;
        if (prm[0].PlotAreaTo != null)
            urlString += PLOTAREATO + "=" + prm[0].PlotAreaTo.toString() + AND_STRING;
        if (prm[0].BuildingAreaFrom != null)
            urlString += BUILDINGAREAFROM + "=" + prm[0].BuildingAreaFrom.toString() + AND_STRING;
        if (prm[0].BuildingAreaTo != null)
            urlString += BUILDINGAREATO + "=" + prm[0].BuildingAreaTo.toString() + AND_STRING;
        if (prm[0].UsableAreaFrom != null)
            urlString += USABLEAREAFROM + "=" + prm[0].UsableAreaFrom.toString() + AND_STRING;
        if (prm[0].UsableAreaTo != null)
            urlString += USABLEAREATO + "=" + prm[0].UsableAreaTo.toString() + AND_STRING;
        if (prm[0].OwnershipTypeID != null)
            urlString += OWNERSHIPTYPEID + "=" + prm[0].OwnershipTypeID.toString() + AND_STRING;
        if (prm[0].BuildingTypeMask != null)
            urlString += BUILDINGTYPEMASK + "=" + prm[0].BuildingTypeMask.toString() + AND_STRING;
        if (prm[0].BuildingConditionTypeMask != null)
            urlString += BUILDINGCONDITIONTYPEMASK + "=" + prm[0].BuildingConditionTypeMask.toString() + AND_STRING;
        if (prm[0].FloorsCount != null)
            urlString += FLOORSCOUNT + "=" + prm[0].FloorsCount.toString() + AND_STRING;
        if (prm[0].Floor != null)
            urlString += FLOOR + "=" + prm[0].Floor.toString() + AND_STRING;
        if (prm[0].IsBalcony != null)
            urlString += ISBALCONY + "=" + prm[0].IsBalcony.toString() + AND_STRING;
        if (prm[0].IsLoggie != null)
            urlString += ISLOGGIE + "=" + prm[0].IsLoggie.toString() + AND_STRING;
        if (prm[0].IsTerrace != null)
            urlString += ISTERRACE + "=" + prm[0].IsTerrace.toString() + AND_STRING;
        if (prm[0].IsCellar != null)
            urlString += ISCELLAR + "=" + prm[0].IsCellar.toString() + AND_STRING;
        if (prm[0].IsPool != null)
            urlString += ISPOOL + "=" + prm[0].IsPool.toString() + AND_STRING;
        if (prm[0].IsParkingArea != null)
            urlString += ISPARKINGAREA + "=" + prm[0].IsParkingArea.toString() + AND_STRING;
        if (prm[0].IsGarage != null)
            urlString += ISGARAGE + "=" + prm[0].IsGarage.toString() + AND_STRING;
        if (prm[0].EquipmentTypeMask != null)
            urlString += EQUIPMENTTYPEMASK + "=" + prm[0].EquipmentTypeMask.toString() + AND_STRING;
        if (prm[0].IsBarrierFree != null)
            urlString += IS_BARRIERFREE + "=" + prm[0].IsBarrierFree.toString() + AND_STRING;
        if (prm[0].IsLift != null)
            urlString += IS_LIFT + "=" + prm[0].IsLift.toString() + AND_STRING;
        if (prm[0].IsTransferPersonalOwnership != null)
            urlString += IS_TRANSFERPERSONALOWNERSHIP + "=" + prm[0].IsTransferPersonalOwnership.toString() + AND_STRING;
        if (prm[0].IsLoft != null)
            urlString += IS_LOFT + "=" + prm[0].IsLoft.toString() + AND_STRING;
        if (prm[0].IsBuildInLoft != null)
            urlString += IS_BUILDINLOFT + "=" + prm[0].IsBuildInLoft.toString() + AND_STRING;
        if (prm[0].ObjectKindMask != null)
            urlString += OBJECTKINDMASK + "=" + prm[0].ObjectKindMask.toString() + AND_STRING;
        if (prm[0].ObjectTypeMask != null)
            urlString += OBJECTTYPEMASK + "=" + prm[0].ObjectTypeMask.toString() + AND_STRING;
        if (prm[0].ObjectLocationTypeMask != null)
            urlString += OBJECTLOCATIONTYPEMASK + "=" + prm[0].ObjectLocationTypeMask.toString() + AND_STRING;
        if (prm[0].ParkingSpacesCount != null)
            urlString += PARKINGSPACESCOUNT + "=" + prm[0].ParkingSpacesCount.toString() + AND_STRING;
        if (prm[0].IsInformClient != null)
            urlString += ISINFORMCLIENT + "=" + prm[0].IsInformClient.toString() + AND_STRING;
        // Uses the list's toString, so IDs 3 and 5 give ObjectSubCategoryTypeIDs=[3, 5], with the
        // brackets, comma and space not encoded.
        if (prm[0].ObjectSubCategoryTypeIDs != null)
            urlString += OBJECTSUBCATEGORYTYPEIDS + "=" + prm[0].ObjectSubCategoryTypeIDs.toString() + AND_STRING;
        if (prm[0].AgentID != null)
            urlString += AGENTID + "=" + prm[0].AgentID.toString() + AND_STRING;
        // Form encoding turns a space into + and reserved characters into %XX escapes, e.g. "A &
        // B" becomes A+%26+B.
        if (prm[0].ClientFirstName != null)
            urlString += CLIENTFIRSTNAME + "=" + URLEncoder.encode(prm[0].ClientFirstName, "UTF-8") + AND_STRING;
        if (prm[0].ClientLastName != null)
            urlString += CLIENTLASTNAME + "=" + URLEncoder.encode(prm[0].ClientLastName, "UTF-8") + AND_STRING;
        if (prm[0].ClientEmail != null)
            urlString += CLIENTEMAIL + "=" + URLEncoder.encode(prm[0].ClientEmail, "UTF-8") + AND_STRING;
        if (prm[0].ClientPhone != null)
            urlString += CLIENTPHONE + "=" + URLEncoder.encode(prm[0].ClientPhone, "UTF-8") + AND_STRING;
        if (prm[0].TipAccuracyGenerateTypeID != null)
            urlString += TIPACCURACYGENERATETYPEID + "=" + prm[0].TipAccuracyGenerateTypeID.toString() + AND_STRING;
        if (prm[0].Note != null)
            urlString += NOTE + "=" + URLEncoder.encode(prm[0].Note, "UTF-8") + AND_STRING;
        // Only the plain DemandPlaces string is used here; the demandPlace object is not read.
        if (prm[0].DemandPlaces != null)
            urlString += DEMANDPLACES + "=" + prm[0].DemandPlaces.toString() + AND_STRING;

        // Every append ends in &, so any non-empty result loses its last character here. For
        // example, PriceFrom=100&PriceTo=200& becomes PriceFrom=100&PriceTo=200. The emptiness
        // check avoids indexing into an empty string.
        if(!urlString.isEmpty()){
            if(urlString.charAt(urlString.length() -1) == '&'){
                StringBuilder stringBuilder = new StringBuilder(urlString);
                stringBuilder.delete(stringBuilder.length() -1, stringBuilder.length());
                urlString = stringBuilder.toString();
            }
        }
        // The result has no leading ?. It is empty only when every field is null,
        // ObjectSubCategoryTypeIDs included.
        return urlString;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing DemandCreateParam, e.g. outer.new
     * DemandPlace(). Its four location IDs are plain strings that callers set directly.
     */
    public class DemandPlace {
        /**
         * Same key texts as the outer class's location constants; keeping them equal keeps this
         * object's shape identical to the one the outer toJson builds by hand.
         */
        private static final String REGIONID = "RegionID";
        private static final String DISTRICTID = "DistrictID";
        private static final String CITYDISTRICTID = "CityDistrictID";
        private static final String CITYID = "CityID";
        public String RegionID;
        public String DistrictID;
        public String CityDistrictID;
        public String CityID;

        /**
         * Returns a fresh object with the four location keys and omits any that are null; a
         * JSONException is printed and the partial object returned.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(REGIONID, RegionID);
                json.put(DISTRICTID, DistrictID);
                json.put(CITYDISTRICTID, CityDistrictID);
                json.put(CITYID, CityID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }
    }
}
