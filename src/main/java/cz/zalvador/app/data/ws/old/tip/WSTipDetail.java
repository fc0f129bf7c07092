/*
 * Fetches the detail of one tip with an authenticated GET and hands the parsed TipDetail to a
 * listener. getTipDetail records the context and listener, cancels a fetch still in progress, then
 * starts a fresh GETTipDetail task for the requested id. cancelTask can also be called on its own
 * to stop a running fetch. The task stores the HTTP code in the shared statusCode field.
 * onPostExecute chooses success (200 or 204) or failure from that field and passes the code as
 * text on failure.
 */
package cz.zalvador.app.data.ws.old.tip;

import android.content.Context;
import android.os.AsyncTask;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.tip.TipDetail;
import cz.zalvador.app.data.models.TipDetailParam;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

/**
 * WSTipDetail
 */
public class WSTipDetail {

    @SuppressWarnings("unused")
    public static final String API_TipDetail = "Tip/Detail?id=";

    /**
     * Success delivers the parsed detail, which is null when a 200 or 204 body could not be
     * parsed. Failure delivers the no-network message or a status code as text.
     */
    public interface ITipDetailTaskComplete {

        void onTaskTipDetailComplete(TipDetail tip);

        void onTaskTipDetailFailed(String error);
    }

    private ITipDetailTaskComplete TipDetailListener;
    private Context ctx;
    private int STATUS_OK = 200;
    private Integer statusCode = 0;
    /**
     * Holds the latest task so cancelTask can reach it; it is replaced on every request because an
     * AsyncTask runs only once.
     */
    private GETTipDetail getTipDetail;

    public WSTipDetail() {
        // Created up front so cancelTask finds a task in PENDING state rather than null before the
        // first request, and leaves it alone.
        getTipDetail = new GETTipDetail();
    }

    /**
     * GET informací o detailu tipu
     * @param ctx
     * @param tipDetailParam detail tipu
     * @param TipDetailListener
     */
    public void getTipDetail(Context ctx, TipDetailParam tipDetailParam, ITipDetailTaskComplete TipDetailListener) {
        this.ctx = ctx;
        this.TipDetailListener = TipDetailListener;

        if (Utils.isNetworkAvailable(ctx)) {
            // Cancelling the previous fetch first means only the latest request reaches the
            // listener, since a cancelled AsyncTask calls onCancelled instead of onPostExecute.
            cancelTask();
            getTipDetail = new GETTipDetail();
            getTipDetail.execute(tipDetailParam);
        } else {
            TipDetailListener.onTaskTipDetailFailed("Není dostupné žádné připojení k síti internet");
        }
    }

    public void cancelTask() {
        // Only a RUNNING task is cancelled, because a PENDING or FINISHED one needs nothing.
        // cancel(true) also interrupts the worker thread.
        if (getTipDetail != null && getTipDetail.getStatus() == AsyncTask.Status.RUNNING) {
            getTipDetail.cancel(true);
        }
    }

    /**
     * Background Async Task to get informací o detailu tipu
     */
    private class GETTipDetail extends AsyncTask<TipDetailParam, Void, TipDetail> {

        protected TipDetail doInBackground(TipDetailParam... params) {
            statusCode = 0;

            AuthCookieSP cookie = new AuthCookieSP(ctx);

            TipDetail tipDetail = null;
            String jresp = null;
            String cookieStr = cookie.getCookieString();

            // The id is appended as is after "id=", so id 42 gives ".../Tip/Detail?id=42".
            String request_url = App.getWebApiUrl(ctx) + API_TipDetail + params[0].id;

            try {
                URL url = new URL(request_url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(Settings.Constant.READ_TIMEOUT /* milliseconds */);
                urlConnection.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT); /* milliseconds */
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Cookie", "FRWSM=" + cookieStr);
                urlConnection.setDoInput(true);

                urlConnection.connect();

                // getResponseCode sends the GET and waits for the reply; a read or connect timeout
                // surfaces as SocketTimeoutException.
                statusCode = urlConnection.getResponseCode();

                if(statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                    // A 200 or 204 body is parsed into a TipDetail. A parse failure falls to the
                    // general catch, and because statusCode still holds the success code,
                    // onPostExecute then reports success with a null detail.
                    InputStream in = urlConnection.getInputStream();
                    jresp = Utils.StreamToString(in);
                    JSONObject jresponse = new JSONObject(jresp);

                    tipDetail = new TipDetail(jresponse);

                    return tipDetail;
                }

                // Other codes read the error body but return null; the failure text comes from
                // statusCode, for example "401".
                InputStream in_err = urlConnection.getErrorStream();
                jresp = Utils.StreamToString(in_err);

                JSONObject jresponse = new JSONObject(jresp);

                return null;
            } catch (SocketTimeoutException ste) {
                // Timeout
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
                return null;
            } catch(Exception ex) {
                // Other exceptions keep the last statusCode: 0 before a code was read, otherwise
                // the server's code.
                ex.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(TipDetail tipDetail) {
            // The decision ignores the tipDetail argument and rests on statusCode only.
            if(statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                TipDetailListener.onTaskTipDetailComplete(tipDetail);
            } else {
                TipDetailListener.onTaskTipDetailFailed(WSTipDetail.this.statusCode.toString());
            }
        }

    }

}
