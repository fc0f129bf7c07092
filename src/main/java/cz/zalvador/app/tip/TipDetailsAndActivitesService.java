/*
 * Downloads the detail and the activity list of every tip whose ID arrives in the start intent's
 * "tip_details" string list, and stores the results in the application's tip-detail and
 * tip-activity databases. The detail chain and the activity chain run side by side, and each has
 * its own index into the shared ID list. Each web-service callback stores its result and then
 * requests the next ID in its chain, so a chain has at most one request in flight. The mRunning
 * flag blocks a new run until the activity chain ends. autoLogin posts the stored credentials to
 * the web API and saves the returned cookie and profile fields.
 */
package cz.zalvador.app.tip;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cz.zalvador.app.BeTipster;
import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.tip.TipActivity;
import cz.zalvador.app.data.entities.tip.TipDetail;
import cz.zalvador.app.data.internal_storage.DBTipActivities;
import cz.zalvador.app.data.internal_storage.DBTipDetails;
import cz.zalvador.app.data.models.AccountLoginParam;
import cz.zalvador.app.data.models.ActivityParam;
import cz.zalvador.app.data.models.TipDetailParam;
import cz.zalvador.app.data.ws.old.activity.WSTipActivity;
import cz.zalvador.app.data.ws.old.tip.WSTipDetail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Web-service results come back through the two callback interfaces, because this service passes
 * itself as the listener.
 */
public class TipDetailsAndActivitesService extends Service implements WSTipDetail.ITipDetailTaskComplete, WSTipActivity.ITipActivityTaskComplete {

    DBTipDetails dbTipDetails;
    DBTipActivities dbTipActivities;

    /**
     * Holds the IDs from the start intent; both chains read from it by index.
     */
    private ArrayList<String> tipIDs;

    /**
     * Index of the tip whose detail request is in flight. activityIterator does the same for the
     * activity chain.
     */
    int tipIterator = 0;
    int activityIterator = 0;

    /**
     * Set to true when a run starts; cleared when the activity chain ends, when it fails on
     * anything but a timeout, or when there are no IDs.
     */
    private boolean mRunning;
    private TipDetailsAndActivitesService context;
    Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command that arrives while a run is active is ignored and only returns
        // START_NOT_STICKY.
        if (mRunning == false) {
            mRunning = true;
            Bundle bundle = intent.getExtras();
            tipIDs = new ArrayList<String>();
            tipIterator = 0;
            activityIterator = 0;

            dbTipDetails = ((BeTipster)getApplication()).dbTipDetails;
            dbTipActivities = ((BeTipster)getApplication()).dbTipActivities;

            appContext = getApplicationContext();
            context = this;

            // Replaces the empty list created above, and is null when the extra is missing.
            tipIDs = bundle.getStringArrayList("tip_details");

            TipDetailParam tipDetailParam = new TipDetailParam();

            // Both chains start at index 0 at the same time. Their callbacks then advance them
            // independently.
            if (tipIDs != null && !tipIDs.isEmpty()) {

                tipDetailParam.id = tipIDs.get(0);
                new WSTipDetail().getTipDetail(getApplicationContext(), tipDetailParam, context);

                ActivityParam activityParam = new ActivityParam();
                activityParam.id = tipIDs.get(0);

                new WSTipActivity().getActivity(getApplicationContext(), activityParam, context);
            } else {
                // With no IDs there is nothing to wait for, so the flag is reset at once and the
                // next start command can begin a run.
                mRunning = false;
            }

        }
        // START_NOT_STICKY tells Android not to recreate the service with this intent if the
        // process is killed.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the login body from the login and password held in AuthCookieSP and sets
     * IsPersistent. The device token is read from the "registration_id" preference and is null
     * when that preference is missing.
     */
    public void autoLogin() {
        AuthCookieSP authCookie = new AuthCookieSP(appContext);
        AccountLoginParam accountLoginParam = new AccountLoginParam();
        accountLoginParam.UserName = authCookie.getLogin();
        accountLoginParam.Password = authCookie.getAccountPassword();
        accountLoginParam.IsPersistent = true;

        SharedPreferences prefs = getSharedPreferences(App.getAppName(context), Context.MODE_PRIVATE);
        accountLoginParam.DeviceToken = prefs.getString("registration_id", null);
        HttpURLConnection httpcon;

        String url = null;
        Integer statusCode = null;

        try {

            url = App.getWebApiUrl(context) + "Account/Login";

            httpcon = (HttpURLConnection) new URL(url).openConnection();
            httpcon.setDoOutput(true);
            httpcon.setRequestProperty("Content-Type", "application/json");
            httpcon.setRequestProperty("Accept", "application/json");
            httpcon.setRequestMethod("POST");
            httpcon.setReadTimeout(Settings.Constant.READ_TIMEOUT);
            httpcon.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
            httpcon.connect();


            OutputStream os = null;
            try {
                os = httpcon.getOutputStream();
                // The request body is the JSON form of the login parameters. A write failure is
                // only logged, and the response code is still read below.
                os.write(accountLoginParam.toJson().toString().getBytes());

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            statusCode = httpcon.getResponseCode();

            // Only 200 and 204 count as success. Any other status leaves the stored credentials
            // and cookie unchanged.
            if (statusCode != null && (statusCode.equals(HttpURLConnection.HTTP_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                CookieManager msCookieManager = new CookieManager();
                Map<String, List<String>> headerFields = httpcon.getHeaderFields();
                //get all cookies
                List<String> cookiesHeader = headerFields.get("Set-Cookie");

                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        // Only the first cookie that HttpCookie.parse returns from each Set-Cookie
                        // header is kept.
                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }

                InputStream inStream = httpcon.getInputStream();

                AuthCookieSP authCookieSP = new AuthCookieSP(appContext);
                String result = Utils.StreamToString(inStream);
                JSONObject js = new JSONObject(result); //convert string to JSONObject

                for (HttpCookie cookie : msCookieManager.getCookieStore().getCookies()) {
                    // Of all the received cookies, only the value of the one named "FRWSM" is
                    // saved as the auth cookie.
                    if (cookie.getName().equals("FRWSM")) {
                        authCookieSP.setCookie(cookie.getValue());
                    }
                }
                authCookieSP.setLogin(accountLoginParam.UserName);
                authCookieSP.setAccountPassword(accountLoginParam.Password);

                // JSON nulls are stored as Java null, so the literal text "null" is never saved.
                authCookieSP.setAccountFullName(js.isNull("AgentPartyName") ? null : js.getString("AgentPartyName"));
                authCookieSP.setAccountPosition(js.isNull("PositionName") ? null : js.getString("PositionName"));
                authCookieSP.setAccountPhotoURL(js.isNull("AgentImageUrl") ? null : js.getString("AgentImageUrl"));
                authCookieSP.setAccountAgentID(js.isNull("AgentID") ? null : js.getString("AgentID"));
                authCookieSP.setDateExpiration();

                httpcon.disconnect();
            }

        } catch (SocketTimeoutException ex) {
            // 666 marks a connection timeout
            statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskTipDetailComplete(TipDetail tipDetail) {

        // Callbacks that arrive after the last ID has been handled are ignored.
        if (tipIterator < tipIDs.size()) {
            // A null detail is not stored, but the chain still moves on to the next ID.
            if (tipDetail != null) {
                dbTipDetails.insertTipDetail(tipDetail);
            }

            tipIterator++;

            TipDetailParam tipDetailParam = new TipDetailParam();

            // After the last ID the detail chain stops. It does not touch mRunning, which only the
            // activity chain clears.
            if (tipIDs.size() > tipIterator) {
                tipDetailParam.id = tipIDs.get(tipIterator);
                new WSTipDetail().getTipDetail(getApplicationContext(), tipDetailParam, TipDetailsAndActivitesService.this.context);

            }
        }

    }

    @Override
    public void onTaskTipDetailFailed(String message) {
        // retry on connection timeout
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE){
            TipDetailParam tipDetailParam = new TipDetailParam();
            tipDetailParam.id = tipIDs.get(tipIterator);
            new WSTipDetail().getTipDetail(getApplicationContext(), tipDetailParam, TipDetailsAndActivitesService.this.context);
        }
    }

    @Override
    public void onTaskActivityComplete(List<TipActivity> activities) {
        if (activities != null) {
            // The activities are stored under the ID at activityIterator, which is the ID they
            // were requested for, because the chain runs one request at a time.
            dbTipActivities.insertActivites(activities, tipIDs.get(activityIterator));
        }

        activityIterator++;
        ActivityParam activityParam = new ActivityParam();

        // Example: with 3 IDs, the third completion raises activityIterator to 3, 3 > 3 is false,
        // and the run ends.
        if (tipIDs.size() > activityIterator) {
            activityParam.id = tipIDs.get(activityIterator);
            new WSTipActivity().getActivity(getApplicationContext(), activityParam, TipDetailsAndActivitesService.this.context);
        } else {
            mRunning = false;
        }
    }

    @Override
    public void onTaskActivityFailed(String message) {
        // retry on connection timeout
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            ActivityParam activityParam = new ActivityParam();
            activityParam.id = tipIDs.get(activityIterator);
            new WSTipActivity().getActivity(getApplicationContext(), activityParam, TipDetailsAndActivitesService.this.context);
        } else {
            mRunning = false;
        }
    }
}
