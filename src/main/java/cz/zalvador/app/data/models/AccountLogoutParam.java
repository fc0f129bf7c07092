/*
 * Builds the JSON body of a logout request holding the device token and platform code, defaulting
 * to "A"; a null token leaves its key out.
 */
package cz.zalvador.app.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLogoutParam {
    // Keys
    private static final String DEVICETOKEN = "DeviceToken";
    private static final String MOBILEPLATFORM = "MobilePlatform";

    // Variables
    public String DeviceToken;
    public String MobilePlatform = "A";

    public JSONObject toJson() {

        JSONObject jo = new JSONObject();

        try {
            jo.put(DEVICETOKEN, this.DeviceToken);
            jo.put(MOBILEPLATFORM, this.MobilePlatform);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }
}
