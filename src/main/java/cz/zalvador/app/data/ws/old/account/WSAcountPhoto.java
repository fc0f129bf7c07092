/*
 * Downloads an image from a caller-supplied absolute URL with a GET that carries the stored FRWSM
 * cookie, and writes the body to "photo_file.jpg" in Utils.getDataFolder(ctx). The download runs
 * on an AsyncTask, and a listener is told whether it worked. Each download replaces the same file.
 * onPostExecute reports success only when statusCode is 200 or 204 and doInBackground returned a
 * non-null value.
 */
package cz.zalvador.app.data.ws.old.account;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

public class WSAcountPhoto {

    private Context ctx;
    private IPhotoTaskComplete PhotoListener;

    private int STATUS_OK = 200;

    private Integer statusCode = 0;


    public interface IPhotoTaskComplete {

        public void onTaskPhotoComplete(Integer i);

        public void onTaskPhotoFailed(String message);

    }

    /**
     * photoUrl is used as the full request URL, not appended to the web API base; when offline,
     * the failure callback runs synchronously.
     */
    public void getPhoto(Context ctx, String photoUrl, IPhotoTaskComplete PhotoListener) {
        this.ctx = ctx;
        this.PhotoListener = PhotoListener;

        if (Utils.isNetworkAvailable(ctx)) {
            GETPhoto taskGetPhoto = new GETPhoto();
            taskGetPhoto.execute(photoUrl);
        } else {
            PhotoListener.onTaskPhotoFailed("Není dostupné žádné připojení k síti internet");
        }
    }

    private class GETPhoto extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {

            HttpURLConnection conn;
            InputStream input;
            AuthCookieSP authCookie = new AuthCookieSP( ctx );
            String cookieString = authCookie.getCookieString();
            String request_url = params[0];

            Log.wtf("Photo", request_url);

            try {
                URL url = new URL(request_url);
                conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(Settings.Constant.READ_TIMEOUT);
                conn.setConnectTimeout(Settings.Constant.CONNECT_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Cookie", "FRWSM=" + cookieString);
                conn.setDoInput(true);

                conn.connect();

                statusCode = conn.getResponseCode();

                if(statusCode!=null&&( statusCode.equals(HttpURLConnection.HTTP_OK)|| statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))){
                    // Reads through a 10240-byte buffer and copies to the file in 1024-byte chunks
                    // until read returns -1.
                    input = new BufferedInputStream(conn.getInputStream(), 10240);

                    File cacheDir = Utils.getDataFolder(ctx);
                    File cacheFile = new File(cacheDir, "photo_file.jpg");

                    // Opened without append, so any earlier photo_file.jpg is truncated before the
                    // new bytes are written.
                    FileOutputStream outputStream = new FileOutputStream(cacheFile);

                    int bytesRead = -1;
                    byte[] buffer = new byte[1024];
                    int total = 0;

                    while ((bytesRead = input.read(buffer)) != -1) {
                        total += bytesRead; // total = total + bytesRead
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.close();
                    return statusCode;
                }else {

                    // The error body is parsed only as a JSON check. Returning the status gives a
                    // non-null result, but because the status is not 200 or 204 the listener still
                    // gets the failure callback with that code.
                    String result = Utils.StreamToString(conn.getErrorStream());
                    new JSONObject(result);
                    return statusCode;
                }

            } catch (SocketTimeoutException e) {
                // The timeout code is stored and the method falls through to return null, which
                // makes onPostExecute report failure.
                statusCode = Settings.Constant.TIMEOUT_EXCEPTION_CODE;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after any caught exception; even after a 200 response, an error while
            // writing the file yields null and therefore the failure callback.
            return null;
        }

        /**
         * Example: a 200 response written to the file returns 200, giving
         * onTaskPhotoComplete(200). A 404 returns 404, giving onTaskPhotoFailed("404").
         */
        protected void onPostExecute(Integer result) {
            if(statusCode!=null&&( statusCode.equals(HttpURLConnection.HTTP_OK)|| statusCode.equals(HttpURLConnection.HTTP_NO_CONTENT))&&result!=null)
                PhotoListener.onTaskPhotoComplete(statusCode);
            else
                PhotoListener.onTaskPhotoFailed(statusCode.toString());
        }

    }

}
