/*
 * For each tip ID handed in under the "tip_details" extra, fetches the tip's detail and its
 * activity list from web services and saves them into the application's local tables. Two request
 * chains run side by side over the same ID list, each with its own counter: a completion callback
 * stores the result, advances the counter and requests the next ID. A timeout failure retries the
 * current ID. The mRunning flag turns further start commands into no-ops during a run and is
 * cleared only by the activity chain or by an empty list. autoLogin separately signs in with
 * stored credentials and saves the returned session data.
 */
package cz.zalvador.app.homepage;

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

public class HomepageDetailsService extends Service
        implements WSTipDetail.ITipDetailTaskComplete, WSTipActivity.ITipActivityTaskComplete {

    /**
     * Holds this service as the callback target handed to each web service request.
     */
    private HomepageDetailsService context;
    private ArrayList<String> tipIDs;

    DBTipDetails dbTipDetails;
    DBTipActivities dbTipActivities;

    /**
     * True from the start of a run until the activity chain ends; start commands arriving
     * meanwhile are ignored rather than queued.
     */
    private boolean mRunning;

    /**
     * Index into tipIDs of the detail request in flight; activityIterator plays the same role for
     * the activity chain, so the two chains can be at different IDs.
     */
    int tipIterator = 0;
    int activityIterator = 0;
    Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start during a run does nothing, and the IDs sent with it are dropped.
        if (!mRunning) {
            mRunning = true;

            Bundle bundle = intent.getExtras();

            tipIDs = new ArrayList<>();
            tipIterator = 0;
            activityIterator = 0;
            dbTipDetails = ((BeTipster) getApplication()).dbTipDetails;
            dbTipActivities = ((BeTipster) getApplication()).dbTipActivities;
            appContext = getApplicationContext();
            context = this;

            // Replaces the empty list built above; it is null when the extra is absent, which the
            // checks below handle.
            tipIDs = bundle.getStringArrayList("tip_details");

            //DETAIL
            TipDetailParam tipDetailParam = new TipDetailParam();
            if (tipIDs != null && !tipIDs.isEmpty()) {
                tipDetailParam.id = tipIDs.get(0);
                // Starts the detail chain with the first ID; later IDs are requested from
                // onTaskTipDetailComplete.
                new WSTipDetail().getTipDetail(getApplicationContext(), tipDetailParam, context);
            }
            //ACTIVITY
            ActivityParam activityParam = new ActivityParam();
            if (tipIDs != null && !tipIDs.isEmpty()) {
                activityParam.id = tipIDs.get(0);
                // Starts the activity chain with the first ID; later IDs are requested from
                // onTaskActivityComplete.
                new WSTipActivity().getActivity(getApplicationContext(), activityParam, context);
            } else {
                // Nothing to fetch, so the run ends here.
                mRunning = false;
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so an
        // interrupted run is not resumed.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * AUTO RE-LOGIN FUNCTIONS
     */
    public void autoLogin() {
        // User name, password and the stored "registration_id" token are read from local storage
        // and sent as the login body.
        AuthCookieSP authCookie = new AuthCookieSP(appContext);
        AccountLoginParam accountLoginParam = new AccountLoginParam();
        accountLoginParam.UserName = authCookie.getLogin();
        accountLoginParam.Password = authCookie.getAccountPassword();
        accountLoginParam.IsPersistent = true;
        SharedPreferences sharedPreferences = getSharedPreferences(App.getAppName(appContext), Context.MODE_PRIVATE);
        accountLoginParam.DeviceToken = sharedPreferences.getString("registration_id", null);
        try {
            // Posts the login as JSON to Account/Login; setDoOutput must be set before connect for
            // a request body to be written.
            HttpURLConnection httpcon = (HttpURLConnection) (new URL(App.getWebApiUrl(context) + "Account/Login").openConnection());
            httpcon.setDoOutput(true);
            httpcon.setRequestProperty("Content-Type", "application/json");
            httpcon.setRequestProperty("Accept", "application/json");
            httpcon.setRequestMethod("POST");
            httpcon.setReadTimeout(Settings.Constant.READ_TIMEOUT);
            httpcon.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
            httpcon.connect();

            OutputStream output = null;
            try {
                output = httpcon.getOutputStream();
                output.write(accountLoginParam.toJson().toString().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != output) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // getResponseCode waits for the server's reply; only 200 and 204 are handled, so any
            // other status saves nothing.
            Integer statusCode = httpcon.getResponseCode();

            if (statusCode != null && (statusCode.equals(HttpURLConnection.HTTP_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                Map<String, List<String>> headerFields = httpcon.getHeaderFields();
                List<String> cookiesHeader = headerFields.get("Set-Cookie");
                CookieManager msCookieManager = new CookieManager();

                // Each Set-Cookie header is parsed and its first cookie kept; a local
                // CookieManager only holds them until the FRWSM cookie is picked out below.
                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }

                InputStream inputStream = httpcon.getInputStream();
                AuthCookieSP authCookieSP = new AuthCookieSP(appContext);
                String result = Utils.StreamToString(inputStream);
                final JSONObject jsonObject = new JSONObject(result);
                // Only the cookie named FRWSM is saved as the session cookie; if none arrives,
                // setCookie is not called.
                for (HttpCookie cookie : msCookieManager.getCookieStore().getCookies()) {
                    if (cookie.getName().equals("FRWSM")) {
                        authCookieSP.setCookie(cookie.getValue());
                    }
                }
                authCookieSP.setLogin(accountLoginParam.UserName);
                authCookieSP.setAccountPassword(accountLoginParam.Password);
                // Profile fields may be JSON null; each is then stored as Java null rather than
                // the text "null".
                authCookieSP.setAccountFullName(jsonObject.isNull("AgentPartyName") ? null : jsonObject.getString("AgentPartyName"));
                authCookieSP.setAccountPosition(jsonObject.isNull("PositionName") ? null : jsonObject.getString("PositionName"));
                authCookieSP.setAccountPhotoURL(jsonObject.isNull("AgentImageUrl") ? null : jsonObject.getString("AgentImageUrl"));
                authCookieSP.setAccountAgentID(jsonObject.isNull("AgentID") ? null : jsonObject.getString("AgentID"));
                authCookieSP.setDateExpiration();

                httpcon.disconnect();
            }
        } catch (SocketTimeoutException e) {
            // timeout error code, not used further
            Integer exceptionReq = Settings.Constant.TIMEOUT_EXCEPTION_CODE;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WS CALLBACKS
     */
    @Override
    public void onTaskTipDetailComplete(TipDetail tipDetail) {
        //callback
        if (tipDetail != null) {
            // A null detail is skipped but still counted, so one empty result does not stall the
            // chain.
            dbTipDetails.insertTipDetail(tipDetail);
        }
        tipIterator++;
        TipDetailParam tipDetailParam = new TipDetailParam();
        // Example with IDs [a, b]: after a completes tipIterator is 1 and b is requested; after b
        // it is 2, the test fails and the detail chain ends without touching mRunning.
        if (tipIDs.size() > tipIterator) {
            tipDetailParam.id = tipIDs.get(tipIterator);
            new WSTipDetail().getTipDetail(getApplicationContext(), tipDetailParam, context);
        }
    }

    @Override
    public void onTaskTipDetailFailed(String message) {
        // Only a numeric message equal to the timeout code retries the same ID, since tipIterator
        // is not advanced; any other failure ends the detail chain with nothing logged.
        if (Utils.isInteger(message)) {
            int errorCode = Integer.parseInt(message);
            switch (errorCode) {
                case Settings.Constant.TIMEOUT_EXCEPTION_CODE: {
                    TipDetailParam tipDetailParam = new TipDetailParam();
                    tipDetailParam.id = tipIDs.get(tipIterator);
                    new WSTipDetail().getTipDetail(getApplicationContext(), tipDetailParam, context);
                    break;
                }
            }
        }
    }

    @Override
    public void onTaskActivityComplete(List<TipActivity> tipActivityList) {
        if (tipActivityList != null) {

            // The ID is read before the counter advances, so the activities are stored against the
            // tip they were fetched for.
            dbTipActivities.insertActivites(tipActivityList, tipIDs.get(activityIterator));

        }
        activityIterator++;
        ActivityParam activityParam = new ActivityParam();
        // After the last ID the run is marked finished so the next start command can begin a new
        // one; this happens even while the detail chain may still be running.
        if (tipIDs.size() > activityIterator) {
            activityParam.id = tipIDs.get(activityIterator);
            new WSTipActivity().getActivity(getApplicationContext(), activityParam, context);
        } else {
            mRunning = false;
        }
    }

    @Override
    public void onTaskActivityFailed(String message) {
        // A timeout retries the current ID; any other error, numeric or not, ends the run by
        // clearing mRunning.
        if (Utils.isInteger(message)) {
            int errorCode = Integer.parseInt(message);
            switch (errorCode) {
                case Settings.Constant.TIMEOUT_EXCEPTION_CODE: {
                    ActivityParam activityParam = new ActivityParam();
                    activityParam.id = tipIDs.get(activityIterator);
                    new WSTipActivity().getActivity(getApplicationContext(), activityParam, context);
                    break;
                }
                default:
                    mRunning = false;
            }
        } else {
            mRunning = false;
        }
    }
}
