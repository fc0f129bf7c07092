/*
 * Persists the app locale in its own private preferences file, apart from the per-locale file that
 * AuthCookieSP uses.
 */
package cz.zalvador.app.data.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

public final class SharedData {
    public final static String MYPREFS = "BeTipster";
    private static final String LOCALE = "Locale";

    public static void SaveLocale(String locale, Context ctx){
        SharedPreferences.Editor editor = GetSharedPrefsEditor(ctx);
        editor.putString(LOCALE, locale);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }
    public static String GetLocale(Context ctx){
        // Returns null until SaveLocale has run.
        return GetSharedPrefs(ctx).getString(LOCALE, null);
    }
    private static SharedPreferences GetSharedPrefs(Context context) {
        return context.getSharedPreferences(GetlocalizesPrefs(), Context.MODE_PRIVATE);
    }
    private static SharedPreferences.Editor GetSharedPrefsEditor(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(GetlocalizesPrefs(), Context.MODE_PRIVATE);
        return mySharedPreferences.edit();
    }
    /**
     * Reader and writer both build the file name here, so they open the same file; the name
     * depends neither on the passed context nor on the locale.
     */
    private static String GetlocalizesPrefs(){
        ApplicationInfo ai = new ApplicationInfo();
        return MYPREFS + "." + ai.name;
    }
}
