/*
 * Holds a tip ID, a title and a text, all strings set directly by callers. toJson puts them under
 * the keys TipID, Title and Text.
 */
package cz.zalvador.app.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class TipActivityCreateParam {
    
    private static final String TIPID = "TipID";
    private static final String TITLE = "Title";
    private static final String TEXT = "Text";
    
    public String tipid;
    public String title;
    public String text;

    /**
     * A null field is left out, because org.json removes a key put with null; a JSONException is
     * only printed.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(TIPID, tipid);
            json.put(TITLE, title);
            json.put(TEXT, text);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
