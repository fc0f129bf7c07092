/*
 * Application class whose onCreate sets up process-wide services once, in order: the locale from
 * manifest meta-data is applied and cached first, then the network layer receives this context,
 * DBFlow is initialised, an ApiRequestHandler is created and registered on the shared event bus,
 * ACRA crash reporting gets its own sender, and the image loader is configured. The handler sits
 * in a static field so other code can reach it without the application instance.
 */
package cz.zalvador.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.internal_storage.DBTipActivities;
import cz.zalvador.app.data.internal_storage.DBTipDetails;
import cz.zalvador.app.data.ws.retrofit.ApiRequestHandler;
import cz.zalvador.app.data.ws.retrofit.EventBusProvider;
import cz.zalvador.app.data.ws.retrofit.ServiceGenerator;
import cz.zalvador.app.settings.ErrorReportSender;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;
import org.greenrobot.eventbus.EventBus;

/**
 * Crash reports are sent silently, with no user prompt, by HTTP POST with a 25000 ms socket
 * timeout.
 */
@ReportsCrashes(
        httpMethod = HttpSender.Method.POST,
        mode = ReportingInteractionMode.SILENT,
        socketTimeout = 25000
)
public class BeTipster extends MultiDexApplication {

    private EventBus mEventBus;

    public static ApiRequestHandler mApiRequestHandler;
    public DBTipActivities dbTipActivities;
    public DBTipDetails dbTipDetails;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //SetLocale
        try {
            ApplicationInfo ai = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The manifest meta-data key "locale" selects the culture; it goes both to the app's
            // resource locale and to App's cache and preference store.
            String locale = ai.metaData.getString("locale");
            Utils.setLocale(locale, getApplicationContext());
            App.SetLocale(locale, this);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ServiceGenerator.ctx = this;
        FlowManager.init(new FlowConfig.Builder(this).build());

        mEventBus = EventBusProvider.eventBus();
        mApiRequestHandler = new ApiRequestHandler(mEventBus);
        // Registering lets the bus deliver posted events to the handler's subscriber methods.
        mEventBus.register(mApiRequestHandler);

        ACRA.init(this);
        ErrorReportSender errorReportSender = new ErrorReportSender(getApplicationContext());
        // Replaces ACRA's sender, so reports go through ErrorReportSender.
        ACRA.getErrorReporter().setReportSender(errorReportSender);

        // Images are cached in memory only, never on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(config);
    }
}
