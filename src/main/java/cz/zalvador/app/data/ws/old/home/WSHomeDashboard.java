/*
 * Loads the home dashboard with an authenticated GET on a background AsyncTask and passes the
 * parsed HomeDashboard, or a failure text, to a listener. The wrapper keeps its latest task in
 * getHomeDashboard. A new networked request first cancels one still running, and callers can
 * cancel it through cancelTask. The task stores the HTTP status in the shared statusCode field,
 * builds the entity from the whole JSON body on success and returns null otherwise. onPostExecute
 * chooses the callback from that field and the result.
 */
package cz.zalvador.app.data.ws.old.home;

import android.content.Context;
import android.os.AsyncTask;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.home.HomeDashboard;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

public class WSHomeDashboard {

    public final static String API_HOME_DASHBOARD = "Home/Dashboard";

    private Context ctx;
    private IHomeDashboardTaskComplete homeDashboardListener;
    /**
     * Latest task started; replaced on each networked call and checked by cancelTask.
     */
    GETHomeDashboard getHomeDashboard;
    private int STATUS_OK = 200;
    private Integer statusCode = 0;

    public void cancelTask() {
        // Only a RUNNING task is cancelled; a PENDING or FINISHED one is left alone.
        if (getHomeDashboard != null && getHomeDashboard.getStatus() == AsyncTask.Status.RUNNING) {
            // Passing true interrupts the worker thread, and a cancelled task gets onCancelled
            // instead of onPostExecute, so its listener call never happens.
            getHomeDashboard.cancel(true);
        }
    }

    public void getHomeDashboard(Context ctx, IHomeDashboardTaskComplete homeDashboardListener) {
        this.ctx = ctx;
        this.homeDashboardListener = homeDashboardListener;

        if (Utils.isNetworkAvailable(ctx)) {
            // Cancelling first keeps an older, slower response from reaching the listener after a
            // newer request has started.
            cancelTask();
            getHomeDashboard = new GETHomeDashboard();
            getHomeDashboard.execute();
        } else {
            // Runs on the calling thread, because no task is started when offline.
            homeDashboardListener.onTaskHomeDashboardFailed("Není dostupné žádné připojení k síti internet");
        }
    }

    private class GETHomeDashboard extends AsyncTask<Void, Void, HomeDashboard> {

        @Override
        protected HomeDashboard doInBackground(Void... params){
            // Reset so that a code from an earlier run cannot decide this run's outcome.
            statusCode = 0;
            AuthCookieSP authCookie = new AuthCookieSP(ctx);
            String cookieString = authCookie.getCookieString();
            String request_url = App.getWebApiUrl(ctx) + API_HOME_DASHBOARD;

            try{
                URL url = new URL(request_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT); // milliseconds
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT); // milliseconds
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieString);
                conn.setDoInput(true);
                conn.connect(); // connect
                // Blocks until the server answers, and a read timeout here goes to the
                // SocketTimeoutException handler.
                statusCode = conn.getResponseCode();

                HomeDashboard temp = null;

                // A 204 has no body to parse, so no dashboard is made and a failure is reported.
                if ((statusCode != null) && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                    // read stream  - create object - return
                    InputStream inputStream = conn.getInputStream();
                    String result = Utils.StreamToString(inputStream);
                    JSONObject jsonObject = new JSONObject(result);
                    // The whole body object is handed to HomeDashboard, not a nested key.
                    temp = new HomeDashboard(jsonObject);

                    return temp;
                } else {
                    // error stream - read error
                    InputStream inputErrorStream = conn.getErrorStream();
                    String result = Utils.StreamToString(inputErrorStream);
                    JSONObject error = new JSONObject(result);

                    // temp is still null here, so onPostExecute reports the status code as a
                    // failure.
                    return temp;
                }

            } catch (SocketTimeoutException e) {
                // A timeout replaces the code with the timeout constant, which becomes the failure
                // text.
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HomeDashboard result) {
            // For example, a 200 with a parsed dashboard completes, while a 500 or a timeout fails
            // with the code as text.
            if ((statusCode != null) && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT)) && result != null) {
                homeDashboardListener.onTaskHomeDashboardComplete(result);
            } else {
                homeDashboardListener.onTaskHomeDashboardFailed(statusCode.toString());
            }
        }
    }

    /**
     * Both callbacks run on the UI thread from onPostExecute, except the offline failure, which
     * runs on the thread that called getHomeDashboard.
     */
    public interface IHomeDashboardTaskComplete {
        public void onTaskHomeDashboardComplete (HomeDashboard result);
        public void onTaskHomeDashboardFailed (String text);
    }
}
