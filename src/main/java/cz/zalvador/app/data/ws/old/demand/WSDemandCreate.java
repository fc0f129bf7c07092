/*
 * Sends a create-demand request to the web API as an authenticated JSON POST on a background
 * AsyncTask, then reports the HTTP outcome to a listener. postDemandCreate stores the context,
 * listener and parameters in fields, checks connectivity and starts POSTDemandCreate. Without a
 * network the listener gets the failure text at once and no task runs. The task writes the status
 * into the shared statusCode field on the worker thread. onPostExecute then reads that field on
 * the UI thread, not the task's return value, to choose the callback. A second call before the
 * first task ends replaces the context and listener that the first task reads.
 */
package cz.zalvador.app.data.ws.old.demand;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.models.DemandCreateParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class WSDemandCreate {

    /**
     * Relative path appended to App.getWebApiUrl(ctx) to form the request URL.
     */
    public final static String API_DEMAND_CREATE = "Demand/Create";

    private Context ctx;
    private IDemandCreateTaskComplete DemandCreateListener;
    private DemandCreateParam DemandCreateParams;
    /**
     * Boxed so onPostExecute can compare it with equals; each task resets it to 0 before sending.
     */
    private Integer statusCode;
    private int STATUS_OK = 200;

    public void postDemandCreate(Context ctx, DemandCreateParam demandCreateParam, IDemandCreateTaskComplete DemandCreateListener) {
        this.ctx = ctx;
        this.DemandCreateListener = DemandCreateListener;
        this.DemandCreateParams = demandCreateParam;
        if (Utils.isNetworkAvailable(ctx)) {
            new POSTDemandCreate().execute(DemandCreateParams);
        } else {
            // Runs on the calling thread, because no task is created when offline.
            DemandCreateListener.onTaskDemandCreateFailed("Není dostupné žádné připojení k síti internet");
        }
    }

    private class POSTDemandCreate extends AsyncTask<DemandCreateParam, Void, Integer> {

        @Override
        protected Integer doInBackground(DemandCreateParam... params) {
            // Reset so that a code left by an earlier request cannot decide this request's
            // outcome.
            statusCode = 0;
            AuthCookieSP authCookie = new AuthCookieSP(ctx);
            String cookieString = authCookie.getCookieString();
            InputStream inputStream = null;
            String request_url = App.getWebApiUrl(ctx) + API_DEMAND_CREATE;

            try {
                URL url = new URL(request_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Output must be enabled before connect, or the request body cannot be written.
                conn.setDoOutput(true);
                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT); // milliseconds
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT); // milliseconds
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                // The stored session value is sent as the FRWSM cookie.
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieString);
                conn.setDoInput(true);

                conn.connect();
                OutputStream output = null;
                try {
                    // sending data
                    output = conn.getOutputStream();
                    // Only the first parameter is serialized and any further varargs are ignored;
                    // getBytes uses the platform default charset.
                    output.write(params[0].toJson().toString().getBytes());

                } catch (IOException e) {
                    // A write failure is only logged, and the code still goes on to ask for the
                    // response code below.
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // getResponseCode blocks until the server answers, and a read timeout here reaches
                // the SocketTimeoutException handler.
                statusCode = conn.getResponseCode();
                Log.wtf("retail create", statusCode.toString());
                // onPostExecute ignores this value and reads statusCode instead.
                return statusCode;
            } catch (SocketTimeoutException e) {
                // Timeouts get their own code, so the failure text differs from the 0 left by
                // other errors.
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // On other I/O errors before a response statusCode stays 0, so the failure text
                // is "0".
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only 200 and 204 count as success. For example, a 201 or 401 calls
            // onTaskDemandCreateFailed with "201" or "401".
            if (statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                DemandCreateListener.onTaskDemandCreateComplete(statusCode);
            } else {
                DemandCreateListener.onTaskDemandCreateFailed(String.valueOf(statusCode));
            }
        }
    }

    /**
     * Both callbacks run on the UI thread from onPostExecute, except the offline failure, which
     * runs on the thread that called postDemandCreate.
     */
    public interface IDemandCreateTaskComplete {
        public void onTaskDemandCreateComplete(Integer status);

        public void onTaskDemandCreateFailed(String text);
    }
}
