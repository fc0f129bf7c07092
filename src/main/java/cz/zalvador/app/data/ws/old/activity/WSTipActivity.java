/*
 * Fetches the activities of one tip by id with a GET request and passes the parsed TipActivity
 * objects to a callback. getActivity stores the context and listener. Without a network it fails
 * right away; otherwise it cancels any running fetch and starts a new GETActivity, kept in
 * getActvity. The background step stores the HTTP status in the shared statusCode field and builds
 * the list from a JSON array. onPostExecute then needs both a success status and a non-null list
 * to report completion.
 */
package cz.zalvador.app.data.ws.old.activity;

import android.content.Context;
import android.os.AsyncTask;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.tip.TipActivity;
import cz.zalvador.app.data.models.ActivityParam;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSTipActivity {

    /**
     * The id is appended straight after "id=" with no URL encoding by this class.
     */
    public static final String API_ACTIVITY = "Tip/Activities?id=";
    private Context ctx;
    private ITipActivityTaskComplete ActivityListener;
    private int STATUS_OK = 200;
    /**
     * Set to 0 at construction and at the start of every task, so an error before any response
     * reports "0".
     */
    private Integer statusCode=0;

    public  void getActivity(Context ctx, ActivityParam ActivitySearchParam, ITipActivityTaskComplete ActivityListener){
        this.ctx = ctx;
        this.ActivityListener = ActivityListener;

        if (!Utils.isNetworkAvailable(ctx)) {
            ActivityListener.onTaskActivityFailed("Není dostupné žádné připojení k síti internet");
        }else{
            // Cancelling the running task first means a superseded request gets onCancelled
            // instead of onPostExecute and does not call the listener.
            cancelTask();
            getActvity = new GETActivity();
            getActvity.execute(ActivitySearchParam);
        }
    }
    /**
     * Only a RUNNING task is cancelled. cancel(true) also interrupts the worker thread, which can
     * break off a blocking read.
     */
    public void cancelTask(){
        if(getActvity != null)
        {
            if(getActvity.getStatus() == AsyncTask.Status.RUNNING)
                getActvity.cancel(true);
        }
    }
    public interface ITipActivityTaskComplete {
        void onTaskActivityComplete(List<TipActivity> tipActivityList);
        void onTaskActivityFailed(String msg);
    }

    //region GET
    private class GETActivity extends AsyncTask<ActivityParam, Void, List<TipActivity>> {

        @Override
        protected List<TipActivity> doInBackground(ActivityParam... Params) {
            // Cleared so the previous request's status cannot be mistaken for this one's.
            statusCode = 0;
            AuthCookieSP cookie = new AuthCookieSP(ctx);
            String cookieS = cookie.getCookieString();
            // For example, id 7 gives the base URL followed by "Tip/Activities?id=7".
            String request_url = App.getWebApiUrl(ctx) + API_ACTIVITY + Params[0].id;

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

                    List<TipActivity> tipActivityList = new ArrayList<>();
                    // Every element must be a JSON object. Otherwise a JSONException is caught
                    // below and the null return makes a 200 response count as a failure.
                    for (int i = 0; i < rootArray.length(); i++) {
                        tipActivityList.add(new TipActivity(rootArray.getJSONObject(i)));
                    }

                    return tipActivityList;
                }else{
                    // For other statuses the error body is read and parsed as a JSON object.
                    // Control then reaches return null, and the stored status becomes the failure
                    // message.
                    InputStream is = conn.getErrorStream();

                    String result = Utils.StreamToString(is);
                    JSONObject jsonObject = new JSONObject(result);

                }
            }
            catch (SocketTimeoutException e){
                // A timeout becomes 666. Any other exception keeps the status read, or 0, and
                // onPostExecute reports a null list as a failure.
                statusCode=Settings.Constant.TIMEOUT_EXCEPTION_CODE;
            }
            catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(List<TipActivity> tipActivityList) {
            if(statusCode!=null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT)) && tipActivityList != null) {
                ActivityListener.onTaskActivityComplete(tipActivityList);
            }
            else {
                // The message is the status as text, for example "403", or "0" when no response
                // was read.
                ActivityListener.onTaskActivityFailed(statusCode.toString());
            }
        }
    }
    /**
     * The latest task, kept as a field of the outer class so that cancelTask can reach it.
     */
    GETActivity getActvity;
    //endregion
}
