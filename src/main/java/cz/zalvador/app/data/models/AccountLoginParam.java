/*
 * Builds the JSON body of a login request from public fields: user name, password, persistence
 * flag, device token and platform code. Each field goes under its key; a null String makes
 * JSONObject.put remove that key, so it is absent rather than null.
 */
package cz.zalvador.app.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginParam {
    // Keys
    private static final String USER_NAME = "UserName";
    private static final String PASSWORD = "Password";
    private static final String IS_PERSISTENT = "IsPersistent";
    private static final String DEVICETOKEN = "DeviceToken";
    private static final String MOBILEPLATFORM = "MobilePlatform";

    // Variables
    public String UserName;
    public String Password;
    public boolean IsPersistent;
    public String DeviceToken;
    /**
     * Defaults to "A" unless the caller overwrites it.
     */
    public String MobilePlatform = "A";

    public JSONObject toJson() {

        JSONObject jo = new JSONObject();

        try {
            jo.put(USER_NAME, this.UserName);
            jo.put(PASSWORD, this.Password);
            jo.put(IS_PERSISTENT, this.IsPersistent);
            jo.put(DEVICETOKEN, this.DeviceToken);
            jo.put(MOBILEPLATFORM, this.MobilePlatform);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }
}
