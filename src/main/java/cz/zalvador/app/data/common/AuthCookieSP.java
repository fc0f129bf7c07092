/*
 * Stores the signed-in user's session data in a private SharedPreferences file whose name depends
 * on the locale, so CZ and SK keep separate stores. Each setter opens an editor, writes one key
 * and commits synchronously; each "Null" variant clears the same key, and getters return null,
 * false or the epoch start when a key is absent. The expiration is kept as epoch milliseconds two
 * days ahead, and the minimum app version is stored as text and parsed to Integer on read.
 */
package cz.zalvador.app.data.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class AuthCookieSP {

    /**
     * These strings are the keys on disk; renaming one makes values saved under the old key
     * unreadable, and the key string, not the constant name, decides where a value lands (the full
     * name goes under "Account_email").
     */
    public static final String SP_AUTH_COOKIE_NAME = "Auth_Cookie";
    public static final String SP_AUTH_LOGIN = "Account_name";
    public static final String SP_AUTH_ACCOUNT_FULL_NAME = "Account_email";
    public static final String SP_AUTH_ACCOUNT_POSITION = "Account_position";
    public static final String SP_AUTH_ACCOUNT_PHOTO_URL = "Account_photo_url";
    public static final String SP_AUTH_ACCOUNT_PASSWORD = "Account_pass";
    public static final String SP_AUTH_DATE_EXP = "Date_expiration";
    public static final String SP_AUTH_ACCOUNT_IS_ADVISER = "Account_is_adviser";
    public static final String SP_AUTH_ACCOUNT_AGENT_ID = "Account_agent_id";
    public static final String SP_AUTH_ACCOUNT_FUNCTIONS = "Account_FUNCTIONS";
    public static final String SP_AUTH_ACCOUNT_MIN_APP_VERSION = "Account_min_app_version";

    private SharedPreferences sp;

    /**
     * The file name comes from App.getAppName, so the locale must be resolvable here, and the
     * instance stays bound to that file even if the locale later changes.
     */
    public AuthCookieSP(Context ctx) {
        sp = ctx.getSharedPreferences(App.getAppName(ctx), Context.MODE_PRIVATE);
    }

    /**
     * commit() writes to disk on the calling thread and its boolean result is not checked; every
     * setter here follows this pattern.
     */
    public void setCookie(String cookie) {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_COOKIE_NAME, cookie);
            prefs.commit();
        }
    }

    public String getCookieString() {
        return sp.getString(SP_AUTH_COOKIE_NAME, null);
    }

    public void setCookieNull() {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            // Under the Editor contract, putting a null string removes the key, so getCookieString
            // returns null afterwards.
            prefs.putString(SP_AUTH_COOKIE_NAME, null);
            prefs.commit();
        }
    }

    public void setLogin(String login) {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_LOGIN, login);
            prefs.commit();
        }
    }

    public String getLogin() {
        return sp.getString(SP_AUTH_LOGIN, null);
    }

    public void setLoginNull() {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_LOGIN, null);
            prefs.commit();
        }
    }

    public void setAccountPassword(String password) {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_ACCOUNT_PASSWORD, password);
            prefs.commit();
        }
    }

    public String getAccountPassword() {
        return sp.getString(SP_AUTH_ACCOUNT_PASSWORD, null);
    }

    public void setAccountPasswordNull() {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_ACCOUNT_PASSWORD, null);
            prefs.commit();
        }
    }

    public void setAccountFullName(String fullName) {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_ACCOUNT_FULL_NAME, fullName);
            prefs.commit();
        }
    }

    public String getAccountFullName() {
        return sp.getString(SP_AUTH_ACCOUNT_FULL_NAME, null);
    }

    public void setAccountFullNameNull() {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_ACCOUNT_FULL_NAME, null);
            prefs.commit();
        }
    }

    public void setAccountPosition(String position) {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_ACCOUNT_POSITION, position);
            prefs.commit();
        }
    }

    public String getAccountPosition() {
        return sp.getString(SP_AUTH_ACCOUNT_POSITION, null);
    }

    public void setAccountPositionNull() {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_ACCOUNT_POSITION, null);
            prefs.commit();
        }
    }

    public void setAccountPhotoURL(String photoURL) {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_ACCOUNT_PHOTO_URL, photoURL);
            prefs.commit();
        }
    }

    public String getAccountPhotoURL() {
        return sp.getString(SP_AUTH_ACCOUNT_PHOTO_URL, null);
    }

    public void setAccountPhotoURLNull() {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_ACCOUNT_PHOTO_URL, null);
            prefs.commit();
        }
    }

    public void setAccountAgentID(String agentID) {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_ACCOUNT_AGENT_ID, agentID);
            prefs.commit();
        }
    }

    public String getAccountAgentID() {
        return sp.getString(SP_AUTH_ACCOUNT_AGENT_ID, null);
    }

    public void setAccountAgentIDNull() {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_ACCOUNT_AGENT_ID, null);
            prefs.commit();
        }
    }

    /**
     * Expiration is now plus two calendar days: set at 10:00 on the 5th, it becomes 10:00 on the
     * 7th, and Calendar handles month and year rollover.
     */
    public void setDateExpiration() {
        SharedPreferences.Editor prefs = sp.edit();
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, 2);

        if (prefs != null) {
            prefs.putLong(SP_AUTH_DATE_EXP, c.getTimeInMillis());
            prefs.commit();
        }
    }

    public void setDateExpirationNull() {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            // Writes 0 rather than removing the key, which reads back the same as a value never
            // set.
            prefs.putLong(SP_AUTH_DATE_EXP, 0);
            prefs.commit();
        }
    }

    public Date getDateExpiration() {
        // A missing or cleared value gives Date(0), the epoch start, which lies before any current
        // time.
        return new Date(sp.getLong(SP_AUTH_DATE_EXP, 0));
    }

    public void setIsAdviser(boolean isAdviser) {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putBoolean(SP_AUTH_ACCOUNT_IS_ADVISER, isAdviser);
            prefs.commit();
        }
    }

    public void setMinAppVersion(String minAppVersion) {
        SharedPreferences.Editor prefs = sp.edit();
        if (prefs != null) {
            prefs.putString(SP_AUTH_ACCOUNT_MIN_APP_VERSION, minAppVersion);
            prefs.commit();
        }
    }

    public boolean getIsAdviser() {
        // Defaults to false when never stored.
        return sp.getBoolean(SP_AUTH_ACCOUNT_IS_ADVISER, false);
    }

    /**
     * Returns null when no value is stored or it is not a plain integer: "27" gives 27, while
     * "2.7" or "v27" give null.
     */
    public Integer getMinAppVersion() {
        Integer minAppVersion = null;
        String minAppVersionString = sp.getString(SP_AUTH_ACCOUNT_MIN_APP_VERSION, null);
        if (minAppVersionString != null) {
            try {
                // A parse failure is swallowed, leaving the result null.
                minAppVersion = Integer.parseInt(minAppVersionString);
            } catch (NumberFormatException e) {
            }
        }

        return minAppVersion;
    }
}
