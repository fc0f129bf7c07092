/*
 * Runs a tip search as a background HTTP GET and reports either the parsed list or a failure to a
 * listener. getTipSearch stores the context, listener and search parameters in fields, checks the
 * network, cancels any running search and starts a new GETTipSearch task. The task and its
 * onPostExecute share the statusCode field: the background step resets it and sets it from the
 * response, and the UI step reads it to pick the callback. Both callbacks carry the TypeID taken
 * from the stored parameters.
 */
package cz.zalvador.app.data.ws.old.tip;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.tip.TipSearch;
import cz.zalvador.app.data.models.TipSearchParam;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WSTipSearch
{
    /**
     * Replaced on each getTipSearch call, so results go to the most recent caller.
     */
    private ITipSearchTaskComplete tipSearchListener;
    /**
     * Path appended to the web API base URL; the query string built from the parameters follows
     * the '?'.
     */
    public static final String API_TIP_SEARCH = "Tip/Search?";
    private TipSearchParam tipSearchParam;
    private Context ctx;
    private int STATUS_OK = 200;
    /**
     * Boxed so both task steps can compare it with equals; it stays 0 until a response arrives, so
     * an early failure is reported as "0".
     */
    private Integer statusCode = 0;
    /**
     * The last started task, kept so cancelTask and the next search can stop it.
     */
    private GETTipSearch getTipSearch;

    /**
     * Only a RUNNING task is cancelled; a cancelled AsyncTask calls onCancelled instead of
     * onPostExecute, so the listener then gets neither callback.
     */
    public void cancelTask(){
        if(getTipSearch != null && getTipSearch.getStatus() == AsyncTask.Status.RUNNING){
            getTipSearch.cancel(true);
        }
    }

    public void getTipSearch(Context _ctx, TipSearchParam _tipSearchParam, ITipSearchTaskComplete _activity)
    {
        ctx = _ctx;
        tipSearchListener = _activity;
        tipSearchParam = _tipSearchParam;
        // Without a network the failure callback runs at once on the caller's thread and no task
        // is created.
        if(Utils.isNetworkAvailable(ctx)){
            // Stops an earlier search before the new one starts, since both would write the shared
            // statusCode field.
            cancelTask();
            getTipSearch = new GETTipSearch();
            getTipSearch.execute(tipSearchParam);
        } else {
            _activity.onTaskTipSearchFailed("Není dostupné žádné připojení k síti internet", _tipSearchParam.TypeID);
        }
    }

    /**
     * Both methods receive the search's TypeID, so one listener can tell several searches apart.
     */
    public interface ITipSearchTaskComplete
    {
        void onTaskTipSearchComplete(List<TipSearch> result, int typeID);
        void onTaskTipSearchFailed(String message, int typeID);
    }

    private class GETTipSearch extends AsyncTask<TipSearchParam,Void, List<TipSearch>>
    {
        /**
         * Returns null when there is no auth cookie, on any exception, or when the status is
         * neither 200 nor 204; onPostExecute then reports a failure.
         */
        @Override
        protected List<TipSearch> doInBackground(TipSearchParam... tipSearchParam)
        {
            // Reset so a code from an earlier run cannot decide this run's outcome.
            statusCode = 0;
            AuthCookieSP authCookie = new AuthCookieSP(ctx);
            String cookieValue = authCookie.getCookieString();
            // Without a cookie no request is made and the failure callback gets "0".
            if (cookieValue == null)
            {
                return null;
            }

            List<TipSearch> tipSearchList = new ArrayList<>();
            // Base URL plus path plus a query string built from the parameters passed to execute.
            String request_url = App.getWebApiUrl(ctx) + API_TIP_SEARCH + TipSearchParam.createTipSearchUrlString(tipSearchParam);
            Log.wtf("Hledani" + WSTipSearch.this.tipSearchParam.TypeID.toString(), request_url);

            InputStream in = null;
            try
            {
                URL url = new URL(request_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                // The stored session cookie is sent under the FRWSM name.
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieValue);
                conn.setDoInput(true);
                conn.connect();

                // Stored before the check so onPostExecute can read it as well.
                statusCode = conn.getResponseCode();
                // A 204 is accepted too; it has no body and gives an empty list.
                if (statusCode != null && (statusCode.equals(STATUS_OK)  || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT)))
                {
                    in = conn.getInputStream();
                    String jsonString = Utils.StreamToString(in);
                    // For a 204 the text "[]" is parsed instead of the body.
                    JSONArray tipSearchListJSON = new JSONArray(statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT) ? "[]" : jsonString);
                    for (int i = 0; i < tipSearchListJSON.length(); i++) {
                        // A JSONException on any element drops the partly filled list and the
                        // method returns null.
                        tipSearchList.add(new TipSearch(tipSearchListJSON.getJSONObject(i)));
                    }

                    return tipSearchList;
                }
            } catch (MalformedURLException e) {
                // Exceptions are only printed; the method falls through to return null, and the
                // failure callback gets whatever code was set before the exception.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The stream is only opened for a 200 or 204, so only then is there anything to
                // close.
                if(in != null){
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached for any other status code or after a caught exception.
            return null;
        }

        /**
         * Success needs a 200 or 204 and a parsed list; on failure the listener gets the code as
         * text, for example "500" (or "200" for a body that does not parse), and the TypeID.
         */
        protected void onPostExecute(List<TipSearch> results)
        {
            if (statusCode != null && (statusCode.equals(STATUS_OK)  || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT)) && results != null){
                tipSearchListener.onTaskTipSearchComplete(results, tipSearchParam.TypeID);
            } else {
                tipSearchListener.onTaskTipSearchFailed(statusCode.toString(), tipSearchParam.TypeID);
            }
        }
    }
}
