/*
 * Holds the ids carried by a notification, read from a JSON object into strings by parse, which
 * the JSONObject constructor calls after the base constructor.
 */
package cz.zalvador.app.data.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationModel extends DefaultEntity{

    public static String TIPID = "TipID";
    public static String TIPACTIVITYID = "TipActivityID";
    /**
     * The key is spelled as it stands and must match the payload exactly, or the field stays null.
     */
    public static String ISTIPSWITHNOACVITITY = "IsTipsWithNoAcvitity";
    public static String DEMANDID = "DemandID";
    public static String DEMANDACTIVITYID = "DemandActivityID";

    public String tipID;
    public String tipActivityID;

    /**
     * Kept as the text of the JSON value, not as a Boolean, so any check on it works on that text.
     */
    public String isTipsWithNoAcvitity;
    public String demandID;
    public String demandActivityID;

    public NotificationModel(JSONObject object){
        super(object);
        parse(object);
    }

    public NotificationModel(){}

    public void parse(JSONObject object){
        try
        {
            tipID = object.isNull(TIPID) ? null : object.getString(TIPID);
            tipActivityID = object.isNull(TIPACTIVITYID) ? null : object.getString(TIPACTIVITYID);

            isTipsWithNoAcvitity = object.isNull(ISTIPSWITHNOACVITITY) ? null : object.getString(ISTIPSWITHNOACVITITY);
            demandID = object.isNull(DEMANDID) ? null : object.getString(DEMANDID);
            demandActivityID = object.isNull(DEMANDACTIVITYID) ? null : object.getString(DEMANDACTIVITYID);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
