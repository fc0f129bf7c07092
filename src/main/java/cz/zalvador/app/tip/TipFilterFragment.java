/*
 * Lets the user edit three sets of tip search parameters and hands them back to the tip list
 * fragments that MainActivity holds. There is one panel per search type: TN goes with
 * PURCHASE_TYPE, TP with RETAIL_TYPE and TFP with FINANCIAL_CONSULTANCY_TYPE. On a fresh start,
 * onCreateView takes the parameter objects and homeTypes from MainActivity and picks each panel's
 * first category. On recreation, onActivityCreated restores parameters, labels and row
 * visibilities from the Bundle written by onSaveInstanceState. Status and category rows swap the
 * main scroll view for a list, and agent, booker and adviser rows turn the activity toolbar into a
 * search field whose results come back through the four callback methods.
 */
package cz.zalvador.app.tip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.App;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.Adviser;
import cz.zalvador.app.data.entities.Agent;
import cz.zalvador.app.data.entities.home.HomeTypes;
import cz.zalvador.app.data.enums.TipCategory;
import cz.zalvador.app.data.enums.TipSearchTypes;
import cz.zalvador.app.data.enums.TipStatus;
import cz.zalvador.app.data.models.AdviserSearchParam;
import cz.zalvador.app.data.models.TipSearchParam;
import cz.zalvador.app.data.ws.old.agent.WSAdviserSearch;
import cz.zalvador.app.data.ws.old.agent.WSAgentSearchByName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own callback for both web service clients, so search results arrive in
 * onTaskAdviserComplete or onTaskAgentComplete. The fragment reaches into many public MainActivity
 * members, so it only works when hosted by MainActivity; every getActivity() result is cast to it
 * without a check.
 */
public class TipFilterFragment extends Fragment implements WSAdviserSearch.IAdviserTaskComplete, WSAgentSearchByName.IAgentTaskComplete {
    /**
     * Clickable rows of the TP panel. Each click switches to a detail view for that row, and the
     * TextViews below show the current choice as plain text.
     */
    private LinearLayout statusTPLlt;
    private LinearLayout categoryTPLlt;
    private LinearLayout agentTPLlt;
    private LinearLayout bookerTPLlt;
    /**
     * Labels are the only record of the chosen agent or booker name that survives recreation:
     * onSaveInstanceState stores their text and onActivityCreated puts it back, since nothing
     * re-derives the text from the search parameters.
     */
    public TextView statusTPTvw;
    public TextView categoryTPTvw;
    public TextView agentTPTvw;
    public TextView bookerTPTvw;

    /**
     * Panel containers, one per search type. setActiveTipFilter hides all three and then shows the
     * one matching the screen the user came from, so normally exactly one is visible.
     */
    private LinearLayout allTNValuesLlt;
    private LinearLayout allTPValuesLlt;
    private LinearLayout allTFPValuesLlt;
    private LinearLayout statusTNLlt;
    private LinearLayout categoryTNLlt;
    private LinearLayout agentTNLlt;
    private LinearLayout bookerTNLlt;
    public TextView statusTNTvw;
    public TextView categoryTNTvw;
    public TextView agentTNTvw;
    public TextView bookerTNTvw;

    /**
     * The TFP panel has an adviser row where the other panels have a booker row. Its click uses
     * the booker search path, typeOfBookerFilter and WSAdviserSearch.
     */
    private LinearLayout categoryTFPLlt;
    private LinearLayout agentTFPLlt;
    private LinearLayout adviserTFPLlt;
    public TextView categoryTFPTvw;
    public TextView agentTFPTvw;
    public TextView adviserTFPTvw;

    /**
     * Main filter view. Its visibility is the state flag that Back and the toolbar navigation
     * check: visible means leave the fragment, hidden means a detail list or search is open and
     * should close back to this view.
     */
    private ScrollView allValuesSvw;

    /**
     * Detail views that replace allValuesSvw. Status and category lists get their adapters from
     * row clicks, and the autocomplete list gets them from search callbacks. showMainFilter hides
     * all three together.
     */
    private LinearLayout listViewCategoryLlt;
    private LinearLayout listViewStatusLlt;
    private LinearLayout listViewAutocompleteLlt;
    private ListView listViewCategory;
    private ListView listViewAutocomplete;
    private ListView listViewStatus;

    /**
     * Tip ID rows and fields per panel, plus the TN full text field. Their text is copied into the
     * parameters only by setEditTextsToParam, not while typing.
     */
    private LinearLayout idTPLlt;
    public EditText idTPEdt;
    private LinearLayout idTNLlt;
    public EditText idTNEdt;
    private LinearLayout idTFPLlt;
    public EditText idTFPEdt;
    private LinearLayout fullTextTNLlt;
    public EditText fulltextTNEdt;

    private boolean firstStart = true;
    /**
     * Watcher currently attached to the shared toolbar search field. Each search opening removes
     * the previous instance through this reference before creating a new one, so only one watcher
     * fires per keystroke.
     */
    private TextWatcher textWatcherEdt;
    //filter
    int typeOfBookerFilter = 0;
    /**
     * Panel type of the agent search in progress; typeOfBookerFilter above does the same for
     * booker and adviser searches. The prefill, the close button and the result adapters all
     * switch on it. The value 0 matches no case, so nothing is prefilled or cleared.
     */
    int typeOfAgentFilter = 0;
    /**
     * Type of the status list shown last; 0 means no status list was opened yet. It is saved and
     * restored so setActiveTipFilter can rebuild the status adapter after recreation.
     */
    private int lastUseStatusType;
    /**
     * Holds the same list object taken from homeTypes, not a copy, so selection flags the adapter
     * changes live in homeTypes too. lastUseTipCategoryListList below works the same way for
     * categories.
     */
    ArrayList<TipStatus> lastUseTipStatusList = new ArrayList<TipStatus>();
    ArrayList<TipCategory> lastUseTipCategoryListList = new ArrayList<TipCategory>();
    private String lastUseStatusesTitle;
    /**
     * Category and status lists used by the rows. On a fresh start it is the activity's object;
     * after recreation it is the instance read back from the Bundle.
     */
    private HomeTypes homeTypes;
    //parametry vyhledavani
    public TipSearchParam tnSearchParam = new TipSearchParam();
    /**
     * These start as empty objects but on a fresh start are replaced by references to the tip
     * fragments' own parameter objects. Edits made here then act on those objects even before the
     * check button assigns them back.
     */
    public TipSearchParam tpSearchParam = new TipSearchParam();
    public TipSearchParam tfpSearchParam = new TipSearchParam();

    /**
     * One client per search kind, created with the fragment. onStop and hideToolbarFind ask both
     * to cancel so a search does not outlive the search toolbar or the visible fragment.
     */
    private WSAgentSearchByName wsAgentSearchByName = new WSAgentSearchByName();
    private WSAdviserSearch wsAdviserSearch = new WSAdviserSearch();
    private boolean isAfterRecreate = false;

    /**
     * Reference to this fragment for the anonymous TextWatchers, where this would mean the watcher
     * and could not be passed as the task callback. It is set at the end of onCreateView on both
     * fresh and restored starts.
     */
    private TipFilterFragment context;

    /**
     * Type of the category list shown last, with 0 meaning none; it plays the same role for
     * categories as lastUseStatusType.
     */
    private int lastUseTypeInCategory = 0;
    /**
     * Type of the panel shown last. setActiveTipFilter falls back to it when the previous fragment
     * gives no match, and it is saved across recreation.
     */
    private int lastUseTipType = 0;
    /**
     * Saves everything onActivityCreated reads back: parameters, homeTypes, the last used lists,
     * label and field texts, the last used types, and row visibilities. It reads the view fields
     * directly, so it relies on onCreateView having bound them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both lists go in as Parcelable array lists, so TipStatus and TipCategory must stay
        // Parcelable for this call to compile.
        outState.putParcelableArrayList("lastUseTipStatusList", lastUseTipStatusList );
        outState.putParcelableArrayList("lastUseTipCategoryListList", lastUseTipCategoryListList );
        outState.putParcelable("tnSearchParam", tnSearchParam );
        outState.putParcelable("tpSearchParam", tpSearchParam );
        outState.putParcelable("tfpSearchParam", tfpSearchParam);
        outState.putParcelable("homeTypes", homeTypes);

        // Label texts are saved verbatim because the restore path sets them back as strings and
        // never recomputes them from homeTypes or the parameters.
        outState.putString("categoryTFPTvw", categoryTFPTvw.getText().toString());
        outState.putString("agentTFPTvw", agentTFPTvw.getText().toString());
        outState.putString("adviserTFPTvw", adviserTFPTvw.getText().toString());
        outState.putString("statusTNTvw", statusTNTvw.getText().toString());
        outState.putString("categoryTNTvw", categoryTNTvw.getText().toString());
        outState.putString("agentTNTvw", agentTNTvw.getText().toString());
        outState.putString("bookerTNTvw", bookerTNTvw.getText().toString());
        outState.putString("statusTPTvw", statusTPTvw.getText().toString());
        outState.putString("categoryTPTvw", categoryTPTvw.getText().toString());
        outState.putString("agentTPTvw", agentTPTvw.getText().toString());
        outState.putString("bookerTPTvw", bookerTPTvw.getText().toString());

        outState.putString("idTFPEdt", idTFPEdt.getText().toString());
        outState.putString("idTPEdt", idTPEdt.getText().toString());
        outState.putString("idTNEdt", idTNEdt.getText().toString());
        outState.putString("fulltextTNEdt", fulltextTNEdt.getText().toString());


        // The list types let setActiveTipFilter rebuild the status and category adapters after
        // recreation; lastUseStatusesTitle is not saved.
        outState.putInt("lastUseStatusType",lastUseStatusType);
        outState.putInt("lastUseTypeInCategory",lastUseTypeInCategory);

        // Visibility is stored as the raw int from getVisibility. Restore treats 0, the value of
        // View.VISIBLE, as visible and anything else as GONE. For example, a row saved as
        // INVISIBLE (4) comes back GONE.
        outState.putInt("allTNValuesLlt",allTNValuesLlt.getVisibility());
        outState.putInt("allTPValuesLlt",allTPValuesLlt.getVisibility());
        outState.putInt("allTFPValuesLlt",allTFPValuesLlt.getVisibility());
        outState.putInt("statusTPLlt",statusTPLlt.getVisibility());
        outState.putInt("categoryTPLlt",categoryTPLlt.getVisibility());
        outState.putInt("agentTPLlt",agentTPLlt.getVisibility());
        outState.putInt("bookerTPLlt",bookerTPLlt.getVisibility());
        outState.putInt("statusTNLlt",statusTNLlt.getVisibility());
        outState.putInt("categoryTNLlt",categoryTNLlt.getVisibility());
        outState.putInt("agentTNLlt",agentTNLlt.getVisibility());
        outState.putInt("bookerTNLlt",bookerTNLlt.getVisibility());
        outState.putInt("categoryTFPLlt",categoryTFPLlt.getVisibility());
        outState.putInt("agentTFPLlt",agentTFPLlt.getVisibility());
        outState.putInt("adviserTFPLlt",adviserTFPLlt.getVisibility());

        outState.putInt("lastUseTipType",lastUseTipType);

        // The superclass call comes after the puts; it adds the framework's own entries to the
        // same Bundle.
        super.onSaveInstanceState(outState);
    }

    /**
     * Restore path, paired with onSaveInstanceState. It runs after onCreateView in the fragment
     * lifecycle, so the views are bound. onCreateView skips its defaults when a Bundle exists, so
     * this method is what fills the screen after recreation.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A null Bundle means a fresh start, which onCreateView already set up from MainActivity.
        if(savedInstanceState!=null){
            homeTypes = savedInstanceState.getParcelable("homeTypes");
            // The restored objects replace both the field defaults and any link to the tip
            // fragments' parameters. They reach those fragments again only through the check
            // button.
            tpSearchParam=savedInstanceState.getParcelable("tpSearchParam");
            tnSearchParam=savedInstanceState.getParcelable("tnSearchParam");
            tfpSearchParam=savedInstanceState.getParcelable("tfpSearchParam");
            lastUseTipStatusList = savedInstanceState.getParcelableArrayList("lastUseTipStatusList");
            lastUseTipCategoryListList=savedInstanceState.getParcelableArrayList("lastUseTipCategoryListList");
            categoryTFPTvw.setText(savedInstanceState.getString("categoryTFPTvw"));
            agentTFPTvw.setText(savedInstanceState.getString("agentTFPTvw"));
            adviserTFPTvw.setText(savedInstanceState.getString("adviserTFPTvw"));
            statusTNTvw.setText(savedInstanceState.getString("statusTNTvw"));
            categoryTNTvw.setText(savedInstanceState.getString("categoryTNTvw"));
            agentTNTvw.setText(savedInstanceState.getString("agentTNTvw"));
            bookerTNTvw.setText(savedInstanceState.getString("bookerTNTvw"));
            statusTPTvw.setText(savedInstanceState.getString("statusTPTvw"));
            categoryTPTvw.setText(savedInstanceState.getString("categoryTPTvw"));
            agentTPTvw.setText(savedInstanceState.getString("agentTPTvw"));
            bookerTPTvw.setText(savedInstanceState.getString("bookerTPTvw"));
            lastUseStatusType=savedInstanceState.getInt("lastUseStatusType");
            lastUseTypeInCategory=savedInstanceState.getInt("lastUseTypeInCategory");

            idTFPEdt.setText(savedInstanceState.getString("idTFPEdt"));
            idTPEdt.setText(savedInstanceState.getString("idTPEdt"));
            idTNEdt.setText(savedInstanceState.getString("idTNEdt"));
            fulltextTNEdt.setText(savedInstanceState.getString("fulltextTNEdt"));

            lastUseTipType=savedInstanceState.getInt("lastUseTipType");

            // Bundle.getInt returns 0 for a missing key, and 0 equals View.VISIBLE, so a key
            // absent from the Bundle shows its row rather than hiding it. The same rule applies to
            // every visibility check below.
            if (savedInstanceState.getInt("allTNValuesLlt")==0)
                allTNValuesLlt.setVisibility(View.VISIBLE);
            else
                allTNValuesLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("allTPValuesLlt")==0)
                allTPValuesLlt.setVisibility(View.VISIBLE);
            else
                allTPValuesLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("allTFPValuesLlt")==0)
                allTFPValuesLlt.setVisibility(View.VISIBLE);
            else
                allTFPValuesLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("statusTPLlt")==0)
                statusTPLlt.setVisibility(View.VISIBLE);
            else
                statusTPLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("categoryTPLlt")==0)
                categoryTPLlt.setVisibility(View.VISIBLE);
            else
                categoryTPLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("agentTPLlt")==0)
                agentTPLlt.setVisibility(View.VISIBLE);
            else
                agentTPLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("bookerTPLlt")==0)
                bookerTPLlt.setVisibility(View.VISIBLE);
            else
                bookerTPLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("statusTNLlt")==0)
                statusTNLlt.setVisibility(View.VISIBLE);
            else
                statusTNLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("categoryTNLlt")==0)
                categoryTNLlt.setVisibility(View.VISIBLE);
            else
                categoryTNLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("agentTNLlt")==0)
                agentTNLlt.setVisibility(View.VISIBLE);
            else
                agentTNLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("bookerTNLlt")==0)
                bookerTNLlt.setVisibility(View.VISIBLE);
            else
                bookerTNLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("categoryTFPLlt")==0)
                categoryTFPLlt.setVisibility(View.VISIBLE);
            else
                categoryTFPLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("agentTFPLlt")==0)
                agentTFPLlt.setVisibility(View.VISIBLE);
            else
                agentTFPLlt.setVisibility(View.GONE);

            if (savedInstanceState.getInt("adviserTFPLlt")==0)
                adviserTFPLlt.setVisibility(View.VISIBLE);
            else
                adviserTFPLlt.setVisibility(View.GONE);

            // Whatever detail list or search was open when saving, restore always lands on the
            // main filter view with all detail lists hidden.
            listViewStatusLlt.setVisibility(View.GONE);
            listViewCategoryLlt.setVisibility(View.GONE);
            listViewAutocompleteLlt.setVisibility(View.GONE);
            allValuesSvw.setVisibility(View.VISIBLE);

            // Marks that the fragment came from a saved state; onResume clears it again.
            isAfterRecreate=true;
        }
    }

    /**
     * Asks both search clients to cancel so no result callback runs while the fragment is stopped,
     * then hides the activity's progress bar.
     */
    @Override
    public void onStop() {
        super.onStop();
        wsAdviserSearch.cancelTask();
        wsAgentSearchByName.cancelTask();
        ((MainActivity) getActivity()).hideProgressBar();
    }

    /**
     * Inflates the layout, binds every view, installs the row click listeners, and on a fresh
     * start loads parameters and default categories. The listeners are installed on both paths, so
     * restored screens stay interactive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tip_filter, container, false);

        statusTPLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tp_status_llt);
        categoryTPLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tp_tip_category_llt);
        bookerTPLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tp_booker_llt);
        agentTPLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tp_agent_llt);
        statusTPTvw = (TextView) rootView.findViewById(R.id.frament_filter_tp_tip_statuses_tvw);
        categoryTPTvw = (TextView) rootView.findViewById(R.id.frament_filter_tp_category_tvw);
        agentTPTvw = (TextView) rootView.findViewById(R.id.frament_filter_tp_agent_tvw);
        bookerTPTvw = (TextView) rootView.findViewById(R.id.frament_filter_tp_booker_tvw);

        allTNValuesLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tn_all_llt);
        allTPValuesLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tp_all_llt);
        allTFPValuesLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tfp_all_llt);

        statusTNLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tn_status_llt);
        categoryTNLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tn_tip_category_llt);
        bookerTNLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tn_booker_llt);
        agentTNLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tn_agent_llt);
        statusTNTvw = (TextView) rootView.findViewById(R.id.frament_filter_tn_tip_statuses_tvw);
        categoryTNTvw = (TextView) rootView.findViewById(R.id.frament_filter_tn_category_tvw);
        agentTNTvw = (TextView) rootView.findViewById(R.id.frament_filter_tn_agent_tvw);
        bookerTNTvw = (TextView) rootView.findViewById(R.id.frament_filter_tn_booker_tvw);

        categoryTFPLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tfp_tip_category_llt);
        adviserTFPLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tfp_adviser_llt);
        agentTFPLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tfp_agent_llt);
        categoryTFPTvw = (TextView) rootView.findViewById(R.id.frament_filter_tfp_category_tvw);
        agentTFPTvw = (TextView) rootView.findViewById(R.id.frament_filter_tfp_agent_tvw);
        adviserTFPTvw = (TextView) rootView.findViewById(R.id.frament_filter_tfp_adviser_tvw);

        listViewCategory = (ListView) rootView.findViewById(R.id.fragment_tip_filter_category_lvw);
        listViewCategoryLlt = (LinearLayout)rootView.findViewById(R.id.fragment_tip_listview_category_llt);
        listViewStatus =(ListView)rootView.findViewById(R.id.fragment_tip_filter_status_lvw);
        listViewStatusLlt = (LinearLayout)rootView.findViewById(R.id.fragment_tip_listview_status_llt);
        listViewAutocompleteLlt = (LinearLayout) rootView.findViewById(R.id.fragment_tip_listview_autocomplete_llt);
        listViewAutocomplete = (ListView) rootView.findViewById(R.id.fragment_tip_filter_autocomplete_lvw);
        allValuesSvw = (ScrollView) rootView.findViewById(R.id.fragment_tip_filter_values);

        idTPLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tp_tip_id_llt);
        idTNLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tn_tip_id_llt);
        idTFPLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tfp_tip_id_llt);
        fullTextTNLlt = (LinearLayout) rootView.findViewById(R.id.frament_filter_tn_tip_fulltext_llt);
        fulltextTNEdt = (EditText) rootView.findViewById(R.id.fragment_filter_tip_tn_fulltext_edt);
        idTPEdt = (EditText) rootView.findViewById(R.id.fragment_filter_tip_tp_id_edt);
        idTFPEdt = (EditText) rootView.findViewById(R.id.fragment_filter_tip_tfp_id_edt);
        idTNEdt = (EditText) rootView.findViewById(R.id.fragment_filter_tip_tn_id_edt);

        // Status labels start as the "all" text; a restored Bundle later overwrites them in
        // onActivityCreated.
        statusTPTvw.setText(getString(R.string.all));
        statusTNTvw.setText(getString(R.string.all));

        // Opens the purchase status list. The null check reads MainActivity's homeTypes, while the
        // adapter reads this fragment's homeTypes field, which a fresh start takes from the
        // activity. When the list is null the click does nothing.
        statusTNLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        if (((MainActivity)getActivity()).homeTypes.purchaseTipStatuses!=null) {
            TipFilterStatusAdapter tipFilterStatusAdapter = new TipFilterStatusAdapter(
                    getActivity(),
                    homeTypes.purchaseTipStatuses,
                    TipSearchTypes.PURCHASE_TYPE);

            // Remembering list and type lets setActiveTipFilter rebuild this adapter on resume and
            // lets onSaveInstanceState keep it.
            lastUseTipStatusList = homeTypes.purchaseTipStatuses;
            lastUseStatusType = TipSearchTypes.PURCHASE_TYPE;
            lastUseStatusesTitle = getString(R.string.tip_purchase);

            listViewStatus.setAdapter(tipFilterStatusAdapter);
            // The list is made visible before showDetailFilter hides the main view, so the screen
            // swaps straight to the list.
            listViewStatusLlt.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.state));
            showDetailFilter();
        }

    }
});
        // Same as the purchase status row but with retail statuses and RETAIL_TYPE.
        statusTPLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        if (((MainActivity)getActivity()).homeTypes.retailTipStatuses!=null) {
            TipFilterStatusAdapter tipFilterStatusAdapter = new TipFilterStatusAdapter(
                    getActivity(),
                    homeTypes.retailTipStatuses,
                    TipSearchTypes.RETAIL_TYPE);

            lastUseTipStatusList = homeTypes.retailTipStatuses;
            lastUseStatusType = TipSearchTypes.RETAIL_TYPE;
            lastUseStatusesTitle = getString(R.string.tip_retail);

            listViewStatus.setAdapter(tipFilterStatusAdapter);
            listViewStatusLlt.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.state));
            showDetailFilter();
        }

    }
});
        // Opens the purchase category list in the shared category ListView. Choosing a category
        // happens in TipFilterCategoryAdapter, which gets PURCHASE_TYPE to tell which panel it
        // serves.
        categoryTNLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        if (((MainActivity)getActivity()).homeTypes.tipCategories.purchaseTipCategories!=null) {
            TipFilterCategoryAdapter tipFilterCategoryAdapter = new TipFilterCategoryAdapter(
                    getActivity(),
                    homeTypes.tipCategories.purchaseTipCategories,
                    TipSearchTypes.PURCHASE_TYPE);

            // lastUseStatusesTitle is also written by the category handlers; it is not read
            // anywhere in this class.
            lastUseTipCategoryListList = homeTypes.tipCategories.purchaseTipCategories;
            lastUseTypeInCategory = TipSearchTypes.PURCHASE_TYPE;
            lastUseStatusesTitle = getString(R.string.tip_purchase);

            listViewCategory.setAdapter(tipFilterCategoryAdapter);
            listViewCategoryLlt.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.category));
            showDetailFilter();
        }

    }
});
        // Same as the purchase category row with retail categories and RETAIL_TYPE.
        categoryTPLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        if (((MainActivity)getActivity()).homeTypes.tipCategories.retailTipCategories!=null) {

            TipFilterCategoryAdapter tipFilterCategoryAdapter = new TipFilterCategoryAdapter(
                    getActivity(),
                    homeTypes.tipCategories.retailTipCategories,
                    TipSearchTypes.RETAIL_TYPE);

            lastUseTipCategoryListList = homeTypes.tipCategories.retailTipCategories;
            lastUseTypeInCategory = TipSearchTypes.RETAIL_TYPE;
            lastUseStatusesTitle = getString(R.string.tip_retail);

            listViewCategory.setAdapter(tipFilterCategoryAdapter);
            listViewCategoryLlt.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.category));
            showDetailFilter();
        }

    }
});
        // Same again for the TFP panel with FINANCIAL_CONSULTANCY_TYPE.
        categoryTFPLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        if (((MainActivity)getActivity()).homeTypes.tipCategories.financialConsultancyTipCategories!=null) {
            TipFilterCategoryAdapter tipFilterCategoryAdapter = new TipFilterCategoryAdapter(
                    getActivity(),
                    homeTypes.tipCategories.financialConsultancyTipCategories,
                    TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE);

            lastUseTipCategoryListList = homeTypes.tipCategories.financialConsultancyTipCategories;
            lastUseTypeInCategory = TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE;
            lastUseStatusesTitle = getString(R.string.tip_financial_consultancy);

            listViewCategory.setAdapter(tipFilterCategoryAdapter);
            listViewCategoryLlt.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.category));
            showDetailFilter();
        }

    }
});
        // Booker rows set the panel type first, because the prefill and close handler in
        // showToolbarOnFindBooker switch on it. showDetailFilter runs before the search toolbar so
        // the search toolbar's navigation listener replaces the one showDetailFilter sets.
        bookerTNLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeOfBookerFilter = TipSearchTypes.PURCHASE_TYPE;
                showDetailFilter();
                showToolbarOnFindBooker();
            }
        });
        bookerTPLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeOfBookerFilter = TipSearchTypes.RETAIL_TYPE;
                showDetailFilter();
                showToolbarOnFindBooker();
            }
        });
        // The TFP adviser row goes through the booker path, so its search uses WSAdviserSearch and
        // results are shown with TipFilterBookerAdapter.
        adviserTFPLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeOfBookerFilter = TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE;
                showDetailFilter();
                showToolbarOnFindBooker();
            }
        });
        // Agent rows follow the same order as the booker rows but set typeOfAgentFilter and open
        // the agent search.
        agentTNLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeOfAgentFilter = TipSearchTypes.PURCHASE_TYPE;
                showDetailFilter();
                showToolbarOnFindAgent();
            }
        });
        agentTPLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeOfAgentFilter = TipSearchTypes.RETAIL_TYPE;
                showDetailFilter();
                showToolbarOnFindAgent();
            }
        });
        agentTFPLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeOfAgentFilter = TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE;
                showDetailFilter();
                showToolbarOnFindAgent();
            }
        });
        // Focuses the retail ID field and shows the keyboard. The key listener is set again on
        // every click, replacing the previous one on the same field.
        idTPLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idTPEdt.requestFocus();
                idTPEdt.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        boolean resultOnKeyListener = false;
                        // Only the release of Back is handled; the press and every other key
                        // return false and pass on to the field's normal handling.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            //user press return
                            if ( keyCode == KeyEvent.KEYCODE_BACK) {
                                // Copies all ID fields and the full text field, not only this one,
                                // then consumes Back so the fragment is not left.
                                setEditTextsToParam();
                                resultOnKeyListener = true; //back ret true
                            }

                        }
                        return resultOnKeyListener;
                    }
                });
                ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.id_tip));
                // SHOW_IMPLICIT asks for the keyboard without forcing it; the system may decline,
                // and then the user taps the field.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(idTPEdt, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Same as the retail ID row, for the TN ID field.
        idTNLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idTNEdt.requestFocus();
                idTNEdt.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        boolean resultOnKeyListener = false;
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            //user press return
                            if ( keyCode == KeyEvent.KEYCODE_BACK) {
                                setEditTextsToParam();
                                resultOnKeyListener = true; //back ret true
                            }

                        }
                        return resultOnKeyListener;
                    }
                });
                ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.id_tip));
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(idTNEdt, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Same as the retail ID row, for the TFP ID field.
        idTFPLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idTFPEdt.requestFocus();
                idTFPEdt.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        boolean resultOnKeyListener = false;
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            //user press return
                            if ( keyCode == KeyEvent.KEYCODE_BACK) {
                                setEditTextsToParam();
                                resultOnKeyListener = true; //back ret true
                            }

                        }
                        return resultOnKeyListener;
                    }
                });
                ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.id_tip));
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(idTFPEdt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Same key handling for the TN full text field, with the full text toolbar title. Its
        // value is URL-encoded only when setEditTextsToParam runs.
        fullTextTNLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fulltextTNEdt.requestFocus();
                fulltextTNEdt.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        boolean resultOnKeyListener = false;
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            //user press return
                            if ( keyCode == KeyEvent.KEYCODE_BACK) {
                                setEditTextsToParam();
                                resultOnKeyListener = true; //back ret true
                            }

                        }
                        return resultOnKeyListener;
                    }
                });
                ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.filter_fulltext));
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(fulltextTNEdt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Fresh start only: the parameters come from the tip fragments that MainActivity holds.
        // Whichever fragment is missing or not added leaves that parameter as the empty object
        // from the field initializer.
        if(savedInstanceState==null){
            //uložit si puvodni param
            if (!App.GetLocale(getActivity()).equals("sk") && ((MainActivity) getActivity()).tipPurchaseFragment!=null && ((MainActivity) getActivity()).tipPurchaseFragment.isAdded()) {
                // For a locale other than "sk", purchase parameters come from tipPurchaseFragment.
                // For "sk" they come from tipFragment's purchaseTipSearchParamSK just below, and
                // the check button writes them back along the same two routes.
                tnSearchParam = ((MainActivity) getActivity()).tipPurchaseFragment.purchaseTipSearchParam;
            }

            if (((MainActivity) getActivity()).tipFragment!=null && ((MainActivity) getActivity()).tipFragment.isAdded()) {
                tpSearchParam = ((MainActivity) getActivity()).tipFragment.retailTipSearchParam;
                tfpSearchParam = ((MainActivity) getActivity()).tipFragment.financialConsultancyTipSearchParam ;

                if (App.GetLocale(getActivity()).equals("sk"))
                    tnSearchParam = ((MainActivity) getActivity()).tipFragment.purchaseTipSearchParamSK;
            }

            // Held by reference, so the isSelected flags set below also change the activity's
            // homeTypes.
            homeTypes = ((MainActivity) getActivity()).homeTypes;

            // nastaveni defaultni filtrovaci kategorie
            if(homeTypes!=null)
            {

                // Selects the first category of each list: its tipCategory number becomes the
                // TipCategory string, it is flagged selected and its name becomes the label. For
                // example, a first entry with tipCategory 2 gives TipCategory "2". An empty list
                // hides the category row instead.
                if(!homeTypes.tipCategories.purchaseTipCategories.isEmpty()) {
                    tnSearchParam.TipCategory = Integer.toString(homeTypes.tipCategories.purchaseTipCategories.get(0).tipCategory);
                    homeTypes.tipCategories.purchaseTipCategories.get(0).isSelected=true;
                    categoryTNTvw.setText(homeTypes.tipCategories.purchaseTipCategories.get(0).name);
                }
                else
                    categoryTNLlt.setVisibility(View.GONE);

                if(!homeTypes.tipCategories.retailTipCategories.isEmpty()) {
                    tpSearchParam.TipCategory = Integer.toString(homeTypes.tipCategories.retailTipCategories.get(0).tipCategory);
                    homeTypes.tipCategories.retailTipCategories.get(0).isSelected=true;
                    categoryTPTvw.setText(homeTypes.tipCategories.retailTipCategories.get(0).name);
                }
                else
                    categoryTPLlt.setVisibility(View.GONE);

                if(!homeTypes.tipCategories.financialConsultancyTipCategories.isEmpty()) {
                    tfpSearchParam.TipCategory = Integer.toString(homeTypes.tipCategories.financialConsultancyTipCategories.get(0).tipCategory);
                    homeTypes.tipCategories.financialConsultancyTipCategories.get(0).isSelected=true;
                    categoryTFPTvw.setText(homeTypes.tipCategories.financialConsultancyTipCategories.get(0).name);
                }
                else
                    categoryTFPLlt.setVisibility(View.GONE);

            }

            // setDefaultTypeLists runs the same selection again and also resets the status labels.
            // setAgentsAndBookersLlt must come after it because it reads the TipCategory values
            // just set.
            setDefaultTypeLists();
            setAgentsAndBookersLlt();

        }
        // Set on both the fresh and restored paths, before any search watcher can run, since
        // watchers are only created by later row clicks.
        context = TipFilterFragment.this;

        return rootView;
    }

    /**
     * Each resume reinstalls the Back handler on the root view, picks the panel to show and resets
     * the toolbar; it needs getView() to be non-null, which holds after onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!isAfterRecreate){
        }
        // Cleared on every resume; isAfterRecreate has no other reader in this class.
        isAfterRecreate=false;
        if(firstStart){
            firstStart=false;
        }

        if (((MainActivity) getActivity()).isShowThisFragment(this)) {
            ((MainActivity) getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).showPreviousFragment();
                    ((MainActivity) getActivity()).unlockMenuDrawer();
                }
            });
        }

        // hendler button back
        this.getView().setFocusableInTouchMode(true);
        // The root view is made focusable in touch mode and focused so its key listener receives
        // Back without a child field holding focus.
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean resultOnKeyListener = false;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //user press return
                    if ( keyCode == KeyEvent.KEYCODE_BACK) {
                        // Main view visible: commit the typed fields and go to the previous
                        // fragment. Otherwise a detail list is open and Back only returns to the
                        // main filter. Either way the event is consumed.
                        if(allValuesSvw.getVisibility() == View.VISIBLE)
                        {
                            //vcetne vrazeni do spravnych promennych
                            setEditTextsToParam();
                            ((MainActivity) getActivity()).showPreviousFragment();
                        }
                        else
                            showMainFilter();
                        resultOnKeyListener = true; //back ret true
                    }

                }
                return resultOnKeyListener;
            }
        });

        // Runs the panel choice before the toolbar setup; the toolbar setup also replaces the
        // navigation listener set just above.
        setActiveTipFilter();
        setDefaultFilterToolbar();

    }

    /**
     * Chooses which of the three panels to show. It hides all three, matches the previous fragment
     * by class simple name, and reads the tip fragment's pager page. It then rebuilds the last
     * used list adapters and finally shows the panel for lastUseTipType.
     */
    public void setActiveTipFilter(){
        allTNValuesLlt.setVisibility(View.GONE);
        allTPValuesLlt.setVisibility(View.GONE);
        allTFPValuesLlt.setVisibility(View.GONE);

        // A null name skips the matching, so only the lastUseTipType switch below can show a
        // panel.
        String previousFragmentName = ((MainActivity) getActivity()).getPreviousFragmentSimpleName();
        if (previousFragmentName != null) {

            // The purchase fragment counts only outside the "sk" locale, matching where
            // onCreateView takes tnSearchParam from.
            if (!App.GetLocale(getActivity()).equals("sk") && ((MainActivity) getActivity()).tipPurchaseFragment != null && ((MainActivity) getActivity()).tipPurchaseFragment.isAdded() && ((MainActivity) getActivity()).tipPurchaseFragment.getClass().getSimpleName().equals(previousFragmentName)) {
                allTNValuesLlt.setVisibility(View.VISIBLE);
                lastUseTipType = TipSearchTypes.PURCHASE_TYPE;
            } else if (((MainActivity) getActivity()).tipFragment != null && ((MainActivity) getActivity()).tipFragment.isAdded() && ((MainActivity) getActivity()).tipFragment.getClass().getSimpleName().equals(previousFragmentName)) {

                // Under "sk" the tip fragment's pager has TN on page 0, TP on 1 and TFP on 2.
                // Otherwise TP is on 0 and TFP on 1. For example, non-"sk" page 1 shows the TFP
                // panel and sets FINANCIAL_CONSULTANCY_TYPE.
                if (App.GetLocale(getActivity()).equals("sk")) {
                    if (((MainActivity) getActivity()).tipFragment.viewPagerFragment.getCurrentItem() == 0) {
                        allTNValuesLlt.setVisibility(View.VISIBLE);
                        lastUseTipType = TipSearchTypes.PURCHASE_TYPE;
                    }
                    if (((MainActivity) getActivity()).tipFragment.viewPagerFragment.getCurrentItem() == 1) {
                        allTPValuesLlt.setVisibility(View.VISIBLE);
                        lastUseTipType = TipSearchTypes.RETAIL_TYPE;

                    }
                    if (((MainActivity) getActivity()).tipFragment.viewPagerFragment.getCurrentItem() == 2) {
                        allTFPValuesLlt.setVisibility(View.VISIBLE);
                        lastUseTipType = TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE;
                    }
                } else {
                    if (((MainActivity) getActivity()).tipFragment.viewPagerFragment.getCurrentItem() == 0) {
                        allTPValuesLlt.setVisibility(View.VISIBLE);
                        lastUseTipType = TipSearchTypes.RETAIL_TYPE;
                    }
                    if (((MainActivity) getActivity()).tipFragment.viewPagerFragment.getCurrentItem() == 1) {
                        allTFPValuesLlt.setVisibility(View.VISIBLE);
                        lastUseTipType = TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE;
                    }
                }
            }
        }

        //uloz max posledni lastUseTypeInCategory za category
        if(lastUseTypeInCategory!=0 && lastUseTipCategoryListList!=null) {
            // New adapter over the remembered list so the category ListView is populated again
            // after recreation. The status adapter below is rebuilt the same way.
            TipFilterCategoryAdapter tipFilterCategoryAdapter = new TipFilterCategoryAdapter(getActivity(), lastUseTipCategoryListList, lastUseTypeInCategory);
            listViewCategory.setAdapter(tipFilterCategoryAdapter);
        }
        if(lastUseStatusType!=0 && lastUseTipStatusList!=null) {
            TipFilterStatusAdapter tipFilterStatusAdapter = new TipFilterStatusAdapter(getActivity(), lastUseTipStatusList, lastUseStatusType);
            listViewStatus.setAdapter(tipFilterStatusAdapter);
        }

        //predvoi panel podle naposledy zobrazeneho
        switch (lastUseTipType){
            // The switch reshows the panel for lastUseTipType. When the matching above set it,
            // this repeats the same panel. When nothing matched, it brings back the panel from the
            // previous resume or from the Bundle.
            case TipSearchTypes.RETAIL_TYPE:
                allTPValuesLlt.setVisibility(View.VISIBLE);
                lastUseTipType =TipSearchTypes.RETAIL_TYPE;
                break;
            case TipSearchTypes.PURCHASE_TYPE:
                allTNValuesLlt.setVisibility(View.VISIBLE);
                lastUseTipType =TipSearchTypes.PURCHASE_TYPE;
                break;
            case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                allTFPValuesLlt.setVisibility(View.VISIBLE);
                lastUseTipType =TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE;
                break;
            // lastUseTipType still 0 leaves all three panels hidden.
            default:
                break;
        }
    }

    /**
     * Puts the toolbar in filter mode: white back arrow, a check button that applies the filter,
     * hidden keyboard, and a navigation listener that behaves like the Back handler in onResume.
     */
    private void setDefaultFilterToolbar() {
        ((MainActivity) getActivity()).toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24);

        ((MainActivity) getActivity()).toolbarFilterCheckLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the filter is not applied: a toast is shown, nothing is copied back and
                // the fragment stays open.
                if (Utils.isNetworkAvailable(getActivity())) {
                    setEditTextsToParam();

                    // Writes the parameter objects back along the same locale and fragment checks
                    // used in onCreateView, so each parameter returns to the fragment it came
                    // from. After a restore these are the unparceled objects, so this assignment
                    // is what links them again.
                    if (!App.GetLocale(getActivity()).equals("sk") && ((MainActivity) getActivity()).tipPurchaseFragment!=null && ((MainActivity) getActivity()).tipPurchaseFragment.isAdded()) {
                        ((MainActivity) getActivity()).tipPurchaseFragment.purchaseTipSearchParam=tnSearchParam;
                    }

                    if (((MainActivity) getActivity()).tipFragment!=null && ((MainActivity) getActivity()).tipFragment.isAdded()) {
                        ((MainActivity) getActivity()).tipFragment.retailTipSearchParam=tpSearchParam;
                        ((MainActivity) getActivity()).tipFragment.financialConsultancyTipSearchParam=tfpSearchParam;

                        if (App.GetLocale(getActivity()).equals("sk"))
                            ((MainActivity) getActivity()).tipFragment.purchaseTipSearchParamSK=tnSearchParam;
                    }
                    ((MainActivity) getActivity()).showPreviousFragment();

                }
                else Toast.makeText(getActivity(), getString(R.string.no_use_filter_in_offline), Toast.LENGTH_SHORT).show();
            }
        });

        // Closes the keyboard, which an ID field or the search field may have opened.
        Utils.hideSoftKeyboard(getActivity());

        ((MainActivity) getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            // Same rule as the Back key: leave when the main view is shown, otherwise close the
            // detail view.
            @Override
            public void onClick(View v) {
                if(allValuesSvw.getVisibility() == View.VISIBLE) {
                    //vcetne vrazeni do spravnych promennych
                    setEditTextsToParam();

                    ((MainActivity) getActivity()).showPreviousFragment();
                }
                else
                    showMainFilter();
            }
        });
    }

    /**
     * Selects the first category of each panel, marks it selected and shows its name, or hides the
     * category row when the list is empty. It needs homeTypes set; with null only the status
     * labels are reset.
     */
    public void setDefaultTypeLists() {
        // nastaveni defaultni filtrovaci kategorie
        if(homeTypes!=null)
        {

            if(!homeTypes.tipCategories.purchaseTipCategories.isEmpty()) {
                tnSearchParam.TipCategory = Integer.toString(homeTypes.tipCategories.purchaseTipCategories.get(0).tipCategory);
                homeTypes.tipCategories.purchaseTipCategories.get(0).isSelected=true;
                categoryTNTvw.setText(homeTypes.tipCategories.purchaseTipCategories.get(0).name);
            }
            else
                categoryTNLlt.setVisibility(View.GONE);

            if(!homeTypes.tipCategories.retailTipCategories.isEmpty()) {
                tpSearchParam.TipCategory = Integer.toString(homeTypes.tipCategories.retailTipCategories.get(0).tipCategory);
                homeTypes.tipCategories.retailTipCategories.get(0).isSelected=true;
                categoryTPTvw.setText(homeTypes.tipCategories.retailTipCategories.get(0).name);
            }
            else
                categoryTPLlt.setVisibility(View.GONE);

            if(!homeTypes.tipCategories.financialConsultancyTipCategories.isEmpty()) {
                tfpSearchParam.TipCategory = Integer.toString(homeTypes.tipCategories.financialConsultancyTipCategories.get(0).tipCategory);
                homeTypes.tipCategories.financialConsultancyTipCategories.get(0).isSelected=true;
                categoryTFPTvw.setText(homeTypes.tipCategories.financialConsultancyTipCategories.get(0).name);
            }
            else
                categoryTFPLlt.setVisibility(View.GONE);

        }

        // Only the status labels go back to "all"; the status fields of the parameters are not
        // touched here.
        statusTPTvw.setText(getString(R.string.all));
        statusTNTvw.setText(getString(R.string.all));
    }

    /**
     * Swaps the main view out for a detail view. The check button is hidden so the filter cannot
     * be applied mid-selection, and the navigation arrow now only returns to the main filter.
     */
    private void showDetailFilter(){
        allValuesSvw.setVisibility(View.GONE);
        ((MainActivity)getActivity()).toolbarFilterCheckLlt.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainFilter();
            }
        });
    }

    /**
     * Undoes showDetailFilter: main view back, all three detail lists hidden, check button shown,
     * drawer unlocked, title reset and keyboard closed. The closing setDefaultFilterToolbar
     * replaces the detail navigation listener with the filter one.
     */
    public void showMainFilter(){
        allValuesSvw.setVisibility(View.VISIBLE);
        listViewAutocompleteLlt.setVisibility(View.GONE);
        listViewCategoryLlt.setVisibility(View.GONE);
        listViewStatusLlt.setVisibility(View.GONE);
        ((MainActivity)getActivity()).toolbarFilterCheckLlt.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).unlockMenuDrawer();
        ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.filter));
        Utils.hideSoftKeyboard(getActivity());
        setDefaultFilterToolbar();
    }

    //toolbar pro vyhledavani BOOKER
    private void showToolbarOnFindBooker(){
        // Turns the activity toolbar into a search field for bookers or advisers. The category
        // list loses its adapter, and the field is cleared, restyled and given a red back arrow.
        // Both close paths run hideToolbarFind and then showMainFilter.
        listViewCategory.setAdapter(null);
        ((MainActivity) getActivity()).toolbarSearchEdt.setText("");
        ((MainActivity) getActivity()).toolbarAutocompleteRlt.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.backgroundWhite));
        ((MainActivity) getActivity()).toolbarTitle.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toggle.setDrawerIndicatorEnabled(false);
        ((MainActivity) getActivity()).toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_red_24dp);
        ((MainActivity) getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolbarFind();
                showMainFilter();
            }
        });
        // The previous search's watcher is removed before the prefill and the new one is attached
        // after it, so the prefill starts no search.
        ((MainActivity) getActivity()).toolbarSearchEdt.removeTextChangedListener(textWatcherEdt);
        // Prefills with the current label of the panel in typeOfBookerFilter, so an earlier choice
        // can be edited. A value matching no case keeps the empty text set above.
        switch (typeOfBookerFilter){
            case TipSearchTypes.RETAIL_TYPE:
                ((MainActivity) getActivity()).toolbarSearchEdt.setText(bookerTPTvw.getText().toString());
                break;
            case TipSearchTypes.PURCHASE_TYPE:
                ((MainActivity) getActivity()).toolbarSearchEdt.setText(bookerTNTvw.getText().toString());
                break;
            case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                ((MainActivity) getActivity()).toolbarSearchEdt.setText(adviserTFPTvw.getText().toString());
                break;
        }
        ((MainActivity) getActivity()).toolbarCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close clears the filter for that panel: BookerID, or AdviserID for TFP, is set
                // to null and the label emptied. hideToolbarFind clears the search text first, and
                // the watcher ignores empty text, so no search starts.
                hideToolbarFind();
                showMainFilter();
                switch (typeOfBookerFilter) {
                    case TipSearchTypes.RETAIL_TYPE:
                        tpSearchParam.BookerID=null;
                        bookerTPTvw.setText("");
                        break;
                    case TipSearchTypes.PURCHASE_TYPE:
                        tnSearchParam.BookerID=null;
                        bookerTNTvw.setText("");
                        break;
                    case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                        tfpSearchParam.AdviserID=null;
                        adviserTFPTvw.setText("");
                        break;
                }
            }
        });
        // Starts an adviser search on each text change with a non-empty value, using the whole
        // field text as the name. Emptying the field starts nothing.
        textWatcherEdt = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(((MainActivity) getActivity()).toolbarSearchEdt.getText().toString()!=null && ((MainActivity) getActivity()).toolbarSearchEdt.getText().toString().length()>0) {
                    AdviserSearchParam searchParamAdviser = new AdviserSearchParam();
                    searchParamAdviser.name = ((MainActivity) getActivity()).toolbarSearchEdt.getText().toString();
                    // context is passed as the callback because this inside the watcher is the
                    // watcher itself. Results land in onTaskAdviserComplete.
                    wsAdviserSearch.getAdviser(getActivity(), searchParamAdviser,context);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        ((MainActivity) getActivity()).toolbarSearchEdt.addTextChangedListener(textWatcherEdt);
        ((MainActivity) getActivity()).toolbarSearchEdt.requestFocus();
        // Focus is requested first so the keyboard opens on the search field.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(((MainActivity) getActivity()).toolbarSearchEdt, InputMethodManager.SHOW_IMPLICIT);
        ((MainActivity) getActivity()).toolbarSearchEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean resultOnKeyListener = false;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //user press return
                    if ( keyCode == KeyEvent.KEYCODE_BACK) {
                        hideToolbarFind();
                        showMainFilter();
                        resultOnKeyListener = true; //back ret true
                    }

                }
                return resultOnKeyListener;
            }
        });
    }

    //toolbar pro vyhledavani AGENT
    private void showToolbarOnFindAgent(){
        // Same toolbar switch as the booker search, but the prefill and close handler act on the
        // agent labels and AgentID, and the watcher queries WSAgentSearchByName with the raw text.
        listViewCategory.setAdapter(null);
        ((MainActivity) getActivity()).toolbarSearchEdt.setText("");
        ((MainActivity) getActivity()).toolbarAutocompleteRlt.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.backgroundWhite));
        ((MainActivity) getActivity()).toolbarTitle.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toggle.setDrawerIndicatorEnabled(false);
        ((MainActivity) getActivity()).toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_red_24dp);
        ((MainActivity) getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolbarFind();
                showMainFilter();
            }
        });
        // The previous search's watcher is removed before the prefill and the new one is attached
        // after it, so the prefill starts no search.
        ((MainActivity) getActivity()).toolbarSearchEdt.removeTextChangedListener(textWatcherEdt);
        // Prefills from the agent label of the panel in typeOfAgentFilter. The watcher is attached
        // only further down, so this text starts no search.
        switch (typeOfAgentFilter){
            case TipSearchTypes.RETAIL_TYPE:
                ((MainActivity) getActivity()).toolbarSearchEdt.setText(agentTPTvw.getText().toString());
                break;
            case TipSearchTypes.PURCHASE_TYPE:
                ((MainActivity) getActivity()).toolbarSearchEdt.setText(agentTNTvw.getText().toString());
                break;
            case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                ((MainActivity) getActivity()).toolbarSearchEdt.setText(agentTFPTvw.getText().toString());
                break;
        }
        ((MainActivity) getActivity()).toolbarCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the booker close: search text cleared first, then AgentID set to null
                // and the agent label emptied for the chosen panel.
                hideToolbarFind();
                showMainFilter();
                switch (typeOfAgentFilter) {
                    case TipSearchTypes.RETAIL_TYPE:
                        tpSearchParam.AgentID=null;
                        agentTPTvw.setText("");
                        break;
                    case TipSearchTypes.PURCHASE_TYPE:
                        tnSearchParam.AgentID=null;
                        agentTNTvw.setText("");
                        break;
                    case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                        tfpSearchParam.AgentID= null;
                        agentTFPTvw.setText("");
                        break;
                }
            }
        });
        ((MainActivity) getActivity()).toolbarSearchEdt.requestFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(((MainActivity) getActivity()).toolbarSearchEdt, InputMethodManager.SHOW_IMPLICIT);
        // Each non-empty change passes the full field text to getAgent with context as callback,
        // and the results arrive in onTaskAgentComplete.
        textWatcherEdt = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(((MainActivity) getActivity()).toolbarSearchEdt.getText().toString()!=null && ((MainActivity) getActivity()).toolbarSearchEdt.getText().toString().length()>0)
                    wsAgentSearchByName.getAgent(getActivity(), ((MainActivity) getActivity()).toolbarSearchEdt.getText().toString(),context);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((MainActivity) getActivity()).toolbarSearchEdt.addTextChangedListener(textWatcherEdt);
        ((MainActivity) getActivity()).toolbarSearchEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean resultOnKeyListener = false;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //user press return
                    if ( keyCode == KeyEvent.KEYCODE_BACK) {
                        hideToolbarFind();
                        showMainFilter();
                        resultOnKeyListener = true; //back ret true
                    }

                }
                return resultOnKeyListener;
            }
        });
    }

    /**
     * Returns the toolbar from search mode to its normal look. Pending searches are cancelled
     * before the text is cleared, and clearing starts no new search because the watchers skip
     * empty text.
     */
    public void hideToolbarFind(){
        wsAgentSearchByName.cancelTask();
        wsAdviserSearch.cancelTask();
        ((MainActivity) getActivity()).toolbarAutocompleteRlt.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbarSearchEdt.setText("");
        ((MainActivity) getActivity()).toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        ((MainActivity) getActivity()).toolbarTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24);
        ((MainActivity) getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the arrow here commits the typed fields and returns to the
                // previous fragment. The callers in this class follow hideToolbarFind with
                // showMainFilter, which installs the filter navigation listener again.
                setEditTextsToParam();
                ((MainActivity) getActivity()).showPreviousFragment();
                ((MainActivity) getActivity()).unlockMenuDrawer();
            }
        });
        Utils.hideSoftKeyboard(getActivity());
    }

    /**
     * Each result replaces the autocomplete adapter and shows the list. typeOfBookerFilter, chosen
     * when the search opened, goes to TipFilterBookerAdapter so it knows the panel.
     */
    @Override
    public void onTaskAdviserComplete(List<Adviser> data) {
        TipFilterBookerAdapter tipFilterBookerAdapter = new TipFilterBookerAdapter(
                getActivity(),
               data,
                typeOfBookerFilter);
        listViewAutocomplete.setAdapter(tipFilterBookerAdapter);
        listViewAutocompleteLlt.setVisibility(View.VISIBLE);
    }

    /**
     * A failed adviser search changes nothing, so the autocomplete list keeps whatever it showed
     * before.
     */
    @Override
    public void onTaskAdviserFailed(String message) {

    }

    /**
     * Same as the adviser callback, using TipFilterAgentAdapter and typeOfAgentFilter.
     */
    @Override
    public void onTaskAgentComplete(List<Agent> data) {
        TipFilterAgentAdapter tipFilterAgentAdapter = new TipFilterAgentAdapter(
                getActivity(),
                data,
                typeOfAgentFilter);
        listViewAutocomplete.setAdapter(tipFilterAgentAdapter);
        listViewAutocompleteLlt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskAgentFailed(String message) {

    }

    //kdyz je nastavena kateogire typu AGENT nebo BOOKER, tak zobraz tuto LinearLayout
    public void setAgentsAndBookersLlt() {
        // 1 nakupni
        if (tnSearchParam.TipCategory == null ) {
            // Shows the agent and booker rows that fit each panel's TipCategory. TN: null hides
            // both, RECEIVED shows the booker row, SUBMITTED the agent row, SUBORDINATE both. A
            // value matching none of these leaves both rows as they were.
            bookerTNLlt.setVisibility(View.GONE);
            agentTNLlt.setVisibility(View.GONE);
        }
        else if (tnSearchParam.TipCategory.equals(TipSearchTypes.RECEIVED)) {
            bookerTNLlt.setVisibility(View.VISIBLE);
            agentTNLlt.setVisibility(View.GONE);
        } else if (tnSearchParam.TipCategory.equals(TipSearchTypes.SUBMITTED)) {
            bookerTNLlt.setVisibility(View.GONE);
            agentTNLlt.setVisibility(View.VISIBLE);
        } else if (tnSearchParam.TipCategory.equals(TipSearchTypes.SUBORDINATE)) {
            bookerTNLlt.setVisibility(View.VISIBLE);
            agentTNLlt.setVisibility(View.VISIBLE);
        }

        // 2 prodejni
        if (tpSearchParam.TipCategory == null) {
            // TP follows the TN rules plus UNASSIGN, which shows both rows. For example,
            // TipCategory equal to TipSearchTypes.SUBMITTED gives booker GONE and agent VISIBLE.
            bookerTPLlt.setVisibility(View.GONE);
            agentTPLlt.setVisibility(View.GONE);
        } else if (tpSearchParam.TipCategory.equals(TipSearchTypes.RECEIVED)) {
            bookerTPLlt.setVisibility(View.VISIBLE);
            agentTPLlt.setVisibility(View.GONE);
        } else if (tpSearchParam.TipCategory.equals(TipSearchTypes.SUBMITTED)) {
            bookerTPLlt.setVisibility(View.GONE);
            agentTPLlt.setVisibility(View.VISIBLE);
        } else if (tpSearchParam.TipCategory.equals(TipSearchTypes.SUBORDINATE)) {
            bookerTPLlt.setVisibility(View.VISIBLE);
            agentTPLlt.setVisibility(View.VISIBLE);
        } else if (tpSearchParam.TipCategory.equals(TipSearchTypes.UNASSIGN)) {
            bookerTPLlt.setVisibility(View.VISIBLE);
            agentTPLlt.setVisibility(View.VISIBLE);
        }

        // 3
        if (tfpSearchParam.TipCategory == null) {
            // TFP: null, SUBMITTED and RECEIVED hide both rows, SUBORDINATE shows both,
            // SUBORDINATE_SUBMITTED shows only the agent row; other values leave them unchanged.
            adviserTFPLlt.setVisibility(View.GONE);
            agentTFPLlt.setVisibility(View.GONE);
        } else if (tfpSearchParam.TipCategory.equals(TipSearchTypes.SUBMITTED)) {
            adviserTFPLlt.setVisibility(View.GONE);
            agentTFPLlt.setVisibility(View.GONE);
        } else if (tfpSearchParam.TipCategory.equals(TipSearchTypes.SUBORDINATE)) {
            adviserTFPLlt.setVisibility(View.VISIBLE);
            agentTFPLlt.setVisibility(View.VISIBLE);
        } else if (tfpSearchParam.TipCategory.equals(TipSearchTypes.SUBORDINATE_SUBMITTED)) {
            adviserTFPLlt.setVisibility(View.GONE);
            agentTFPLlt.setVisibility(View.VISIBLE);
        } else if (tfpSearchParam.TipCategory.equals(TipSearchTypes.RECEIVED)) {
            adviserTFPLlt.setVisibility(View.GONE);
            agentTFPLlt.setVisibility(View.GONE);
        }
    }
    /**
     * Copies the three ID fields into the parameters as typed, so an empty field gives an empty
     * string, not null. It re-reads every field on each call, so calling it again overwrites
     * rather than stacks earlier values.
     */
    private void setEditTextsToParam(){
        tnSearchParam.TipID=idTNEdt.getText().toString();
        tpSearchParam.TipID=idTPEdt.getText().toString();
        tfpSearchParam.TipID=idTFPEdt.getText().toString();
        try {
            // The full text is stored URL-encoded, so "a b" becomes "a+b". The field itself keeps
            // the plain text, so repeated calls never encode twice. UTF-8 is a charset every Java
            // platform must support, so the catch is not reached in practice.
            tnSearchParam.FullText = URLEncoder.encode(fulltextTNEdt.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
