/*
 * Reads one activity entry of a demand from a JSON object. All fields are kept as strings except
 * the creation date, which parse converts to a Date.
 */
package cz.zalvador.app.data.entities.demand;

import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.DefaultEntity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandActivity extends DefaultEntity{

    public static String DEMANDACTIVITYID = "DemandActivityID";
    public static String DATECREATED = "DateCreated";
    public static String TITLE = "Title";
    public static String TEXT = "Text";
    public static String AGENT = "Agent";

    /**
     * Null until parse runs, or when the JSON carries no creation date.
     */
    public Date dateCreated;

    public String demandActivityID;
    public String title;
    public String text;
    public String agent;

    public DemandActivity(JSONObject object){
        super(object);
        parse(object);
    }

    public DemandActivity(){}

    public void parse(JSONObject object){
        try
        {
            demandActivityID = object.isNull(DEMANDACTIVITYID) ? null : object.getString(DEMANDACTIVITYID);
            // Conversion is delegated to Utils.fromNETtoDate on the string value; a missing or
            // null key gives a null date without calling it.
            dateCreated = object.isNull(DATECREATED) ? null : Utils.fromNETtoDate(object.getString(DATECREATED));

            title = object.isNull(TITLE) ? null : object.getString(TITLE);
            text = object.isNull(TEXT) ? null : object.getString(TEXT);
            agent = object.isNull(AGENT) ? null : object.getString(AGENT);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
