/*
 * Sends account credentials as JSON in a POST to the web API login endpoint on a background
 * AsyncTask, then reports the outcome to a listener on the main thread. getLogin keeps the context
 * and listener in fields and either starts POSTLoginTask or fails at once with code 500 when
 * offline. On status 200 or 204 the task gathers Set-Cookie headers into a local CookieManager,
 * and parseLogin copies the FRWSM cookie and profile fields into AuthCookieSP. The statusCode
 * field is written by doInBackground and read by onPostExecute to choose the success or failure
 * callback.
 */
package cz.zalvador.app.data.ws.old.account;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.models.AccountLoginParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSAccountLogin{


    /**
     * Relative path appended directly to App.getWebApiUrl(ctx), with no separator added between
     * them.
     */
    public static final String API_ACCOUNT_LOGIN = "Account/Login";

    private Context ctx;
    private IAccountLoginTaskComplete loginListener;
    private int LOGGED = 200;
    public final static String COOKIES_HEADER = "Set-Cookie";
    /**
     * Shared between the worker thread and onPostExecute; it holds the HTTP status or
     * TIMEOUT_EXCEPTION_CODE, and keeps its earlier value (0 on a fresh instance) when an
     * exception is thrown before the response code is read.
     */
    private Integer statusCode = 0;


    /**
     * The success callback receives the cookie string read back from AuthCookieSP; the failure
     * callback receives a message and either the HTTP status or one of the codes set in this
     * class.
     */
    public interface IAccountLoginTaskComplete {

        public void onTaskAccountLoginComplete(String result);

        public void onTaskAccountLoginFailed(String message, int code);

    }

    /**
     * ctx and loginListener are instance fields read later by the task, so a second call on the
     * same instance before the first finishes replaces them for both requests.
     */
    public void getLogin(Context ctx, AccountLoginParam prm, IAccountLoginTaskComplete loginListener) {
        this.ctx = ctx;
        this.loginListener = loginListener;

        if (Utils.isNetworkAvailable(ctx)) {
            POSTLoginTask taskGetLogin = new POSTLoginTask();
            taskGetLogin.execute(prm);
        } else {
            // Offline path: no request is made, and both the toast and the failure callback with
            // code 500 happen synchronously on the calling thread.
            Toast.makeText(ctx, "Není dostupné žádné připojení k síti internet", Toast.LENGTH_LONG).show();
            loginListener.onTaskAccountLoginFailed("Není dostupné žádné připojení k síti internet", 500);
        }
    }

    private class POSTLoginTask extends AsyncTask<AccountLoginParam, Void, String> {

        @Override
        protected String doInBackground(AccountLoginParam... logins) {

            HttpURLConnection httpcon;
            URL requestUrl = null;
            String loggedIn = null;
            try {
                requestUrl = new URL(App.getWebApiUrl(ctx) + API_ACCOUNT_LOGIN);


                Log.wtf("login url", App.getWebApiUrl(ctx) + API_ACCOUNT_LOGIN);

                //Make connection
                httpcon = (HttpURLConnection) requestUrl.openConnection();
                httpcon.setDoOutput(true);
                httpcon.setRequestProperty("Content-Type", "application/json");
                httpcon.setRequestProperty("Accept", "application/json");
                httpcon.setRequestMethod("POST");
                httpcon.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                httpcon.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
                // Not installed as the default cookie handler, so it stays empty until the
                // Set-Cookie headers are copied into it by hand below.
                CookieManager msCookieManager = new CookieManager();

                // connect
                httpcon.connect();

                //Write
                OutputStream output = null;

                try {

                    output = httpcon.getOutputStream();
                    // Only the first parameter is sent; getBytes() encodes the JSON text with the
                    // platform default charset.
                    output.write(logins[0].toJson().toString().getBytes());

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
                // Blocks until the server answers; the body has already been written and its
                // stream closed.
                statusCode = httpcon.getResponseCode();

                InputStream input = null;


                if(statusCode!=null&&( statusCode.equals(HttpURLConnection.HTTP_OK)|| statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))){

                    Map<String, List<String>> headerFields = httpcon.getHeaderFields();
                    List<String> cookiesHeader = headerFields.get(COOKIES_HEADER);

                    if (cookiesHeader != null) {

                        for (String cookie : cookiesHeader) {
                            // HttpCookie.parse can return several cookies for one header, but only
                            // the first is kept; a null URI stores the cookie without an
                            // associated host.
                            msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                        }
                    }


                    String result = Utils.StreamToString(httpcon.getInputStream());
                    parseLogin(result, logins, msCookieManager);
                    httpcon.disconnect();

                    // The result is not taken from the response but read back from AuthCookieSP
                    // after parseLogin has stored the FRWSM value there.
                    loggedIn = new AuthCookieSP(ctx).getCookieString();

                    return loggedIn;

                }else{
                    // The error body is expected to look like {"ModelState":{"UserName":["msg"]}},
                    // and the first message becomes the result. Any other shape throws
                    // JSONException, which the last catch absorbs, so the result stays null and
                    // onPostExecute reports the status code as text.
                    input = httpcon.getErrorStream();
                    String result = Utils.StreamToString(input);

                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject modelState = jsonObject.getJSONObject("ModelState");
                    JSONArray userName = modelState.getJSONArray("UserName");
                    loggedIn = userName.getString(0);

                    return loggedIn;
                }


            } catch (SocketTimeoutException ex) {
                // loggedIn stays null, so the failure callback receives this timeout code both as
                // its message text and as its code.
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }catch (Exception e) {
                e.printStackTrace();

            }
            return loggedIn;
        }

        /**
         * The JSON is parsed before anything is stored, so a body that is not a JSON object (for
         * example an empty 204 body) throws here and leaves AuthCookieSP unchanged. Each nullable
         * field uses isNull, which is true for both a JSON null and a missing key, and stores null
         * in that case.
         */
        public void parseLogin( String result, AccountLoginParam[] logins, CookieManager msCookieManager )
        {

            AuthCookieSP authCookieSP = new AuthCookieSP( ctx );
            try {
                JSONObject jsonObject = new JSONObject( result );

                for (HttpCookie cookie : msCookieManager.getCookieStore().getCookies()) {
                    // Only the cookie named FRWSM is kept; if several are present, the last one in
                    // the store wins.
                    if (cookie.getName().equals("FRWSM")) {
                        authCookieSP.setCookie(cookie.getValue());
                    }
                }

                authCookieSP.setLogin(logins[0].UserName);


                authCookieSP.setAccountPassword( logins[0].Password );
                authCookieSP.setAccountFullName( jsonObject.isNull( "AgentPartyName" ) ? null : jsonObject.getString( "AgentPartyName" ));
                authCookieSP.setAccountPosition( jsonObject.isNull( "PositionName" ) ? null : jsonObject.getString( "PositionName" ));
                authCookieSP.setAccountPhotoURL( jsonObject.isNull( "AgentImageUrl" ) ? null : jsonObject.getString( "AgentImageUrl" ));

                authCookieSP.setAccountAgentID( jsonObject.isNull( "AgentID" ) ? null : jsonObject.getString( "AgentID" ));
                // Must be a JSON boolean when present, otherwise getBoolean throws and the fields
                // after it are not stored.
                authCookieSP.setIsAdviser( jsonObject.isNull( "IsAdviser" ) ? null : jsonObject.getBoolean( "IsAdviser" ));

                authCookieSP.setMinAppVersion( jsonObject.isNull( "MinAppVersion" ) ? null : jsonObject.getString( "MinAppVersion" ));

            } catch( JSONException e ) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread and decides by the statusCode field, not by the message.
         * Example: a 400 response whose ModelState.UserName holds "Invalid" gives
         * onTaskAccountLoginFailed("Invalid", 400). A timeout with no message gives the timeout
         * code as both text and code.
         */
        protected void onPostExecute(String message) {

            if (statusCode!=null&&(statusCode.equals(HttpURLConnection.HTTP_OK)|| statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))) {
                 loginListener.onTaskAccountLoginComplete(message);
            }else{
                if(message!=null){
                    loginListener.onTaskAccountLoginFailed(message,statusCode);
                } else {
                    loginListener.onTaskAccountLoginFailed(statusCode.toString(), statusCode);
                }
            }
        }

    }




}
