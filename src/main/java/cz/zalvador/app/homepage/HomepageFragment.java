/*
 * Runs the home screen: tip counts, two tip lists, the agent's name and photo, and a banner image.
 * On a fresh view, onCreateView calls loadDashboard, which starts WSHomeDashboard. Its success
 * callback fills the views through refreshDashboard, stores the data in DBHomepage, then posts
 * HomeTypesEvent.OnLoadingStart on the event bus. The home-types outcome comes back to the two
 * @Subscribe methods, which store the types, open any tip or demand from a notification launch,
 * stop the progress indicators and clear isDownloadInProgess. After a rotation, both objects come
 * back from the saved Bundle and no request is made. Failures retry timeouts, call autoLogin for
 * the must-log code, and otherwise fall back to the local databases.
 */
package cz.zalvador.app.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.home.HomeDashboard;
import cz.zalvador.app.data.entities.home.HomeTypes;
import cz.zalvador.app.data.entities.tip.TipSearch;
import cz.zalvador.app.data.enums.TipSearchTypes;
import cz.zalvador.app.data.external_views.ExpandableHeightListView;
import cz.zalvador.app.data.internal_storage.DBHomeTypes;
import cz.zalvador.app.data.internal_storage.DBHomepage;
import cz.zalvador.app.data.ws.old.account.WSAcountPhoto;
import cz.zalvador.app.data.ws.old.home.WSHomeDashboard;
import cz.zalvador.app.data.ws.retrofit.EventBusProvider;
import cz.zalvador.app.data.ws.retrofit.events.HomeTypesEvent;
import cz.zalvador.app.tip.TipSearchAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements both web-service callback interfaces; the context field (this fragment) is what gets
 * passed to the services as the receiver of those callbacks.
 */
@SuppressWarnings({"deprecation", "UnusedParameters"})
public class HomepageFragment extends Fragment implements WSHomeDashboard.IHomeDashboardTaskComplete, WSAcountPhoto.IPhotoTaskComplete {
	// One instance is kept for the fragment's life so that onStop can cancel the request that is
	// in flight.
	WSHomeDashboard wsHomeDashboard = new WSHomeDashboard();
	public HomeDashboard homeDashboard = new HomeDashboard();

	// Holds the last dashboard written by refreshDashboard; onTaskHomeDashboardFailed reads it
	// back when the network fails.
	private DBHomepage dbHomepage;
	private DBHomeTypes dbHomeTypes;
	// Three clickable rows; their listeners in onCreateView switch MainActivity to a tip screen
	// and tab.
	private LinearLayout tnNumberLlt;
	private LinearLayout tpNumberLlt;
	private LinearLayout tfpNumberLlt;


	private ImageView homepageBanner;

	private TextView tipPurchaseCountTvw;
	private TextView tipRetailCountTvw;
	private TextView tipFinancialConsultancyCountTvw;
	private ExpandableHeightListView tipRetailWithoutOrder;
	private ExpandableHeightListView tipPurchaseToDeal;
	private RelativeLayout homepageBannerRlt;
	private ImageView agentPhotoImg;
	private TextView agentNameTvw;
	private TextView agentPositionTvw;
	private LinearLayout statisticsLlt;
	private View tipPurchaseToDealSeparator;
	private View tipRetailWithoutOrderSeparator;

	private ImageLoader imageLoader;
	SwipeRefreshLayout mSwipeRefreshLayout;
	public ScrollView contentScrollview;
	private Bundle afterCreateBundle;
	private CardView statisticsCardView;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saving both objects lets onCreateView and onActivityCreated rebuild the screen after a
		// rotation without a new download.
		savedInstanceState.putParcelable("homeDashboard", homeDashboard);
		savedInstanceState.putParcelable("homeTypes", homeTypes);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with unregister in onStop; onResume registers only when not already registered,
		// because greenrobot EventBus throws if the same subscriber registers twice.
		EventBusProvider.eventBus().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The request is cancelled, so the progress bar and swipe spinner are hidden here to keep
		// them from staying on screen.
		wsHomeDashboard.cancelTask();
		((MainActivity) getActivity()).hideProgressBar();
		mSwipeRefreshLayout.setRefreshing(false);
		EventBusProvider.eventBus().unregister(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		afterCreateBundle = savedInstanceState;
		if (savedInstanceState != null) {
			// Repeats the restore done in onCreateView, which runs earlier in the support Fragment
			// lifecycle.
			homeDashboard = savedInstanceState.getParcelable("homeDashboard");
			homeTypes = savedInstanceState.getParcelable("homeTypes");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because refreshDashboard and the failure handlers use them once the view
		// exists.
		dbHomepage = new DBHomepage(getActivity());
		dbHomeTypes = new DBHomeTypes(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_homepage, container, false);
		// A new view starts with no download in progress, so loadDashboard below is not blocked by
		// a flag left over from an earlier view.
		isDownloadInProgess = false;

		imageLoader = ImageLoader.getInstance();
		// The banner URL is removed from both image caches, so the next displayImage for it goes
		// back to the network instead of showing a stale image.
		MemoryCacheUtils.removeFromCache(App.getBannerPictureUrl(getActivity()), imageLoader.getMemoryCache());
		DiskCacheUtils.removeFromCache(App.getBannerPictureUrl(getActivity()), imageLoader.getDiskCache());

		homepageBanner = (ImageView) view.findViewById(R.id.homepage_banner);
		tipPurchaseCountTvw = (TextView) view.findViewById(R.id.homepage_tip_purchase);
		tipRetailCountTvw = (TextView) view.findViewById(R.id.homepage_tip_retail);
		tipFinancialConsultancyCountTvw = (TextView) view.findViewById(R.id.homepage_tip_financial_consultant);
		tipRetailWithoutOrder = (ExpandableHeightListView) view.findViewById(R.id.list_tip_retail_without_order);
		tipPurchaseToDeal = (ExpandableHeightListView) view.findViewById(R.id.list_tip_purchase_to_deal);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.homepage_swipe_refresh_layout);
		contentScrollview = (ScrollView) view.findViewById(R.id.homepage_scrollview);
		agentPhotoImg = (ImageView) view.findViewById(R.id.homepage_profile_image);
		agentNameTvw = (TextView) view.findViewById(R.id.homepage_agent_name);
		agentPositionTvw = (TextView) view.findViewById(R.id.homepage_agent_position);
		homepageBannerRlt = (RelativeLayout) view.findViewById(R.id.homepage_banner_rlt);
		statisticsLlt = (LinearLayout) view.findViewById(R.id.homepage_statistics_llt);
		tnNumberLlt = (LinearLayout) view.findViewById(R.id.homepage_tn_number_llt);
		tpNumberLlt = (LinearLayout) view.findViewById(R.id.homepage_tp_number_llt);
		tfpNumberLlt = (LinearLayout) view.findViewById(R.id.homepage_tfp_number_llt);

		tnNumberLlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the "sk" locale, tipFragment shows this row's list as tab 0. Otherwise a
				// separate tipPurchaseFragment is used, and the other two rows' tab indexes shift
				// down by one (for example 2 becomes 1).
				if (App.GetLocale(getActivity()).equals("sk")) {
					((MainActivity) getActivity()).tipFragment.setShowTab(0);
					((MainActivity) getActivity()).displayFragment(((MainActivity) getActivity()).tipFragment);
				} else {
					((MainActivity) getActivity()).displayFragment(((MainActivity) getActivity()).tipPurchaseFragment);
				}
			}
		});

		tpNumberLlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.GetLocale(getActivity()).equals("sk")) {
					((MainActivity) getActivity()).tipFragment.setShowTab(1);
				} else {
					((MainActivity) getActivity()).tipFragment.setShowTab(0);
				}
				((MainActivity) getActivity()).displayFragment(((MainActivity) getActivity()).tipFragment);
			}
		});

		tfpNumberLlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.GetLocale(getActivity()).equals("sk")) {
					((MainActivity) getActivity()).tipFragment.setShowTab(2);
				} else {
					((MainActivity) getActivity()).tipFragment.setShowTab(1);
				}
				((MainActivity) getActivity()).displayFragment(((MainActivity) getActivity()).tipFragment);
			}
		});

		// Name and position come from the stored login data, so they show before any request
		// finishes.
		agentNameTvw.setText(((MainActivity) getActivity()).authCookieSP.getAccountFullName());
		agentPositionTvw.setText(((MainActivity) getActivity()).authCookieSP.getAccountPosition());

		//set info in menu after login
		((MainActivity) getActivity()).setMenuAfterLogin();

		// Sized before any data arrives, so the layout does not jump when the banner loads.
		setSizeBanner();
		setUpRefreshCircle();

		// Must be set before loadDashboard and getPhoto below, since both pass context as their
		// callback receiver.
		context = this;

		tipPurchaseToDealSeparator = view.findViewById(R.id.list_tip_purchase_to_deal_separator);
		tipRetailWithoutOrderSeparator = view.findViewById(R.id.list_tip_retail_without_order_separator);
		//after change orientation
		if (savedInstanceState != null) {
			// After a rotation nothing is downloaded; the saved objects are reused and the photo
			// is read from the file written earlier.
			homeDashboard = savedInstanceState.getParcelable("homeDashboard");
			homeTypes = savedInstanceState.getParcelable("homeTypes");
			((MainActivity) getActivity()).homeTypes = savedInstanceState.getParcelable("homeTypes");

			setAgentPhoto();
		} else {
			// firstStart is still true here, so loadDashboard also loads the banner.
			loadDashboard();
			new WSAcountPhoto().getPhoto(getActivity(), ((MainActivity) getActivity()).authCookieSP.getAccountPhotoURL(), context);
		}

		// CALL_PHONE is a runtime permission from API 23 (M) onward, so the check only runs there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Utils.checkPermission("android.permission.CALL_PHONE", getActivity().getApplicationContext())) {
				((MainActivity) getActivity()).checkPhonePermision();
			}
		}

		return view;
	}

	//set right size for banner
	private void setSizeBanner() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = ((width / 16) * 9);

		float dpi = getResources().getDisplayMetrics().density;

		statisticsLlt.setPadding(0, height - (int) (20 * dpi), 0, 0);
		homepageBannerRlt.getLayoutParams().height = height;
		homepageBanner.getLayoutParams().height = height;
	}

	// True until the first onResume; loadDashboard also reads it to force a banner load on the
	// first pass.
	private boolean firstStart = true;


	@Override
	public void onResume() {
		super.onResume();
		if (!EventBusProvider.eventBus().isRegistered(this)) {
			EventBusProvider.eventBus().register(this);
		}
		isDownloadInProgess = false;

		// The first resume only takes focus, because onCreateView has already started loading.
		// Later resumes reload only if MainActivity reports this fragment as the one shown.
		if (firstStart) {
			firstStart = false;
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
		} else {
			if (((MainActivity) getActivity()).isShowThisFragment(this)) {
				loadDashboard();
			}
		}
	}

	//check if activity start from push notification
	private void checkIfActivityStartFromNotification() {
		//open TIP push
		if (((MainActivity) getActivity()).activityStartFromTipNotification) {
			((MainActivity) getActivity()).activityStartFromTipNotification = false;
			// The flags are cleared before the detail screen opens, so each notification launch is
			// handled only once, whichever types callback runs first.
			if (((MainActivity) getActivity()).startActivityBundle.containsKey("tip_id")) {
				Log.wtf("start", "homepage" + Boolean.toString(((MainActivity) getActivity()).activityStartFromTipNotification));
				((MainActivity) getActivity()).tipID = ((MainActivity) getActivity()).startActivityBundle.getString("tip_id");
				((MainActivity) getActivity()).showTipDetail(((MainActivity) getActivity()).startActivityBundle.getString("tip_id"));
			}
		}

		//open demand push
		if (((MainActivity) getActivity()).activityStartFromDemandNotification) {
			((MainActivity) getActivity()).activityStartFromDemandNotification = false;
			if (((MainActivity) getActivity()).startActivityBundle.containsKey("demand_id")) {
				Log.wtf("start", "homepage" + Boolean.toString(((MainActivity) getActivity()).activityStartFromDemandNotification));
				((MainActivity) getActivity()).demandID = ((MainActivity) getActivity()).startActivityBundle.getString("demand_id");
				((MainActivity) getActivity()).showDemandDetail(((MainActivity) getActivity()).startActivityBundle.getString("demand_id"));
			}
		}
	}


	// The flag blocks a second dashboard request while one is running; the home-types handlers and
	// onTaskHomeDashboardFailed clear it.
	public void loadDashboard() {
		if (this.isDownloadInProgess == false) {
			this.isDownloadInProgess = true;
			((MainActivity) getActivity()).showProgressBar();
			wsHomeDashboard.getHomeDashboard(getActivity(), context);
		}
		// A missing "date_last_save_banner" reads as 0, the epoch date, which is then passed to
		// Utils.checkIfUpdateBanner.
		if (firstStart || Utils.checkIfUpdateBanner(new Date(((MainActivity) getActivity()).sharedPreferences.getLong("date_last_save_banner", 0)))) {
			setDashboardPhoto();
		}
	}

	// Pull-to-refresh variant: the swipe spinner is already shown, so no progress bar is started
	// and the banner is not reloaded.
	public void loadDashboardFromCircle() {
		if (this.isDownloadInProgess == false) {
			this.isDownloadInProgess = true;
			wsHomeDashboard.getHomeDashboard(getActivity(), context);
		}
	}

	public void refreshDashboard() {
		tipPurchaseCountTvw.setText(homeDashboard.tipPurchaseCount);
		tipRetailCountTvw.setText(homeDashboard.tipRetailCount);
		tipFinancialConsultancyCountTvw.setText(homeDashboard.tipFinancialConsultancyCount);

		//set menu items count
		((MainActivity) getActivity()).menuTipPurchaseCount.setText(homeDashboard.tipPurchaseCount);
		((MainActivity) getActivity()).menuTipRetailCount.setText(homeDashboard.tipRetailCount);
		((MainActivity) getActivity()).menuTipFinancialConsultancyCount.setText(homeDashboard.tipFinancialConsultancyCount);

		// New adapters are built on every refresh from the lists in the current homeDashboard.
		final TipSearchAdapter tipPurschaseAdapter = new TipSearchAdapter(getActivity(), homeDashboard.tipPurchaseList, TipSearchTypes.PURCHASE_TYPE);
		final TipSearchAdapter tipRetailAdapter = new TipSearchAdapter(getActivity(), homeDashboard.tipRetailList, TipSearchTypes.RETAIL_TYPE);
		tipRetailWithoutOrder.setAdapter(tipRetailAdapter);
		tipPurchaseToDeal.setAdapter(tipPurschaseAdapter);
		tipRetailWithoutOrder.setExpanded(true);
		tipPurchaseToDeal.setExpanded(true);

		tipPurchaseToDeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes homeDashboard.tipPurchaseList as it is when clicked, which is
				// the list the adapter was built from as long as every replacement of
				// homeDashboard is followed by refreshDashboard.
				TipSearch tipSearch = homeDashboard.tipPurchaseList.get(position);
				((MainActivity) getActivity()).showTipDetail(tipSearch.tipID);
			}
		});

		tipRetailWithoutOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TipSearch tipSearch = homeDashboard.tipRetailList.get(position);
				((MainActivity) getActivity()).showTipDetail(tipSearch.tipID);
			}
		});
		// Each separator is shown only when its list has at least one tip.
		if (tipRetailAdapter.getCount() != 0) {
			tipRetailWithoutOrderSeparator.setVisibility(View.VISIBLE);
		} else {
			tipRetailWithoutOrderSeparator.setVisibility(View.GONE);

		}
		if (tipPurschaseAdapter.getCount() != 0) {
			tipPurchaseToDealSeparator.setVisibility(View.VISIBLE);
		} else {
			tipPurchaseToDealSeparator.setVisibility(View.GONE);
		}

		// Runs on every refresh, including the offline path, where it writes back the dashboard it
		// just read from the database.
		dbHomepage.insertDashboardHome(homeDashboard);

		// The details service starts only when Utils.checkIfUpdateDatabase accepts the last-start
		// date (0 if never saved) and a network is available. The timestamp is saved only when the
		// service is actually started.
		if (Utils.checkIfUpdateDatabase(new Date(((MainActivity) getActivity()).sharedPreferences.getLong("date_last_save_homeapage", 0))) && Utils.isNetworkAvailable(getActivity())) {
			startDownloadHomepageDetailService();
			((MainActivity) getActivity()).sharedPreferences.edit().putLong("date_last_save_homeapage", new Date().getTime()).apply();
		}
	}

	// Gathers purchase tip IDs first, then retail ones, in list order and without removing
	// duplicates, and hands them to HomepageDetailsService.
	public void startDownloadHomepageDetailService() {
		ArrayList<String> tipIds = new ArrayList<String>();
		for (TipSearch tipSearch : homeDashboard.tipPurchaseList) {
			tipIds.add(tipSearch.tipID);
		}
		for (TipSearch tipSearch : homeDashboard.tipRetailList) {
			tipIds.add(tipSearch.tipID);
		}

		Intent intent = new Intent(getActivity(), HomepageDetailsService.class);
		intent.putStringArrayListExtra("tip_details", tipIds);

		getActivity().startService(intent);
	}

	public void setUpRefreshCircle() {
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Shows the spinner and asks for a dashboard reload; the spinner is cleared by the
				// home-types handlers or the offline fallback.
				mSwipeRefreshLayout.setRefreshing(true);
				loadDashboardFromCircle();
			}
		});

		contentScrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {

				// Network availability is checked again on every scroll change, so pull-to-refresh
				// is allowed only while a network is available.
				if (Utils.isNetworkAvailable(getActivity()))
					mSwipeRefreshLayout.setEnabled(true);
				else
					mSwipeRefreshLayout.setEnabled(false);
			}
		});
	}


	@Override
	public void onTaskHomeDashboardComplete(HomeDashboard result) {
		// A success resets the timeout counter, so later failures again get their two retries.
		dashboardTimeOut = 0;
		// If homeDashboard is null, the result is dropped and the views are left as they were, but
		// the home-types load below still starts.
		if (homeDashboard != null) {
			homeDashboard = result;
			refreshDashboard();
		}
		// isDownloadInProgess stays true until a home-types handler clears it, so the whole
		// dashboard-then-types sequence counts as one download.
		EventBusProvider.eventBus().post(new HomeTypesEvent.OnLoadingStart(getActivity()));
	}

	HomepageFragment context;

	// Timeout retries since the last success; it is reset only in onTaskHomeDashboardComplete.
	int dashboardTimeOut = 0;

	@Override
	public void onTaskHomeDashboardFailed(String error) {
		// The error arrives as text and is compared as a code only when Utils.isInteger accepts
		// it. A timeout with counter 0 or 1 retries; at 2 it falls through to the offline branch.
		isDownloadInProgess = false;
		//timeout, try new connection
		if (Utils.isInteger(error) && Integer.parseInt(error) == Settings.Constant.TIMEOUT_EXCEPTION_CODE && (dashboardTimeOut < 2)) {
			wsHomeDashboard.getHomeDashboard(getActivity(), context);
			dashboardTimeOut++;
		} else {
			//unauthorised user, try new connection
			if (Utils.isInteger(error) && Integer.parseInt(error) == Settings.Constant.MUST_LOGGED) {
				((MainActivity) getActivity()).autoLogin();
				((MainActivity) getActivity()).hideProgressBar();
			} else {
				//get data from internal memory
				homeDashboard = dbHomepage.getHomeDashboard();
				Toast.makeText(getActivity(), getString(R.string.connection_failed_load_data_from_internal_memory), Toast.LENGTH_SHORT).show();
				refreshDashboard();
				((MainActivity) getActivity()).hideProgressBar();
				mSwipeRefreshLayout.setRefreshing(false);
			}
			// Reached for both the must-log and offline cases, so the home types are still
			// requested after the dashboard fails.
			EventBusProvider.eventBus().post(new HomeTypesEvent.OnLoadingStart(getActivity()));
		}
	}

	HomeTypes homeTypes = new HomeTypes();
	// Home-types timeout retries; it is reset only by onTaskHomeTypesComplete.
	int homeTypesTimeout = 0;
	@Subscribe
	public void onTaskHomeTypesComplete(HomeTypesEvent.OnLoadingDone onLoaded) {
		homeTypesTimeout = 0;
		// The field is saved in onSaveInstanceState, so a rotation restores these types.
		homeTypes = onLoaded.getResponse();
		((MainActivity) getActivity()).homeTypes = homeTypes;
		//check click on push
		checkIfActivityStartFromNotification();
		// A null response is still stored in both fields, but only a non-null one is written to
		// DBHomeTypes.
		if(homeTypes != null) {
			dbHomeTypes.insertHomeTypes(homeTypes);
		}
		((MainActivity) getActivity()).hideProgressBar();
		mSwipeRefreshLayout.setRefreshing(false);
		// Ends the download started by loadDashboard or loadDashboardFromCircle, so the next load
		// can run.
		isDownloadInProgess = false;
	}

	@Subscribe
	public void onTaskHomeTypesFailed(HomeTypesEvent.OnLoadingError onLoadingFailed) {

		int code = onLoadingFailed.getCode();

		// Same rule as the dashboard: two reposts of the start event on timeout (counter 0 and 1),
		// and the third timeout goes to the fallback.
		if (code == Settings.Constant.TIMEOUT_EXCEPTION_CODE && (homeTypesTimeout < 2)) {
			homeTypesTimeout++;
			EventBusProvider.eventBus().post(new HomeTypesEvent.OnLoadingStart(getActivity()));
		} else {
			if (code == Settings.Constant.MUST_LOGGED) {
				((MainActivity) getActivity()).autoLogin();
				// After autoLogin the types request is posted again, while the indicators below
				// are still cleared.
				EventBusProvider.eventBus().post(new HomeTypesEvent.OnLoadingStart(getActivity()));
			} else {
				// If reading the database throws, the error is only logged and both fields keep
				// their earlier values.
				try {
					((MainActivity) getActivity()).homeTypes = dbHomeTypes.getHomeTypes();
					homeTypes = dbHomeTypes.getHomeTypes();
				} catch (Exception e) {
					Log.wtf("tt", e);
				}
			}
			//check click on push
			checkIfActivityStartFromNotification();
			((MainActivity) getActivity()).hideProgressBar();
			// Not reached on a timeout retry, so the spinner keeps running during the retry.
			mSwipeRefreshLayout.setRefreshing(false);
			isDownloadInProgess = false;
		}
	}

	// Set by the load methods; cleared on view creation, on resume, on dashboard failure and when
	// the home-types handlers finish.
	private boolean isDownloadInProgess = false;


	// Counts photo failures for the whole fragment and is never reset.
	int photoError = 0;

	@Override
	public void onTaskPhotoComplete(Integer result) {
		setAgentPhoto();
	}

	@Override
	public void onTaskPhotoFailed(String error) {
		// A screen left before the answer (its activity gone) has nothing to retry with.
		if (getActivity() == null) {
			return;
		}
		// Incremented for every failure, timeouts included. Timeouts always retry; other errors
		// retry while the count is 3 or less. For example, four non-timeout failures in a row lead
		// to setAgentPhoto on the fourth.
		photoError++;
		//timeout, try new connection
		if (Utils.isInteger(error) && Integer.parseInt(error) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
			new WSAcountPhoto().getPhoto(getActivity(), ((MainActivity) getActivity()).authCookieSP.getAccountPhotoURL(), context);
		} else if (photoError <= 3) {
			new WSAcountPhoto().getPhoto(getActivity(), ((MainActivity) getActivity()).authCookieSP.getAccountPhotoURL(), context);
		} else {
			setAgentPhoto();
		}
	}

	// Reads "photo_file.jpg" from Utils.getDataFolder and shows the same bitmap in the screen and
	// the menu image. A missing file only prints a stack trace and leaves both images unchanged.
	public void setAgentPhoto() {
		try {
			if (getActivity() != null) {
				File cacheDir = Utils.getDataFolder(getActivity());
				File cacheFile = new File(cacheDir, "photo_file.jpg");
				InputStream inputData = new FileInputStream(cacheFile);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// false means a full decode into pixels, not just the image size.
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeStream(inputData, null, options);
				agentPhotoImg.setImageBitmap(bitmap);
				((MainActivity) getActivity()).menuAgentImage.setImageBitmap(bitmap);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void setDashboardPhoto() {
		// Caching is turned on here, but onCreateView removes this URL from both caches, so each
		// new view fetches the banner again.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// The timestamp is saved when the load is requested, not when it finishes, so
		// loadDashboard's age check counts from the request.
		imageLoader.displayImage(App.getBannerPictureUrl(getActivity()), homepageBanner, defaultOptions);
		((MainActivity) getActivity()).sharedPreferences.edit().putLong("date_last_save_banner", new Date().getTime()).apply();
	}
}
