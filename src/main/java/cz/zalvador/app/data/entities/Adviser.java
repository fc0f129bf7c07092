/*
 * Fills two public string fields from a JSON object. The JSONObject constructor calls parse after
 * the base constructor, and the empty constructor leaves both fields null.
 */
package cz.zalvador.app.data.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Adviser extends DefaultEntity{

    public static String AGENTID = "AgentID";
    public static String AGENTPARTYNAME = "AgentPartyName";

    public String agentID;
    public String agentPartyName;

    public Adviser(JSONObject object){
        super(object);
        parse(object);
    }

    public Adviser(){}

    public void parse(JSONObject object){
        try
        {
            // A missing key or a JSON null gives null here rather than an exception.
            agentID = object.isNull(AGENTID) ? null : object.getString(AGENTID);
            agentPartyName = object.isNull(AGENTPARTYNAME) ? null : object.getString(AGENTPARTYNAME);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
