/*
 * Place of a demand as district, region and city text, read from a JSON object by parse after the
 * superclass constructor has run.
 */
package cz.zalvador.app.data.enums;

import cz.zalvador.app.data.entities.DefaultEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandPlace extends DefaultEntity {
    public String District;
    public String Region;
    public String City;
    public static String REGION = "Region";
    public static String DISTRICT = "District";
    public static String CITY = "City";

    public DemandPlace(){
    }

    public DemandPlace( JSONObject jsonObject){
        super(jsonObject);
        parse(jsonObject);

    }

    /**
     * A key that is missing or JSON null leaves its field null; because one try covers all three
     * reads, a JSONException stops the remaining assignments and is only printed.
     */
    @Override
    public void parse(JSONObject jsonObject){
        try {
            District = jsonObject.isNull(DISTRICT) ? null : jsonObject.getString(DISTRICT);
            Region = jsonObject.isNull(REGION) ? null : jsonObject.getString(REGION);
            City = jsonObject.isNull(CITY) ? null : jsonObject.getString(CITY);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
