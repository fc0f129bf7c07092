/*
 * Sends a tip activity to the web API as a JSON POST and reports the outcome to a listener
 * supplied by the caller. postTipActivityCreate stores the context, listener and parameters in
 * fields. It starts the AsyncTask only when the network is available; otherwise it calls the
 * failure callback at once. The background step attaches the stored auth cookie, writes the
 * parameter's JSON and records the HTTP status in the shared statusCode field. onPostExecute reads
 * that field, not its result argument, and calls the complete callback for 200 or 204 and the
 * failed callback with the code as text for anything else.
 */
package cz.zalvador.app.data.ws.old.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.models.TipActivityCreateParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WSTipActivityCreate {
    /**
     * Autoboxed to Integer when passed to equals, so the check against statusCode compares by
     * value.
     */
    private int STATUS_OK=200;
    private Context ctx;
    /**
     * Written on the background thread and read in onPostExecute. It starts at 0 and holds the
     * HTTP status once one arrives, or the timeout constant after a timeout.
     */
    private Integer statusCode = 0;
    private TipActivityCreateParam tipActivityCreateParams;

    public static final String API_TIP_Activity_CREATE = "Tip/ActivityCreate";

    private ITipActivityCreateTaskComplete TipActivityCreateListener;

    public interface ITipActivityCreateTaskComplete {
        void onTaskTipActivityCreateComplete(Integer statusCode);

        void onTaskTipActivityCreateFailed(String errorMessage);
    }


    /**
     * Each call replaces the stored context, listener and parameters, and a task that is already
     * running reads these same fields.
     */
    public void postTipActivityCreate(Context ctx, TipActivityCreateParam tipActivityCreateParam, ITipActivityCreateTaskComplete TipActivityCreateListener) {

        this.ctx = ctx;
        this.TipActivityCreateListener = TipActivityCreateListener;
        tipActivityCreateParams = tipActivityCreateParam;


        if (Utils.isNetworkAvailable(ctx))
            new POSTTipActivityCreate().execute(tipActivityCreateParams);
        else
            TipActivityCreateListener.onTaskTipActivityCreateFailed("Není dostupné žádné připojení k síti internet");
    }

    private class POSTTipActivityCreate extends AsyncTask<TipActivityCreateParam, Void, Integer> {

        @Override
        protected Integer doInBackground(TipActivityCreateParam... params) {
            // Reset so that a reused instance does not carry over the previous request's code.
            statusCode = 0;

            Integer resultStatusCode = null;
            AuthCookieSP sp = new AuthCookieSP(ctx);
            String cookieParam = sp.getCookieString();
            // Without a stored cookie the task ends before any request, statusCode stays 0, and
            // the failure is reported with the text "0".
            if (cookieParam == null) return null;

            String request_url = App.getWebApiUrl(ctx) + API_TIP_Activity_CREATE;


            try {
                java.net.URL url = new java.net.URL(request_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                // The stored cookie string is sent as the value of the FRWSM cookie.
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieParam);

                // Already true by default but setting just in case; needs to be true since this
                // request is carrying an input (response) body.
                conn.setDoInput(true);
                conn.connect();
                // A failure while writing the body is only logged. The code still goes on to ask
                // for the response status, so the outcome rests on what the server returns.
                OutputStream os = null;
                try {
                    os = conn.getOutputStream();
                    // The body is the parameter's JSON text, turned into bytes by getBytes() with
                    // the platform default charset.
                    os.write(params[0].toJson().toString().getBytes());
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

                // getResponseCode blocks until the status line arrives; a timeout here lands in
                // the SocketTimeoutException handler below.
                statusCode = conn.getResponseCode();
                Log.wtf("Activitycreate", statusCode.toString());
                if (statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                    return statusCode;
                } else {
                    // For other codes the error body is read and parsed as JSON. A body that is
                    // not JSON raises JSONException, which is caught below while statusCode keeps
                    // the HTTP code, so a 400 still reaches the listener as "400".
                    InputStream err = conn.getErrorStream();
                    String content = Utils.StreamToString(err);
                    JSONObject jsonObject = new JSONObject(content);
                    return statusCode;
                }
            } catch (SocketTimeoutException e) {
                // connection timeout
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
            } catch (MalformedURLException e) {
                // URL is invalid
                e.printStackTrace();
            } catch (IOException e) {
                // another IO error for opening connection and reading response
                e.printStackTrace();
            } catch (JSONException e) {
                // error body could not be parsed as JSON
                e.printStackTrace();
            }

            // Still null here, which does not matter because onPostExecute decides only by
            // statusCode.
            return resultStatusCode;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Only 200 and 204 count as success; a 201, for example, goes to the failed callback
            // as "201".
            if (statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                TipActivityCreateListener.onTaskTipActivityCreateComplete(statusCode);
            } else {
                TipActivityCreateListener.onTaskTipActivityCreateFailed(statusCode.toString());
            }
        }
    }

}
