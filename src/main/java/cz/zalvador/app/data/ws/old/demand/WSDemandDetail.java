/*
 * Fetches one demand's detail by id with an authenticated GET on a background AsyncTask, builds a
 * DemandDetail from the JSON body and hands it to a listener. getDemandDetail stores the context
 * and listener, checks connectivity and starts a new GETDemandDetail; offline, the listener gets
 * the failure text at once. The task records the HTTP status in the shared statusCode field. It
 * fills the entity from the Demand object and the optional array under DemandDetail.DEMANDPLACES,
 * and returns null on a non-success status or any error. onPostExecute reports completion only
 * with a success status and a non-null result; otherwise it sends the status code as text.
 */
package cz.zalvador.app.data.ws.old.demand;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.demand.DemandDetail;
import cz.zalvador.app.data.enums.DemandPlace;
import cz.zalvador.app.data.models.DemandDetailParam;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSDemandDetail {

    /**
     * The id is appended right after this query prefix.
     */
    public final static String API_DemandDetail = "Demand/Detail?id=";

    private Context ctx;
    private IDemandDetailTaskComplete DemandDetailListener;
    /**
     * Reset to 0 by each task before the request, so an earlier code does not carry over.
     */
    private Integer statusCode = 0;
    private int STATUS_OK = 200;
    private GETDemandDetail getDemandDetail = new GETDemandDetail();

    public void getDemandDetail(Context ctx, DemandDetailParam demandDetailParam, IDemandDetailTaskComplete DemandDetailListener) {
        this.ctx = ctx;
        this.DemandDetailListener = DemandDetailListener;

        if (Utils.isNetworkAvailable(ctx)) {
            // A fresh task is made per call, because an AsyncTask instance can be executed only
            // once.
            new GETDemandDetail().execute(demandDetailParam);
        } else {
            DemandDetailListener.onTaskDemandDetailFailed("Není dostupné žádné připojení k síti internet");
        }
    }

    private class GETDemandDetail extends AsyncTask<DemandDetailParam, Void, DemandDetail> {

        @Override
        protected DemandDetail doInBackground(DemandDetailParam... params) {
            statusCode = 0;
            AuthCookieSP authCookie = new AuthCookieSP(ctx);
            String cookieString = authCookie.getCookieString();
            // For example, id 42 gives the base URL followed by Demand/Detail?id=42.
            String request_url = App.getWebApiUrl(ctx) + API_DemandDetail + params[0].id;
            Log.wtf("DemandDetail",request_url);

            try {
                URL url = new URL(request_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT); // milliseconds
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT); // milliseconds
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieString);
                conn.setDoInput(true);
                conn.connect(); // connect
                // The status is read first, so a non-2xx answer is known before any stream is
                // opened.
                statusCode = conn.getResponseCode();

                DemandDetail temp = null;

                // A 204 enters this branch too, and parsing an empty body as a JSONObject throws;
                // that exception is caught below, and onPostExecute reports the null result as a
                // failure.
                if ((statusCode != null) && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                    // read stream  - create object - return
                    InputStream inputStream = conn.getInputStream();
                    String result = Utils.StreamToString(inputStream);

                    JSONObject jsonObject = new JSONObject(result);

                    // The entity is built from the nested Demand object; if that key is absent
                    // getJSONObject throws and the task returns null.
                    temp = new DemandDetail(jsonObject.getJSONObject("Demand"));

                    JSONArray demandPlaces = null;

                    // isNull is true both when the key is missing and when it holds JSON null, so
                    // either case adds no places.
                    if (jsonObject.isNull(DemandDetail.DEMANDPLACES)){
                        demandPlaces = null;
                    } else {
                        demandPlaces = jsonObject.getJSONArray(DemandDetail.DEMANDPLACES);
                    }

                    if (demandPlaces != null) {

                        for (int i = 0; i < demandPlaces.length(); i++) {
                            // Each array element becomes one DemandPlace, appended in array order.
                            temp.demandPlaceList.add(new DemandPlace(demandPlaces.getJSONObject(i)));
                        }
                    }

                    return temp;
                } else {
                    // error stream - read error
                    InputStream inputErrorStream = conn.getErrorStream();
                    String result = Utils.StreamToString(inputErrorStream);
                    JSONObject error = new JSONObject(result);

                    // temp is still null here, so onPostExecute reports a failure with the status
                    // code.
                    return temp;
                }

            } catch (SocketTimeoutException e) {
                // A timeout replaces the code with the timeout constant, which then becomes the
                // failure text.
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(DemandDetail result) {
            // For example, a 200 with a parsed entity completes, while a 200 with malformed JSON,
            // a 404 or a timeout fails with the code as text.
            if (statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT)) && result != null) {
                DemandDetailListener.onTaskDemandDetailComplete(result);
            } else {
                DemandDetailListener.onTaskDemandDetailFailed(statusCode.toString());
            }
        }
    }

    /**
     * Called on the UI thread from onPostExecute, except the offline failure, which runs on the
     * caller's thread.
     */
    public interface IDemandDetailTaskComplete {
        public void onTaskDemandDetailComplete(DemandDetail result);

        public void onTaskDemandDetailFailed(String text);
    }
}
