/*
 * Hosts every screen of the app as a fragment in one frame, switching between them by hiding and
 * showing instead of replacing, and records each shown screen's class simple name in
 * previousShowFragments so that back navigation and state restore can find it again by tag.
 * displayFragment is the single path for changing screens: it hides whatever is visible, resets
 * the toolbar through setDefaultLayout, adds or shows the target, then applies that screen's
 * toolbar, drawer and button setup. Login state comes from the cookie store: onCreate starts
 * autoLogin on a fresh start, and the first onResume runs checkExpirationDateLogin to choose
 * between the login screen and the homepage. Web service results come back through the login and
 * logout callback interfaces this class implements. External actions such as calls, SMS, email and
 * contacts share the isSomeIntentInProgress flag, which onActivityResult or
 * onRequestPermissionsResult clears.
 */
package cz.zalvador.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.common.Settings.Constant;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.home.HomeTypes;
import cz.zalvador.app.data.entities.tip.TipActivity;
import cz.zalvador.app.data.entities.tip.TipDetail;
import cz.zalvador.app.data.enums.TipSearchTypes;
import cz.zalvador.app.data.internal_storage.DBHomepage;
import cz.zalvador.app.data.internal_storage.DBNewDemands;
import cz.zalvador.app.data.internal_storage.DBTipActivities;
import cz.zalvador.app.data.internal_storage.DBTipDetails;
import cz.zalvador.app.data.internal_storage.DBTipFragment;
import cz.zalvador.app.data.models.AccountLoginParam;
import cz.zalvador.app.data.models.AccountLogoutParam;
import cz.zalvador.app.data.models.ActivityParam;
import cz.zalvador.app.data.models.DemandDetailParam;
import cz.zalvador.app.data.models.TipDetailParam;
import cz.zalvador.app.data.ws.old.account.WSAccountLogin;
import cz.zalvador.app.data.ws.old.account.WSAccountLogout;
import cz.zalvador.app.data.ws.old.activity.WSDemandActivity;
import cz.zalvador.app.data.ws.old.activity.WSTipActivity;
import cz.zalvador.app.data.ws.old.demand.WSDemandDetail;
import cz.zalvador.app.data.ws.old.tip.WSTipDetail;
import cz.zalvador.app.demand.DemandActivitiesFragment;
import cz.zalvador.app.demand.DemandCreateFragment;
import cz.zalvador.app.demand.DemandDetailFragment;
import cz.zalvador.app.demand.DemandFragment;
import cz.zalvador.app.homepage.HomepageFragment;
import cz.zalvador.app.homepage.LoginFragment;
import cz.zalvador.app.notification.GCMClientManager;
import cz.zalvador.app.settings.SendCrashReportAfterConnect;
import cz.zalvador.app.settings.SettingsFragment;
import cz.zalvador.app.tip.SendCreateTipAfterConnect;
import cz.zalvador.app.tip.TipActivitiesFragment;
import cz.zalvador.app.tip.TipCreateFragment;
import cz.zalvador.app.tip.TipDetailFragment;
import cz.zalvador.app.tip.TipFilterFragment;
import cz.zalvador.app.tip.TipFragment;
import cz.zalvador.app.visitation.TipPurchaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the navigation drawer item listener and as the completion target for the login
 * and logout web service calls. previousShowFragments, addedFragments, isInSaveState,
 * afterCreateBundle, authCookieSP, toolbarTitle, isSomeIntentInProgress and addFragmentIsInProcces
 * are used here but declared in BaseActvity.
 */
public class MainActivity extends BaseActvity implements NavigationView.OnNavigationItemSelectedListener, WSAccountLogout.IAccountLogoutTaskComplete, WSAccountLogin.IAccountLoginTaskComplete {
    public ImageView menuAgentImage;
    public DrawerLayout menuLayout;
    public ActionBarDrawerToggle toggle;
    public FloatingActionButton floatBtnCreateTFP, floatBtnGetContactFab;
    public DBTipActivities dbTipActivities;
    public DBTipDetails dbTipDetails;
    /**
     * Id of the demand last opened through showDemandDetail. It is saved in onSaveInstanceState
     * and replayed after restore, and displayFragment appends it to the demand activities toolbar
     * title.
     */
    public String demandID;
    public SharedPreferences sharedPreferences;
    /**
     * Extras of the intent that came from a notification, stored by checkIfIsFromNotification
     * together with the activityStartFrom... flags below.
     */
    public Bundle startActivityBundle;
    /**
     * Id of the tip last passed to showTipDetail, even when that id is null. It is saved across
     * state loss, appended to the tip activities toolbar title, and used to reopen the detail
     * after restore.
     */
    public String tipID;
    public LinearLayout toolbarTipDetailAcitvityLlt, toolbarFilterCheckLlt, toolbarCreateTipLlt, toolbarIconSearchLlt, toolbarCreateDemandLlt;
    public RelativeLayout toolbarAutocompleteRlt, toolbarTipSearchRlt, toolbarTipDetailRlt;
    public EditText toolbarSearchEdt;
    public ImageButton toolbarCloseImg;
    public Toolbar toolbar;
    /**
     * Menu from onCreateOptionsMenu. It stays null until that method runs, so every use of it here
     * checks for null first.
     */
    public Menu optionsMenu;
    /**
     * The fragment fields start as fresh instances, but onRestoreInstanceState replaces them with
     * the instances the fragment manager recreated. displayFragment and showPreviousFragment
     * compare screens by identity with ==, so these fields must point at the instances that are
     * actually attached.
     */
    public LoginFragment loginFragment = new LoginFragment();
    // Sends the tips and crash reports kept offline once the connection is back.
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isNetworkAvailable(context)) {
                new SendCreateTipAfterConnect(context);
                new SendCrashReportAfterConnect(context);
            }
        }
    };
    public HomepageFragment homepageFragment = new HomepageFragment();
    public TipFragment tipFragment = new TipFragment();
    public TipCreateFragment tipCreateFragment = new TipCreateFragment();
    public DemandFragment demandFragment = new DemandFragment();
    public DemandCreateFragment demandCreateFragment = new DemandCreateFragment();
    public SettingsFragment settingsFragment = new SettingsFragment();
    public TipDetailFragment tipDetailFragment = new TipDetailFragment();
    public DemandDetailFragment demandDetailFragment = new DemandDetailFragment();
    public TipActivitiesFragment tipActivitiesFragment = new TipActivitiesFragment();
    public TipFilterFragment tipFilterFragment = new TipFilterFragment();
    public TipPurchaseFragment tipPurchaseFragment = new TipPurchaseFragment();
    public DemandActivitiesFragment demandActivitiesFragment = new DemandActivitiesFragment();
    public TextView menuTipPurchaseCount;

    public TextView menuTipRetailCount;

    public TextView menuTipFinancialConsultancyCount;

    public TextView menuDemandCount;
    public ActivityParam activityParam = new ActivityParam();
    public TipDetailParam tipDetailParam = new TipDetailParam();
    /**
     * Set to true by checkIfIsFromNotification when the launch or new intent carries the matching
     * id extras. Nothing in this class resets them to false.
     */
    public boolean activityStartFromTipNotification = false;
    public boolean activityStartFromTipActivityNotification = false;
    public boolean activityStartFromDemandNotification = false;
    public boolean activityStartFromDemandActivityNotification = false;
    /**
     * Read when the demand list is shown. The add button appears only if canCreateDemand is true
     * and demandCategories is non-null and non-empty.
     */
    public HomeTypes homeTypes = new HomeTypes();
    TextView menuAgentNameTvw, menuAgentPositonTvw;
    LinearLayout menuHomeLL;
    LinearLayout menuTipPurchaseLL;
    LinearLayout menuTipRetailLL;
    LinearLayout menuTipFinancialConsultancyLL;
    LinearLayout menuDemandLL;
    LinearLayout menuSettingsLL;
    LinearLayout menuLogoutLL;
    ImageView menuTFPicon;
    View menuPurchaseSeparator;
    /**
     * Number of consecutive failed logins. onTaskAccountLoginComplete resets it, and
     * onTaskAccountLoginFailed uses it to limit retries after timeouts.
     */
    int loginAtempt = 0;
    LinearLayout menuTipPurchaseSKll;
    private FloatingActionButton addFloatingBtn;
    private AppBarLayout appBarLayout;
    private NavigationView navigationView;
    private ProgressBar progressBar;
    private DisplayMetrics metrics;
    /**
     * Set to this in onCreate so that anonymous listeners and dialogs can pass the activity as
     * both context and callback target.
     */
    private MainActivity context;
    /**
     * Stays true until the first onResume, or until a state restore clears it. It makes the menu
     * counts and the login check run once per creation instead of on every return from the
     * background.
     */
    private boolean firstStart = true;
    public DemandDetailParam demandDetailParam = new DemandDetailParam();
    /**
     * Holds the last login request so that timeout retries in onTaskAccountLoginFailed can resend
     * the same credentials and token.
     */
    private AccountLoginParam accountLoginParam = new AccountLoginParam();
    /**
     * Holds the last logout request so that onTaskAccountLogoutFailed can resend it after a
     * timeout.
     */
    private AccountLogoutParam accountLogoutParam = new AccountLogoutParam();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the state as saved so that displayFragment skips its fragment transaction until
        // onResume or a restore clears the flag. A commit after the state has been saved would
        // throw.
        isInSaveState = true;
        // The cast needs the inherited history lists to be ArrayList instances, because Bundle can
        // only store a string list as ArrayList.
        outState.putStringArrayList("previousShowFragments", (ArrayList<String>) previousShowFragments);
        outState.putString("tipID", tipID);
        outState.putString("demandID", demandID);
        outState.putStringArrayList("addedFragments", (ArrayList<String>) addedFragments);

        // Only fragments that are attached to the manager are written, because putFragment needs
        // an added fragment. The same keys tell onRestoreInstanceState which fields to rebind.
        if (loginFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "loginFragment", loginFragment);
        if (homepageFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "homepageFragment", homepageFragment);
        if (tipFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "tipFragment", tipFragment);
        if (tipCreateFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "tipCreateFragment", tipCreateFragment);
        if (demandFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "demandFragment", demandFragment);
        if (demandCreateFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "demandCreateFragment", demandCreateFragment);
        if (settingsFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "settingsFragment", settingsFragment);
        if (tipDetailFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "tipDetailFragment", tipDetailFragment);
        if (demandDetailFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "demandDetailFragment", demandDetailFragment);
        if (tipActivitiesFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "tipActivitiesFragment", tipActivitiesFragment);
        if (demandActivitiesFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "demandActivitiesFragment", demandActivitiesFragment);
        if (tipFilterFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "tipFilterFragment", tipFilterFragment);
        if (tipPurchaseFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, "tipPurchaseFragment", tipPurchaseFragment);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isInSaveState = false;
        if (savedInstanceState != null) {
            firstStart = false; //aby sa nedostahovali veci, ked sa vytiahne z pozadia
            tipID = savedInstanceState.getString("tipID");
            demandID = savedInstanceState.getString("demandID");

            previousShowFragments = savedInstanceState.getStringArrayList("previousShowFragments");
            // A non-null afterCreateBundle is the signal that makes onCreateOptionsMenu restore
            // the previous screen instead of running the login check.
            afterCreateBundle = savedInstanceState;
            addedFragments = savedInstanceState.getStringArrayList("addedFragments");

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if (savedInstanceState.containsKey("loginFragment")) {
                loginFragment = (LoginFragment) getSupportFragmentManager().getFragment(savedInstanceState, "loginFragment");
                ft.hide(loginFragment);
            }
            if (savedInstanceState.containsKey("homepageFragment")) {
                homepageFragment = (HomepageFragment) getSupportFragmentManager().getFragment(savedInstanceState, "homepageFragment");
                ft.hide(homepageFragment);
            }
            if (savedInstanceState.containsKey("tipFragment")) {
                tipFragment = (TipFragment) getSupportFragmentManager().getFragment(savedInstanceState, "tipFragment");
                ft.hide(tipFragment);
            }
            if (savedInstanceState.containsKey("tipCreateFragment")) {
                tipCreateFragment = (TipCreateFragment) getSupportFragmentManager().getFragment(savedInstanceState, "tipCreateFragment");
                ft.hide(tipCreateFragment);
            }
            if (savedInstanceState.containsKey("demandFragment")) {
                demandFragment = (DemandFragment) getSupportFragmentManager().getFragment(savedInstanceState, "demandFragment");
                ft.hide(demandFragment);
            }
            if (savedInstanceState.containsKey("demandCreateFragment")) {
                demandCreateFragment = (DemandCreateFragment) getSupportFragmentManager().getFragment(savedInstanceState, "demandCreateFragment");
                ft.hide(demandCreateFragment);
            }
            if (savedInstanceState.containsKey("settingsFragment")) {
                settingsFragment = (SettingsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "settingsFragment");
                ft.hide(settingsFragment);
            }
            if (savedInstanceState.containsKey("tipDetailFragment")) {
                tipDetailFragment = (TipDetailFragment) getSupportFragmentManager().getFragment(savedInstanceState, "tipDetailFragment");
                ft.hide(tipDetailFragment);
            }
            if (savedInstanceState.containsKey("demandDetailFragment")) {
                demandDetailFragment = (DemandDetailFragment) getSupportFragmentManager().getFragment(savedInstanceState, "demandDetailFragment");
                ft.hide(demandDetailFragment);
            }
            if (savedInstanceState.containsKey("tipActivitiesFragment")) {
                tipActivitiesFragment = (TipActivitiesFragment) getSupportFragmentManager().getFragment(savedInstanceState, "tipActivitiesFragment");
                ft.hide(tipActivitiesFragment);
            }
            if (savedInstanceState.containsKey("demandActivitiesFragment")) {
                demandActivitiesFragment = (DemandActivitiesFragment) getSupportFragmentManager().getFragment(savedInstanceState, "demandActivitiesFragment");
                ft.hide(demandActivitiesFragment);
            }
            if (savedInstanceState.containsKey("tipFilterFragment")) {
                tipFilterFragment = (TipFilterFragment) getSupportFragmentManager().getFragment(savedInstanceState, "tipFilterFragment");
                ft.hide(tipFilterFragment);
            }
            if (savedInstanceState.containsKey("tipPurchaseFragment")) {
                tipPurchaseFragment = (TipPurchaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, "tipPurchaseFragment");
                ft.hide(tipPurchaseFragment);
            }

            // This commit runs before isInSaveState is set again, and the flag was cleared at the
            // top of this method, so the hide operations apply to every restored fragment.
            ft.commit();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPreferences = getSharedPreferences(App.getAppName(this), 0);
        authCookieSP = new AuthCookieSP(this);
        context = this;
        // Automatic login runs only on a fresh creation. After a recreation the restored screen is
        // replayed instead, and login state is left as it was.
        if (savedInstanceState == null) {
            autoLogin();
        }
        isInSaveState = false;

        // Registers for push messages. When a new registration id is issued and a login cookie
        // exists, a new login request is sent so that the server receives the current device token
        // with the stored credentials.
        final GCMClientManager pushClientManager = new GCMClientManager(this, App.getProjectNumber(this));

        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(final String registrationId, final boolean isNewRegistration) {
                if (isNewRegistration) {
                    if (authCookieSP.getCookieString() != null) {
                        accountLoginParam = new AccountLoginParam();
                        accountLoginParam.UserName = authCookieSP.getLogin();
                        accountLoginParam.Password = authCookieSP.getAccountPassword();
                        accountLoginParam.IsPersistent = true;
                        // The device token is read from the "registration_id" preferences entry.
                        // Login and logout requests elsewhere in this class read the same entry.
                        accountLoginParam.DeviceToken = sharedPreferences.getString("registration_id", null);
                        new WSAccountLogin().getLogin(MainActivity.this, accountLoginParam, context);
                    }
                }
            }

            @Override
            public void onFailure(final String ex) {
                super.onFailure(ex);
            }
        });

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarIconSearchLlt = (LinearLayout) findViewById(R.id.toolbar_search_icon);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarCreateTipLlt = (LinearLayout) findViewById(R.id.toolbar_check_create_tip);
        toolbarCreateDemandLlt = (LinearLayout) findViewById(R.id.toolbar_check_create_demand);
        toolbarSearchEdt = (EditText) findViewById(R.id.toolbar_search_edt);
        toolbarFilterCheckLlt = (LinearLayout) findViewById(R.id.toolbar_check_tip_filter);
        toolbarAutocompleteRlt = (RelativeLayout) findViewById(R.id.toolbar_autocomplete_rlt);
        toolbarCloseImg = (ImageButton) findViewById(R.id.toolbar_close_search);
        toolbarTipSearchRlt = (RelativeLayout) findViewById(R.id.toolbar_search_rlt);
        setSupportActionBar(toolbar);

        toolbarTipDetailRlt = (RelativeLayout) findViewById(R.id.toolbar_tip_detail);
        toolbarTipDetailAcitvityLlt = (LinearLayout) findViewById(R.id.toolbar_activities);


        floatBtnCreateTFP = (FloatingActionButton) findViewById(R.id.fab_create_tfp);
        floatBtnGetContactFab = (FloatingActionButton) findViewById(R.id.fab_get_contact);

        addFloatingBtn = (FloatingActionButton) findViewById(R.id.fab);
        menuLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer starts locked closed so that it cannot be opened over the login screen.
        // SuccessLogin and setDefaultLayout unlock it, and screens such as login or the create
        // forms lock it again.
        toggle = new ActionBarDrawerToggle(this, menuLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        menuLayout.setDrawerListener(toggle);
        menuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        metrics = getResources().getDisplayMetrics();
        toggle.syncState();
        // loadMenu needs navigationView, so it must run after navigationView is looked up above.
        loadMenu();
        progressBar = (ProgressBar) findViewById(R.id.activity_progress_bar);
        ((BeTipster) getApplication()).dbTipDetails = new DBTipDetails(this);
        dbTipDetails = ((BeTipster) getApplication()).dbTipDetails;
        ((BeTipster) getApplication()).dbTipActivities = new DBTipActivities(this);
        dbTipActivities = ((BeTipster) getApplication()).dbTipActivities;

        // Reads the notification extras of the launch intent. onNewIntent does the same for
        // intents that arrive while the activity already exists.
        checkIfIsFromNotification(getIntent().getExtras());
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    /**
     * Sets the flags from the notification extras. A "tipactivity_id" extra counts only when
     * "tip_id" is also present, and the same holds for "demandactivity_id" and "demand_id". If
     * both a tip and a demand id are present, both flags are set and startActivityBundle holds the
     * same extras either way.
     */
    private void checkIfIsFromNotification(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("tip_id")) {
                activityStartFromTipNotification = true;
                startActivityBundle = extras;
                if (extras.containsKey("tipactivity_id")) {
                    activityStartFromTipActivityNotification = true;
                }
            }
            if (extras.containsKey("demand_id")) {
                activityStartFromDemandNotification = true;
                startActivityBundle = extras;
                if (extras.containsKey("demandactivity_id")) {
                    activityStartFromDemandActivityNotification = true;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The last history entry is the screen currently shown.
        int size = previousShowFragments.size();
        if (size > 0) {
            String lastShowFragment = previousShowFragments.get(previousShowFragments.size() - 1);
            // Top-level screens (homepage, tip list, demand list, settings, login, tip purchase)
            // ask for confirmation and finish the activity. Every other screen goes back through
            // showPreviousFragment. An empty history falls back to the homepage.
            if (lastShowFragment.equals(homepageFragment.getClass().getSimpleName()) || lastShowFragment.equals(tipFragment.getClass().getSimpleName())
                    || lastShowFragment.equals(demandFragment.getClass().getSimpleName()) || lastShowFragment.equals(settingsFragment.getClass().getSimpleName()) || lastShowFragment.equals(loginFragment.getClass().getSimpleName())
                    || lastShowFragment.equals(tipPurchaseFragment.getClass().getSimpleName())) {

                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.application_exit_dialog_title))
                        .setMessage(getString(R.string.application_exit_dialog_text))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.no), null)
                        .show();
            } else {
                showPreviousFragment();
            }
        } else {
            showHomepageFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInSaveState = false;
        // Reapplies the locale from the manifest metadata on every resume, before any screen logic
        // reads it.
        setAppLocale();
        // Loading the menu counts and checking login run only on the first resume after a fresh
        // creation. After a restore, onCreateOptionsMenu takes care of which screen is shown.
        if (firstStart) {
            firstStart = false;
            setMenuTipsAndDemandsCount();
            checkExpirationDateLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.wtf("novy intent", "novy");
        // Applies only when the activity has already started. The homepage entry is pushed onto
        // the history so that navigating back from whatever the notification opens has the
        // homepage as its previous entry.
        if (!firstStart) {
            previousShowFragments.add(homepageFragment.getClass().getSimpleName());
            checkIfIsFromNotification(intent.getExtras());
        }
    }

    public void showUpdateDialog() {
        // The dialog cannot be cancelled and has only one button, which opens the store listing.
        // The listing is chosen by whether the locale is "sk".
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.gotoGooglePlay),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent marketIntent;
                                if (App.GetLocale(context).equals("sk")) {
                                    marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=sk.zalvador.betipster"));
                                } else {
                                    marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cz.zalvador.betipster"));
                                }
                                startActivity(marketIntent);

                            }
                        }
                );

        builder.setMessage(getString(R.string.update_alert));

        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    public void showHomepageFragment() {
        // The installed versionCode is compared with the minimum version stored with the login
        // data. If either value is missing, the homepage is shown. For example, versionCode 12
        // with a stored minimum of 14 shows the login screen with the update dialog on top instead
        // of the homepage.
        Integer appVersion = null;

        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        Integer minAppVersion = authCookieSP.getMinAppVersion();
        if(minAppVersion != null && appVersion != null && appVersion < minAppVersion) {
            displayFragment(loginFragment);
            showUpdateDialog();
        }
        else {
            displayFragment(homepageFragment);
        }

    }

    /**
     * Makes the main UI available after a login: unlocks the drawer, shows the toolbar and the add
     * button, fills the drawer header, reloads the dashboard if the homepage already exists, then
     * shows the homepage and hides the progress bar.
     */
    public void SuccessLogin() {

        menuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        toolbar.setVisibility(View.VISIBLE);
        setTitleToolbar(getString(R.string.toolbar_summary));
        addFloatingBtn.setVisibility(View.VISIBLE);
        setMenuAfterLogin();
        if (homepageFragment.isAdded()) {
            homepageFragment.loadDashboard();
        }
        showHomepageFragment();
        hideProgressBar();
    }

    @Override
    public void setTitleToolbar(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public void displayFragment(final Fragment fragment) {
        // Nothing happens while the instance state is saved, so a screen change requested in that
        // window is dropped, including the history entry.
        if (!isInSaveState) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The entry is pushed before anything else, even when it repeats the current screen.
            // showPreviousFragment skips such consecutive duplicates.
            previousShowFragments.add(fragment.getClass().getSimpleName());
            // Fragment hiding does not change a fragment's lifecycle state, so each visible
            // fragment also gets onPause and onStop called directly, and the target gets onResume
            // below when it is shown again.
            if (loginFragment != null && loginFragment.isVisible()) {
                ft.hide(loginFragment);
                loginFragment.onPause();
                loginFragment.onStop();
            }
            if (homepageFragment != null && homepageFragment.isVisible()) {
                ft.hide(homepageFragment);
                homepageFragment.onPause();
                homepageFragment.onStop();
            }
            // The tip list is left alone when it is itself the target, so switching tabs through
            // the drawer does not pause and restart it.
            if (tipFragment != null && tipFragment.isVisible() && fragment != tipFragment) {
                ft.hide(tipFragment);
                tipFragment.onPause();
                tipFragment.onStop();
            }
            if (tipCreateFragment != null && tipCreateFragment.isVisible()) {
                ft.hide(tipCreateFragment);
                tipCreateFragment.onPause();
                tipCreateFragment.onStop();
            }
            if (demandCreateFragment != null && demandCreateFragment.isVisible()) {
                ft.hide(demandCreateFragment);
                demandCreateFragment.onPause();
                demandCreateFragment.onStop();
            }
            if (tipActivitiesFragment != null && tipActivitiesFragment.isVisible()) {
                ft.hide(tipActivitiesFragment);
                tipActivitiesFragment.onPause();
                tipActivitiesFragment.onStop();
            }
            if (demandActivitiesFragment != null && demandActivitiesFragment.isVisible()) {
                ft.hide(demandActivitiesFragment);
                demandActivitiesFragment.onPause();
                demandActivitiesFragment.onStop();
            }
            if (demandFragment != null && demandFragment.isVisible()) {
                ft.hide(demandFragment);
                demandFragment.onPause();
                demandFragment.onStop();
            }
            if (demandCreateFragment != null && demandCreateFragment.isVisible()) {
                ft.hide(demandCreateFragment);
                demandCreateFragment.onPause();
                demandCreateFragment.onStop();
            }
            if (settingsFragment != null && settingsFragment.isVisible()) {
                ft.hide(settingsFragment);
                settingsFragment.onPause();
                settingsFragment.onStop();
            }
            if (tipDetailFragment != null && tipDetailFragment.isVisible()) {
                ft.hide(tipDetailFragment);
                tipDetailFragment.onPause();
                tipDetailFragment.onStop();
            }
            if (demandDetailFragment != null && demandDetailFragment.isVisible()) {
                ft.hide(demandDetailFragment);
                demandDetailFragment.onPause();
                demandDetailFragment.onStop();
            }
            if (tipFilterFragment != null && tipFilterFragment.isVisible()) {
                ft.hide(tipFilterFragment);
                tipFilterFragment.onPause();
                tipFilterFragment.onStop();
            }
            if (tipPurchaseFragment != null && tipPurchaseFragment.isVisible()) {
                ft.hide(tipPurchaseFragment);
                tipPurchaseFragment.onPause();
                tipPurchaseFragment.onStop();
            }
            // Resets the toolbar, buttons and drawer to their defaults before the branches below
            // apply the target screen's own setup.
            setDefaultLayout(fragment);
            // Each fragment is added once, tagged with its class simple name. That tag is what
            // showPreviousFragment looks up with findFragmentByTag, and addedFragments records
            // which names have already been added.
            if (addedFragments.contains(fragment.getClass().getSimpleName())) {
                fragment.onResume();
                ft.show(fragment);
                ft.commit();
            } else {
                // The flag is raised and lowered within this synchronous block. commit only
                // schedules the transaction, so the add is not yet executed when the flag drops.
                if (!addFragmentIsInProcces) {
                    addFragmentIsInProcces = true;
                    ft.add(R.id.frame, fragment, fragment.getClass().getSimpleName());
                    addedFragments.add(fragment.getClass().getSimpleName());
                    ft.commit();
                    addFragmentIsInProcces = false;
                }
            }
            // From here each screen applies its own setup. The identity comparisons rely on the
            // fields holding the attached instances.
            if (fragment == homepageFragment) {

                addFloatingBtn.setVisibility(View.VISIBLE);


                addFloatingBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // From the homepage, the add button always opens the tip form with type 0.
                        tipCreateFragment.setTipType(0);
                        displayFragment(tipCreateFragment);
                        lockMenuDrawer();
                    }


                });
                setTitleToolbar(getString(R.string.toolbar_summary));
            } else if (fragment == tipFragment) {

                addFloatingBtn.setVisibility(View.VISIBLE);
                addFloatingBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chosen tip type follows the current tab of the tip list. In the "sk"
                        // locale the tabs are purchase 0, retail 1 and financial 2, so tab 2 gives
                        // type 1. In other locales they are retail 0 and financial 1, so tab 1
                        // gives type 1. Every other tab, or a list that is not ready, gives type
                        // 0.
                        if (App.GetLocale(context).equals("sk")) {
                            if (tipFragment != null && tipFragment.isAdded() && tipFragment.viewPagerFragment != null) {
                                if (tipFragment.viewPagerFragment.getCurrentItem() == 2) {
                                    tipCreateFragment.setTipType(1);
                                } else {
                                    tipCreateFragment.setTipType(0);
                                }
                            } else {
                                tipCreateFragment.setTipType(0);
                            }
                        } else {
                            if (tipFragment != null && tipFragment.isAdded() && tipFragment.viewPagerFragment != null) {
                                if (tipFragment.viewPagerFragment.getCurrentItem() == 1) {
                                    tipCreateFragment.setTipType(1);
                                } else {
                                    tipCreateFragment.setTipType(0);
                                }
                            } else {
                                tipCreateFragment.setTipType(0);
                            }
                        }
                        displayFragment(tipCreateFragment);
                        lockMenuDrawer();
                    }
                });


                setTitleToolbar(getString(R.string.toolbar_tips));
                toolbarTipSearchRlt.setVisibility(View.VISIBLE);
                // The app bar is flattened on the tip list. setDefaultLayout restores the 8dp
                // elevation on the next screen change.
                setToolbarElevationNull();
            } else if (fragment == tipCreateFragment) {
                toolbarCreateTipLlt.setVisibility(View.VISIBLE);
                setTitleToolbar(getString(R.string.create_new_tip));
                // Detail and creation screens replace the drawer icon with a back arrow and lock
                // the drawer closed.
                toggle.setDrawerIndicatorEnabled(false);
                toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24);
                lockMenuDrawer();
                // The contact button starts a contact pick. The chosen contact reaches
                // tipCreateFragment through onActivityResult.
                floatBtnGetContactFab.setVisibility(View.VISIBLE);
                floatBtnGetContactFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContact();
                    }
                });
            } else if (fragment == tipActivitiesFragment) {
                setTitleToolbar(getString(R.string.acitvitiesTip_toolbar) + tipID);
                toggle.setDrawerIndicatorEnabled(false);
                toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24);
                // The activity text input is cleared each time the screen is shown, but only once
                // its view exists.
                if (tipActivitiesFragment != null && tipActivitiesFragment.textAcitvity != null)
                    tipActivitiesFragment.textAcitvity.setText("");
                lockMenuDrawer();
            } else if (fragment == demandActivitiesFragment) {
                setTitleToolbar(getString(R.string.acitvitiesDemand_toolbar) + demandID);
                toggle.setDrawerIndicatorEnabled(false);
                toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24);
                if (demandActivitiesFragment != null && demandActivitiesFragment.textAcitvity != null)
                    demandActivitiesFragment.textAcitvity.setText("");
                lockMenuDrawer();
            } else if (fragment == demandFragment) {
                toolbarTipSearchRlt.setVisibility(View.VISIBLE);
                // Closes the demand list's search bar if it was left open, so the list opens in
                // its normal state.
                if (demandFragment.toolbarWasShow) {
                    demandFragment.hideToolbarFind();
                }
                // setDefaultLayout has already hidden the add button. It appears again only when
                // the user may create demands and at least one category exists. The click listener
                // is set either way.
                if (homeTypes != null)
                    if (homeTypes.canCreateDemand)
                        if (homeTypes.demandCategories != null) {
                            if (homeTypes.demandCategories.size() > 0)
                                addFloatingBtn.setVisibility(View.VISIBLE);
                        }
                setTitleToolbar(getString(R.string.demands));
                addFloatingBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Creating a demand needs a connection. Without one, a dialog explains
                        // this instead of opening the form.
                        if (Utils.isNetworkAvailable(context)) {
                            displayFragment(demandCreateFragment);
                            lockMenuDrawer();
                        } else {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                            builder.setCancelable(false)
                                    .setPositiveButton(getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            }
                                    );

                            builder.setMessage(getString(R.string.no_create_new_demand_no_connection));

                            android.support.v7.app.AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                });

            } else if (fragment == demandCreateFragment) {
                toolbarCreateDemandLlt.setVisibility(View.VISIBLE);
                setTitleToolbar(getString(R.string.create_new_demand));
                toggle.setDrawerIndicatorEnabled(false);
                toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24);
                lockMenuDrawer();
            } else if (fragment == settingsFragment) {
                setTitleToolbar(getString(R.string.menu_settings));
            } else if (fragment == tipDetailFragment) {
                // optionsMenu is null until onCreateOptionsMenu has run. In that case the tip detail
                // menu group is not shown by this call.
                if (optionsMenu != null) {
                    optionsMenu.setGroupVisible(R.id.menu_tip_detail_group, true);
                    optionsMenu.findItem(R.id.menu_archive_tip).setVisible(false);
                }
                if (!toolbarTitle.getText().toString().contains(""))
                    setTitleToolbar("");
                // The detail fragment sets its own toolbar title, but only after it has been
                // attached.
                if (tipDetailFragment != null)
                    if (tipDetailFragment.isAdded()) {
                        tipDetailFragment.setToolbarTitle();
                    }
                toggle.setDrawerIndicatorEnabled(false);
                toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24);
                lockMenuDrawer();
                toolbarTipDetailRlt.setVisibility(View.VISIBLE);

            } else if (fragment == demandDetailFragment) {
                // demandDetailParam.id is set by showDemandDetail before it calls this method, so
                // the title shows the id being loaded.
                setTitleToolbar(getString(R.string.toolbar_demand_detail) + demandDetailParam.id);
                lockMenuDrawer();
                toggle.setDrawerIndicatorEnabled(false);
                toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24);
                // In the "sk" locale the demand detail reuses the tip detail toolbar section.
                if (App.GetLocale(this).equals("sk")) {
                    toolbarTipDetailRlt.setVisibility(View.VISIBLE);
                }
            } else if (fragment == loginFragment) {
                // The login screen hides the toolbar completely. setDefaultLayout shows it again
                // for any other target.
                toolbar.setVisibility(View.GONE);
                lockMenuDrawer();
            } else if (fragment == tipFilterFragment) {
                lockMenuDrawer();
                setTitleToolbar(getString(R.string.filter));
                toggle.setDrawerIndicatorEnabled(false);
                toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24);
                toolbarFilterCheckLlt.setVisibility(View.VISIBLE);
            } else if (fragment == tipPurchaseFragment) {
                setTitleToolbar(getString(R.string.menu_tip_purchase));
                toolbarTipSearchRlt.setVisibility(View.VISIBLE);
                toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24);
            }
        }

    }

    /**
     * Brings the toolbar, floating buttons, option menu group and drawer back to the defaults
     * shared by all screens. The screen-specific branch in displayFragment then changes only what
     * it needs.
     */
    private void setDefaultLayout(Fragment fragment) {

        if (Build.VERSION.SDK_INT >= 21) {
            // The elevation is 8dp converted to pixels. For example, at density 2.0 it is 16
            // pixels. Elevation exists only from API level 21.
            appBarLayout.setElevation(8 * metrics.density);
        }
        if (optionsMenu != null) {
            optionsMenu.setGroupVisible(R.id.menu_tip_detail_group, false);
        }

        addFloatingBtn.setVisibility(View.GONE);


        Utils.hideSoftKeyboard(this);
        toolbarTipSearchRlt.setVisibility(View.GONE);
        toolbarTipDetailRlt.setVisibility(View.GONE);
        toolbarAutocompleteRlt.setVisibility(View.GONE);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        toolbarTitle.setVisibility(View.VISIBLE);
        toggle.setDrawerIndicatorEnabled(true);
        toolbarCreateTipLlt.setVisibility(View.GONE);
        toolbarCreateDemandLlt.setVisibility(View.GONE);
        toolbarFilterCheckLlt.setVisibility(View.GONE);

        floatBtnCreateTFP.setVisibility(View.GONE);
        floatBtnGetContactFab.setVisibility(View.GONE);
        // The toolbar is forced visible for every screen except login, which hides it again
        // itself.
        if (loginFragment != fragment) {
            toolbar.setVisibility(View.VISIBLE);
        }
        // Closing and then unlocking the drawer means a new screen never opens with the drawer
        // still out. Screens that need a locked drawer lock it again afterwards.
        menuLayout.closeDrawers();//pre zaistenie zatvoreneho menu

        unlockMenuDrawer();
        toolbarAutocompleteRlt.setVisibility(View.GONE);
    }

    private void setToolbarElevationNull() {
        if (Build.VERSION.SDK_INT >= 21) {
            appBarLayout.setElevation(0);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        // optionsMenu is kept so that displayFragment and setDefaultLayout can switch the tip detail
        // menu group later.
        optionsMenu = menu;

        // After a restore, the last history entry decides which screen to rebuild. Activity
        // screens reopen their parent detail, which reloads its data. Running this here, once the
        // menu exists, lets the tip detail branch show its menu group. Each replay pushes a new
        // history entry through displayFragment.
        if (afterCreateBundle != null) {
            if (previousShowFragments != null && previousShowFragments.size() > 0) {
                String lastShowFragment = previousShowFragments.get(previousShowFragments.size() - 1);
                if (lastShowFragment.equals(loginFragment.getClass().getSimpleName()))
                    displayFragment(loginFragment);
                if (lastShowFragment.equals(homepageFragment.getClass().getSimpleName()))
                    showHomepageFragment();
                if (lastShowFragment.equals(tipFragment.getClass().getSimpleName()))
                    displayFragment(tipFragment);
                if (lastShowFragment.equals(tipCreateFragment.getClass().getSimpleName()))
                    displayFragment(tipCreateFragment);
                if (lastShowFragment.equals(demandCreateFragment.getClass().getSimpleName()))
                    displayFragment(demandCreateFragment);
                if (lastShowFragment.equals(demandFragment.getClass().getSimpleName()))
                    displayFragment(demandFragment);
                if (lastShowFragment.equals(settingsFragment.getClass().getSimpleName()))
                    displayFragment(settingsFragment);
                if (lastShowFragment.equals(tipDetailFragment.getClass().getSimpleName()))
                    showTipDetail(tipID);
                if (lastShowFragment.equals(demandDetailFragment.getClass().getSimpleName()))
                    showDemandDetail(demandID);
                if (lastShowFragment.equals(tipFilterFragment.getClass().getSimpleName())) {
                    displayFragment(tipFilterFragment);
                }
                if (lastShowFragment.equals(tipActivitiesFragment.getClass().getSimpleName())) {
                    showTipDetail(tipID);
                }
                if (lastShowFragment.equals(demandActivitiesFragment.getClass().getSimpleName())) {
                    showDemandDetail(demandID);
                }
                if (lastShowFragment.equals(tipPurchaseFragment.getClass().getSimpleName()))
                    displayFragment(tipPurchaseFragment);
            } else {
                // After a restore with no history, the login check runs here, because
                // onRestoreInstanceState has cleared firstStart and onResume will skip it.
                checkExpirationDateLogin();
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the drawer entries and the inflated header, then attaches their click handlers. Which
     * purchase entry is visible depends on the locale.
     */
    public void loadMenu() {

        menuTipPurchaseCount = (TextView) findViewById(R.id.menu_purchase_count);
        menuTipRetailCount = (TextView) findViewById(R.id.menu_retail_count);
        menuTipFinancialConsultancyCount = (TextView) findViewById(R.id.menu_financial_consultancy_count);
        menuDemandCount = (TextView) findViewById(R.id.menu_demand_count);

        menuHomeLL = (LinearLayout) findViewById(R.id.menu_item_home);
        menuTipPurchaseLL = (LinearLayout) findViewById(R.id.menu_item_tip_purchase);
        menuTipRetailLL = (LinearLayout) findViewById(R.id.menu_item_tip_retail);
        menuTipFinancialConsultancyLL = (LinearLayout) findViewById(R.id.menu_item_financial_consultancy);
        menuTipFinancialConsultancyLL = (LinearLayout) findViewById(R.id.menu_item_financial_consultancy);
        menuTFPicon = (ImageView) menuTipFinancialConsultancyLL.findViewById(R.id.menu_tfp_icon);
        menuDemandLL = (LinearLayout) findViewById(R.id.menu_item_demand);
        menuSettingsLL = (LinearLayout) findViewById(R.id.menu_item_settings);
        View menuHeader = navigationView.inflateHeaderView(R.layout.nav_header_main);
        menuAgentImage = (ImageView) menuHeader.findViewById(R.id.menu_profile_image);
        menuAgentNameTvw = (TextView) menuHeader.findViewById(R.id.menu_name_agent);
        menuAgentPositonTvw = (TextView) menuHeader.findViewById(R.id.menu_agent_postition);
        menuLogoutLL = (LinearLayout) findViewById(R.id.menu_item_logout);
        menuPurchaseSeparator = findViewById(R.id.menu_purchase_separator);
        menuTipPurchaseSKll = (LinearLayout) findViewById(R.id.menu_item_tip_purchaseSK);


        // In the "sk" locale the purchase entry opens tab 0 of the tip list instead of the
        // separate purchase screen, and the financial entry gets another icon. The themed
        // getDrawable overload exists only from API level 21.
        if (App.GetLocale(this).equals("sk")) {
            menuTipPurchaseLL.setVisibility(View.GONE);
            menuPurchaseSeparator.setVisibility(View.GONE);
            menuTipPurchaseSKll.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 21) {
                menuTFPicon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_tfs_black, getApplicationContext().getTheme()));
            } else {
                menuTFPicon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_tfs_black));
            }
        } else {
            menuTipPurchaseLL.setVisibility(View.VISIBLE);
            menuPurchaseSeparator.setVisibility(View.VISIBLE);
            menuTipPurchaseSKll.setVisibility(View.GONE);
        }

        menuHomeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHomepageFragment();
            }
        });

        menuTipPurchaseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayFragment(tipPurchaseFragment);
            }
        });

        menuTipPurchaseSKll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.GetLocale(context).equals("sk")) {
                    tipFragment.setShowTab(0);
                }
                tipFragment.setShowTab(0);
                displayFragment(tipFragment);
            }
        });

        menuTipRetailLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab indexes differ by locale because the "sk" tip list has an extra purchase tab
                // in front. Retail is tab 1 there and tab 0 elsewhere, and financial is tab 2
                // there and tab 1 elsewhere.
                if (App.GetLocale(context).equals("sk")) {
                    tipFragment.setShowTab(1);
                } else {
                    tipFragment.setShowTab(0);
                }
                displayFragment(tipFragment);
            }
        });

        menuTipFinancialConsultancyLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.GetLocale(context).equals("sk")) {
                    tipFragment.setShowTab(2);
                } else {
                    tipFragment.setShowTab(1);
                }
                displayFragment(tipFragment);
            }
        });

        menuDemandLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayFragment(demandFragment);
            }
        });

        menuSettingsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayFragment(settingsFragment);
            }
        });

        // Logout first notifies the server with the device token. Both the success and failure
        // callbacks end in logout(), which clears local data.
        menuLogoutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountLogoutParam = new AccountLogoutParam();
                accountLogoutParam.DeviceToken = sharedPreferences.getString("registration_id", null);
                new WSAccountLogout().getLogout(context, accountLogoutParam, context);
            }
        });

    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void lockMenuDrawer() {
        menuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockMenuDrawer() {
        menuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void showPreviousFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment previousFragment = null;
        Fragment actualFragment;
        int i;

        int size = previousShowFragments.size();

        if (size > 1) {
            previousFragment = fragmentManager.findFragmentByTag(previousShowFragments.get(size - 2));
            actualFragment = fragmentManager.findFragmentByTag(previousShowFragments.get(size - 1));

            // Leaving a tip detail that was reached through the creation form or the activity list
            // skips the whole detail, form and activity chain. For example, with [Homepage,
            // TipFragment, TipDetail, TipActivities, TipDetail], i goes 2, 3, 4 and stops at
            // TipFragment.
            if ((previousFragment == tipCreateFragment || previousFragment == tipActivitiesFragment) && actualFragment == tipDetailFragment) {
                i = 2;
                do {
                    previousFragment = fragmentManager.findFragmentByTag(previousShowFragments.get(size - i));
                    i++;
                } while (previousFragment == tipCreateFragment || previousFragment == tipDetailFragment || previousFragment == tipActivitiesFragment);
            } else if (previousFragment == tipActivitiesFragment) {
                i = 2;
                do {
                    previousFragment = fragmentManager.findFragmentByTag(previousShowFragments.get(size - i));
                    i++;
                } while (previousFragment == tipActivitiesFragment || previousFragment == tipDetailFragment || previousFragment == demandDetailFragment);
            } else if ((previousFragment == demandCreateFragment || previousFragment == demandActivitiesFragment) && actualFragment == demandDetailFragment) {
                i = 2;
                do {
                    previousFragment = fragmentManager.findFragmentByTag(previousShowFragments.get(size - i));
                    i++;
                } while (previousFragment == demandCreateFragment || previousFragment == demandDetailFragment || previousFragment == demandActivitiesFragment);
            } else if (previousFragment == demandActivitiesFragment) {
                i = 2;
                do {
                    previousFragment = fragmentManager.findFragmentByTag(previousShowFragments.get(size - i));
                    i++;
                } while (previousFragment == demandActivitiesFragment || previousFragment == tipDetailFragment || previousFragment == demandDetailFragment);
            } else if (size > 2) {
                i = 0;
                do {
                    i++;
                    previousFragment = fragmentManager.findFragmentByTag(previousShowFragments.get(size - (i + 1)));
                } while (previousShowFragments.get(size - (i + 1)).equals(previousShowFragments.get(size - i)));
            }
            // Both creation forms are cleared on any back step, so returning to one later starts
            // with empty inputs.
            if (tipCreateFragment != null)
                if (tipCreateFragment.isAdded())
                    tipCreateFragment.clearInputs();
            if (demandCreateFragment != null)
                if (demandCreateFragment.isAdded())
                    demandCreateFragment.clearInputs();
            displayFragment(previousFragment);
            // The tip detail menu listeners are set again after the detail is shown by going back.
            if (previousFragment == tipDetailFragment)
                tipDetailFragment.setMenuListeners();
        } else {
            // With one entry or none there is nothing to go back to, so the homepage is shown.
            showHomepageFragment();
        }


    }

    public void setMenuAfterLogin() {
        menuAgentNameTvw.setText(authCookieSP.getAccountFullName());
        menuAgentPositonTvw.setText(authCookieSP.getAccountPosition());
    }

    /**
     * Chooses the first screen from the stored login. With no cookie, the login screen is shown. A
     * cookie that has not yet expired shows the homepage directly. An expired cookie triggers a
     * new login when online, and the homepage is shown from the login callback. Offline, the
     * cached homepage is shown anyway. An expiration date is expected to be stored whenever a
     * cookie is.
     */
    public void checkExpirationDateLogin() {
        Date date = new Date();
        Date dateExpiration = authCookieSP.getDateExpiration();
        String authCookie = authCookieSP.getCookieString();
        if (authCookie == null) {
            displayFragment(loginFragment);
        } else {
            if (date.before(dateExpiration)) {
                setMenuAfterLogin();
                showHomepageFragment();
            } else {
                if (Utils.isNetworkAvailable(this)) {
                    autoLogin();
                } else {
                    setMenuAfterLogin();
                    showHomepageFragment();
                }
            }
        }
    }

    public void logout() {
        // Runs only when the login screen is not already showing, so repeated logout callbacks do
        // the cleanup once.
        if (!isShowThisFragment(loginFragment)) {
            displayFragment(loginFragment);
            // Clears the stored cookie and account data, deletes every local cache table, and sets
            // the last-save timestamps to 0, so that nothing from the previous account remains.
            authCookieSP.setCookieNull();
            authCookieSP.setDateExpirationNull();
            authCookieSP.setAccountFullNameNull();
            authCookieSP.setAccountPositionNull();
            authCookieSP.setAccountPhotoURLNull();
            authCookieSP.setAccountAgentIDNull();
            DBTipActivities dbTipActivities;
            DBTipFragment dbTipFragment;
            DBTipDetails dbTipDetails;
            DBHomepage dbHomepage;
            DBNewDemands dbNewDemands;

            dbTipActivities = new DBTipActivities(this);
            dbTipActivities.deleteActivities();
            dbTipFragment = new DBTipFragment(this);
            dbTipFragment.deleteTips();
            dbTipDetails = new DBTipDetails(this);
            dbTipDetails.deleteTipDetails();
            dbHomepage = new DBHomepage(this);
            dbHomepage.deleteHomepage();
            dbNewDemands = new DBNewDemands(this);
            dbNewDemands.deleteDemands();
            sharedPreferences.edit().putLong("date_last_save_homeapage", 0).apply();
            sharedPreferences.edit().putLong("date_last_save_tips", 0).apply();
            sharedPreferences.edit().putLong("date_last_save_demands", 0).apply();
            sharedPreferences.edit().putLong("date_last_save_banner", 0).apply();

            // Restarts the activity with its own intent so that all fragments, history lists and
            // fields start again from a fresh instance.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }


    /**
     * Online, a non-null id opens the list, hides the old rows and starts loading with the
     * progress bar shown. A null id online does nothing. Offline, the list is shown, and a fetch
     * is started only if the fragment already existed. The fetch result goes to
     * tipActivitiesFragment.
     */
    public void showTipActivities(String tipID) {
        activityParam = new ActivityParam();
        activityParam.id = tipID;
        if (Utils.isNetworkAvailable(this)) {
            if (tipID != null) {
                displayFragment(tipActivitiesFragment);
                if (tipActivitiesFragment != null && tipActivitiesFragment.activityLvw != null)
                    tipActivitiesFragment.activityLvw.setVisibility(View.GONE);
                WSTipActivity wsTipActivity = new WSTipActivity();
                wsTipActivity.getActivity(this, activityParam, tipActivitiesFragment);
                showProgressBar();
            }
        } else {
            if (!tipActivitiesFragment.isAdded()) {
                displayFragment(tipActivitiesFragment);
            } else {
                displayFragment(tipActivitiesFragment);
                WSTipActivity wsTipActivity = new WSTipActivity();
                wsTipActivity.getActivity(this, activityParam, tipActivitiesFragment);
            }

        }
    }

    /**
     * Same flow as showTipActivities, for demands.
     */
    public void showDemandActivities(String demandID) {
        activityParam = new ActivityParam();
        activityParam.id = demandID;
        if (Utils.isNetworkAvailable(this)) {
            if (demandID != null) {
                displayFragment(demandActivitiesFragment);
                if (demandActivitiesFragment != null && demandActivitiesFragment.activityLvw != null)
                    demandActivitiesFragment.activityLvw.setVisibility(View.GONE);
                WSDemandActivity wsDemandActivity = new WSDemandActivity();
                wsDemandActivity.getActivity(this, activityParam, demandActivitiesFragment);
                showProgressBar();
            }
        } else {
            if (!demandActivitiesFragment.isAdded()) {
                displayFragment(demandActivitiesFragment);
            } else {
                displayFragment(demandActivitiesFragment);
                WSDemandActivity wsDemandActivity = new WSDemandActivity();
                wsDemandActivity.getActivity(this, activityParam, demandActivitiesFragment);
            }

        }
    }

    /**
     * The id is stored in tipID before the network check, so the toolbar titles and state restore
     * always see the last requested id. Online, the detail content is hidden behind its progress
     * bar until WSTipDetail returns to tipDetailFragment.
     */
    public void showTipDetail(String tipID) {
        tipDetailParam = new TipDetailParam();
        tipDetailParam.id = tipID;
        this.tipID = tipID;
        if (Utils.isNetworkAvailable(this)) {
            if (tipID != null) {
                displayFragment(tipDetailFragment);
                if (tipDetailFragment != null)
                    if (tipDetailFragment.progressBar != null) {
                        tipDetailFragment.progressBar.setVisibility(View.VISIBLE);
                        tipDetailFragment.allValues.setVisibility(View.GONE);
                    }
                WSTipDetail wsTipDetail = new WSTipDetail();
                wsTipDetail.getTipDetail(this, tipDetailParam, tipDetailFragment);
            }
        } else {
            if (!tipDetailFragment.isAdded()) {
                displayFragment(tipDetailFragment);
            } else {
                displayFragment(tipDetailFragment);
                WSTipDetail wsTipDetail = new WSTipDetail();
                wsTipDetail.getTipDetail(this, tipDetailParam, tipDetailFragment);
            }
        }
    }

    /**
     * Demand details need a connection. Offline, only a toast appears, and demandID and
     * demandDetailParam keep their previous values.
     */
    public void showDemandDetail(String demandID) {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet_connection_no_demand_detail), Toast.LENGTH_SHORT).show();
        } else {
            if (demandID != null) {
                demandDetailParam = new DemandDetailParam();
                this.demandID = demandID;
                demandDetailParam.id = demandID;
                displayFragment(demandDetailFragment);
                if (demandDetailFragment != null)
                    if (demandDetailFragment.progressBar != null) {
                        demandDetailFragment.progressBar.setVisibility(View.VISIBLE);
                        demandDetailFragment.allValues.setVisibility(View.GONE);
                    }
                WSDemandDetail wsDemandDetail = new WSDemandDetail();
                wsDemandDetail.getDemandDetail(this, demandDetailParam, demandDetailFragment);
            }
        }
    }

    /**
     * isSomeIntentInProgress lets only one external action (call, SMS, email, contact) start at a
     * time. onActivityResult clears it, and so does onRequestPermissionsResult when the action
     * asked for a permission first. Request codes are 100 for a call, 101 for SMS, 102 for
     * email, 103 for insert contact and 104 for pick contact.
     */
    public void call(final String phone) {
        if (!isSomeIntentInProgress) {
            isSomeIntentInProgress = true;
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phone));
            // From API level 23 the call permission is checked at run time. In the permission
            // branch no call is started. onRequestPermissionsResult clears the flag, and the user
            // has to start the call again.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Utils.checkPermission(Manifest.permission.CALL_PHONE, getApplicationContext())) {
                    checkPhonePermision();
                } else {
                    startActivityForResult(callIntent, Constant.CALL_INTENT);
                }
            } else {
                startActivityForResult(callIntent, Constant.CALL_INTENT);
            }
        }
    }

    public void checkPhonePermision() {
        if (!Utils.checkPermission(Manifest.permission.CALL_PHONE, getApplicationContext())) {
            // The request code tells requestPermission which explanation to show.
            requestPermission(Manifest.permission.CALL_PHONE, Constant.MY_PERMISSIONS_CALL_PHONE);
        }
    }

    private void checkContactPermision() {
        if (!Utils.checkPermission(Manifest.permission.WRITE_CONTACTS, getApplicationContext())) {
            requestPermission(Manifest.permission.WRITE_CONTACTS, Constant.MY_PERMISSIONS_CONTACTS);
        }
    }


    private void requestPermission(String permisionName, int PERMISSION_REQUEST_CODE) {
        // When the system says a rationale should be shown, the app does not ask again. It shows a
        // dialog that opens the app settings screen and finishes this activity. Otherwise the
        // standard permission request is made.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permisionName)) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }

            // Codes other than the call and contacts constants leave the dialog without a message.
            switch (PERMISSION_REQUEST_CODE) {
                case Constant.MY_PERMISSIONS_CALL_PHONE:
                    builder.setMessage(getString(R.string.permision_call_phone));
                    break;
                case Constant.MY_PERMISSIONS_CONTACTS:
                    builder.setMessage(getString(R.string.permision_contact));
                    break;
            }

            builder.setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startInstalledAppDetailsActivity();
                            finish();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permisionName}, PERMISSION_REQUEST_CODE);
        }
    }

    public void startInstalledAppDetailsActivity() {
        // Opens the system details page for this package. With NEW_TASK, NO_HISTORY and
        // EXCLUDE_FROM_RECENTS, that page runs in its own task, is not kept in the back stack and
        // does not show in the recent apps list.
        final Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        settingsIntent.setData(Uri.parse("package:" + getPackageName()));
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(settingsIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any permission answer, granted or not, ends the pending action, so another call, SMS or
        // contact action can start.
        isSomeIntentInProgress = false;
    }

    public void sendSMS(String phone) {
        // SMS and email need no run-time permission. They only take the flag, which
        // onActivityResult clears.
        if (!isSomeIntentInProgress) {
            isSomeIntentInProgress = true;
            Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone, null));
            startActivityForResult(smsIntent, Constant.SMS_INTENT);
        }
    }

    public void sendEmail(String email) {
        if (!isSomeIntentInProgress) {
            isSomeIntentInProgress = true;
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
            startActivityForResult(emailIntent, Constant.EMAIL_INTENT);
        }

    }

    public void insertContact(Intent addPersonIntent) {
        if (!isSomeIntentInProgress) {
            isSomeIntentInProgress = true;
            // Inserting a contact checks WRITE_CONTACTS from API level 23. If it is missing, only
            // the permission request is made, and the intent passed in is not started.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Utils.checkPermission(Manifest.permission.WRITE_CONTACTS, getApplicationContext())) {
                    checkContactPermision();
                } else {
                    startActivityForResult(addPersonIntent, Constant.INSERT_CONTACT_INTENT);
                }
            } else {
                startActivityForResult(addPersonIntent, Constant.INSERT_CONTACT_INTENT);
            }
        }
    }

    public void getContact() {
        if (!isSomeIntentInProgress) {
            isSomeIntentInProgress = true;
            if (Build.VERSION.SDK_INT >= 23) {
                // Picking a contact goes through the same WRITE_CONTACTS check as inserting one.
                if (!Utils.checkPermission(Manifest.permission.WRITE_CONTACTS, getApplicationContext())) {
                    checkContactPermision();
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), Constant.GET_CONTACT_INTENT);
                }
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), Constant.GET_CONTACT_INTENT);
            }
        }
    }

    public void createCalendarEvent(TipDetail tipDetail) {
        // Starts the calendar event editor with a prefilled title and description. It checks the
        // flag but does not set it, because the event is started with startActivity and no result
        // comes back.
        if (!isSomeIntentInProgress) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            // The title starts with a space, so after a type label is added there are two spaces.
            // For example: "<retail label>  123, <client label> - First Last".
            String title = " " + tipDetail.TipID + ", " + getString(R.string.client) + " - " + tipDetail.FirstName + " " + tipDetail.LastName;
            String note = "";
            // TypeID must be a numeric string, or parsing throws. An unknown type leaves the title
            // without a label and the description empty.
            switch (Integer.parseInt(tipDetail.TypeID)) {
                case TipSearchTypes.RETAIL_TYPE:
                    title = getString(R.string.tip_retail) + " " + title;
                    // Each description line is added only when its field is non-null. The client
                    // heading appears when an email or phone exists.
                    if (tipDetail.Email != null || tipDetail.Phone != null)
                        note = getString(R.string.client) + "\n";
                    if (tipDetail.Email != null)
                        note += getString(R.string.email) + ": " + tipDetail.Email + "\n";
                    if (tipDetail.Phone != null)
                        note += getString(R.string.phone) + ": " + tipDetail.Phone + "\n";
                    if (tipDetail.AgentFirstName != null && tipDetail.AgentLastName != null)
                        note += getString(R.string.agent) + ": " + tipDetail.AgentFirstName + " " + tipDetail.AgentLastName + "\n";
                    if (tipDetail.Region != null)
                        note += getString(R.string.region) + ": " + tipDetail.Region + "\n";
                    if (tipDetail.ObjectCategoryType != null)
                        note += getString(R.string.category) + ": " + tipDetail.ObjectCategoryType + "\n";
                    if (tipDetail.Note != null)
                        note += getString(R.string.note) + ": " + tipDetail.Note;
                    break;
                case TipSearchTypes.PURCHASE_TYPE:
                    title = getString(R.string.tip_purchase) + " " + title;
                    // For purchase tips the property name goes first and the client heading is
                    // appended after it, so this branch uses += where the others start the note
                    // with =.
                    if (tipDetail.PropertyName != null)
                        note += getString(R.string.property_name) + ": " + tipDetail.PropertyName + "\n";
                    if (tipDetail.Email != null || tipDetail.Phone != null)
                        note += getString(R.string.client) + "\n";
                    if (tipDetail.Email != null)
                        note += getString(R.string.email) + ": " + tipDetail.Email + "\n";
                    if (tipDetail.Phone != null)
                        note += getString(R.string.phone) + ": " + tipDetail.Phone + "\n";
                    if (tipDetail.AgentFirstName != null && tipDetail.AgentLastName != null)
                        note += getString(R.string.agent) + ": " + tipDetail.AgentFirstName + " " + tipDetail.AgentLastName + "\n";
                    if (tipDetail.Note != null)
                        note += getString(R.string.note) + ": " + tipDetail.Note;
                    break;
                case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                    title = getString(R.string.tip_financial_consultancy) + " " + title;
                    if (tipDetail.Email != null || tipDetail.Phone != null)
                        note = getString(R.string.client) + "\n";
                    if (tipDetail.Email != null)
                        note += getString(R.string.email) + ": " + tipDetail.Email + "\n";
                    if (tipDetail.Phone != null)
                        note += getString(R.string.phone) + ": " + tipDetail.Phone + "\n";
                    if (tipDetail.BookerFirstName != null && tipDetail.BookerLastName != null)
                        note += getString(R.string.booker) + ": " + tipDetail.BookerFirstName + " " + tipDetail.BookerLastName + "\n";
                    if (tipDetail.AgentPhone != null)
                        note += getString(R.string.agent_phone) + ": " + tipDetail.AgentPhone + "\n";
                    if (tipDetail.AgentEmail != null)
                        note += getString(R.string.agent_email) + ": " + tipDetail.AgentEmail + "\n";
                    if (tipDetail.BookerFirstName != null && tipDetail.BookerLastName != null)
                        note += getString(R.string.recommendation) + ": " + tipDetail.BookerFirstName + " " + tipDetail.BookerLastName + "\n";

                    if (tipDetail.Note != null)
                        note += getString(R.string.note) + ": " + tipDetail.Note;
                    break;
            }
            // "title" and "description" are the calendar event column names that the event editor
            // reads from the extras.
            intent.putExtra("title", title);
            intent.putExtra("description", note);
            startActivity(intent);
        }
    }

    public void autoLogin() {
        // Logs in again with the stored user name and password only when a cookie exists. The
        // results arrive in onTaskAccountLoginComplete or onTaskAccountLoginFailed.
        if (authCookieSP.getCookieString() != null) {
            accountLoginParam = new AccountLoginParam();
            accountLoginParam.UserName = authCookieSP.getLogin();
            accountLoginParam.Password = authCookieSP.getAccountPassword();
            accountLoginParam.IsPersistent = true;
            accountLoginParam.DeviceToken = sharedPreferences.getString("registration_id", null);
            new WSAccountLogin().getLogin(this, accountLoginParam, context);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared for every result, including cancellations. Only a contact pick
        // passes data on, to tipCreateFragment, when data is present.
        isSomeIntentInProgress = false;
        if (requestCode == Constant.CALL_INTENT) {
        } else if (requestCode == Constant.SMS_INTENT) {
        } else if (requestCode == Constant.EMAIL_INTENT) {
        } else if (requestCode == Constant.INSERT_CONTACT_INTENT) {
        } else if (requestCode == Constant.GET_CONTACT_INTENT) {
            if (tipCreateFragment != null && data != null) {
                tipCreateFragment.setContact(data);
            }
        }
    }

    @Override
    public void onTaskAccountLogoutComplete(Integer statusCode) {
        logout();
    }

    @Override
    public void onTaskAccountLogoutFailed(String message) {
        // A timeout code sends the same logout request again. Every other failure, numeric or not
        // and online or offline, ends in local logout, so the user is always signed out on this
        // device.
        if (Utils.isInteger(message)) {
            int statusCode = Integer.parseInt(message);
            if (statusCode == Constant.TIMEOUT_EXCEPTION_CODE) {
                new WSAccountLogout().getLogout(context, accountLogoutParam, context);
            } else if (!Utils.isNetworkAvailable(this)) {
                logout();
            } else {
                logout();
            }

        } else {
            if (!Utils.isNetworkAvailable(this)) {
                logout();
            } else {
                logout();
            }
        }

    }


    @Override
    public void onTaskAccountLoginComplete(String authCookie) {
        // A successful login resets the retry counter. The homepage is shown only if it has never
        // been added, so a login in the background does not move the user away from the current
        // screen.
        loginAtempt = 0;
        if (!addedFragments.contains(homepageFragment.getClass().getSimpleName())) {
            showHomepageFragment();
        }

    }

    @Override
    public void onTaskAccountLoginFailed(String message, int statusCode) {
        // Only timeouts are retried. For example, the first and second failures give counts 1 and
        // 2, both below 3, so the request is resent, and a third timeout stops the retries. A
        // MUST_LOGGED status signs the user out, and any other status leaves the screen as it is.
        loginAtempt++;
        if (statusCode == Constant.TIMEOUT_EXCEPTION_CODE && loginAtempt < 3) {
            new WSAccountLogin().getLogin(this, accountLoginParam, context);
        } else if (statusCode == Constant.MUST_LOGGED) {
            logout();
        }
    }

    public TipDetail getTipDetailFromDB(String tipID) {
        // Reads from the helper created in onCreate, so it must not be called before onCreate has
        // run.
        return dbTipDetails.getTipDetail(tipID);
    }

    public List<TipActivity> getTipActivitesFromDB(String tipID) {
        return dbTipActivities.getActivities(tipID);
    }

    /**
     * Only the purchase count is filled here, from the local tip table. A count of zero leaves the
     * label text unchanged.
     */
    public void setMenuTipsAndDemandsCount() {
        DBTipFragment dbTipFragment = new DBTipFragment(this);
        int tipPurchaseCount = dbTipFragment.getTipPurchaseCount();
        if (tipPurchaseCount != 0) {
            menuTipPurchaseCount.setText(Integer.toString(tipPurchaseCount));
        }
    }

    private void setAppLocale() {
        // The locale comes from the "locale" entry of the application metadata in the manifest. It
        // is applied to the app resources and stored through App.SetLocale. The "sk" branches in
        // this class read it back through App.GetLocale.
        try {
            ApplicationInfo app = null;
            app = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            String locale = bundle.getString("locale");
            Utils.setLocale(locale, getApplicationContext());
            App.SetLocale(locale, this);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
