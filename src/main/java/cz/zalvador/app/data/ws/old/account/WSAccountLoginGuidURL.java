/*
 * Asks the web API for a login GUID URL with a POST that carries the stored FRWSM cookie, and
 * passes the "GuidURL" value from the JSON reply to a listener. The request runs on an AsyncTask.
 * getAccountLoginGuidURL cancels a still-running earlier task before starting a new one. The
 * fields statusCode and guidURL belong to the instance and are read by onPostExecute; neither is
 * cleared between calls.
 */
package cz.zalvador.app.data.ws.old.account;

import android.content.Context;
import android.os.AsyncTask;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

public class WSAccountLoginGuidURL {


    public static final String API_ACCOUNT_LOGIN_GUID_URL = "Account/GetLoginGuidURL";
    private Context ctx;

    private IAccountLoginGuidURLTaskComplete AccountLoginGuidURLListener;
    private Integer statusCode = 0;
    private String guidURL = null;
    /**
     * Kept so that cancelTask can reach the most recently started task.
     */
    GETAccountLoginGuidURL getAccountLoginGuidURL;

    public interface IAccountLoginGuidURLTaskComplete {

        public void onTaskAccountLoginGuidURLComplete(String guidURL);

        public void onTaskAccountLoginGuidURLFailed(String message);

    }

    public void getAccountLoginGuidURL(Context ctx, IAccountLoginGuidURLTaskComplete AccountLoginGuidURLListener) {
        this.ctx = ctx;
        this.AccountLoginGuidURLListener = AccountLoginGuidURLListener;

        if (Utils.isNetworkAvailable(ctx)) {
            cancelTask();
            getAccountLoginGuidURL = new GETAccountLoginGuidURL();
            getAccountLoginGuidURL.execute();
        } else {
            // No request is started, and the failure callback runs synchronously on the calling
            // thread.
            AccountLoginGuidURLListener.onTaskAccountLoginGuidURLFailed("Není dostupné žádné připojení k síti internet");
        }
    }

    /**
     * Only a RUNNING task is cancelled, while PENDING or FINISHED tasks are left alone.
     * cancel(true) interrupts the worker thread, and a cancelled AsyncTask calls onCancelled
     * instead of onPostExecute, so the listener hears nothing from it.
     */
    public void cancelTask(){
        // pokud task spracovava předchozí požadavek zrušit

        if(getAccountLoginGuidURL!=null){
            AsyncTask.Status statusTask = getAccountLoginGuidURL.getStatus();
            if(statusTask==AsyncTask.Status.RUNNING){
                getAccountLoginGuidURL.cancel(true);
            }
        }
    }

    private class GETAccountLoginGuidURL extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... params) {
            String guidResult = null;

            String result;

            AuthCookieSP authCookie = new AuthCookieSP( ctx );
            String cookieString = authCookie.getCookieString();
            String request_url = App.getWebApiUrl(ctx) + API_ACCOUNT_LOGIN_GUID_URL;

            try {
                URL url = new URL(request_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
                // The session cookie is set by hand; if AuthCookieSP returns null, string
                // concatenation sends the literal text null as its value.
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieString);
                conn.setDoInput(true);

                conn.connect();

                statusCode = conn.getResponseCode();

                InputStream inputStream;
                InputStream inputErrorStream;

                if(statusCode!=null&&( statusCode.equals(HttpURLConnection.HTTP_OK)|| statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))){
                    inputStream = conn.getInputStream();
                    result = Utils.StreamToString(inputStream);
                    JSONObject jsonObject;

                    jsonObject = new JSONObject(result);

                    // getString throws when the key is missing; the general catch absorbs it and
                    // the task returns null.
                    guidURL = jsonObject.getString("GuidURL");
                    guidResult = guidURL;

                }else{
                    inputErrorStream = conn.getErrorStream();
                    result = Utils.StreamToString(inputErrorStream);
                    // The error body is parsed only to check that it is JSON, and the result is
                    // discarded; a parse failure is caught below.
                    new JSONObject(result);
                }

            }catch (SocketTimeoutException e) {
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return guidResult;

        }

        /**
         * Success needs both a non-null guidURL and status 200 or 204. Otherwise the listener gets
         * the status code as text, e.g. "401" or the timeout code.
         */
        protected void onPostExecute(String result) {
            if(guidURL!=null&&statusCode!=null&&(statusCode.equals(HttpURLConnection.HTTP_OK)||  statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT)))
                AccountLoginGuidURLListener.onTaskAccountLoginGuidURLComplete(guidURL);
            else
                AccountLoginGuidURLListener.onTaskAccountLoginGuidURLFailed(statusCode.toString());
        }

    }
}
