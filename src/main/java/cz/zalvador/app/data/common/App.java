/*
 * Chooses the Czech or Slovak variant of each server URL, banner URL, project number and
 * preference-file name from the current locale, which is cached in a static field and loaded
 * lazily from SharedData on first use.
 */
package cz.zalvador.app.data.common;

import android.content.Context;

public class App {

    public static final String SERVER_API_URL_CZ = "https://api-cz.example/BeTipsterAPI/v1.0/";
    public static final String SERVER_API_URL_SK = "https://api-sk.example/BeTipsterAPI/v1.0/";

    public static final String HOMEDASHBOARDPHOTO_URL_CZ = "http://api-cz.example/Files/BeTipster/banner/v1.0/banner.jpg";
    public static final String HOMEDASHBOARDPHOTO_URL_SK = "http://api-sk.example/Files/BeTipster/banner/v1.0/banner.jpg";

    public static final String PROJECT_NUMBER_CZ = "YOUR_PROJECT_NUMBER_CZ";
    public static final String PROJECT_NUMBER_SK = "YOUR_PROJECT_NUMBER_SK";

    public static final String PREF_APP_NAME_CZ = "cz.zalvador.betipster";
    public static final String PREF_APP_NAME_SK = "sk.zalvador.betipster";

    public static final String LOCALE_CZ = "cz";
    public static final String LOCALE_SK = "sk";

    private static String locale = null;

    /**
     * Only the exact value "sk" selects the SK constant; any other locale gets the CZ one, and the
     * three getters below use the same rule.
     */
    public static String getWebApiUrl(Context ctx) {
        return GetLocale(ctx).equals(LOCALE_SK) ?
                SERVER_API_URL_SK : SERVER_API_URL_CZ;
    }

    public static String getBannerPictureUrl(Context ctx) {
        return GetLocale(ctx).equals(LOCALE_SK) ?
                HOMEDASHBOARDPHOTO_URL_SK : HOMEDASHBOARDPHOTO_URL_CZ;
    }

    public static String getProjectNumber(Context ctx) {
        return GetLocale(ctx).equals(LOCALE_SK) ?
                PROJECT_NUMBER_SK : PROJECT_NUMBER_CZ;
    }

    public static String getAppName(Context ctx) {
        return GetLocale(ctx).equals(LOCALE_SK) ?
                PREF_APP_NAME_SK : PREF_APP_NAME_CZ;
    }

    /**
     * Updates the cache and persists the value, so a later process start reads it back through
     * GetLocale.
     */
    public static void SetLocale(String cultureCode, Context ctx) {
        locale = cultureCode;
        SharedData.SaveLocale(cultureCode, ctx);
    }

    public static String GetLocale(Context ctx) {
        // A null from SharedData is not cached, so the preferences are read again on every call
        // until a locale is saved.
        if (App.locale != null) {
            return App.locale;
        } else {
            App.locale = SharedData.GetLocale(ctx);
            return App.locale;
        }
    }
}
