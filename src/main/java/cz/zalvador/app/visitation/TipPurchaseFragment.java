/*
 * Shows purchase-type tips in a pull-to-refresh ListView, loading them through WSTipSearch and
 * falling back to the copy kept by DBTipFragment when the request fails. refreshTips and the swipe
 * listener start a search with the shared purchaseTipSearchParam, and isDownloadTips keeps a
 * second request from starting until a callback or onResume clears it. onTaskTipSearchComplete
 * installs a fresh TipSearchAdapter, restores the scroll position and saves the result to the
 * database. When Utils.checkIfUpdateDatabase accepts the last save time and a network is
 * available, it also starts TipDetailsAndActivitesService for every loaded tip id. The search
 * parameters and scroll position are kept across recreation in the saved-instance bundle.
 */
package cz.zalvador.app.visitation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.home.HomeTypes;
import cz.zalvador.app.data.entities.tip.TipSearch;
import cz.zalvador.app.data.entities.tip.TipsSearch;
import cz.zalvador.app.data.enums.TipSearchTypes;
import cz.zalvador.app.data.internal_storage.DBTipFragment;
import cz.zalvador.app.data.models.TipSearchParam;
import cz.zalvador.app.data.ws.old.tip.WSTipSearch;
import cz.zalvador.app.tip.TipDetailFragment;
import cz.zalvador.app.tip.TipDetailsAndActivitesService;
import cz.zalvador.app.tip.TipFilterFragment;
import cz.zalvador.app.tip.TipSearchAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TipPurchaseFragment extends Fragment implements WSTipSearch.ITipSearchTaskComplete{

    private ListView purchaseLvw;
    /**
     * Holds this fragment so anonymous listeners can pass it as the search callback.
     */
    private TipPurchaseFragment context;
    private int p;
    private TipSearchAdapter purchaseAdapter;
    /**
     * One request object for the fragment's lifetime, so onStop can cancel whatever it is running.
     */
    private WSTipSearch purchaseWSTipSearch = new WSTipSearch();
    public TipSearchParam purchaseTipSearchParam = new TipSearchParam();


    /**
     * Counts completed searches; the finishing work in the completion callback runs when it
     * reaches 1, then it is reset to 0.
     */
    int statusLoad = 0;
    /**
     * Lets the first onResume skip a reload, since onCreateView already started one.
     */
    private boolean firstLoad = true;

    private List<TipSearch> purchaseList = new ArrayList<>();


    /**
     * Request-in-flight guard shared by both refresh paths.
     */
    public boolean isDownloadTips = false;


    SwipeRefreshLayout mSwipeRefreshLayout;


    public DBTipFragment dbTipFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Created here, before onCreateView, so both callbacks can read and write stored tips.
        dbTipFragment = new DBTipFragment(getActivity());

    }


    /**
     * Index of the first visible row, saved in onPause and reapplied each time a new adapter is
     * set.
     */
    private int lastPositionInPList = 0;
    /**
     * Becomes true once an insert succeeds, after which later results are no longer written to the
     * database.
     */
    private boolean purchaseTypeInserted = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated under the same keys.
        outState.putParcelable("purchaseTipSearchParam",purchaseTipSearchParam);
        outState.putInt("lastPositionInPList", lastPositionInPList);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null){
            // onActivityCreated runs after onCreateView, so the restored parameters replace the
            // TypeID and category set there.
            purchaseTipSearchParam = savedInstanceState.getParcelable("purchaseTipSearchParam");
            lastPositionInPList = savedInstanceState.getInt("lastPositionInPList");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembered so the list can return to the same row after a reload.
        lastPositionInPList  =    purchaseLvw.getFirstVisiblePosition();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending search; the progress bar and swipe spinner are hidden because no
        // callback may arrive to hide them.
        purchaseWSTipSearch.cancelTask();
        ((MainActivity) getActivity()).hideProgressBar();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A new view starts with no request considered in flight.
        isDownloadTips = false;
        View rootView = inflater.inflate(
                R.layout.fragment_tip_purchase, container, false);

        context = this;

        purchaseTipSearchParam.TypeID = TipSearchTypes.PURCHASE_TYPE;





        purchaseLvw = (ListView) rootView.findViewById(R.id.fragment_tip_purchase_lvw);




        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.tip_purchase_swipe_refresh_layout);


        HomeTypes homeTypes = ((MainActivity) getActivity()).homeTypes;
        if (homeTypes!=null){
            if (homeTypes.tipCategories.purchaseTipCategories.size() > 0) {
                // Defaults the category to the first purchase category the activity has, stored as
                // a string.
                purchaseTipSearchParam.TipCategory = Integer.toString(homeTypes.tipCategories.purchaseTipCategories.get(0).tipCategory);
            }
        }

        setUpRefreshCircle();

        // Only a fresh creation starts a load here; on recreation no load starts in this method.
        if (savedInstanceState==null){
            refreshTips();
        }

        return rootView;
    }

    private void refreshTips() {
        // Skips reloading when coming back from tip detail, unless that tip was archived or ended,
        // or the list has nothing loaded yet (a fragment recreated after a rotation).
        if (!((MainActivity) getActivity()).getPreviousFragmentSimpleName().equals(TipDetailFragment.class.getSimpleName()) || ((MainActivity) getActivity()).tipDetailFragment.wasArchivedOrEnded || purchaseAdapter == null) {

            if (!isDownloadTips) {
                // Set before the request, so a call made while it is running does nothing.
                isDownloadTips = true;

                ((MainActivity) getActivity()).showProgressBar();


                purchaseTipSearchParam.TypeID = TipSearchTypes.PURCHASE_TYPE;

                purchaseWSTipSearch.getTipSearch(getActivity(), purchaseTipSearchParam, context);

            }
        }

    }

    /**
     * Same request as refreshTips but without the progress bar or the previous-fragment check,
     * since the swipe spinner already shows activity.
     */
    private void refreshTipsFromCircle() {

        if (!isDownloadTips) {
            isDownloadTips = true;


            purchaseTipSearchParam.TypeID = TipSearchTypes.PURCHASE_TYPE;

            purchaseWSTipSearch.getTipSearch(getActivity(), purchaseTipSearchParam, context);


        }

    }

    public void onResume() {
        super.onResume();

        // Clears the guard because onStop cancelled any earlier request.
        isDownloadTips = false;

        // On later resumes the list reloads only if this fragment is the one being shown.
        if (firstLoad) {
            firstLoad = false;
        } else if (((MainActivity) getActivity()).isShowThisFragment(this)) {

            refreshTips();
        }


        if (getActivity() != null) {
            // Rebinds the shared toolbar search icon to open the filter screen, only while this
            // fragment is visible.
            if (((MainActivity) getActivity()).isShowThisFragment(this)) {

                ((MainActivity) getActivity()).toolbarIconSearchLlt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((MainActivity) getActivity()).displayFragment(((MainActivity) getActivity()).tipFilterFragment);

                    }
                });

            }
        }

    }

    private void setLastPositionInList() {
        // After the filter screen the saved position is dropped and reset to 0. Otherwise it is
        // applied only if the list has more rows than the index, e.g. a saved 12 with 10 rows
        // leaves the list where it is.
        if (!((MainActivity) getActivity()).getPreviousFragmentSimpleName().equals(TipFilterFragment.class.getSimpleName())) {

            if ((purchaseLvw.getAdapter() != null) && (purchaseLvw.getAdapter().getCount() > lastPositionInPList)) {
                purchaseLvw.setSelection(lastPositionInPList);
            }
        }else {
            lastPositionInPList = 0;
        }
    }

    public void startDownloadDetailService(){
        // Collects each loaded tip id for the service; a null list sends an empty extra.
        ArrayList<String> tipIds = new ArrayList<>();
        if (purchaseList != null){
            for (TipSearch tipSearch : purchaseList) {
                tipIds.add(tipSearch.tipID);
            }
        }


        Intent intent = new Intent(getActivity(),TipDetailsAndActivitesService.class);
        intent.putStringArrayListExtra("tip_details",tipIds);
        getActivity().startService(intent);
    }

    @Override
    public void onTaskTipSearchComplete(List<TipSearch> result, int typeID) {

        // Only PURCHASE_TYPE is handled; any other type leaves statusLoad unchanged, so the
        // finishing block below does not run.
        switch (typeID) {

            case TipSearchTypes.PURCHASE_TYPE:
                purchaseList = result;

                // Skips UI and database work when the fragment is detached, but still counts the
                // load so the guard is released.
                if (getActivity()!=null){

                    purchaseAdapter = new TipSearchAdapter(getActivity(), result,TipSearchTypes.PURCHASE_TYPE);
                    purchaseLvw.setAdapter(purchaseAdapter);
                    setLastPositionInList();
                    if (!purchaseTypeInserted){
                        purchaseTypeInserted  =  dbTipFragment.insertTipSearch(result,TipSearchTypes.PURCHASE_TYPE);
                    }

                }

                statusLoad++;


                break;

        }

        // With one search type, a single counted load means loading has finished.
        if (statusLoad == 1) {


            if (getActivity()!=null){



                ((MainActivity) getActivity()).setMenuTipsAndDemandsCount();


                ((MainActivity) getActivity()).hideProgressBar();
                statusLoad = 0;



                // A missing timestamp reads as 0. The new time is stored before the service
                // starts, and only when a network is available.
                if (Utils.checkIfUpdateDatabase(new Date(((MainActivity) getActivity()).sharedPreferences.getLong("date_last_save_tips", 0)))) {

                    if (Utils.isNetworkAvailable(getActivity())) {

                        ((MainActivity) getActivity()).sharedPreferences.edit().putLong("date_last_save_tips", new Date().getTime()).apply();
                        startDownloadDetailService();
                    }
                }


            }

            // Runs even without an activity, so the spinner and request guard are always released.
            mSwipeRefreshLayout.setRefreshing(false);
            isDownloadTips = false;
        }

    }

    @Override
    public void onTaskTipSearchFailed(String message, int typeID) {

        // 666 means the request should simply be retried
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            // The retry keeps isDownloadTips and the progress bar as they are, because the load is
            // still in progress.
            switch (typeID) {
                case TipSearchTypes.PURCHASE_TYPE:
                    purchaseTipSearchParam.TypeID = TipSearchTypes.PURCHASE_TYPE;
                    purchaseWSTipSearch.getTipSearch(getActivity(), purchaseTipSearchParam, context);
                    break;
            }
        } else {
            // When a login is required it triggers an automatic login, then shows the stored tips
            // like any other failure.
            if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {

                ((MainActivity) getActivity()).autoLogin();
                Toast.makeText(getActivity(), getString(R.string.connection_failed_load_data_from_internal_memory), Toast.LENGTH_SHORT).show();

                // Reads the locally stored tips, the same data the success path saved.
                TipsSearch tipsSearch = dbTipFragment.getTipsSearch();


                purchaseAdapter = new TipSearchAdapter(getActivity(), tipsSearch.purchaseList, TipSearchTypes.PURCHASE_TYPE);
                purchaseLvw.setAdapter(purchaseAdapter);
                setLastPositionInList();
                purchaseList = tipsSearch.purchaseList;




                ((MainActivity) getActivity()).hideProgressBar();
                mSwipeRefreshLayout.setRefreshing(false);
                statusLoad = 0;
                isDownloadTips = false;

            } else {

                // Any other failure shows a message and falls back to the stored tips.
                Toast.makeText(getActivity(), getString(R.string.connection_failed_load_data_from_internal_memory), Toast.LENGTH_SHORT).show();

                TipsSearch tipsSearch = dbTipFragment.getTipsSearch();


                purchaseAdapter = new TipSearchAdapter(getActivity(), tipsSearch.purchaseList, TipSearchTypes.PURCHASE_TYPE);
                purchaseLvw.setAdapter(purchaseAdapter);
                setLastPositionInList();
                purchaseList = tipsSearch.purchaseList;


                mSwipeRefreshLayout.setRefreshing(false);
                statusLoad = 0;
                isDownloadTips = false;

            }
            ((MainActivity) getActivity()).hideProgressBar();
        }



    }


    public void setUpRefreshCircle() {



        // The spinner uses a single colour.
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);


        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Shows the spinner explicitly before starting the request.
                        mSwipeRefreshLayout.setRefreshing(true);

                        refreshTipsFromCircle();

                    }
                }
        );


        // Pull-to-refresh is only enabled at the top of the list and with a network connection
        purchaseLvw.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // An empty list can always be pulled to refresh while a network is available.
                if ((totalItemCount == 0) && (Utils.isNetworkAvailable(getActivity()))) {

                    mSwipeRefreshLayout.setEnabled(true);

                } else if (firstVisibleItem == 0 && visibleItemCount > 0
                        && purchaseLvw.getChildAt(0).getTop() >= 0
                        && Utils.isNetworkAvailable(getActivity())) {

                    mSwipeRefreshLayout.setEnabled(true);


                } else {
                    // Refresh is disabled mid-list or offline, so a swipe scrolls the list
                    // instead.
                    mSwipeRefreshLayout.setEnabled(false);
                }

            }
        });


    }

}
