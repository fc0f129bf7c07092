/*
 * Searches agents by name with a GET to the web API and passes the parsed list, or a failure
 * message, to a listener. getAgent stores the context and listener and starts a GETAgent task only
 * when the network is available. It keeps the task in a field that cancelTask checks. The
 * background step encodes the plain name string into the query, sends the stored auth cookie,
 * saves the HTTP status in the shared statusCode field and builds Agent objects from a JSON array
 * body. onPostExecute reports success only for 200 or 204 with a built list; otherwise it sends
 * the status as text to the failed callback.
 */
package cz.zalvador.app.data.ws.old.agent;

import android.content.Context;
import android.os.AsyncTask;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.Agent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSAgentSearchByName {
    private int STATUS_OK=200;
    private Context ctx;
    private Integer statusCode = 0;
    public static final String API_AGENT = "Agent/AgentSearchByName?name=";
    private GETAgent getAgent;
    private IAgentTaskComplete AgentListener;

    /**
     * Cancels only while the task is RUNNING. A cancelled AsyncTask skips onPostExecute, so the
     * listener hears nothing.
     */
    public void cancelTask() {
        if (getAgent != null && getAgent.getStatus() == AsyncTask.Status.RUNNING)
            getAgent.cancel(true);
    }

    public interface IAgentTaskComplete {
        void onTaskAgentComplete(List<Agent> agents);

        void onTaskAgentFailed(String errorMessage);
    }

    public void getAgent(Context ctx, String name, IAgentTaskComplete AgentListener) {

        this.ctx = ctx;
        this.AgentListener = AgentListener;


        if (Utils.isNetworkAvailable(ctx)) {
            // A fresh task is needed for each call because an AsyncTask can be executed only once;
            // any earlier task keeps running.
            getAgent = new GETAgent();
            getAgent.execute(name);
        } else
            AgentListener.onTaskAgentFailed("Není dostupné žádné připojení k síti internet");
    }

    private class GETAgent extends AsyncTask<String, Void, List<Agent>> {

        @Override
        protected List<Agent> doInBackground(String... params) {

            // Cleared at the start of each run so that a reused instance does not report the
            // previous request's code.
            statusCode = 0;
            List<Agent> result = null;

            // read cookie
            AuthCookieSP sp = new AuthCookieSP(ctx);
            String cookieParam = sp.getCookieString();


            try {
                // params[0] is the raw name. It is URL-encoded as UTF-8, so a space becomes "+"
                // and "č" becomes "%C4%8D".
                String request_url = App.getWebApiUrl(ctx) + API_AGENT + URLEncoder.encode(params[0], "UTF-8");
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

                // A 204 has an empty body, read as an empty list.
                if (statusCode != null &&  (statusCode.equals(STATUS_OK) ||  statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))){
                    // read the response and parse it as a JSON array
                    InputStream in = conn.getInputStream();
                    String content = Utils.StreamToString(in);
                    // For 204 the literal "[]" is parsed instead of the body, which yields an
                    // empty list.
                    JSONArray jsonArray = new JSONArray(statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT) ? "[]" : content);
                    result = new ArrayList<>();


                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element must be a JSON object. If one is not, the exception drops
                        // the whole result to null in the catch below.
                        result.add(new Agent(jsonArray.getJSONObject(i)));
                    }

                } else {
                    // For other codes the error body is read and parsed as JSON. A non-JSON body
                    // throws into the catch below, and statusCode keeps the HTTP code for the
                    // failure message.
                    InputStream err = conn.getErrorStream();
                    String content = Utils.StreamToString(err);
                    JSONObject jsonObject = new JSONObject(content );

                }

            } catch (SocketTimeoutException e) {
                // result stays null, so the failed callback receives the timeout constant as text.
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
            } catch (Exception e) {
                // Covers encoding, IO and JSON errors; statusCode is 0 if no response arrived,
                // else the HTTP code.
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<Agent> AgentList) {

            // A parse failure after a 200 counts as a failure.
            if (statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT)) && AgentList != null)
                AgentListener.onTaskAgentComplete(AgentList);
            else
                AgentListener.onTaskAgentFailed(statusCode.toString());
        }
    }
}
