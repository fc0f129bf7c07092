/*
 * Looks up advisers by name with a GET to the web API and hands the parsed list, or a failure
 * message, to a listener. getAdviser stores the context and listener and starts a GETAdviser task
 * only when the network is available. It keeps the task so that cancelTask can stop it while it
 * runs. The background step URL-encodes the name, sends the stored auth cookie, records the HTTP
 * status in the shared statusCode field and turns a JSON array body into Adviser objects.
 * onPostExecute calls the complete callback only when that status is 200 or 204 and a list was
 * built; otherwise it sends the status as text to the failed callback.
 */
package cz.zalvador.app.data.ws.old.agent;

import android.content.Context;
import android.os.AsyncTask;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.Adviser;
import cz.zalvador.app.data.models.AdviserSearchParam;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSAdviserSearch {
    private int STATUS_OK=200;
    private Context ctx;
    private Integer statusCode = 0;
    public static final String API_ADVISER = "Agent/AdviserSearch?name=";
    private GETAdviser getAdviser;
    private IAdviserTaskComplete AdviserListener;

    /**
     * Only a task in the RUNNING state is cancelled. A cancelled AsyncTask runs onCancelled
     * instead of onPostExecute, so neither listener callback fires.
     */
    public void cancelTask() {
        if (getAdviser != null && getAdviser.getStatus() == AsyncTask.Status.RUNNING)
            getAdviser.cancel(true);
    }

    public interface IAdviserTaskComplete {
        void onTaskAdviserComplete(List<Adviser> advisers);

        void onTaskAdviserFailed(String errorMessage);
    }

    public void getAdviser(Context ctx, AdviserSearchParam AdviserParam, IAdviserTaskComplete AdviserListener) {

        this.ctx = ctx;
        this.AdviserListener = AdviserListener;


        if (Utils.isNetworkAvailable(ctx)) {
            // Each call creates a new task because an AsyncTask can be executed only once; an
            // earlier task is not cancelled here.
            getAdviser = new GETAdviser();
            getAdviser.execute(AdviserParam);
        } else
            AdviserListener.onTaskAdviserFailed("Není dostupné žádné připojení k síti internet");
    }

    private class GETAdviser extends AsyncTask<AdviserSearchParam, Void, List<Adviser>> {

        @Override
        protected List<Adviser> doInBackground(AdviserSearchParam... params) {

            statusCode = 0;
            List<Adviser> result = null;

            // read cookie
            AuthCookieSP sp = new AuthCookieSP(ctx);
            String cookieParam = sp.getCookieString();


            try {
                // The name is URL-encoded as UTF-8 so that spaces and diacritics survive in the
                // query; "ab č" becomes "ab+%C4%8D".
                String request_url = App.getWebApiUrl(ctx) + API_ADVISER + URLEncoder.encode(params[0].name, "UTF-8");
                java.net.URL url = new java.net.URL(request_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-type",  "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieParam);
                conn.setDoInput(true);

                conn.connect();
                statusCode = conn.getResponseCode();

                // A 204 also goes down this path; its empty body is read as an empty list.
                if (statusCode != null &&  (statusCode.equals(STATUS_OK) ||  statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))){
                    // read the response and parse it as a JSON array
                    InputStream in = conn.getInputStream();
                    String content = Utils.StreamToString(in);
                    // For 204 the literal "[]" replaces the body, so the result is an empty list
                    // rather than a parse of empty text.
                    JSONArray jsonArray = new JSONArray(statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT) ? "[]" : content);
                    result = new ArrayList<>();


                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element becomes one Adviser through its JSONObject
                        // constructor. An element that is not an object throws, and the catch
                        // below sets the whole result to null.
                        result.add(new Adviser(jsonArray.getJSONObject(i)));
                    }

                } else {
                    // For other codes the error body is read and parsed as JSON. A body that is
                    // not JSON throws into the catch below, leaving result null while statusCode
                    // keeps the HTTP code.
                    InputStream err = conn.getErrorStream();
                    String content = Utils.StreamToString(err);
                    JSONObject jsonObject = new JSONObject(content );

                }

            } catch (SocketTimeoutException e) {
                // Because result stays null, onPostExecute reports the timeout constant through
                // the failed callback.
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
            } catch (Exception e) {
                // Encoding, IO and JSON errors all end here. statusCode keeps whatever it had
                // reached: 0 before a response arrived, otherwise the HTTP code.
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<Adviser> AdviserList) {

            // A parse error after a 200 is reported as a failure.
            if (statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT)) && AdviserList != null)
                AdviserListener.onTaskAdviserComplete(AdviserList);
            else
                AdviserListener.onTaskAdviserFailed(statusCode.toString());
        }
    }
}
