/*
 * Shows tips in two swipeable lists, retail and financial consultancy, and a third purchase list
 * when the locale is "sk". Each list has its own WSTipSearch and TipSearchParam. refreshTips and
 * refreshTipsFromCircle start every search at once and set isDownloadTips. Each answer arrives in
 * onTaskTipSearchComplete, which installs a new adapter, reapplies the saved scroll row and counts
 * arrivals in statusLoad until every expected list is in. A failed search is retried on the
 * timeout code; any other failure shows the lists cached in DBTipFragment. Parameters and scroll
 * rows are kept in the saved-instance bundle.
 */
package cz.zalvador.app.tip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.home.HomeTypes;
import cz.zalvador.app.data.entities.tip.TipSearch;
import cz.zalvador.app.data.entities.tip.TipsSearch;
import cz.zalvador.app.data.enums.TipSearchTypes;
import cz.zalvador.app.data.internal_storage.DBTipFragment;
import cz.zalvador.app.data.models.TipSearchParam;
import cz.zalvador.app.data.ws.old.tip.WSTipSearch;
import cz.zalvador.app.settings.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TipFragment extends Fragment implements WSTipSearch.ITipSearchTaskComplete
{
    /**
     * fragmentPosition is the page selected in onCreateView. The other three hold each list's
     * first visible row, taken in onPause and reapplied after that list gets a new adapter.
     */
    public int fragmentPosition = 0, lastPositionInTPList, lastPositionInTfpList, lastPositionInTNListSK = 0;
    /**
     * Set to this in onCreateView and passed to every getTipSearch call as the receiver of the
     * completion and failure callbacks.
     */
    private TipFragment context;
    /**
     * Built in code rather than inflated, so they exist before setupViewPager and
     * setUpRefreshCircle use them. The purchase list is always created, even when its page is not
     * added.
     */
    private ListView
            retailLvw,
            financialConsultancyLvw,
            purchaseLvwSK;

    /**
     * Replaced with a new adapter for every result. refreshTips reads a null retailAdapter as
     * "nothing loaded yet".
     */
    private TipSearchAdapter
            retailAdapter,
            financialConsultancyAdapter,
            purchaseAdapterSK;

    /**
     * These start as empty lists, so startDownloadDetailService can iterate them before any result
     * arrives. Each is later replaced by a search result or a cached list.
     */
    private List<TipSearch>
            retailList = new ArrayList<>(),
            financialConsultancyList = new ArrayList<>(),
            purchaseListSK = new ArrayList<>();

    private int pageOffset;

    private TabLayout tabLayout;
    /**
     * Each list has its own search object, so onStop can cancel all three and a timed-out type can
     * be reissued on its own object.
     */
    private WSTipSearch retailWSTipSearch = new WSTipSearch();
    private WSTipSearch financialConsultancyWSTipSearch = new WSTipSearch();
    private WSTipSearch purchaseWSSK = new WSTipSearch();
    /**
     * Once insertTipSearch returns true for a type, later results of that type are not written to
     * the cache by this fragment instance. A false return leaves the flag clear, so the next
     * result tries again.
     */
    private boolean
            retailTypeInserted,
            financialConsultancyTypeInserted;

    /**
     * TypeID is set in onCreateView and again before each request. TipCategory defaults to the
     * first category of each group in homeTypes. All three objects are parcelled in
     * onSaveInstanceState.
     */
    public TipSearchParam
            retailTipSearchParam = new TipSearchParam(),
            financialConsultancyTipSearchParam = new TipSearchParam(),
            purchaseTipSearchParamSK = new TipSearchParam();

    public ViewPager viewPagerFragment;

    public DBTipFragment dbTipFragment;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Counts lists that arrived in the current load. Compared against needCount in
     * onTaskTipSearchComplete.
     */
    int statusLoad = 0;

    private boolean
            firstLoad = true;

    /**
     * Blocks a second load while one is running. Cleared when all lists arrive, on the cache
     * fallback, in onCreateView and in onResume.
     */
    public boolean isDownloadTips = false;

    /**
     * -1 means no tab is pending. setShowTab stores an index, which onResume applies once.
     */
    private int showTabPosition = -1;

    private boolean
            purchaseTypeInsertedSK = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so the cache exists before onCreateView can start a load or a
        // failure reads from it.
        this.dbTipFragment = new DBTipFragment(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read back in onActivityCreated.
        outState.putParcelable("retailTipSearchParam",this.retailTipSearchParam);
        outState.putParcelable("financialConsultancyTipSearchParam",this.financialConsultancyTipSearchParam);
        outState.putParcelable("purchaseTipSearchParamSK",this.purchaseTipSearchParamSK);
        outState.putInt("lastPositionInTPList",this.lastPositionInTPList);
        outState.putInt("lastPositionInTfpList", this.lastPositionInTfpList);
        outState.putInt("lastPositionInTNListSK", this.lastPositionInTNListSK);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so restored parameters replace the defaults
        // onCreateView just set, including the chosen TipCategory.
        if(savedInstanceState!=null)
        {
            this.retailTipSearchParam = savedInstanceState.getParcelable("retailTipSearchParam");
            this.financialConsultancyTipSearchParam = savedInstanceState.getParcelable("financialConsultancyTipSearchParam");
            this.purchaseTipSearchParamSK = savedInstanceState.getParcelable("purchaseTipSearchParamSK");
            this.lastPositionInTPList = savedInstanceState.getInt ("lastPositionInTPList");
            this.lastPositionInTfpList = savedInstanceState.getInt ("lastPositionInTfpList");
            this.lastPositionInTNListSK = savedInstanceState.getInt ("lastPositionInTNListSK");
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Any search still running is cancelled when the fragment stops. onResume clears
        // isDownloadTips afterwards, so a cancelled load does not block the next one.
        retailWSTipSearch.cancelTask();
        financialConsultancyWSTipSearch.cancelTask();
        purchaseWSSK.cancelTask();

        ((MainActivity) getActivity()).hideProgressBar();
        // Stops the spinner, since a cancelled load may never reach the code that would stop it.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        isDownloadTips = false;
        View rootView = inflater.inflate(R.layout.fragment_tip, container, false);
        this.viewPagerFragment = (ViewPager)rootView.findViewById(R.id.viewpager);
        this.context = this;
        // TypeID tells each parameter object which list it fetches. The same values are assigned
        // again before every request.
        this.retailTipSearchParam.TypeID = TipSearchTypes.RETAIL_TYPE;
        this.financialConsultancyTipSearchParam.TypeID = TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE; // Пфп
        this.purchaseTipSearchParamSK.TypeID = TipSearchTypes.PURCHASE_TYPE;

        // The lists must exist before setupViewPager adds them as pages and before
        // setUpRefreshCircle attaches scroll listeners.
        this.retailLvw = new ListView(getActivity());
        this.financialConsultancyLvw = new ListView(getActivity());
        this.purchaseLvwSK = new ListView(getActivity());
        this.mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.tip_swipe_refresh_layout);
        setupViewPager(viewPagerFragment);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPagerFragment);
        // Page indexes depend on the locale (see setupViewPager), so fragmentPosition names a
        // different tab for "sk".
        viewPagerFragment.setCurrentItem(this.fragmentPosition);

        // The pull-to-refresh gesture is switched off while the pager is dragged sideways, so a
        // horizontal swipe does not start a refresh.
        viewPagerFragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                pageOffset = position * 3;
            }

            @Override
            public void onPageSelected(int position)
            {
                pageOffset = position * 3;
                // Selecting a page turns refresh on, wherever that page's list is scrolled.
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                pageOffset = state * 3;
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING. State 0 is SCROLL_STATE_IDLE. State
                // 2, settling, leaves the refresh setting as it is.
                if(state == 1)
                {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                if(state == 0)
                {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        });

        // Without homeTypes, TipCategory keeps its previous value. With it, the first category of
        // each group becomes the default filter; for example, a first retail category of 5 becomes
        // "5".
        HomeTypes homeTypes = ((MainActivity) getActivity()).homeTypes;
        if(homeTypes != null)
        {
            if(homeTypes.tipCategories.retailTipCategories.size() > 0)
            {
                this.retailTipSearchParam.TipCategory = Integer.toString(homeTypes.tipCategories.retailTipCategories.get(0).tipCategory);
            }
            if(homeTypes.tipCategories.financialConsultancyTipCategories.size() > 0)
            {
                this.financialConsultancyTipSearchParam.TipCategory = Integer.toString(homeTypes.tipCategories.financialConsultancyTipCategories.get(0).tipCategory);
            }
            // The same "sk" check decides the purchase tab, its search, its scroll listener and
            // needCount. All of these must agree, or statusLoad never reaches needCount.
            if(App.GetLocale(getActivity()).equals("sk"))
            {
                if(homeTypes.tipCategories.purchaseTipCategories.size() > 0)
                {
                    this.purchaseTipSearchParamSK.TipCategory = Integer.toString(homeTypes.tipCategories.purchaseTipCategories.get(0).tipCategory);
                }
            }
        }
        // Attaches listeners to the list views created above, so it must run after them.
        setUpRefreshCircle();
        // A fragment rebuilt from a bundle skips the load here. Its first onResume also skips it
        // while firstLoad is true, so the lists fill on a later resume or a pull-to-refresh.
        if (savedInstanceState == null)
        {
            refreshTips();
        }
        return rootView;
    }

    /**
     * Stores the index only; onResume selects it and resets it to -1.
     */
    public void setShowTab(int showTabPosition)
    {
        this.showTabPosition = showTabPosition;
    }

    /**
     * Starts a full load and shows the activity's progress bar. Results return through
     * onTaskTipSearchComplete or onTaskTipSearchFailed.
     */
    private void refreshTips()
    {
        // Returning from the tip detail screen does not reload, unless that detail reported the
        // tip as archived or ended, since the list would then be stale, or the lists have nothing
        // loaded yet (a fragment recreated after a rotation).
        if(!((MainActivity) getActivity()).getPreviousFragmentSimpleName().equals(TipDetailFragment.class.getSimpleName())
            || ((MainActivity) getActivity()).tipDetailFragment.wasArchivedOrEnded || this.retailAdapter == null)
        {
            // Refuses to start a load while one is running. statusLoad would otherwise count
            // answers from two loads together.
            if (!isDownloadTips)
            {
                this.isDownloadTips = true;
                // Each load counts its own completions: a load cut short (stopped, or ended by a
                // failure) leaves no count behind.
                this.statusLoad = 0;
                ((MainActivity) getActivity()).showProgressBar();
                this.retailTipSearchParam.TypeID = TipSearchTypes.RETAIL_TYPE;
                this.financialConsultancyTipSearchParam.TypeID = TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE; // Пфп
                this.retailWSTipSearch.getTipSearch(this.getActivity(), this.retailTipSearchParam, context);
                this.financialConsultancyWSTipSearch.getTipSearch(this.getActivity(), this.financialConsultancyTipSearchParam, context);
                // The purchase search runs only for "sk", matching needCount 3.
                if (App.GetLocale(getActivity()).equals("sk"))
                {
                    this.purchaseTipSearchParamSK.TypeID = TipSearchTypes.PURCHASE_TYPE;
                    this.purchaseWSSK.getTipSearch(this.getActivity(), this.purchaseTipSearchParamSK, context);
                }
            }
        }
    }

    /**
     * The same load as refreshTips, but without the detail-screen check and without the progress
     * bar, since onRefresh already shows the swipe spinner. If a load is already running, nothing
     * starts, and the spinner keeps turning until that load finishes or falls back to the cache.
     */
    private void refreshTipsFromCircle()
    {
        if (!isDownloadTips)
        {
            this.isDownloadTips = true;
            this.statusLoad = 0;
            this.retailTipSearchParam.TypeID = TipSearchTypes.RETAIL_TYPE;
            this.financialConsultancyTipSearchParam.TypeID = TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE;
            this.retailWSTipSearch.getTipSearch(this.getActivity(), this.retailTipSearchParam, context);
            this.financialConsultancyWSTipSearch.getTipSearch(this.getActivity(), this.financialConsultancyTipSearchParam, context);
            if (App.GetLocale(getActivity()).equals("sk"))
            {
                this.purchaseTipSearchParamSK.TypeID = TipSearchTypes.PURCHASE_TYPE;
                this.purchaseWSSK.getTipSearch(this.getActivity(), this.purchaseTipSearchParamSK, context);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clears a flag that onStop may have left set when it cancelled a running load.
        this.isDownloadTips = false;

        // The first resume after creation skips the reload, because onCreateView already started
        // one. Later resumes reload only while MainActivity reports this fragment as shown.
        if (firstLoad)
        {
            this.firstLoad = false;
        }
        else
        {
            if (((MainActivity) getActivity()).isShowThisFragment(this))
            {
                refreshTips();
            }
        }

        // The activity's search icon is rebound on each resume while this fragment is shown, so it
        // opens tipFilterFragment from here.
        if(getActivity() != null && ((MainActivity) getActivity()).isShowThisFragment(this))
        {
            ((MainActivity)getActivity()).toolbarIconSearchLlt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    ((MainActivity) getActivity()).displayFragment(((MainActivity) getActivity()).tipFilterFragment);
                }
            });
        }

        // A pending tab from setShowTab is applied once, then cleared.
        if(showTabPosition != -1)
        {
            this.viewPagerFragment.setCurrentItem(showTabPosition);
            showTabPosition = -1;
        }
    }

    /**
     * Coming back from TipFilterFragment zeroes the saved row and sets no selection. Otherwise the
     * saved row is selected only if the list is longer; for example, row 12 with 10 rows is
     * skipped and kept for later.
     */
    private void setLastPositionInTFPList()
    {
        if(!((MainActivity)getActivity()).getPreviousFragmentSimpleName().equals(TipFilterFragment.class.getSimpleName()))
        {
            if(this.financialConsultancyLvw.getAdapter() != null && this.financialConsultancyLvw.getAdapter().getCount() > lastPositionInTfpList)
            {
                this.financialConsultancyLvw.setSelection(this.lastPositionInTfpList);
            }
        }
        else
        {
            this.lastPositionInTfpList = 0;
        }
    }

    /**
     * Same rule as setLastPositionInTFPList, applied to the retail list.
     */
    private void setLastPositionInTPList()
    {
        if(!((MainActivity)getActivity()).getPreviousFragmentSimpleName().equals(TipFilterFragment.class.getSimpleName()))
        {
            if(this.retailLvw.getAdapter() != null && this.retailLvw.getAdapter().getCount() > lastPositionInTPList)
            {
                this.retailLvw.setSelection(this.lastPositionInTPList);
            }
        }
        else
        {
            this.lastPositionInTPList = 0;
        }
    }

    /**
     * Same rule, applied to the purchase list.
     */
    private void setLastPositionInTNListSK()
    {
        if(!((MainActivity)getActivity()).getPreviousFragmentSimpleName().equals(TipFilterFragment.class.getSimpleName()))
        {
            if(this.purchaseLvwSK.getAdapter() != null && this.purchaseLvwSK.getAdapter().getCount() > lastPositionInTNListSK)
            {
                this.purchaseLvwSK.setSelection(this.lastPositionInTNListSK);
            }
        }
        else
        {
            this.lastPositionInTNListSK = 0;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Rows are captured on every pause, so onSaveInstanceState and the next adapter swap see
        // the current position.
        this.lastPositionInTfpList = this.financialConsultancyLvw.getFirstVisiblePosition();
        this.lastPositionInTPList = this.retailLvw.getFirstVisiblePosition();
        // The purchase list is a page only for "sk", so only then is its row taken.
        if(App.GetLocale(getActivity()).equals("sk"))
        {
            this.lastPositionInTNListSK = this.purchaseLvwSK.getFirstVisiblePosition();
        }
    }

    /**
     * Adding order sets the page indexes. With "sk" they are 0 purchase, 1 retail, 2 financial
     * consultancy; otherwise 0 retail and 1 financial consultancy.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity());

        if (App.GetLocale(getActivity()).equals("sk"))
        {
            adapter.addListView(this.purchaseLvwSK, getString(R.string.tip_purchase));
        }
        adapter.addListView(this.retailLvw, getString(R.string.tip_retail));
        adapter.addListView(this.financialConsultancyLvw, getString(R.string.tip_financial_consultancy));
        viewPager.setAdapter(adapter);
    }

    /**
     * Collects tipID from every tip in retail, financial consultancy and purchase order, without
     * removing duplicates. It passes them to TipDetailsAndActivitesService as the "tip_details"
     * extra. For example, two retail tips and one consultancy tip send three IDs.
     */
    public void startDownloadDetailService()
    {
        ArrayList<String> tipIds = new ArrayList<>();

        if (this.retailList != null)
        {
            for (TipSearch tipSearch : retailList)
            {
                tipIds.add(tipSearch.tipID);
            }
        }

        if (this.financialConsultancyList != null)
        {
            for (TipSearch tipSearch : financialConsultancyList)
            {
                tipIds.add(tipSearch.tipID);
            }
        }

        if(this.purchaseListSK != null)
        {
            for (TipSearch tipSearch : purchaseListSK)
            {
                tipIds.add(tipSearch.tipID);
            }
        }

        Intent intent = new Intent(getActivity(), TipDetailsAndActivitesService.class);
        intent.putStringArrayListExtra("tip_details", tipIds);
        getActivity().startService(intent);
    }

    @Override
    public void onTaskTipSearchComplete(List<TipSearch> result, int typeID)
    {
        // The list field is stored even without an activity, but adapters and the cache write need
        // one. statusLoad counts the arrival either way.
        switch (typeID)
        {
            case TipSearchTypes.RETAIL_TYPE: // Розница
                this.retailList = result;
                if(getActivity() != null)
                {
                    this.retailAdapter = new TipSearchAdapter(getActivity(), result,TipSearchTypes.RETAIL_TYPE);
                    this.retailLvw.setAdapter(retailAdapter);
                    this.setLastPositionInTPList();
                    // Caches only until one insert has succeeded for this type.
                    if (!this.retailTypeInserted)
                    {
                        this.retailTypeInserted = dbTipFragment.insertTipSearch(result, TipSearchTypes.RETAIL_TYPE);
                    }
                }
                statusLoad++;
                break;

            case TipSearchTypes.PURCHASE_TYPE: // Закупки
                this.purchaseListSK = result;
                if(getActivity() != null)
                {
                    this.purchaseAdapterSK = new TipSearchAdapter(getActivity(), result,TipSearchTypes.PURCHASE_TYPE);

                    this.purchaseLvwSK.setAdapter(purchaseAdapterSK);
                    this.setLastPositionInTNListSK();
                    if (!this.purchaseTypeInsertedSK)
                    {
                        this.purchaseTypeInsertedSK = dbTipFragment.insertTipSearch(result, TipSearchTypes.PURCHASE_TYPE);
                    }
                }
                statusLoad++;
                break;

            case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE: // ПФП
                this.financialConsultancyList = result;
                if(getActivity() != null)
                {
                    this.financialConsultancyAdapter = new TipSearchAdapter(getActivity(), result,TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE);
                    this.financialConsultancyLvw.setAdapter(financialConsultancyAdapter);
                    this.setLastPositionInTFPList();
                    if (!this.financialConsultancyTypeInserted)
                    {
                        this.financialConsultancyTypeInserted = dbTipFragment.insertTipSearch(result, TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE);
                    }
                }

                statusLoad++;
                break;
        }

        // Must equal the number of searches the load started: two, or three with the purchase
        // search for "sk".
        int needCount = 2;
        if(App.GetLocale(getActivity()).equals("sk"))
        {
            needCount= 3;
        }

        // Runs once per load, when the last expected list arrives.
        if(statusLoad == needCount)
        {
            if(getActivity() != null) // save date, last save and start tip detail service
            {
                ((MainActivity) getActivity()).setMenuTipsAndDemandsCount();
                ((MainActivity) getActivity()).hideProgressBar();
                // statusLoad is reset here only when an activity is present. Every new load resets
                // it again at its start.
                statusLoad = 0;
                // A missing "date_last_save_tips" reads as 0, the epoch. The time is stored before
                // the service starts, so the next check measures from this run even if the service
                // fails.
                if (Utils.checkIfUpdateDatabase(new Date(((MainActivity) getActivity()).sharedPreferences.getLong("date_last_save_tips", 0))) && Utils.isNetworkAvailable(getActivity()))
                {
                    ((MainActivity) getActivity()).sharedPreferences.edit().putLong("date_last_save_tips", new Date().getTime()).apply();
                    startDownloadDetailService();
                }
            }
            // The spinner and the download flag are cleared whether or not an activity is still
            // attached.
            mSwipeRefreshLayout.setRefreshing(false);
            this.isDownloadTips = false;
        }
    }

    @Override
    public void onTaskTipSearchFailed(String message, int typeID)
    {
        // The message is read as an integer code. A timeout reissues only the failed type's
        // search, leaving statusLoad as it is, so the load still waits for that list. A
        // non-numeric message falls through to the cache fallback.
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE)
        {
            switch (typeID)
            {
                case TipSearchTypes.RETAIL_TYPE: // Розница
                    this.retailTipSearchParam.TypeID = TipSearchTypes.RETAIL_TYPE;
                    this.retailWSTipSearch.getTipSearch(this.getActivity(), this.retailTipSearchParam, context);
                    break;

                case TipSearchTypes.PURCHASE_TYPE: // Закупки
                    this.purchaseTipSearchParamSK.TypeID = TipSearchTypes.PURCHASE_TYPE;
                    this.purchaseWSSK.getTipSearch(this.getActivity(), this.purchaseTipSearchParamSK, context);
                    break;

                case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE: // ПФП
                    this.financialConsultancyTipSearchParam.TypeID = TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE;
                    this.financialConsultancyWSTipSearch.getTipSearch(this.getActivity(), this.financialConsultancyTipSearchParam, context);
                    break;
            }
        }
        else
        {
            // MUST_LOGGED triggers autoLogin and still shows cached data meanwhile. Unlike the
            // other fallback, it reapplies the saved scroll rows.
            if(Utils.isInteger(message ) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED)
            {
                ((MainActivity) getActivity()).autoLogin();
                Toast.makeText(getActivity(), getString(R.string.connection_failed_load_data_from_internal_memory), Toast.LENGTH_SHORT).show();
                // The cached lists replace whatever is shown. The load then ends: the counter is
                // zeroed and the flag cleared. Searches of that load still running can then
                // replace their cached list when they answer.
                TipsSearch tipsSearch = this.dbTipFragment.getTipsSearch();
                this.retailAdapter = new TipSearchAdapter(getActivity(), tipsSearch.retailList,TipSearchTypes.RETAIL_TYPE);
                this.retailLvw.setAdapter(retailAdapter);
                this.retailList = tipsSearch.retailList;
                this.setLastPositionInTPList();
                this.financialConsultancyAdapter = new TipSearchAdapter(getActivity(), tipsSearch.financialConsultancyList,TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE);
                this.financialConsultancyLvw.setAdapter(financialConsultancyAdapter);
                this.financialConsultancyList = tipsSearch.financialConsultancyList;
                this.setLastPositionInTFPList();

                if(App.GetLocale(getActivity()).equals("sk"))
                {
                    this.purchaseAdapterSK = new TipSearchAdapter(getActivity(), tipsSearch.purchaseList,TipSearchTypes.PURCHASE_TYPE);
                    this.purchaseLvwSK.setAdapter(purchaseAdapterSK);
                    this.purchaseListSK = tipsSearch.purchaseList;
                    this.setLastPositionInTNListSK();
                }
                ((MainActivity) getActivity()).hideProgressBar();
                mSwipeRefreshLayout.setRefreshing(false);
                this.statusLoad = 0;
                this.isDownloadTips = false;
            }
            else
            {
                Toast.makeText(getActivity(),getString(R.string.connection_failed_load_data_from_internal_memory),Toast.LENGTH_SHORT).show();
                // Same fallback without autoLogin and without restoring scroll rows. Any other
                // error code, or a non-numeric message, lands here.
                TipsSearch tipsSearch = dbTipFragment.getTipsSearch();
                this.retailAdapter = new TipSearchAdapter(getActivity(), tipsSearch.retailList,TipSearchTypes.RETAIL_TYPE);
                this.retailLvw.setAdapter(retailAdapter);
                this.retailList = tipsSearch.retailList;

                this.financialConsultancyAdapter = new TipSearchAdapter(getActivity(), tipsSearch.financialConsultancyList,TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE);
                this.financialConsultancyLvw.setAdapter(financialConsultancyAdapter);
                this.financialConsultancyList = tipsSearch.financialConsultancyList;

                if(App.GetLocale(getActivity()).equals("sk"))
                {
                    this.purchaseAdapterSK = new TipSearchAdapter(getActivity(), tipsSearch.purchaseList,TipSearchTypes.PURCHASE_TYPE);
                    this.purchaseLvwSK.setAdapter(purchaseAdapterSK);
                    this.purchaseListSK = tipsSearch.purchaseList;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                this.statusLoad = 0;
                this.isDownloadTips = false;
            }

            ((MainActivity) getActivity()).hideProgressBar();
        }
    }

    // Push circle down for list
    public void setUpRefreshCircle()
    {
        // Sets the spinner colour on the one SwipeRefreshLayout shared by every page.
        mSwipeRefreshLayout.setColorSchemeResources( android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Shows the spinner before starting the load; the load clears it on completion or
                // fallback.
                mSwipeRefreshLayout.setRefreshing(true);
                refreshTipsFromCircle();
            }
        });

        // Each list switches the shared refresh control on only if the network is available and
        // the list is either empty or showing its first row at or below its top edge. For example,
        // row 0 with a top of -20 disables refresh, so a downward drag scrolls the list instead.
        // Whichever list scrolled last decides.
        retailLvw.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // An empty list can always be refreshed
                if (totalItemCount == 0 && Utils.isNetworkAvailable(getActivity()))
                {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                // Here we enable refresh if we scroll to the top
                else if (firstVisibleItem == 0 && visibleItemCount > 0 && retailLvw.getChildAt(0).getTop() >= 0 && Utils.isNetworkAvailable(getActivity()))
                {
                    mSwipeRefreshLayout.setEnabled(true);
                } else
                {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // Same rule as the retail listener, applied to the financial consultancy list.
        financialConsultancyLvw.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // An empty list can always be refreshed
                if (totalItemCount == 0 && Utils.isNetworkAvailable(getActivity()))
                {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                // Here we enable refresh if we scroll to the top
                else if (firstVisibleItem == 0 && visibleItemCount > 0 && financialConsultancyLvw.getChildAt(0).getTop() >= 0 && Utils.isNetworkAvailable(getActivity()))
                {
                    mSwipeRefreshLayout.setEnabled(true);
                } else
                {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // The purchase listener is attached only when its page exists.
        if (App.GetLocale(getActivity()).equals("sk"))
        {
            purchaseLvwSK.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // An empty list can always be refreshed
                    if (totalItemCount == 0 && Utils.isNetworkAvailable(getActivity()))
                    {
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                    // Here we enable refresh if we scroll to the top
                    else if (firstVisibleItem == 0 && visibleItemCount > 0 && purchaseLvwSK.getChildAt(0).getTop() >= 0 && Utils.isNetworkAvailable(getActivity()))
                    {
                        mSwipeRefreshLayout.setEnabled(true);
                    } else
                    {
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }
            });
        }
    }

}
