/*
 * Copies five location fields from a JSON object as strings. The JSONObject constructor runs parse
 * after the base constructor, and the empty one leaves all fields null.
 */
package cz.zalvador.app.data.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Location extends DefaultEntity{

    public static String LABEL = "Label";
    public static String DISTRICTID = "DistrictID";
    public static String REGIONID = "RegionID";
    public static String CITYID = "CityID";
    public static String CATEGORY = "Category";

    public String category;
    public String cityID;
    public String districtID;
    public String label;
    public String regionID;

    public Location(JSONObject object){
        super(object);
        parse(object);
    }

    public Location(){}

    /**
     * Fields are read in the order label, district, region, city, category. A thrown JSONException
     * stops at the failing key, so later fields are left untouched.
     */
    public void parse(JSONObject object){
        try
        {
            label = object.isNull(LABEL) ? null : object.getString(LABEL);
            districtID = object.isNull(DISTRICTID) ? null : object.getString(DISTRICTID);
            regionID = object.isNull(REGIONID) ? null : object.getString(REGIONID);
            cityID = object.isNull(CITYID) ? null : object.getString(CITYID);
            category = object.isNull(CATEGORY) ? null : object.getString(CATEGORY);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
