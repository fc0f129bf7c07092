/*
 * Holds the strings for a retail tip in public fields that callers set directly: category and
 * property type, agent and booker IDs, a note, contact details, region and district, and an
 * information source type. toJson maps twelve of these fields to their key constants in one JSON
 * object. The values are passed through as text, without parsing or validation.
 */
package cz.zalvador.app.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class TipRetailCreateParam {

    private static final String OBJECTCATEGORYTYPEID = "ObjectCategoryTypeID";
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
    private static final String PROPERTYTYPEID = "PropertyTypeID";
    /**
     * Public separator constant; toJson does not use it.
     */
    public static final String AND_STRING = "&";
    /**
     * Not written by toJson; unlike the other twelve fields, it has no key constant.
     */
    public String entryDBID;
    public String bookerID;
    public String agentID;
    public String objectCategoryTypeID;
    public String propertyTypeID;
    public String note;
    public String firstName;
    public String lastName;
    public String phone;
    public String email;
    public String regionID;
    public String districtID;
    public String informationSourceTypeID;

    /**
     * Builds a new object on each call. A null field is omitted, because org.json removes a key
     * put with null, so an unset agentID means no AgentID key.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(OBJECTCATEGORYTYPEID, objectCategoryTypeID);
            json.put(PROPERTYTYPEID, propertyTypeID);
            json.put(AGENTID, agentID);
            json.put(BOOKERID, bookerID);
            json.put(NOTE, note);
            json.put(FIRSTNAME, firstName);
            json.put(LASTNAME, lastName);
            json.put(PHONE, phone);
            json.put(EMAIL, email);
            json.put(REGIONID, regionID);
            json.put(DISTRICTID, districtID);
            json.put(INFORMATIONSOURCETYPEID, informationSourceTypeID);
        } catch (JSONException e) {
            // On failure the trace is printed and the object is returned with only the keys put
            // before the exception.
            e.printStackTrace();
        }

        return json;
    }
}
