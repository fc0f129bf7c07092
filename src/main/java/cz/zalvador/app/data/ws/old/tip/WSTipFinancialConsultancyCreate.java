/*
 * Creates a financial-consultancy tip on the server by POSTing the parameter object as JSON, and
 * reports the HTTP outcome to a listener. postTipFinancialConsultancyCreate stores the context,
 * listener and parameters in instance fields, checks connectivity and starts a
 * POSTTipFinancialConsultancyCreate task. The task reads the stored session cookie, sends the
 * body, then logs the response code and stores it in the shared statusCode field; no response body
 * is read. onPostExecute decides from that field: 200 or 204 passes the code to the success
 * callback, and any other value goes as text to the failure callback.
 */
package cz.zalvador.app.data.ws.old.tip;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.models.TipFinancialConsultancyCreateParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * WSTipFinancialConsultancyCreate
 */
public class WSTipFinancialConsultancyCreate {

    @SuppressWarnings("unused")
    public static final String API_TIP_FinancialConsultancy_CREATE = "Tip/TipFinancialConsultancyCreate";

    /**
     * The success callback gets the code itself, so a caller can tell 200 from 204. The failure
     * text is the no-network message or a code such as "0", "400" or the timeout code.
     */
    public interface ITipFinancialConsultancyCreateTaskComplete {

        void onTaskTipFinancialConsultancyCreateComplete(Integer statusCode);

        void onTaskTipFinancialConsultancyCreateFailed(String error);
    }

    private ITipFinancialConsultancyCreateTaskComplete TipFinancialConsultancyCreateListener;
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
     * Kept after the call, but the task takes its input from the argument passed to execute.
     */
    private TipFinancialConsultancyCreateParam tipFinancialConsultancyCreateParams;

    /**
     * POST založení nového tipu - finanční poradenství
     * @param ctx
     * @param tipFinancialConsultancyCreateParam
     * @param TipFinancialConsultancyCreateListener
     */
    public void postTipFinancialConsultancyCreate(Context ctx, TipFinancialConsultancyCreateParam tipFinancialConsultancyCreateParam, ITipFinancialConsultancyCreateTaskComplete TipFinancialConsultancyCreateListener) {
        this.ctx = ctx;
        this.TipFinancialConsultancyCreateListener = TipFinancialConsultancyCreateListener;
        this.tipFinancialConsultancyCreateParams = tipFinancialConsultancyCreateParam;

        // With no network, the failure callback runs synchronously on the calling thread and no
        // request is made.
        if (Utils.isNetworkAvailable(ctx)) {
            // Each call needs a fresh task because an AsyncTask can execute only once. A later
            // call on the same instance replaces the listener that an earlier task will report to.
            new POSTTipFinancialConsultancyCreate().execute(tipFinancialConsultancyCreateParams);
        } else {
            TipFinancialConsultancyCreateListener.onTaskTipFinancialConsultancyCreateFailed("Není dostupné žádné připojení k síti internet");
        }
    }

    /**
     * Background Async Task to create tip financial consultancy
     */
    private class POSTTipFinancialConsultancyCreate extends AsyncTask<TipFinancialConsultancyCreateParam, Void, Integer> {

        protected Integer doInBackground(TipFinancialConsultancyCreateParam... params) {
            statusCode = 0;

            AuthCookieSP cookie = new AuthCookieSP(ctx);

            String cookieStr = cookie.getCookieString();
            // A missing session skips the request; the failure callback then gets "0".
            if (cookieStr == null) {
                return null;
            }

            // No query string is used; the tip data goes only in the JSON body.
            String request_url = App.getWebApiUrl(ctx) + API_TIP_FinancialConsultancy_CREATE;

            InputStream in = null;

            try {
                URL url = new URL(request_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Output must be enabled before getOutputStream is called to write the body.
                conn.setDoOutput(true);

                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT /* milliseconds */);
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT); /* milliseconds */
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                // The stored session string is sent under the cookie name FRWSM.
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieStr);

                conn.setDoInput(true);

                // Starts the query
                conn.connect();

                OutputStream out = null;
                // A failed body write is only logged. Execution continues to getResponseCode,
                // whose result then decides the outcome.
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

                // getResponseCode finishes the exchange. Any code, error codes included, is
                // returned as the task result without reading an error body.
                statusCode = conn.getResponseCode();
                // Log.wtf logs every response code under this tag, not only failures.
                Log.wtf("FinancialConsultancy create", statusCode.toString());

                return statusCode;
            } catch (SocketTimeoutException e) {
                // Timeout
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
            } catch (MalformedURLException e) {
                // A malformed URL is only logged; statusCode keeps 0, and that becomes the failure
                // text.
                e.printStackTrace();
            } catch (IOException e) {
                // SocketTimeoutException and MalformedURLException are subclasses of IOException,
                // so their catches must stay before this one or the compiler rejects them as
                // unreachable. An I/O failure here leaves statusCode at 0 or at the code already
                // read.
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
            // This is reached only after a caught exception; onPostExecute ignores the null and
            // reads statusCode.
            return null;
        }

        protected void onPostExecute(Integer result) {
            // For example, 200 and 204 succeed, while 201 counts as a failure and is reported as
            // "201".
            if(WSTipFinancialConsultancyCreate.this.statusCode != null && (WSTipFinancialConsultancyCreate.this.statusCode.equals(STATUS_OK) || WSTipFinancialConsultancyCreate.this.statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                TipFinancialConsultancyCreateListener.onTaskTipFinancialConsultancyCreateComplete(WSTipFinancialConsultancyCreate.this.statusCode);
            } else {
                // String.valueOf would turn a null code into "null", but doInBackground sets
                // statusCode to 0 before anything else.
                TipFinancialConsultancyCreateListener.onTaskTipFinancialConsultancyCreateFailed(String.valueOf(WSTipFinancialConsultancyCreate.this.statusCode));
            }
        }
    }
}
