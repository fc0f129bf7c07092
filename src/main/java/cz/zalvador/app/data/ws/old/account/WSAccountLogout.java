/*
 * Logs the user out by POSTing an AccountLogoutParam as JSON, with the stored FRWSM cookie, to the
 * Account/Logout endpoint on an AsyncTask, then reports to a listener. When no cookie is stored,
 * the task returns without contacting the server. doInBackground writes the shared statusCode
 * field and onPostExecute reads it; the response body is never read.
 */
package cz.zalvador.app.data.ws.old.account;

import android.content.Context;
import android.os.AsyncTask;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.models.AccountLogoutParam;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class WSAccountLogout {

    public static final String API_ACCOUNT_LOGOUT = "Account/Logout";
    final static String COOKIES_HEADER = "Set-Cookie";


    private Context ctx;
    private IAccountLogoutTaskComplete logoutListener;
    private Integer statusCode = 0;
    private int LOGGED = 200;

    public interface IAccountLogoutTaskComplete {

        public void onTaskAccountLogoutComplete(Integer i);

        public void onTaskAccountLogoutFailed(String message);

    }

    /**
     * ctx and logoutListener are instance fields read by the task, so overlapping calls on one
     * instance share the latest values; when offline, the failure callback runs synchronously.
     */
    public void getLogout(Context ctx, AccountLogoutParam accountLogoutParam, IAccountLogoutTaskComplete logoutListener) {
        this.ctx = ctx;
        this.logoutListener = logoutListener;

        if (Utils.isNetworkAvailable(ctx)) {
            POSTLogout taskLogout = new POSTLogout();
            taskLogout.execute(accountLogoutParam);
        } else {
            logoutListener.onTaskAccountLogoutFailed("Není dostupné žádné připojení k síti internet");
        }
    }

    private class POSTLogout extends AsyncTask<AccountLogoutParam, Void, Integer> {

        @Override
        protected Integer doInBackground(AccountLogoutParam... logouts) {

            HttpURLConnection httpcon;
            URL requestUrl;
            OutputStream output;

            AuthCookieSP authCookieSP = new AuthCookieSP(ctx);
            String cookieString = authCookieSP.getCookieString();

            // Without a stored cookie no request is made and statusCode is left as it was; on a
            // fresh instance that is 0, reported as failure "0".
            if(cookieString==null){
                return null;
            } else {

                try {
                    requestUrl = new URL(App.getWebApiUrl(ctx) + API_ACCOUNT_LOGOUT);


                //Make connection
                httpcon = (HttpURLConnection) requestUrl.openConnection();
                httpcon.setDoOutput(true);
                httpcon.setRequestProperty("Content-Type", "application/json");
                httpcon.setRequestProperty("Accept", "application/json");
                httpcon.setRequestMethod("POST");
                httpcon.setRequestProperty("Cookie", "FRWSM=" + cookieString);

                httpcon.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                httpcon.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);

                // connect
                httpcon.connect();

                //Write
                output = null;
                try {

                    output = httpcon.getOutputStream();
                    // Only the first parameter is serialized, and getBytes() uses the platform
                    // default charset.
                    output.write(logouts[0].toJson().toString().getBytes());

                } catch (IOException e) {
                    e.printStackTrace();

                } finally {
                    if (output != null) {

                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Only the status matters here; the response and error bodies are not read.
                statusCode = httpcon.getResponseCode();

                return statusCode;
                }catch (SocketTimeoutException e) {
                    // Falls through to the final return, so the timeout code reaches the listener
                    // as the failure message.
                    statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;
                }catch (MalformedURLException e) {
                    e.printStackTrace();
                }catch (IOException e) {
                    e.printStackTrace();

                }catch (Exception e) {
                    e.printStackTrace();
                }
                return  statusCode;
            }
            }

        /**
         * Ignores its parameter and uses the field instead: 200 or 204 is passed to the success
         * callback as a number, and any other value goes to the failure callback as text.
         */
        protected void onPostExecute(Integer HTTPstatusCode) {

                if (statusCode!=null&&(statusCode.equals(HttpURLConnection.HTTP_OK)|| statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                    logoutListener.onTaskAccountLogoutComplete(statusCode);
                }else{
                    logoutListener.onTaskAccountLogoutFailed(statusCode.toString());
                }
        }
    }
}
