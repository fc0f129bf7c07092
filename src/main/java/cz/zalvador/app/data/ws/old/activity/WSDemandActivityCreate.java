/*
 * Posts a new activity for a demand as JSON to the web API and reports the resulting status
 * through a callback. postDemandActivityCreate stores the context, listener and parameter in
 * fields. It fails at once without a network; otherwise it starts a fresh POSTDemandActivityCreate
 * for each call and never cancels earlier ones. The task resets the shared statusCode field and
 * then fills it, returning early without a request when no cookie is stored. onPostExecute decides
 * success from that field alone, treating 200 and 204 as success.
 */
package cz.zalvador.app.data.ws.old.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.models.DemandActivityCreateParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WSDemandActivityCreate {

    /**
     * Relative endpoint appended to App.getWebApiUrl(ctx).
     */
    public static final String API_DEMAND_Activity_CREATE="Demand/ActivityCreate";
    private Context ctx;
    private IDemandActivityCreateTaskComplete DemandActivityCreateListener;
    /**
     * Kept in a field and also passed to execute, which delivers it to doInBackground as
     * Params[0].
     */
    private DemandActivityCreateParam demandActivityCreateParams;
    private int STATUS_OK = 200;
    /**
     * Every task started from one instance writes this single field, and onPostExecute reads it
     * rather than the task's own result.
     */
    private Integer statusCode=0;

    //region POST
    public  void postDemandActivityCreate(Context ctx, DemandActivityCreateParam demandActivityCreateParam, IDemandActivityCreateTaskComplete DemandActivityCreateListener){
        this.ctx = ctx;
        this.DemandActivityCreateListener = DemandActivityCreateListener;
        demandActivityCreateParams = demandActivityCreateParam;

        // Without a network the failure callback runs synchronously on the caller's thread and
        // nothing is posted.
        if (!Utils.isNetworkAvailable(ctx)) {
            DemandActivityCreateListener.onTaskDemandActivityCreateFailed("Není dostupné žádné připojení k síti internet");
        }
        else {
            POSTDemandActivityCreate post = new POSTDemandActivityCreate();
            post.execute(demandActivityCreateParams);
        }
    }
    //endregion

    //region INTERFACE
    public interface IDemandActivityCreateTaskComplete {
        void onTaskDemandActivityCreateComplete(Integer statusCode);
        void onTaskDemandActivityCreateFailed(String msg);
    }
    //endregion

    //region POST
    private class POSTDemandActivityCreate extends AsyncTask<DemandActivityCreateParam, Void , Integer> {
        @Override
        protected Integer doInBackground(DemandActivityCreateParam... Params) {
            // Reset on each run so a status from an earlier call on this instance does not carry
            // over.
            statusCode = 0;


            AuthCookieSP cookie = new AuthCookieSP(ctx);
            String cookieS = cookie.getCookieString();
            // Without a stored cookie nothing is sent. The status stays 0, and the listener gets
            // that as a failure.
            if (cookieS == null){
                return null;
            }

            String request_url = App.getWebApiUrl(ctx) + API_DEMAND_Activity_CREATE;
            HttpURLConnection conn = null;
            InputStream inR = null;
            try{
                URL url = new URL(request_url);

                conn = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) is needed so that getOutputStream can send the JSON body.
                conn.setDoOutput(true);
                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieS);
                conn.setDoInput(true);
                // The body is written after connect, on the same open connection, before the
                // status is requested.
                conn.connect();
                OutputStream os = null;
                try
                {
                    os = conn.getOutputStream();
                    // The body is the parameter's JSON text as bytes in the platform default
                    // charset.
                    os.write(Params[0].toJson().toString().getBytes());
                }
                catch (IOException e){
                    // A failed write is only logged, and the response code is still read
                    // afterwards.
                    e.printStackTrace();
                }
                finally {
                    try {
                        if (os!= null)
                            os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // getResponseCode waits for the server's status line.
                statusCode = conn.getResponseCode();
                // Logs the status at assert level on every response, successful ones included.
                Log.wtf("Activitycreate",statusCode.toString());

                // Both branches return statusCode. The branch only decides whether the error body
                // is read first.
                if(statusCode!=null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                    return statusCode;
                }else{
                    // The error body must parse as a JSON object. If it does not, the
                    // JSONException is caught and the method returns null, but statusCode keeps
                    // the value already read. A 400 with a plain-text body is therefore still
                    // reported as "400".
                    InputStream is = conn.getErrorStream();
                    String result = Utils.StreamToString(is);
                    JSONObject jsonObject = new JSONObject(result);
                    return statusCode;
                }
            }
            catch (SocketTimeoutException e){
                // A timeout becomes 666; other exceptions keep the status read, or 0.
                statusCode=Settings.Constant.TIMEOUT_EXCEPTION_CODE;
            }
            catch (MalformedURLException e) {
                // A malformed URL fails before any response, so the status stays at the reset 0
                // and is reported as "0".
                e.printStackTrace();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                try { if (inR != null) { inR.close(); } } catch (IOException e) { e.printStackTrace(); }
            }
            // The null result carries no meaning, because onPostExecute works only from
            // statusCode.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The verdict comes from the statusCode field, not from the result argument.
            if(statusCode!=null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                DemandActivityCreateListener.onTaskDemandActivityCreateComplete(statusCode);
            }
            else {
                // The failure message is the status as text, for example "500", or "0" when no
                // response was read.
                DemandActivityCreateListener.onTaskDemandActivityCreateFailed(statusCode.toString());
            }
        }
    }
    //endregion
}
