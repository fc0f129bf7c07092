/*
 * Creates a retail tip by POSTing the parameter object as JSON with the stored session cookie,
 * then reports the HTTP outcome to a listener. postTipRetailCreate saves the context, listener and
 * parameters in fields, checks connectivity and starts a POSTTipRetailCreate task. The task stores
 * the response code in the shared statusCode field, and for codes other than 200 or 204 it also
 * reads the error body and parses it as JSON. onPostExecute ignores the task result and picks the
 * callback from statusCode: the success callback gets the code, and the failure callback gets it
 * as text.
 */
package cz.zalvador.app.data.ws.old.tip;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.models.TipRetailCreateParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WSTipRetailCreate
 */
public class WSTipRetailCreate {

    @SuppressWarnings("unused")
    public static final String API_TIP_RETAIL_CREATE = "Tip/TipRetailCreate";

    /**
     * Success receives 200 or 204. Failure receives the no-network message or a code as text, such
     * as "0" when no request was made.
     */
    public interface ITipRetailCreateTaskComplete {

        void onTaskTipRetailCreateComplete(Integer statusCode);

        void onTaskTipRetailCreateFailed(String error);
    }

    private ITipRetailCreateTaskComplete TipRetailCreateListener;
    private Context ctx;
    /**
     * Compared with the Integer statusCode through equals, which boxes this int before comparing
     * values.
     */
    private int STATUS_OK = 200;
    /**
     * Reset to 0 at the start of each call, so a call that reads no code reports the failure "0".
     */
    private Integer statusCode;

    /**
     * Saved with the call; the task itself uses the value passed to execute.
     */
    private TipRetailCreateParam tipRetailCreateParams;

    /**
     * POST založení nového tipu - retail
     * @param ctx
     * @param tipRetailCreateParam
     * @param TipRetailCreateListener
     */
    public void postTipRetailCreate(Context ctx, TipRetailCreateParam tipRetailCreateParam, ITipRetailCreateTaskComplete TipRetailCreateListener) {
        this.ctx = ctx;
        this.TipRetailCreateListener = TipRetailCreateListener;
        this.tipRetailCreateParams = tipRetailCreateParam;

        // Offline calls fail at once on the caller's thread without starting a task.
        if (Utils.isNetworkAvailable(ctx)) {
            // A fresh task is needed each time because an AsyncTask executes only once. A second
            // call on this instance replaces the listener an earlier task reports to.
            new POSTTipRetailCreate().execute(tipRetailCreateParams);
        } else {
            TipRetailCreateListener.onTaskTipRetailCreateFailed("Není dostupné žádné připojení k síti internet");
        }
    }

    /**
     * Background Async Task to create tip retail
     */
    private class POSTTipRetailCreate extends AsyncTask<TipRetailCreateParam, Void, Integer> {

        protected Integer doInBackground(TipRetailCreateParam... params) {
            statusCode = 0;

            AuthCookieSP cookie = new AuthCookieSP(ctx);

            String jresp = null;
            String cookieStr = cookie.getCookieString();
            // Without a session the request is skipped and the call reports failure.
            if (cookieStr == null) {
                return null;
            }

            // The endpoint takes no query string; all tip data goes in the JSON body.
            String request_url = App.getWebApiUrl(ctx) + API_TIP_RETAIL_CREATE;

            InputStream in = null;

            try {
                URL url = new URL(request_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Enables the request body, which getOutputStream needs in order to be used.
                conn.setDoOutput(true);

                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT /* milliseconds */);
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT); /* milliseconds */
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieStr);

                conn.setDoInput(true);

                // Starts the query
                conn.connect();

                OutputStream out = null;
                // Body write errors are only logged, and the code is still read afterwards, so the
                // server's reply decides the outcome.
                try {
                    out = conn.getOutputStream();
                    out.write(params[0].toJson().toString().getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reading the code completes the request; a timeout here ends in the
                // SocketTimeoutException catch.
                statusCode = conn.getResponseCode();
                // Log.wtf logs every response code under this tag, not only failures.
                Log.wtf("retailcreate", statusCode.toString());

                    // A 200 or 204 returns at once without reading any body.
                    if(statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                        return statusCode;
                    }

                    // Other codes read and parse the error body. A JSONException is caught below,
                    // and statusCode still holds the server's code, so a 500 with a non-JSON body
                    // is still reported as "500".
                    InputStream in_err = conn.getErrorStream();
                    jresp = Utils.StreamToString(in_err);

                    JSONObject jresponse = new JSONObject(jresp);

                    return statusCode;
        } catch (SocketTimeoutException e) {
            // Timeout
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
            } catch (MalformedURLException e) {
                // A malformed URL is only logged; statusCode stays 0, which becomes the failure
                // text.
                e.printStackTrace();
            } catch (IOException e) {
                // The SocketTimeoutException and MalformedURLException catches must stay ahead of
                // this one, since both are IOException subclasses and would otherwise be rejected
                // as unreachable.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returned after any caught exception; onPostExecute does not use it.
            return null;
        }

        protected void onPostExecute(Integer result) {
            // For example, a timeout yields the failure text of
            // Settings.Constant.TIMEOUT_EXCEPTION_CODE, and a 204 yields
            // onTaskTipRetailCreateComplete(204).
            if(WSTipRetailCreate.this.statusCode != null && (WSTipRetailCreate.this.statusCode.equals(STATUS_OK) || WSTipRetailCreate.this.statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                TipRetailCreateListener.onTaskTipRetailCreateComplete(WSTipRetailCreate.this.statusCode);
            } else {
                // String.valueOf would print "null" for a null code, but doInBackground sets
                // statusCode to 0 before anything else.
                TipRetailCreateListener.onTaskTipRetailCreateFailed(String.valueOf(WSTipRetailCreate.this.statusCode));
            }
        }
    }
}
