package cz.zalvador.app.data.ws.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.Settings;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services on the web API URL, sending the session cookie the way the
 * HttpURLConnection classes do.
 */
public class ServiceGenerator {

    public static Context ctx;

    public static <S> S createService(Class<S> serviceClass, final String cookie) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Settings.Constant.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(Settings.Constant.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .header(Settings.Constant.COOKIES_HEADER, Settings.Constant.SERVER_COOKIE_PREFIX + cookie)
                                .header("Accept", "application/json")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(App.getWebApiUrl(ctx))
                .client(client)
                // Retrofit's Android default: deliver the callbacks on the main thread (2.9 picks it
                // only on Dalvik, so it is set here).
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .build();
        return retrofit.create(serviceClass);
    }
}
