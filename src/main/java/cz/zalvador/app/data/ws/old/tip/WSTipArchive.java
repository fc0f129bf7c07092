/*
 * Sends one tip to the server's archive endpoint as a JSON POST and reports the outcome to a
 * listener. postTipArchive stores the context and listener in instance fields, checks connectivity
 * and starts a POSTTipArchive task. The task reads the stored session cookie, sends the request
 * and writes the HTTP code into the shared statusCode field. onPostExecute ignores the task's
 * return value and decides from statusCode alone: 200 or 204 means success, and anything else
 * reports the code as text. Because these fields belong to the instance, a second call on the same
 * object before the first finishes replaces the listener that the first task will call.
 */
package cz.zalvador.app.data.ws.old.tip;

import android.content.Context;
import android.os.AsyncTask;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.models.TipArchiveParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

/**
 * WSTipArchive
 */
public class WSTipArchive {

    @SuppressWarnings("unused")
    public static final String API_TipArchive = "Tip/Archive?";

    /**
     * Callbacks come either from onPostExecute on the main thread or synchronously from
     * postTipArchive when no network is available.
     */
    public interface ITipArchiveTaskComplete {

        void onTaskTipArchiveComplete();

        /**
         * error is either the no-network message or a status code as text: the HTTP code, 0 when
         * no code was read, or the timeout code from Settings.
         */
        void onTaskTipArchiveFailed(String error);
    }

    private ITipArchiveTaskComplete TipArchiveListener;
    private Context ctx;
    /**
     * Compared against the Integer statusCode with equals, which boxes this int first so that
     * values, not references, are compared.
     */
    private int STATUS_OK = 200;
    /**
     * Reset to 0 at the start of each call, so a missing cookie or a non-timeout exception reports
     * the failure "0".
     */
    private Integer statusCode = 0;

    /**
     * POST tipu k prodeji do archivu
     * @param ctx
     * @param tipArchiveParam
     * @param TipArchiveListener
     */
    public void postTipArchive(Context ctx, TipArchiveParam tipArchiveParam, ITipArchiveTaskComplete TipArchiveListener) {
        // The background task and onPostExecute both read these fields, so they must be set before
        // the task starts.
        this.ctx = ctx;
        this.TipArchiveListener = TipArchiveListener;

        // With no network, the listener is called at once on the caller's thread and no task is
        // created.
        if (Utils.isNetworkAvailable(ctx)) {
            // A new task is made for each call because an AsyncTask instance can execute only
            // once.
            new POSTTipArchive().execute(tipArchiveParam);
        } else {
            TipArchiveListener.onTaskTipArchiveFailed("Není dostupné žádné připojení k síti internet");
        }
    }

    /**
     * Background Async Task to get tipu k prodeji do archivu
     */
    private class POSTTipArchive extends AsyncTask<TipArchiveParam, Void, Integer> {

        protected Integer doInBackground(TipArchiveParam... params) {
            statusCode = 0;

            AuthCookieSP cookie = new AuthCookieSP(ctx);

            String jresp = null;
            String cookieStr = cookie.getCookieString();
            // No stored session means no request, reported as a failure.
            if (cookieStr == null) {
                return null;
            }

            // No query parameters are appended after the '?'; the tip travels only in the JSON
            // body.
            String request_url = App.getWebApiUrl(ctx) + API_TipArchive;

            try {
                URL url = new URL(request_url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Output must be enabled before getOutputStream can be used to send the body.
                urlConnection.setDoOutput(true);
                urlConnection.setReadTimeout(Settings.Constant.READ_TIMEOUT /* milliseconds */);
                urlConnection.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT); /* milliseconds */
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // The stored session string is sent under the cookie name FRWSM.
                urlConnection.setRequestProperty("Cookie", "FRWSM=" + cookieStr);
                urlConnection.setDoInput(true);

                urlConnection.connect();

                OutputStream out = null;
                // A failed write is only logged, and execution still goes on to read a response
                // code, which then decides success or failure.
                try {
                    out = urlConnection.getOutputStream();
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

                // Reading the response code completes the exchange; a timeout here ends in the
                // SocketTimeoutException catch.
                statusCode = urlConnection.getResponseCode();

                // Both 200 and 204 count as success; onPostExecute applies the same test to the
                // field.
                if(statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                    return statusCode;
                }

                // For other codes the error body is read and parsed as JSON. If it isn't valid
                // JSON, the general catch returns null, but statusCode already holds the server's
                // code, so the failure callback still reports it.
                InputStream in_err = urlConnection.getErrorStream();
                jresp = Utils.StreamToString(in_err);

                JSONObject jresponse = new JSONObject(jresp);

                return statusCode;
            } catch (SocketTimeoutException ste) {
                // Timeout
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
                // Returning null is enough here, since onPostExecute reads only statusCode.
                return null;
            } catch(Exception ex) {
                // Any other exception leaves statusCode as it was: 0 if it failed before a code
                // was read, otherwise the server's code.
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * result is not consulted. For example, a 404 yields onTaskTipArchiveFailed("404"), and a
         * 204 yields onTaskTipArchiveComplete().
         */
        protected void onPostExecute(Integer result) {
            if(WSTipArchive.this.statusCode != null && (WSTipArchive.this.statusCode.equals(STATUS_OK) || WSTipArchive.this.statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                TipArchiveListener.onTaskTipArchiveComplete();
            } else {
                TipArchiveListener.onTaskTipArchiveFailed(WSTipArchive.this.statusCode.toString());
            }
        }

    }

}
