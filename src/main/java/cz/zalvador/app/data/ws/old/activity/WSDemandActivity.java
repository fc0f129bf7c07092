/*
 * Fetches the activities of one demand by id with a GET request and hands the parsed
 * DemandActivity objects to a callback. getActivity stores the context and listener. Without a
 * network it fails at once; otherwise it cancels any running fetch before starting a new
 * GETActivity held in getActvity. The background step records the HTTP status in the shared
 * statusCode field and parses a JSON array on success. onPostExecute combines that field with the
 * returned list to choose the callback.
 */
package cz.zalvador.app.data.ws.old.activity;

import android.content.Context;
import android.os.AsyncTask;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.demand.DemandActivity;
import cz.zalvador.app.data.models.ActivityParam;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSDemandActivity {

    /**
     * The id is appended right after "id=" as the query value. This class applies no URL encoding.
     */
    public static final String API_ACTIVITY = "Demand/Activities?id=";
    private Context ctx;
    private IDemandActivityTaskComplete ActivityListener;
    private int STATUS_OK = 200;
    /**
     * Set to 0 here and again at the start of every task, so a failure that happens before any
     * response is reported as "0".
     */
    private Integer statusCode=0;

    public  void getActivity(Context ctx, ActivityParam ActivitySearchParam, IDemandActivityTaskComplete ActivityListener){
        this.ctx = ctx;
        this.ActivityListener = ActivityListener;

        // No network means an immediate, synchronous failure callback, and no task is cancelled or
        // started.
        if (!Utils.isNetworkAvailable(ctx)) {
            ActivityListener.onTaskActivityFailed("Není dostupné žádné připojení k síti internet");
        }else{
            // Cancelling first leaves only the newest request to deliver a result, because
            // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task.
            cancelTask();
            getActvity = new GETActivity();
            getActvity.execute(ActivitySearchParam);
        }
    }

    /**
     * Only a task in RUNNING state is cancelled; a pending or finished one is left as it is.
     * cancel(true) also interrupts the worker thread.
     */
    public void cancelTask(){
        if(getActvity != null)
        {
            if(getActvity.getStatus() == AsyncTask.Status.RUNNING)
                getActvity.cancel(true);
        }
    }

    public interface IDemandActivityTaskComplete {
        void onTaskActivityComplete(List<DemandActivity> demandActivityList);
        void onTaskActivityFailed(String msg);
    }

    //region GET
    private class GETActivity extends AsyncTask<ActivityParam, Void, List<DemandActivity>> {

        @Override
        protected List<DemandActivity> doInBackground(ActivityParam... Params) {
            // Resetting keeps a status from an earlier request on this instance from leaking into
            // this one.
            statusCode = 0;
            AuthCookieSP cookie = new AuthCookieSP(ctx);
            String cookieS = cookie.getCookieString();
            // For example, id 42 gives the base URL followed by "Demand/Activities?id=42".
            String request_url = App.getWebApiUrl(ctx) + API_ACTIVITY+ Params[0].id ;

            try{
                URL url = new URL(request_url);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty ("Cookie", "FRWSM=" + cookieS);
                conn.setDoInput(true);
                conn.connect();
                statusCode = conn.getResponseCode();

                // A 204 has no body and stands for an empty list.
                if(statusCode!=null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                    String result = Utils.StreamToString(conn.getInputStream());
                    JSONArray rootArray = new JSONArray(statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT) ? "[]" : result);

                    List<DemandActivity> demandActivityList = new ArrayList<>();
                    // Each array element must be a JSON object. Any other element throws
                    // JSONException, which the catch below absorbs, so the task returns null and a
                    // 200 response is still reported as a failure.
                    for (int i = 0; i < rootArray.length(); i++) {
                        demandActivityList.add(new DemandActivity(rootArray.getJSONObject(i)));
                    }

                    return demandActivityList;
                }else{
                    // For other statuses the error body is read and parsed. Control then falls
                    // through to return null, so onPostExecute reports the stored status.
                    InputStream is = conn.getErrorStream();

                    String result = Utils.StreamToString(is);
                    JSONObject jsonObject = new JSONObject(result);

                }
            }
            catch (SocketTimeoutException e){
                // A timeout is reported as 666. Other exceptions keep the status read, or 0, and
                // onPostExecute reports a null list as a failure.
                statusCode=Settings.Constant.TIMEOUT_EXCEPTION_CODE;
            }
            catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(List<DemandActivity> demandActivityList) {
            // Success needs a success status and a parsed list.
            if(statusCode!=null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT)) && demandActivityList != null) {
                ActivityListener.onTaskActivityComplete(demandActivityList);
            }
            else {
                // The message is the status as text, for example "404", or "0" when no response
                // was read.
                ActivityListener.onTaskActivityFailed(statusCode.toString());
            }
        }
    }
    /**
     * Holds the most recent task so that cancelTask can reach it. It is an ordinary field of the
     * outer class, even though it is declared after the inner class.
     */
    GETActivity getActvity;
    //endregion
}
