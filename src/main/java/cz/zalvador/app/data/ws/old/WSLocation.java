/*
 * Looks up locations that match a search string through the web API and hands the parsed list, or
 * a failure message, to a listener. getLocation checks the network, cancels a search that is still
 * running and starts a GETLocation task. That task sends an authenticated GET, fills the shared
 * statusCode field and returns the parsed list. onPostExecute then uses both to choose the success
 * or failure callback. Only one task is tracked per instance, so a search replaced while running
 * never reaches the listener.
 */
package cz.zalvador.app.data.ws.old;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.Location;
import cz.zalvador.app.data.models.LocationSearchParam;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSLocation {
    public static final String API_LOCATION = "Location?searchString=";
    GETLocation getLocation;
    private Context ctx;
    private int STATUS_OK =  200;
    private Integer statusCode = 0;
    private ILocationTaskComplete LocationListener;

    /**
     * cancel(true) also interrupts the worker thread. A cancelled AsyncTask calls onCancelled
     * instead of onPostExecute, so its result is dropped.
     */
    public void cancelTask(){
        if (getLocation != null && getLocation.getStatus() == AsyncTask.Status.RUNNING) {
            getLocation.cancel(true);
        }
    }

    /**
     * When the device is offline, the failure callback fires at once on the calling thread with a
     * fixed message, and no task starts.
     */
    public void getLocation(Context ctx, LocationSearchParam locationSearchParam, ILocationTaskComplete LocationListener) {
        this.ctx = ctx;
        this.LocationListener = LocationListener;
        if (Utils.isNetworkAvailable(ctx)) {
            cancelTask();
            getLocation = new GETLocation();
            getLocation.execute(locationSearchParam);
        } else {
            LocationListener.onTaskLocationFailed("Není dostupné žádné připojení k síti internet");
        }
    }


    // <editor-fold desc="interface">
    public interface ILocationTaskComplete {
        void onTaskLocationComplete(List<Location> Location);
        void onTaskLocationFailed(String message);
    }
    // </editor-fold>

    // <editor-fold desc="AsyncTask GET">
    private class GETLocation extends AsyncTask<LocationSearchParam, Void, List<Location>> {

        @Override
        protected List<Location> doInBackground(LocationSearchParam... params) {
            // The shared code is reset for each search so that a value from an earlier run cannot
            // decide this run's callback. It stays 0 if the request fails before a response code
            // is read.
            statusCode = 0;
            List<Location> similarResult = null;
            String result = null;
            // The stored authentication cookie string is sent below as the value of the FRWSM
            // cookie.
            AuthCookieSP authCookie = new AuthCookieSP(ctx);
            String cookieString = authCookie.getCookieString();

            try {
                // The search text is URL-encoded as UTF-8, so "Praha 1" is sent as "Praha+1". A
                // null searchString throws here and ends as a failure.
                String request_url = App.getWebApiUrl(ctx) + API_LOCATION + URLEncoder.encode(params[0].searchString, "UTF-8");
                Log.wtf("location", request_url);
                URL url = null;

                url = new URL(request_url);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieString);
                conn.setDoInput(true);
                conn.connect();

                statusCode = conn.getResponseCode();

                // A 204 response has no body: it is read as an empty list.
                if (statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {

                    InputStream is = conn.getInputStream();
                    result = Utils.StreamToString(is);
                    // Each array element becomes a Location through its JSONObject constructor,
                    // and one bad element makes the whole search return null.
                    JSONArray arrayLocation = new JSONArray(statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT) ? "[]" : result);
                    similarResult = new ArrayList<Location>();
                    for (int i = 0; i < arrayLocation.length(); i++) {
                        similarResult.add(new Location(arrayLocation.getJSONObject(i)));
                    }
                } else {
                    // The error body is parsed but not used, and the result stays null either way,
                    // so any code other than 200 or 204 ends in the failure callback.
                    InputStream iserr = conn.getErrorStream();
                    result = Utils.StreamToString(iserr);
                    JSONObject reader = new JSONObject(result);
                }

            } catch (SocketTimeoutException e) {
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
                similarResult = null;
            } catch (Exception e) {
                e.printStackTrace();
                similarResult = null;
            }

            return similarResult;
        }

        @Override
        protected void onPostExecute(List<Location> LocationResult) {

            // A success code whose body did not parse is reported as a failure.
            if (statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT)) && LocationResult != null) {
                LocationListener.onTaskLocationComplete(LocationResult);
            } else {
                // The failure message is the numeric status as text: "404" for a not-found
                // response, "0" when no response code was read, or the timeout code.
                LocationListener.onTaskLocationFailed(statusCode.toString());
            }
        }
    }
    // </editor-fold>
}
