/*
 * Packs a message and a tip ID into a JSON object with the keys Message and TipID. toJson leaves
 * out a null field and only prints a JSONException.
 */
package cz.zalvador.app.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class TipArchiveParam {

    private static final String MESSAGE = "Message";
    private static final String TIP_ID = "TipID";

    public String message;
    public String tipID;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(MESSAGE, message);
            json.put(TIP_ID, tipID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
