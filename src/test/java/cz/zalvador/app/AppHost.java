package cz.zalvador.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendStub;
import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.ws.retrofit.EventBusProvider;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android starts it, under Robolectric, against the backend stand-in: the
 * JVM's proxy setting sends the app's own URLs to the stand-in on this machine.
 */
public abstract class AppHost {

    protected BackendStub backend;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startBackend() {
        // -Dbackend.port=N runs the app against a stand-in started by hand; else one starts here.
        String port = System.getProperty("backend.port");
        // With an explicit port, backend stays null, so tests that read backend.store need the
        // locally started one.
        backend = port == null ? BackendStub.start(0) : null;
        String proxyPort = port != null ? port : String.valueOf(backend.port());
        // These are JVM-wide settings that both HttpURLConnection and the default proxy selector
        // used by OkHttp follow. They must be set before the app's first request.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", proxyPort);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", proxyPort);
        // The stand-in's TLS key is self-signed: the app's https calls trust it as the API's host.
        System.setProperty("javax.net.ssl.trustStore", BackendStub.class.getResource(BackendStub.TLS_KEYSTORE).getPath());
        // The default SSL context reads these once, when it is first made, so every test in the
        // JVM must use the same values.
        System.setProperty("javax.net.ssl.trustStorePassword", BackendStub.TLS_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @After
    public void stopBackend() throws Exception {
        // Destroying the screens first lets them unregister themselves, so only what is left is
        // dropped by force.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // One process, one bus: drop the subscribers of this test's application and screens.
        EventBus bus = EventBusProvider.eventBus();
        // typesBySubscriber is private to EventBus, and a rename in the library makes this throw
        // NoSuchFieldException.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        // The keys are copied first because unregister removes them from the map being walked.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
        if (backend != null) {
            backend.stop();
        }
    }

    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Lets the main looper run what the app posted, and background tasks finish, until the condition holds. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A 20 s deadline, polling every 50 ms, gives about 400 checks before failing.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("Timed out waiting for " + what);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the AsyncTasks started so far have ended, and lets the main looper take their results. */
    protected void waitForTasks() throws Exception {
        AtomicBoolean ended = new AtomicBoolean();
        // The serial executor runs one task at a time in order, so this marker runs only after
        // every task queued before it. Tasks sent to another executor are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ended.set(true));
        waitFor("the background tasks", ended::get);
        // onPostExecute was posted to the main looper, and this runs it.
        idle();
    }

    protected <T extends View> T view(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
        // the view.
        return (T) activity.findViewById(id);
    }

    protected boolean shown(int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    protected void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The texts of the whole window, as screenText gives them. */
    protected String screen() {
        return screenText(activity.getWindow().getDecorView());
    }

    /** The message of the dialog shown last, which must still be showing. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The app's own preferences (session, device token, settings). */
    protected SharedPreferences prefs() {
        Context ctx = RuntimeEnvironment.getApplication();
        return ctx.getSharedPreferences(App.getAppName(ctx), Context.MODE_PRIVATE);
    }

    /** The texts a user sees on the screen, in layout order. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view hides its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // EditText and Button are both TextViews, so they are told apart before falling back
            // to plain text.
            String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
            // An empty text shows the hint instead. When there is neither, the entry is empty.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            out.append('[').append(kind).append("] ").append(text == null ? "" : text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * ACRA keeps the first application of the process (one per device, one per test here): forget
     * it after each test, so the next test's BeTipster sets ACRA up on its own application.
     */
    @After
    public void resetCrashReporter() throws Exception {
        // mApplication is a private static of ACRA, and a rename in the library makes this throw
        // NoSuchFieldException.
        Field application = ACRA.class.getDeclaredField("mApplication");
        application.setAccessible(true);
        if (application.get(null) != null) {
            Field previous = ErrorReporter.class.getDeclaredField("mDfltExceptionHandler");
            previous.setAccessible(true);
            // Puts back the handler that ACRA wrapped, so the next ACRA setup wraps the JVM's
            // handler and not this test's reporter.
            Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) previous.get(ACRA.getErrorReporter()));
            application.set(null, null);
        }
    }

    /** Logs in through the login screen (starting the app first if needed) and waits for the homepage and home types. */
    protected void login(String user, String password) throws Exception {
        if (activity == null) {
            startApp();
        }
        type(R.id.login_login_edt, user);
        type(R.id.login_password_edt, password);
        click(R.id.fragment_login_btn);
        // A visible homepage alone is not enough, because the home types arrive with a later
        // request.
        waitFor("the homepage", () -> activity.homepageFragment.isVisible()
                && activity.homeTypes != null && !activity.homeTypes.tipTypes.isEmpty());
    }

    /** Opens a tip list from the drawer item and waits until its requests have come back. */
    protected void openTips(int drawerItem) throws Exception {
        click(drawerItem);
        // Returns on the first check if the progress bar never shows.
        waitFor("the tip list", () -> !shown(R.id.activity_progress_bar));
    }

    /** Taps the row of a shown list whose texts contain the given text, as a user taps it. */
    protected void tapRow(String text) {
        android.view.View row = findRow(activity.getWindow().getDecorView(), text);
        if (row == null) {
            fail("No row with " + text + " in " + screen());
        }
        // A row whose root has no listener (the filter's rows) is tapped on the layout filling it.
        if (!row.performClick() && row instanceof ViewGroup) {
            ((ViewGroup) row).getChildAt(0).performClick();
        }
        idle();
    }

    /** Taps the row at the position of a list, as the list passes a user's tap on. */
    protected void tapRow(ListView list, int position) {
        // A fresh row is built from the adapter with no convertView, and the position is passed as
        // the row id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Taps the row of a shown list with the given text and waits for the tip detail. */
    protected void openDetail(String row) throws Exception {
        tapRow(row);
        waitFor("the detail", () -> activity.tipDetailFragment.isVisible() && shown(R.id.tip_detail_all_values));
    }

    /** The row of a shown list (the first below the view) whose texts contain the given text, or null. */
    protected static android.view.View findRow(android.view.View view, String text) {
        // Hidden views and leaf views hold no rows.
        if (!view.isShown() || !(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            // Inside a ListView only its direct children count, and those are the rows laid out on
            // screen. A row scrolled off has no child view and is not found.
            android.view.View found = view instanceof android.widget.ListView
                    ? (screenText(child).contains(text) ? child : null) : findRow(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the toolbar's navigation (back arrow) button. */
    protected void navigateUp() {
        ViewGroup toolbar = activity.toolbar;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Takes the first ImageButton as the navigation button, so any earlier image button in
            // the toolbar would be clicked instead.
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        fail("No navigation button in the toolbar");
    }

    /**
     * Pulls the layout down as a user does to refresh: its listener is told, as the gesture tells it.
     */
    protected void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // mListener is private to SwipeRefreshLayout. Only the callback runs, so the refreshing
        // state isn't set, and a layout without a listener throws NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Takes the device off the network (or back on), as Utils.isNetworkAvailable sees it. The
     * connectivity service is one for the application and its screens, so this also works
     * before a screen is started.
     */
    protected void setOnline(boolean online) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No broadcast is sent, so a receiver of connectivity changes learns nothing until one is
        // sent.
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED) : null);
    }
}
