/*
 * Copies one tip activity record from a JSON object into public fields and turns the DateCreated
 * text into a Date through Utils.fromNETtoDate. The JSON constructor runs the superclass
 * constructor first and then calls parse. The empty constructor leaves these fields null.
 */
package cz.zalvador.app.data.entities.tip;

import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.DefaultEntity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TipActivity extends DefaultEntity {

    public String tipActivityID;
    public Date dateCreated;
    public String title;
    public String text;
    public String agent;

    public static String TIPACTIVITYID = "TipActivityID";
    public static String DATECREATED = "DateCreated";
    public static String TITLE = "Title";
    public static String TEXT = "Text";
    public static String AGENT = "Agent";

    public TipActivity(JSONObject o) {
        super(o);
        parse(o);
    }

    public TipActivity() {
        super();
    }

    @Override
    public void parse(JSONObject o) {
        try {
            // If a key is absent or holds JSON null, the field becomes null, because isNull is
            // true in both cases. Any other value goes through getString, which turns numbers and
            // booleans into their text.
            tipActivityID = o.isNull(TIPACTIVITYID) ? null : o.getString(TIPACTIVITYID);
            dateCreated = o.isNull(DATECREATED) ? null : Utils.fromNETtoDate(o.getString(DATECREATED));
            title = o.isNull(TITLE) ? null : o.getString(TITLE);
            text = o.isNull(TEXT) ? null : o.getString(TEXT);
            agent = o.isNull(AGENT) ? null : o.getString(AGENT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
