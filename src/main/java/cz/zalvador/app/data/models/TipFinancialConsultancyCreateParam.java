/*
 * Holds the strings for a financial consultancy tip in public fields that callers set directly:
 * tip and adviser IDs, a message, contact details, region and district, and an information source
 * type. toJson maps each field to its key constant in one JSON object. No value is parsed or
 * checked, so IsTipIDNotNull carries whatever text is set.
 */
package cz.zalvador.app.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class TipFinancialConsultancyCreateParam {
    private static final String ISTIPIDNOTNULL = "IsTipIDNotNull";
    private static final String TIPID = "TipID";
    private static final String ADVISERID = "AdviserID";
    private static final String MESSAGE = "Message";
    private static final String FIRSTNAME = "FirstName";
    private static final String LASTNAME = "LastName";
    private static final String PHONE = "Phone";
    private static final String EMAIL = "Email";
    private static final String REGIONID = "RegionID";
    private static final String DISTRICTID = "DistrictID";
    private static final String INFORMATIONSOURCETYPEID = "InformationSourceTypeID";
    /**
     * Public separator constant; toJson does not use it.
     */
    public static final String AND_STRING = "&";
    public String istipidnotnull;
    public String tipid;
    public String adviserid;
    public String message;
    public String firstName;
    public String lastName;
    public String phone;
    public String email;
    public String regionID;
    public String districtID;
    public String informationSourceTypeID;
    /**
     * Not written by toJson; only the eleven fields above are serialized.
     */
    public String entryDBID;

    /**
     * Builds a new object on each call. A null field is left out, since org.json removes a key put
     * with null, so an unset tipid produces no TipID key at all.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(ISTIPIDNOTNULL, istipidnotnull);
            json.put(TIPID, tipid);
            json.put(ADVISERID, adviserid);
            json.put(MESSAGE, message);
            json.put(FIRSTNAME, firstName);
            json.put(LASTNAME, lastName);
            json.put(PHONE, phone);
            json.put(EMAIL, email);
            json.put(REGIONID, regionID);
            json.put(DISTRICTID, districtID);
            json.put(INFORMATIONSOURCETYPEID, informationSourceTypeID);
        } catch (JSONException e) {
            // On failure the trace is printed and the object is returned with only the keys put so
            // far.
            e.printStackTrace();
        }

        return json;
    }
}
