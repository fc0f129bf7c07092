/*
 * Builds the JSON body that adds an activity to a demand: demand id, title and text under their
 * capitalised keys.
 */
package cz.zalvador.app.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandActivityCreateParam {
    // Keys
    private static final String DEMANDID = "DemandID";
    private static final String TITLE = "Title";
    private static final String TEXT = "Text";

    // Variables
    public String demandid;
    public String title;
    public String text;

    public JSONObject toJson() {

        JSONObject jo = new JSONObject();

        try {
            // A null field makes put drop that key, so the output holds only the non-null values.
            jo.put(DEMANDID, this.demandid);
            jo.put(TITLE, this.title);
            jo.put(TEXT, this.text);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return jo;
    }
}
