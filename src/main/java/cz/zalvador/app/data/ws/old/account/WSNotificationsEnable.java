/*
 * Sends a POST with a JSON body to the web API's notifications-enable endpoint and reports the
 * outcome through a callback interface. postNotificationsEnable stores the context and listener in
 * fields, checks the network, and then either fails at once or starts an AsyncTask. The task reads
 * those fields, writes the parameter's JSON in the background and stores the HTTP status in the
 * shared statusCode field. onPostExecute then reads that field on the main thread to choose the
 * success or the failure callback.
 */
package cz.zalvador.app.data.ws.old.account;

import android.content.Context;
import android.os.AsyncTask;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.models.AccountNotificationEnableParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class WSNotificationsEnable {

    /**
     * Relative path appended to App.getWebApiUrl(ctx) to build the request URL.
     */
    public static final String API_NOTIFICATIONS_ENABLE = "Account/NotificationsEnable";

    private Context ctx;

    private INotificationsEnableTaskComplete NotificationsEnableListener;
    private int STATUS_OK = 200;
    /**
     * Written in doInBackground and read in onPostExecute. It starts as null and this class never
     * resets it, so before any status is stored the failure message is the text "null", produced
     * by String.valueOf.
     */
    private Integer statusCode;

    public  void postNotificationsEnable(Context ctx, AccountNotificationEnableParam notificationsEnable, INotificationsEnableTaskComplete NotificationsEnableListener){
        this.ctx = ctx;
        this.NotificationsEnableListener = NotificationsEnableListener;

        // With no network the failure callback runs synchronously on the caller's thread and no
        // task is started.
        if (!Utils.isNetworkAvailable(ctx)) {
            NotificationsEnableListener.onTaskNotificationsEnableFailed("Není dostupné žádné připojení k síti internet");
        }
        else {
            POSTNotificationsEnable post = new POSTNotificationsEnable();
            // execute delivers the single parameter to doInBackground as Params[0].
            post.execute(notificationsEnable);
        }
    }

    public interface INotificationsEnableTaskComplete {
        void onTaskNotificationsEnableComplete(Integer statusCode);
        void onTaskNotificationsEnableFailed(String msg);
    }

    //region POST
    private class POSTNotificationsEnable extends AsyncTask<AccountNotificationEnableParam, Void , Integer> {

        @Override
        protected Integer doInBackground(AccountNotificationEnableParam... Params) {
            // The stored cookie value is sent as the FRWSM cookie on the request.
            AuthCookieSP cookie = new AuthCookieSP(ctx);
            String cookieS = cookie.getCookieString();

            String request_url = App.getWebApiUrl(ctx) + API_NOTIFICATIONS_ENABLE;

            HttpURLConnection conn = null;
            InputStream inR = null;
            try{
                URL url = new URL(request_url);

                conn = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) is required for getOutputStream to send a request body.
                conn.setDoOutput(true);
                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieS);
                conn.setDoInput(true);
                conn.connect();

                OutputStream os = null;
                try
                {
                    os = conn.getOutputStream();
                    // The body is the parameter's JSON text, encoded with the platform default
                    // charset by getBytes().
                    os.write(Params[0].toJson().toString().getBytes());
                }
                catch (IOException e){
                    // A failed write is only logged, and execution goes on to read the response
                    // code.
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

                // getResponseCode waits for the server's status line. The value is both stored for
                // onPostExecute and returned.
                statusCode = conn.getResponseCode();

                return statusCode;

            }
            catch (SocketTimeoutException timeout){
                // The timeout code is not 200 or 204, so onPostExecute reports it as a failure.
                statusCode=Settings.Constant.TIMEOUT_EXCEPTION_CODE;
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException ex) {
                // Other I/O errors are only logged. statusCode keeps whatever it held before, and
                // the method returns null.
                ex.printStackTrace();
            }
            finally {
                try { if (inR != null) { inR.close(); } } catch (IOException e) { e.printStackTrace(); }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Success is judged from the statusCode field, not from the result argument. Both 200
            // and 204 count; for example, a 204 calls the complete callback with 204.
            if(statusCode!=null && (statusCode.equals(STATUS_OK) || statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                NotificationsEnableListener.onTaskNotificationsEnableComplete(statusCode);
            }
            else {
                // The message is the status as text, for example "401".
                NotificationsEnableListener.onTaskNotificationsEnableFailed(String.valueOf(statusCode));
            }
        }
    }
    //endregion
}
