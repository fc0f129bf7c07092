/*
 * Holds the full detail of one demand read from a JSON object. The parse method copies every
 * scalar key into a string field, which is null when the key is absent or JSON null, and then
 * gathers the subcategory-type array into a list. The JSONObject constructor calls parse after the
 * base constructor, which ignores the object; the empty constructor leaves the scalar fields null
 * and both lists empty. Numbers such as prices and areas stay as the text the JSON held.
 */
package cz.zalvador.app.data.entities.demand;

import cz.zalvador.app.data.entities.DefaultEntity;
import cz.zalvador.app.data.enums.DemandPlace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandDetail extends DefaultEntity{

    public static String DEMANDID = "DemandID";
    /**
     * This is the singular subcategory key; OBJECTSUBCATEGORYTYPE below is a different key,
     * spelled with a capital C, that names an array.
     */
    public static String OBJECTSUBCATEGORY = "ObjectSubcategory";
    public static String AGENTNAME = "AgentName";
    public static String AGENTEMAIL = "AgentEmail";
    public static String AGENTPHONE = "AgentPhone";
    public static String PROPERTY = "Property";
    public static String OBJECTCATEGORY = "ObjectCategory";
    public static String DEMANDVALIDITYTYPE = "DemandValidityType";
    public static String PRICEFROM = "PriceFrom";
    public static String PRICETO = "PriceTo";
    public static String PLOTAREAFROM = "PlotAreaFrom";
    public static String PLOTAREATO = "PlotAreaTo";
    public static String BUILDINGAREAFROM = "BuildingAreaFrom";
    public static String BUILDINGAREATO = "BuildingAreaTo";
    public static String USABLEAREAFROM = "UsableAreaFrom";
    public static String USABLEAREATO = "UsableAreaTo";
    public static String CLIENTFIRSTNAME = "ClientFirstName";
    public static String CLIENTLASTNAME = "ClientLastName";
    public static String CLIENTPHONE = "ClientPhone";
    public static String CLIENTEMAIL = "ClientEmail";
    public static String TIPACCURACY = "TipAccuracy";
    public static String NOTE = "Note";
    public static String DEMANDPLACES = "DemandPlaces";
    public static String OBJECTCATEGORYTYPEID = "ObjectCategoryTypeID";
    public static String OBJECTSUBCATEGORYTYPE = "ObjectSubCategoryType";
    public static String DEMANDTARGETTYPE = "DemandTargetType";
    public static String TARGETAGENT = "TargetAgent";

    public List<DemandPlace> demandPlaceList = new ArrayList<>();

    /**
     * The public fields use the same capitalised names as the JSON keys they are read from.
     */
    public String DemandID;
    public String ObjectCategory;
    public String ObjectSubcategory;
    public String AgentName;
    public String AgentEmail;
    public String AgentPhone;
    public String Property;
    public String DemandValidityType;
    /**
     * Price, plot, building and usable area bounds are strings holding the JSON value's text, not
     * numbers; a bound is null only when its key is absent or JSON null.
     */
    public String PriceFrom;
    public String PriceTo;
    public String PlotAreaFrom;
    public String PlotAreaTo;
    public String BuildingAreaFrom;
    public String BuildingAreaTo;
    public String UsableAreaFrom;
    public String UsableAreaTo;
    public String ClientFirstName;
    public String ClientLastName;
    public String ClientPhone;
    public String ClientEmail;
    public String TipAccuracy;
    public String Note;
    public String ObjectCategoryTypeID;
    public String DemandTargetType;
    public String TargetAgent;

    /**
     * Filled by parse in array order. Because parse appends without clearing, calling it twice on
     * one instance repeats the entries.
     */
    public List<String> ObjectSubCategoryTypes = new ArrayList<>();


    public DemandDetail(JSONObject object){
        super(object);
        parse(object);
    }

    public DemandDetail(){}

    public void parse(JSONObject object){
        try
        {
            // One JSONException anywhere below prints its trace and abandons the rest, so the
            // later strings and the subcategory list keep their previous values.
            DemandID = object.isNull(DEMANDID) ? null : object.getString(DEMANDID);
            ObjectCategory = object.isNull(OBJECTCATEGORY) ? null : object.getString(OBJECTCATEGORY);
            AgentName = object.isNull(AGENTNAME) ? null : object.getString(AGENTNAME);
            AgentEmail = object.isNull(AGENTEMAIL) ? null : object.getString(AGENTEMAIL);
            AgentPhone = object.isNull(AGENTPHONE) ? null : object.getString(AGENTPHONE);
            Property = object.isNull(PROPERTY) ? null : object.getString(PROPERTY);

            ObjectSubcategory = object.isNull(OBJECTSUBCATEGORY) ? null : object.getString(OBJECTSUBCATEGORY);

            DemandValidityType = object.isNull(DEMANDVALIDITYTYPE) ? null : object.getString(DEMANDVALIDITYTYPE);
            PriceFrom = object.isNull(PRICEFROM) ? null : object.getString(PRICEFROM);
            PriceTo = object.isNull(PRICETO) ? null : object.getString(PRICETO);
            PlotAreaFrom = object.isNull(PLOTAREAFROM) ? null : object.getString(PLOTAREAFROM);
            PlotAreaTo = object.isNull(PLOTAREATO) ? null : object.getString(PLOTAREATO);
            BuildingAreaFrom = object.isNull(BUILDINGAREAFROM) ? null : object.getString(BUILDINGAREAFROM);
            BuildingAreaTo = object.isNull(BUILDINGAREATO) ? null : object.getString(BUILDINGAREATO);
            UsableAreaFrom = object.isNull(USABLEAREAFROM) ? null : object.getString(USABLEAREAFROM);
            UsableAreaTo = object.isNull(USABLEAREATO) ? null : object.getString(USABLEAREATO);
            ClientFirstName = object.isNull(CLIENTFIRSTNAME) ? null : object.getString(CLIENTFIRSTNAME);
            ClientLastName = object.isNull(CLIENTLASTNAME) ? null : object.getString(CLIENTLASTNAME);
            ClientPhone = object.isNull(CLIENTPHONE) ? null : object.getString(CLIENTPHONE);
            ClientEmail = object.isNull(CLIENTEMAIL) ? null : object.getString(CLIENTEMAIL);
            TipAccuracy = object.isNull(TIPACCURACY) ? null : object.getString(TIPACCURACY);
            Note = object.isNull(NOTE) ? null : object.getString(NOTE);
            ObjectCategoryTypeID = object.isNull(OBJECTCATEGORYTYPEID) ? null : object.getString(OBJECTCATEGORYTYPEID);

            // The target agent and target type are read after all other scalars, so a failure on
            // either leaves them unset while the earlier fields are already filled.
            TargetAgent = object.isNull(TARGETAGENT) ? null : object.getString(TARGETAGENT);
            DemandTargetType = object.isNull(DEMANDTARGETTYPE) ? null : object.getString(DEMANDTARGETTYPE);

            // Starts null, so a missing or JSON-null array key skips the loop and leaves the list
            // unchanged.
            JSONArray arrayTypes = null;

            if (!object.isNull(OBJECTSUBCATEGORYTYPE)){
                // The getJSONArray call throws when the value is present but not an array, and
                // that lands in the catch below.
                arrayTypes = object.getJSONArray(OBJECTSUBCATEGORYTYPE);
            }

            if(arrayTypes != null){
                for(int i = 0; i < arrayTypes.length(); i++){
                    // For example, ["Flat", "House"] adds "Flat" then "House"; an empty array adds
                    // nothing.
                    ObjectSubCategoryTypes.add(arrayTypes.getString(i));
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
