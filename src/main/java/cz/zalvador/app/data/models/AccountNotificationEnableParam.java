/*
 * Builds the JSON body that switches notifications on or off for one device, with an enable flag,
 * device token and platform code defaulting to "A".
 */
package cz.zalvador.app.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountNotificationEnableParam {
    // Keys
    private static final String ISENABLE = "IsEnable";
    private static final String DEVICETOKEN = "DeviceToken";
    private static final String MOBILEPLATFORM = "MobilePlatform";

    // Variables
    public boolean IsEnable;
    public String DeviceToken;
    public String MobilePlatform = "A";

    public JSONObject toJson() {

        JSONObject jo = new JSONObject();

        try {
            // The boolean is always written, false by default, while a null token leaves
            // "DeviceToken" out.
            jo.put(ISENABLE, this.IsEnable);
            jo.put(DEVICETOKEN, this.DeviceToken);
            jo.put(MOBILEPLATFORM, this.MobilePlatform);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }
}
