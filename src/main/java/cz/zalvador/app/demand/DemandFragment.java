/*
 * Shows a user's real-estate demands as swipeable tabs of lists, one ListView per category the
 * server grants, with two extra categories only for the "sk" locale. Loading is asynchronous over
 * the shared EventBus: refresh methods post a DemandsEvent.OnLoadingStart, and the subscriber
 * methods receive the done or error event and rebind every list from one DemandSearch result. The
 * fragment must be registered on the bus between onStart and onStop to receive those answers, and
 * isDownloadInProgress keeps a second request from being posted before the first one answers. A
 * text field in the host activity's toolbar filters the loaded lists live, and a
 * SwipeRefreshLayout allows a pull-to-refresh only while the current list is scrolled to its top.
 */
package cz.zalvador.app.demand;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.demand.Demand;
import cz.zalvador.app.data.entities.demand.DemandSearch;
import cz.zalvador.app.data.entities.home.HomeTypes;
import cz.zalvador.app.data.enums.DemandCategory;
import cz.zalvador.app.data.enums.DemandSearchTypes;
import cz.zalvador.app.data.internal_storage.DBNewDemands;
import cz.zalvador.app.data.ws.retrofit.EventBusProvider;
import cz.zalvador.app.data.ws.retrofit.events.DemandsEvent;
import cz.zalvador.app.settings.ViewPagerAdapter;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class DemandFragment extends Fragment {

    private DemandFragment context;
    /**
     * Index of the tab selected when the view is built; callers can set it before onCreateView
     * runs.
     */
    public int fragmentPosition = 0;

    private ListView ownDemandsLvw;
    private ListView allInAgentOfiiceAemandsLvw;
    private ListView targetedDemandsLvw;
    private ListView agentOfficeExclusiveDemandsLvw;
    private ListView teamDemandsLvw;
    private ListView archiveDemandsLvw;
    private DemandAdapter ownDemandAdapter;
    private DemandAdapter allInAgentOfficedemandAdapter;
    private DemandAdapter targetedDemandAdapter;
    private DemandAdapter agentOfficeExclusiveDemandAdapter;
    private DemandAdapter teamDemandAdapter;
    private DemandAdapter archiveDemandAdapter;
    private DBNewDemands dbDemands;
    private TabLayout tabLayout;
    /**
     * The last full result, from the server or the local database; it is the source every filter
     * runs on and what the lists return to when the search text is empty.
     */
    DemandSearch demandSearch;
    /**
     * Holds the filtered subsets; its lists are cleared and refilled on each keystroke and the
     * adapters point straight at them.
     */
    DemandSearch demandSearchFilter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    public ViewPager viewPagerFragment;


    private int showTabPosition = -1;
    /**
     * Lets the first onResume skip a refresh, because onCreateView has already started one for a
     * freshly created fragment.
     */
    private boolean firstLoad = true;
    /**
     * Set true when the toolbar enters search mode; nothing in this class sets it back to false.
     */
    public boolean toolbarWasShow = false;
    /**
     * Guards refreshDemands and refreshDemandsFromCircle so that at most one load request is
     * outstanding; it is cleared by the done handler, by the non-timeout error paths and on each
     * resume.
     */
    public boolean isDownloadInProgress;
    // The one watcher of this list on the toolbar's search field, which other screens share.
    private TextWatcher searchWatcher;

    /**
     * Both holders are created up front so that the search watcher and setAdapters have objects to
     * work on before any response arrives.
     */
    public DemandFragment() {
        demandSearch = new DemandSearch();
        demandSearchFilter = new DemandSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The local demand store is used twice: it saves fresh results and supplies the fallback
        // data when a load fails.
        dbDemands = new DBNewDemands(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop bound the time in which the @Subscribe
        // handlers can run; an answer that arrives while stopped is not delivered to this
        // fragment.
        EventBusProvider.eventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_demand, container, false);
        // A new view starts with no request in flight, so a refresh can be posted below.
        isDownloadInProgress = false;
        //DEMANDS
        ownDemandsLvw = new ListView(getActivity());
        teamDemandsLvw = new ListView(getActivity());
        allInAgentOfiiceAemandsLvw = new ListView(getActivity());
        archiveDemandsLvw = new ListView(getActivity());
        // Only the "sk" locale gets the targeted and office-exclusive lists; for any other locale
        // these two fields stay null, and every later use of them is wrapped in the same locale
        // check.
        if (App.GetLocale(getActivity()).equals("sk")) {
            targetedDemandsLvw = new ListView(getActivity());
            agentOfficeExclusiveDemandsLvw = new ListView(getActivity());
        }
        viewPagerFragment = (ViewPager) rootView.findViewById(R.id.viewpager);
        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.demand_swipe_refresh_layout);
        // The adapter has to be set before setupWithViewPager so that the tabs take their titles
        // from its pages, and before setCurrentItem so that the chosen index exists.
        setupViewPager(viewPagerFragment);
        tabLayout = (TabLayout) rootView.findViewById(R.id.demandTabs);
        tabLayout.setupWithViewPager(viewPagerFragment);
        viewPagerFragment.setCurrentItem(fragmentPosition);
        viewPagerFragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The same toggling is done in onPageScrollStateChanged; a selected page always
                // re-enables pull-to-refresh.
                mSwipeRefreshLayout.setEnabled(true);
            }
            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPix){
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING; disabling the refresh layout while
                // the user drags sideways keeps a diagonal swipe from also starting a refresh.
                if (state == 1) { //pre swipaci
                    mSwipeRefreshLayout.setEnabled(false);
                }
                // State 0 is SCROLL_STATE_IDLE: once the page has settled, pull-to-refresh is
                // allowed again.
                if (state == 0) { //po dokonceni
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        });
        context = this;
        setUpRefreshCircle();
        // A restored fragment skips the initial load; it waits for onResume or a pull to refresh.
        if (savedInstanceState == null){
            refreshDemands();
        }
        return rootView;
    }

    /**
     * Prida jednotlive stranky tabu
     */
    private void setupViewPager(ViewPager viewPager) {
        // Tabs appear in the order the server lists its demand categories, and a category whose
        // code matches no case adds no page, so the tab count can be anywhere from zero to six.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity());
        // Depends on the host being MainActivity with homeTypes already loaded; the cast and the
        // loop fail otherwise.
        HomeTypes homeTypes = ((MainActivity) getActivity()).homeTypes;

        for (DemandCategory demandCategory : homeTypes.demandCategories) {
            switch (demandCategory.demandCategoryCode) {
                case DemandSearchTypes.ARCHIVE:
                    adapter.addListView(archiveDemandsLvw, demandCategory.name);
                    break;
                case DemandSearchTypes.OWN:
                    adapter.addListView(ownDemandsLvw, demandCategory.name);
                    break;
                case DemandSearchTypes.TEAM:
                    adapter.addListView(teamDemandsLvw, demandCategory.name);
                    break;
                case DemandSearchTypes.ALLINAGENTOFFICE:
                    adapter.addListView(allInAgentOfiiceAemandsLvw, demandCategory.name);
                    break;
                default:
                    break;
            }
            // Targeted and office-exclusive categories become pages only under the "sk" locale,
            // matching the locale check that created those two ListViews in onCreateView.
            if (App.GetLocale(getActivity()).equals("sk")) {
                switch (demandCategory.demandCategoryCode) {
                    case DemandSearchTypes.TARGETED:
                        adapter.addListView(targetedDemandsLvw, demandCategory.name);
                        break;
                    case DemandSearchTypes.AGENTOFFICEEXCLUSIVE:
                        adapter.addListView(agentOfficeExclusiveDemandsLvw, demandCategory.name);
                        break;
                    default:
                        break;
                }
            }
        }
        viewPager.setAdapter(adapter);
        // Zero pages means the user is granted none of the known categories, so a permission
        // message is shown instead of an empty screen.
        if (adapter.getCount() == 0) {
            Toast.makeText(getActivity(), getString(R.string.dont_have_permission_to_demand), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once unregistered, no done or error event can reach this fragment to hide the progress
        // bar or stop the spinner, so both are reset here.
        EventBusProvider.eventBus().unregister(this);
        ((MainActivity) getActivity()).hideProgressBar();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // greenrobot EventBus throws if the same subscriber is registered twice, so registration
        // is only repeated when onStop has removed it.
        if (!EventBusProvider.eventBus().isRegistered(this)) {
            EventBusProvider.eventBus().register(this);
        }
        isDownloadInProgress = false;
        // The first resume follows onCreateView, which already asked for data on a fresh start;
        // later resumes reload, but only while MainActivity reports this fragment as the one
        // shown.
        if (firstLoad) {
            firstLoad = false;
        } else {
            if (((MainActivity) getActivity()).isShowThisFragment(this)) {
                refreshDemands();
            }
            // Repeats the no-permission message on each later resume, since the tab set built in
            // setupViewPager stays empty.
            if (viewPagerFragment != null && viewPagerFragment.getAdapter().getCount() == 0) {
                Toast.makeText(getActivity(), getString(R.string.dont_have_permission_to_demand), Toast.LENGTH_SHORT).show();
            }
        }
        // The toolbar search icon is shared by the activity's screens, so it is bound to this
        // fragment's search mode only while this fragment is the visible one.
        if (getActivity() != null && ((MainActivity) getActivity()).isShowThisFragment(this)){
            ((MainActivity)getActivity()).toolbarIconSearchLlt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToolbarOnFind();
                }
            });
        }
    }

    /**
     * Externi zavola show toolbar za strany fragmentu viewpagera
     */
    public void showToolbarOnFind() {
        ((MainActivity)getActivity()).toolbarTipSearchRlt.setVisibility(View.GONE);
        // Switches the shared toolbar into search mode: hides the tip bar, clears the field, shows
        // the input area on a white background, and swaps the drawer icon for a back arrow that
        // leaves search mode.
        toolbarWasShow = true;
        ((MainActivity)getActivity()).toolbarSearchEdt.setText("");
        ((MainActivity)getActivity()).toolbarAutocompleteRlt.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.backgroundWhite));
        ((MainActivity)getActivity()).toolbarTitle.setVisibility(View.GONE);
        ((MainActivity)getActivity()).toggle.setDrawerIndicatorEnabled(false);
        ((MainActivity)getActivity()).toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_red_24dp);
        ((MainActivity)getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the arrow or the close icon also hides the keyboard, which the
                // back-key handler below does not do.
                hideToolbarFind();
                Utils.hideSoftKeyboard(getActivity());
            }
        });
        ((MainActivity)getActivity()).toolbarCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolbarFind();
                Utils.hideSoftKeyboard(getActivity());
            }
        });
        ((MainActivity)getActivity()).toolbarSearchEdt.requestFocus();
        // The field is focused first, because showSoftInput only opens the keyboard for a view
        // that can take input.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(((MainActivity)getActivity()).toolbarSearchEdt, InputMethodManager.SHOW_IMPLICIT);
        ((MainActivity)getActivity()).toolbarSearchEdt.removeTextChangedListener(searchWatcher);
        // Removing the previous watcher before making a new one keeps one watcher on the field
        // however often search mode is opened; each watcher reads the field itself rather than the
        // CharSequence it is handed.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // An emptied field restores the full, unfiltered lists; any other text filters
                // them again from demandSearch, never from the result of the last filter, so
                // deleting characters widens the result.
                if (((MainActivity)getActivity()).toolbarSearchEdt.getText().toString().isEmpty()) {
                    setAdapters(demandSearch);
                } else {
                    filterDemands(((MainActivity)getActivity()).toolbarSearchEdt.getText().toString());
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((MainActivity)getActivity()).toolbarSearchEdt.addTextChangedListener(searchWatcher);
        ((MainActivity)getActivity()).toolbarSearchEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;

                // Reacting only to ACTION_UP handles one press once; returning true consumes the
                // back key, so it closes search mode instead of reaching the activity.
                if(event.getAction()==KeyEvent.ACTION_UP && keyCode== KeyEvent.KEYCODE_BACK)
                {
                    hideToolbarFind();
                    result=true;
                }

                return  result;
            }
        });
    }

    /**
     * Skryje toolbar za staty fragmentu viewpagera
     */
    public void hideToolbarFind(){
        ((MainActivity)getActivity()).toolbarAutocompleteRlt.setVisibility(View.GONE);
        ((MainActivity)getActivity()).toolbarTipSearchRlt.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).toolbarSearchEdt.setText("");
        ((MainActivity)getActivity()).toolbarSearchEdt.removeTextChangedListener(searchWatcher);
        ((MainActivity)getActivity()).toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        ((MainActivity)getActivity()).toolbarTitle.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).toggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * Filtrovani listu podle nalezene fraze
     */
    private void filterDemands(String findString){
        // Without a query or a base result there is nothing to filter, and the lists keep what
        // they show.
        if (findString == null || demandSearch == null) {
            return;
        }
        // Only the query and agentName are lowercased, so the match ignores case in names, while
        // the ID test compares against the plain decimal string of demandID.
        findString = findString.toLowerCase();
        if (demandSearch.ownDemands != null) {
            demandSearchFilter.ownDemands.clear();
            for (Demand demand : demandSearch.ownDemands) {
                // A demand is kept when its ID contains the query or when its non-null agentName
                // does; for example a query of "23" keeps the demand with ID 1234, and a query of
                // "ab" keeps an agentName of "ABC" after lowercasing. The same test is repeated
                // for each category below.
                if (demand.demandID.toString().contains(findString)){
                    demandSearchFilter.ownDemands.add(demand);
                } else {
                    if (demand.agentName != null) {
                        if (demand.agentName.toLowerCase().contains(findString)) {
                            demandSearchFilter.ownDemands.add(demand);
                        }
                    }
                }
            }
            // A new adapter is bound each time, over the filter list that was just refilled; a
            // category whose source list is null keeps its previous adapter.
            ownDemandAdapter = new DemandAdapter(getActivity(), demandSearchFilter.ownDemands);
            ownDemandsLvw.setAdapter(ownDemandAdapter);
        }
        if (demandSearch.teamDemands != null) {
            demandSearchFilter.teamDemands.clear();
            for (Demand demand : demandSearch.teamDemands) {
                if (demand.demandID.toString().contains(findString)){
                    demandSearchFilter.teamDemands.add(demand);
                } else {
                    if (demand.agentName != null) {
                        if (demand.agentName.toLowerCase().contains(findString)) {
                            demandSearchFilter.teamDemands.add(demand);
                        }
                    }
                }
            }
            teamDemandAdapter = new DemandAdapter(getActivity(), demandSearchFilter.teamDemands);
            teamDemandsLvw.setAdapter(teamDemandAdapter);
        }
        if (demandSearch.allInAgentOfficeDemands != null) {
            demandSearchFilter.allInAgentOfficeDemands.clear();
            for (Demand demand : demandSearch.allInAgentOfficeDemands) {
                if (demand.demandID.toString().contains(findString)){
                    demandSearchFilter.allInAgentOfficeDemands.add(demand);
                } else {
                    if (demand.agentName != null) {
                        if (demand.agentName.toLowerCase().contains(findString)) {
                            demandSearchFilter.allInAgentOfficeDemands.add(demand);
                        }
                    }
                }
            }
            allInAgentOfficedemandAdapter = new DemandAdapter(getActivity(), demandSearchFilter.allInAgentOfficeDemands);
            allInAgentOfiiceAemandsLvw.setAdapter(allInAgentOfficedemandAdapter);
        }
        if (demandSearch.archiveDemands != null) {
            demandSearchFilter.archiveDemands.clear();
            for (Demand demand : demandSearch.archiveDemands) {
                if (demand.demandID.toString().contains(findString)){
                    demandSearchFilter.archiveDemands.add(demand);
                } else {
                    if (demand.agentName != null) {
                        if (demand.agentName.toLowerCase().contains(findString)) {
                            demandSearchFilter.archiveDemands.add(demand);
                        }
                    }
                }
            }
            archiveDemandAdapter = new DemandAdapter(getActivity(), demandSearchFilter.archiveDemands);
            archiveDemandsLvw.setAdapter(archiveDemandAdapter);
        }
        // The two "sk" categories are filtered only under that locale, since their ListViews exist
        // only then.
        if (App.GetLocale(getActivity()).equals("sk")) {
            if (demandSearch.targetedDemands != null) {
                demandSearchFilter.targetedDemands.clear();
                for (Demand demand : demandSearch.targetedDemands) {
                    if (demand.demandID.toString().contains(findString)){
                        demandSearchFilter.targetedDemands.add(demand);
                    } else {
                        if (demand.agentName != null) {
                            if (demand.agentName.toLowerCase().contains(findString)) {
                                demandSearchFilter.targetedDemands.add(demand);
                            }
                        }
                    }
                }
                targetedDemandAdapter = new DemandAdapter(getActivity(), demandSearchFilter.targetedDemands);
                targetedDemandsLvw.setAdapter(targetedDemandAdapter);
            }
            if (demandSearch.agentOfficeExclusiveDemands != null) {
                demandSearchFilter.agentOfficeExclusiveDemands.clear();
                for (Demand demand : demandSearch.agentOfficeExclusiveDemands) {
                    if (demand.demandID.toString().contains(findString)){
                        demandSearchFilter.agentOfficeExclusiveDemands.add(demand);
                    } else {
                        if (demand.agentName != null) {
                            if (demand.agentName.toLowerCase().contains(findString)) {
                                demandSearchFilter.agentOfficeExclusiveDemands.add(demand);
                            }
                        }
                    }
                }
                agentOfficeExclusiveDemandAdapter = new DemandAdapter(getActivity(), demandSearchFilter.agentOfficeExclusiveDemands);
                agentOfficeExclusiveDemandsLvw.setAdapter(agentOfficeExclusiveDemandAdapter);
            }
        }

    }

    /**
     * Exe pozadavku na nove pozadavky
     */
    private void refreshDemands() {
        // Posts the load request and shows the activity's progress bar; a request already in
        // flight makes this a no-op, so overlapping triggers such as a resume during a load send
        // one request.
        if (!isDownloadInProgress) {
            ((MainActivity) getActivity()).showProgressBar();
            isDownloadInProgress = true;
            EventBusProvider.eventBus().post(new DemandsEvent.OnLoadingStart(getActivity()));
        }
    }

    /**
     * Exe pozadavku na nove poidavky - z circle
     */
    private void refreshDemandsFromCircle() {
        // Same request as refreshDemands, but without the activity progress bar, because a pull
        // already shows the swipe spinner.
        if (!isDownloadInProgress) {
            isDownloadInProgress = true;
            EventBusProvider.eventBus().post(new DemandsEvent.OnLoadingStart(getActivity()));
        }
    }

    /**
     * Nastavi adaptery jednotlivych seznamu pozadavku
     */
    private void setAdapters(DemandSearch demandSearch) {
        // Null categories are skipped; an empty one empties its list, as the new result says.
        if (demandSearch.ownDemands != null) {
            if (ownDemandsLvw != null) {
                ownDemandAdapter = new DemandAdapter(getActivity(), demandSearch.ownDemands);
                ownDemandsLvw.setAdapter(ownDemandAdapter);
            }
        }
        if (demandSearch.teamDemands != null) {
            if (teamDemandsLvw != null) {
                teamDemandAdapter = new DemandAdapter(getActivity(), demandSearch.teamDemands);
                teamDemandsLvw.setAdapter(teamDemandAdapter);
            }
        }
        if (demandSearch.allInAgentOfficeDemands != null) {
            if (allInAgentOfiiceAemandsLvw != null) {
                allInAgentOfficedemandAdapter = new DemandAdapter(getActivity(), demandSearch.allInAgentOfficeDemands);
                allInAgentOfiiceAemandsLvw.setAdapter(allInAgentOfficedemandAdapter);
            }
        }
        if (demandSearch.archiveDemands != null) {
            if (archiveDemandsLvw != null) {
                archiveDemandAdapter = new DemandAdapter(getActivity(), demandSearch.archiveDemands);
                archiveDemandsLvw.setAdapter(archiveDemandAdapter);
            }
        }
        if (App.GetLocale(getActivity()).equals("sk")) {
            if (demandSearch.targetedDemands != null) {
                if (targetedDemandsLvw != null) {
                    targetedDemandAdapter = new DemandAdapter(getActivity(), demandSearch.targetedDemands);
                    targetedDemandsLvw.setAdapter(targetedDemandAdapter);
                }
            }
            if (demandSearch.agentOfficeExclusiveDemands != null) {
                if (agentOfficeExclusiveDemandsLvw != null) {
                    agentOfficeExclusiveDemandAdapter = new DemandAdapter(getActivity(), demandSearch.agentOfficeExclusiveDemands);
                    agentOfficeExclusiveDemandsLvw.setAdapter(agentOfficeExclusiveDemandAdapter);
                }
            }
        }
    }

    /**
     * Prijde odpoved z webservice, ze jsou data nactena.
     * Nastavi adapter a ulozi zaznam, ze se nactena data ulozila
     */
    @Subscribe
    public void onTaskDemandComplete(DemandsEvent.OnLoadingDone onLoaded) {
        // A null response (a 204 answer) keeps demandSearch, the lists shown, for the search.
        DemandSearch response = onLoaded.getResponse();
        // The activity check matters because the handler can run while the fragment is detached;
        // then the result is dropped, and the later lines still run.
        if (response != null && getActivity() != null) {
            demandSearch = response;
            setAdapters(demandSearch);
            // The stored timestamp defaults to 0, meaning the epoch, when nothing has been saved;
            // Utils.checkIfUpdateDatabase decides from it whether to copy this result into the
            // local database, and a save stamps the current time so the next result is judged from
            // it.
            if (Utils.checkIfUpdateDatabase(new Date(((MainActivity) getActivity()).sharedPreferences.getLong("date_last_save_demands", 0)))) {
                dbDemands.insertDemands(demandSearch);
                ((MainActivity) getActivity()).sharedPreferences.edit().putLong("date_last_save_demands", new Date().getTime()).apply();
            }
            ((MainActivity) getActivity()).setMenuTipsAndDemandsCount();
        }
        // The in-flight flag, progress bar and spinner are reset whether or not a response came,
        // so the next refresh is allowed.
        isDownloadInProgress = false;
        ((MainActivity) getActivity()).hideProgressBar();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Chyba pri zisakvani dat z internetu
     * <p/>
     * Zobrazi zpracu, ze se nepodarilo spojeni
     * Nacte soudobo data z interni pameti
     * Pri chybe 401 zajisti pokus o auto login
     */
    @Subscribe
    public void onTaskDemandFailed(DemandsEvent.OnLoadingError onLoadingFailed) {
        // The code picks one of three paths: a timeout retries at once, a login-required code
        // signs in again and retries, and any other code falls back to the local copy.
        int code = onLoadingFailed.getCode();
        // The retry is posted directly and the flag stays set, so refreshDemands keeps ignoring
        // new triggers while the retried request runs; the progress bar also stays visible.
        if (code == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            EventBusProvider.eventBus().post(new DemandsEvent.OnLoadingStart(getActivity()));
        } else {
            // autoLogin is called before the request is posted again, so the repeated load follows
            // the sign-in attempt; afterwards the code below still hides the progress bar and
            // clears the flag while that repeated request is outstanding.
            if (code == Settings.Constant.MUST_LOGGED) {
                ((MainActivity) getActivity()).autoLogin();
                EventBusProvider.eventBus().post(new DemandsEvent.OnLoadingStart(getActivity()));
            } else {
                // The local copy replaces demandSearch, so a later search filters the stored data;
                // if the database returns null, the lists keep what they showed and only the toast
                // appears.
                mSwipeRefreshLayout.setRefreshing(false);
                demandSearch = dbDemands.getDemands();
                Toast.makeText(getActivity(), getString(R.string.connection_failed_load_data_from_internal_memory), Toast.LENGTH_SHORT).show();
                if (demandSearch != null) {
                    setAdapters(demandSearch);
                }
            }
            ((MainActivity) getActivity()).hideProgressBar();
            mSwipeRefreshLayout.setRefreshing(false);
            isDownloadInProgress = false;
        }
    }

    /**
     * Nastavi funkcionalitu pro Circle pro obnoveni dat
     */
    public void setUpRefreshCircle(){
        // Pull-to-refresh goes through refreshDemandsFromCircle, so a pull while a load is in
        // flight only spins, and the spinner stops when that load's done or error event arrives.
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshDemandsFromCircle();
            }
        });
        // Each list enables pull-to-refresh only when a refresh makes sense and the network is
        // available: the list is empty, or its first row is visible with its top at or below the
        // list's top edge. getChildAt(0) is only read when visibleItemCount is above 0, so a row
        // view exists then. With firstVisibleItem 0 and a first row top of -12 the list is partly
        // scrolled and refresh is disabled, so a downward swipe scrolls the list instead.
        ownDemandsLvw.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0 && Utils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                else if(firstVisibleItem == 0 && visibleItemCount > 0 && ownDemandsLvw.getChildAt(0).getTop() >= 0 && Utils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // Same rule as the own-demands list, applied to the team list.
        teamDemandsLvw.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0 && Utils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                else if(firstVisibleItem == 0 && visibleItemCount > 0 && teamDemandsLvw.getChildAt(0).getTop() >= 0 && Utils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // Same rule, applied to the whole-office list.
        allInAgentOfiiceAemandsLvw.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0 && Utils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                else if(firstVisibleItem == 0 && visibleItemCount > 0 && allInAgentOfiiceAemandsLvw.getChildAt(0).getTop() >= 0 && Utils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // Same rule, applied to the archive list.
        archiveDemandsLvw.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0 && Utils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                else if(firstVisibleItem == 0 && visibleItemCount > 0 && archiveDemandsLvw.getChildAt(0).getTop() >= 0 && Utils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // These two listeners are attached under the same locale check that created their
        // ListViews, since under another locale those fields are null.
        if (App.GetLocale(getActivity()).equals("sk")) {
            targetedDemandsLvw.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (totalItemCount == 0 && Utils.isNetworkAvailable(getActivity())) {
                        mSwipeRefreshLayout.setEnabled(true);
                    } else if (firstVisibleItem == 0 && visibleItemCount > 0 && targetedDemandsLvw.getChildAt(0).getTop() >= 0 && Utils.isNetworkAvailable(getActivity())) {
                        mSwipeRefreshLayout.setEnabled(true);
                    } else {
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }
            });
            agentOfficeExclusiveDemandsLvw.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (totalItemCount == 0 && Utils.isNetworkAvailable(getActivity())) {
                        mSwipeRefreshLayout.setEnabled(true);
                    } else if (firstVisibleItem == 0 && visibleItemCount > 0 && agentOfficeExclusiveDemandsLvw.getChildAt(0).getTop() >= 0 && Utils.isNetworkAvailable(getActivity())) {
                        mSwipeRefreshLayout.setEnabled(true);
                    } else {
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }
            });
        }
    }

}
