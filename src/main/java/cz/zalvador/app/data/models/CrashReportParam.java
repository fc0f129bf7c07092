/*
 * Carries a crash report: app version, debug flag, device and OS details, device identifier,
 * secure token, note and report text. toJson writes these nine fields under the public key
 * constants for sending; entryDBID is kept alongside but is not part of the JSON.
 */
package cz.zalvador.app.data.models;

import cz.zalvador.app.data.entities.DefaultEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportParam extends DefaultEntity{
    public String entryDBID;
    public static String APP_VERSION = "AppVersion";
    public static String CUSTOM_NOTE = "CustomNote";
    public static String DEBUG_MODE = "DebugMode";
    public static String DEVICE_MODEL = "DeviceModel";
    public static String REPORT_CONTENT = "ReportContent";
    public static String OPERATION_SYSTEM = "OS";
    public static String OS_VERSION = "OSVersion";
    public static String UNIQUE_DEVICE_IDENTIFIER = "UniqueDeviceIdentifier";
    public static String SECURE_TOKEN = "SecureToken";

    // Variables
    public String appVersion;
    public boolean debugMode;
    public String deviceModel;
    public String operationSytem;
    public String osVersion;
    public String customNote;
    public String reportContent;
    public String uniqueDeviceIdentifier;
    public String secureToken;

    /**
     * The superclass constructor runs first, then parse; since parse here reads nothing, fields
     * declared in this class stay at null or false.
     */
    public CrashReportParam(JSONObject jo) {
        super(jo);
        parse(jo);
    }

    public CrashReportParam() {

    }

    @Override
    public void parse(JSONObject jo) {

    }

    public JSONObject toJson() {

        JSONObject jo = new JSONObject();

        try {
            jo.put(APP_VERSION, this.appVersion);
            jo.put(CUSTOM_NOTE, this.customNote);
            jo.put(DEBUG_MODE, this.debugMode);
            jo.put(DEVICE_MODEL, this.deviceModel);
            jo.put(REPORT_CONTENT, this.reportContent);
            // The operating-system value goes out under the short key "OS".
            jo.put(OPERATION_SYSTEM, this.operationSytem);
            jo.put(OS_VERSION, this.osVersion);
            jo.put(UNIQUE_DEVICE_IDENTIFIER, this.uniqueDeviceIdentifier);
            jo.put(SECURE_TOKEN, this.secureToken);

        } catch (JSONException e) {
            // On a JSONException the object built so far is still returned.
            e.printStackTrace();
        }

        return jo;
    }
}
