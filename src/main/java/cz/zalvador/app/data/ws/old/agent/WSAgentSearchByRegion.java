/*
 * Lists agents for a region with a GET to the web API and passes the parsed list, or a failure
 * message, to a listener. getAgent stores the context and listener. When the network is available,
 * it cancels any running search before starting a new GETAgent task. The background step appends
 * the region ID to the query, sends the stored auth cookie, saves the HTTP status in the shared
 * statusCode field and builds Agent objects from a JSON array body. onPostExecute calls the
 * complete callback only for 200 or 204 with a built list; any other case gives the failed
 * callback the status as text.
 */
package cz.zalvador.app.data.ws.old.agent;

import android.content.Context;
import android.os.AsyncTask;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.Agent;
import cz.zalvador.app.data.models.AgentSearchParam;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSAgentSearchByRegion {
    private int STATUS_OK=200;
    private Context ctx;
    private Integer statusCode = 0;
    public static final String API_AGENT = "Agent/AgentSearch?regionID=";
    GETAgent getAgent;
    private IAgentTaskComplete AgentListener;

    /**
     * Only a RUNNING task is cancelled. Its onPostExecute is then skipped, so the listener gets no
     * callback for it.
     */
    public void cancelTask() {
        if (getAgent != null && getAgent.getStatus() == AsyncTask.Status.RUNNING)
            getAgent.cancel(true);
    }

    public interface IAgentTaskComplete {
        void onTaskAgentComplete(List<Agent> agents);

        void onTaskAgentFailed(String errorMessage);
    }

    public void getAgent(Context ctx, AgentSearchParam AgentParam, IAgentTaskComplete AgentListener) {

        this.ctx = ctx;
        this.AgentListener = AgentListener;


        if (Utils.isNetworkAvailable(ctx)) {
            // Stops a still-running earlier search first, so that only the newest region's result
            // is delivered.
            cancelTask();
            getAgent = new GETAgent();
            getAgent.execute(AgentParam);
        } else
            AgentListener.onTaskAgentFailed("Není dostupné žádné připojení k síti internet");
    }

    private class GETAgent extends AsyncTask<AgentSearchParam, Void, List<Agent>> {

        @Override
        protected List<Agent> doInBackground(AgentSearchParam... params) {

            // Reset per run so that the code from an earlier request is not reported again.
            statusCode = 0;
            List<Agent> result = null;

            // read cookie
            AuthCookieSP sp = new AuthCookieSP(ctx);
            String cookieParam = sp.getCookieString();
            // The region ID is concatenated as is, without URL encoding; an ID of 12 gives
            // "Agent/AgentSearch?regionID=12". This is built before the try, so an exception here
            // is not caught by the handlers below.
            String request_url = App.getWebApiUrl(ctx) + API_AGENT + params[0].regionID;


            try {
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

                // 204 is treated as success; its empty body is read as an empty list.
                if (statusCode != null &&  (statusCode.equals(STATUS_OK) ||  statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))){
                    // read the response and parse it as a JSON array
                    InputStream in = conn.getInputStream();
                    String content = Utils.StreamToString(in);
                    // A 204 parses the literal "[]" instead of the body, which gives an empty
                    // list.
                    JSONArray jsonArray = new JSONArray(statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT) ? "[]" : content);
                    result = new ArrayList<>();


                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element must be a JSON object. If one is not, the catch below
                        // discards the partly built list by setting result to null.
                        result.add(new Agent(jsonArray.getJSONObject(i)));
                    }

                } else {
                    // For other codes the error body is read and parsed as JSON. A non-JSON body
                    // throws into the catch below while statusCode keeps the HTTP code.
                    InputStream err = conn.getErrorStream();
                    String content = Utils.StreamToString(err);
                    JSONObject jsonObject = new JSONObject(content );

                }

            } catch (SocketTimeoutException e) {
                // result remains null, so onPostExecute sends this timeout constant to the failed
                // callback.
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
            } catch (Exception e) {
                // Covers IO and JSON errors; statusCode is 0 if no response arrived, otherwise the
                // HTTP code.
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<Agent> AgentList) {

            // A success code whose body did not parse is reported as a failure.
            if (statusCode != null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT)) && AgentList != null)
                AgentListener.onTaskAgentComplete(AgentList);
            else
                AgentListener.onTaskAgentFailed(statusCode.toString());
        }
    }
}
