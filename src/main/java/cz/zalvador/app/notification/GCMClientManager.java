/*
 * registerIfNeeded first looks for a stored token in the preferences file named after the app and
 * answers at once if it finds one. Otherwise it asks Firebase for a token on a background thread,
 * stores it, and reports it as new. Failures reach the handler's onFailure, which by default only
 * logs.
 */
package cz.zalvador.app.notification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.Settings;

/**
 * Gets the push device token for the project's sender and keeps it under "registration_id"
 * in the app's preferences, where every reader of the token looks.
 */
public class GCMClientManager {

    private static final String TAG = "GCMClientManager";

    private final Activity activity;
    private final String projectNumber;

    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e(TAG, "Push registration failed: " + ex);
        }
    }

    public GCMClientManager(Activity activity, String projectNumber) {
        this.activity = activity;
        this.projectNumber = projectNumber;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        final SharedPreferences preferences = activity.getSharedPreferences(App.getAppName(activity), Context.MODE_PRIVATE);
        String stored = preferences.getString(Settings.Constant.PROPERTY_REG_TOKEN_ID, null);
        // A stored token returns on the calling thread with isNewRegistration false and makes no
        // network call.
        if (stored != null) {
            handler.onSuccess(stored, false);
            return;
        }
        new AsyncTask<Void, Void, String>() {
            private String error;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // getToken blocks on the network, which is why it runs in doInBackground.
                    return FirebaseInstanceId.getInstance().getToken(projectNumber, "FCM");
                } catch (Exception e) {
                    error = e.toString();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String token) {
                // error can be null here if getToken returned null without throwing.
                if (token == null) {
                    handler.onFailure(error);
                    return;
                }
                // The token is saved before onSuccess, so a call made from inside the handler
                // already finds it stored.
                preferences.edit().putString(Settings.Constant.PROPERTY_REG_TOKEN_ID, token).apply();
                handler.onSuccess(token, true);
            }
        }.execute();
    }
}
