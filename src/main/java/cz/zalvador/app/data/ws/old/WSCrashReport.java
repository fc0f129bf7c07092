/*
 * Sends a crash report to the web API as a JSON POST on a background thread and can notify a
 * caller when the attempt ends. Both postCrashReport overloads store the context and listener in
 * fields, check for a connected active network, and only then start a PostCrashReportAsyncTask.
 * That task reads the context while building the URL and reads the listener in onPostExecute.
 * Because those fields belong to the WSCrashReport instance, a second call made before the first
 * task finishes replaces what the first task sees.
 */
package cz.zalvador.app.data.ws.old;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.models.CrashReportParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class WSCrashReport {
    private Context ctx;
    private ICrashReportTaskComplete crashReportListener;
    public static final String POST_SEND_CRASH_REPORT = "CrashReport";
    /**
     * Holds the last HTTP status or the timeout code. It is never reset between posts, so a
     * request that fails with another IOException returns whatever an earlier post left, or null
     * on the first post.
     */
    private Integer statusCode;

    /**
     * Clears any listener from an earlier call so that no callback fires for this report. With no
     * connected network nothing is sent and nothing is reported back.
     */
    public void postCrashReport(Context ctx, CrashReportParam prm){
        this.ctx = ctx;
        crashReportListener = null;
        ConnectivityManager connMgr = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new PostCrashReportAsyncTask().execute(prm);
        }
    }

    /**
     * Works like the two-argument form, but the listener is called after the task ends. When the
     * device is offline no task starts, so the listener is never called.
     */
    public void postCrashReport(Context ctx, CrashReportParam prm, ICrashReportTaskComplete crashReportListener){
        this.ctx = ctx;
        this.crashReportListener = crashReportListener;
        ConnectivityManager connMgr = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new PostCrashReportAsyncTask().execute(prm);
        }
    }

    // <editor-fold desc="interface">
    public interface ICrashReportTaskComplete {
        void onTaskCrashReportComplete();
    }
    // </editor-fold>

    // <editor-fold desc="PostCrashReportAsyncTask">
    private class PostCrashReportAsyncTask extends
            AsyncTask<CrashReportParam, Void, Integer> {

        @Override
        protected Integer doInBackground(CrashReportParam... crashReportParam) {
            String request_url = App.getWebApiUrl(ctx) + POST_SEND_CRASH_REPORT;
            {
                InputStream inputStream = null;
                try {

                    Log.wtf("CrashReport", "url");
                    URL url = new URL(request_url);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Output must be enabled before connect for the body to be written. The JSON
                    // goes out as bytes in the platform default charset.
                    conn.setDoOutput(true);
                    conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                    conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-type", "application/json");
                    conn.setRequestProperty("Accept", "application/json");

                    conn.setDoInput(true);
                    conn.connect();

                    OutputStream os = null;

                    // A write timeout is recorded here, but the code still goes on to ask for the
                    // response code, which overwrites that value if the server answers.
                    try {

                        os = conn.getOutputStream();
                        os.write(crashReportParam[0].toJson().toString().getBytes());

                    } catch (SocketTimeoutException e) {
                        statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (os != null) {
                                os.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // getResponseCode completes the exchange after the body stream is closed, and
                    // a timeout here lands in the outer catch below.
                    statusCode = conn.getResponseCode();

                } catch (SocketTimeoutException e) {
                    statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return statusCode;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread and is called whatever the status, including timeouts and
            // failures, since result is never inspected.
            if(crashReportListener != null){
                crashReportListener.onTaskCrashReportComplete();
            }
        }
    }
    // </editor-fold>
}
