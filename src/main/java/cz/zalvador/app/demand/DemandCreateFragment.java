/*
 * Builds and submits a form for creating a property demand. The view is filled from type lists
 * held by the hosting MainActivity, and the user enters client, price, area and location data.
 * Tapping the toolbar create button checks the input in a fixed order and posts a
 * DemandCreateParam through WSDemandCreate. The location and agent text fields start remote
 * searches through WSLocation and WSAgentSearchByName, and their callbacks fill the autocomplete
 * dropdowns while keeping the result lists in the same order as the rows, so a clicked row maps
 * straight to the IDs stored in demandCreateParam. Failures carrying the timeout code resend the
 * same request, and the login code starts an automatic login.
 */
package cz.zalvador.app.demand;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.Agent;
import cz.zalvador.app.data.entities.Location;
import cz.zalvador.app.data.entities.home.HomeTypes;
import cz.zalvador.app.data.enums.DemandTargetType;
import cz.zalvador.app.data.enums.DemandValidityType;
import cz.zalvador.app.data.enums.ObjectCategoryType;
import cz.zalvador.app.data.enums.PropertyType;
import cz.zalvador.app.data.enums.TipAccuracyGenerateType;
import cz.zalvador.app.data.enums.TipSearchTypes;
import cz.zalvador.app.data.models.DemandCreateParam;
import cz.zalvador.app.data.models.LocationSearchParam;
import cz.zalvador.app.data.ws.old.WSLocation;
import cz.zalvador.app.data.ws.old.activity.WSTipActivityCreate;
import cz.zalvador.app.data.ws.old.agent.WSAgentSearchByName;
import cz.zalvador.app.data.ws.old.demand.WSDemandCreate;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the three callback interfaces so the fragment itself can be handed to each web
 * service call as the receiver of results and failures.
 */
public class DemandCreateFragment extends Fragment implements
        WSLocation.ILocationTaskComplete,
        WSDemandCreate.IDemandCreateTaskComplete,
        WSAgentSearchByName.IAgentTaskComplete {

    /**
     * Holds this fragment and is set in onCreateView; the anonymous listeners pass it as the
     * callback, because inside them `this` would refer to the listener object instead of the
     * fragment.
     */
    DemandCreateFragment context;

    /**
     * Latest location search result, stored by onTaskLocationComplete; its order matches the
     * dropdown rows built in setLocationComplete, so a clicked position indexes it directly. Null
     * until the first search returns.
     */
    private List<Location> locationList;
    /**
     * Latest agent search result, kept in the same row order as the agent dropdown built by
     * setAgentComplete.
     */
    private List<Agent> agentList;
    /**
     * Sub-category IDs parallel to the rows of objectTypeSpinner; setObjectSpinner clears and
     * refills it whenever the parent category changes.
     */
    private List<Integer> selectObjectCategoryListID;
    /**
     * Top-level category IDs parallel to the rows of objectParrentTypeSpinner, filled in
     * setDataInSpinners; the parent spinner listener reads it by selected position.
     */
    private List<Integer> objectParentCategoryTypesID;
    private String actualdemandTargetTypeID;
    /**
     * Currently chosen top-level category. It starts as the first top-level entry found in
     * setDataInSpinners, then follows the parent spinner. It drives the sub-category filter and
     * selects which area pair the submit check requires.
     */
    private Integer selectParentObjectCategoryID = null;

    private Spinner propertyTypeSpinner;
    private Spinner timeSpinner;
    private AutoCompleteTextView locationComplete;
    private AutoCompleteTextView agentComplete;
    private Spinner accurancySpinner;
    private Spinner demandTargetSpinner;
    private Spinner objectParrentTypeSpinner;
    private Spinner objectTypeSpinner;

    private EditText firstNameClientEdt;
    private EditText lastNameClientEdt;
    private EditText telephoneEdt;
    private EditText emailEdt;
    private EditText priceFrom;
    private EditText priceTo;

    private LinearLayout plotAreaLlt;
    private LinearLayout usableAreaLlt;
    private LinearLayout buildingAreaLlt;
    private LinearLayout agentLlt;

    private EditText ploatAreaFrom;
    private EditText plotAreaTo;

    private EditText buildingAreaFrom;
    private EditText buildingAreaTo;

    private EditText usableAreaFrom;
    private EditText usableAreaTo;

    private EditText noteEdt;

    /**
     * One request object reused for the whole life of the fragment: listeners write place and
     * agent IDs into it as rows are picked, submit fills the rest, and a timeout retry resends it
     * unchanged.
     */
    private DemandCreateParam demandCreateParam;
    private WSTipActivityCreate wsTipActivityCreate;
    /**
     * Replaced by the MainActivity instance in onCreateView and again in onResume, so the empty
     * instance created in the constructor is only a placeholder until the view exists.
     */
    private HomeTypes homeTypes;
    /**
     * Reused for every location search; its searchString is overwritten on each keystroke, and the
     * timeout retry resends whatever text it holds at that moment.
     */
    private LocationSearchParam locationSearchParam;
    private WSLocation wsLocation;
    private WSAgentSearchByName wsAgentSearchByName;

    /**
     * Creates the lists and service objects up front, so onStop and the search callbacks can use
     * them before or without a view.
     */
    public DemandCreateFragment() {
        this.selectObjectCategoryListID = new ArrayList<>();
        this.objectParentCategoryTypesID = new ArrayList<>();

        this.demandCreateParam = new DemandCreateParam();
        this.wsTipActivityCreate = new WSTipActivityCreate();
        this.homeTypes = new HomeTypes();
        this.locationSearchParam = new LocationSearchParam();
        this.wsLocation = new WSLocation();
        this.wsAgentSearchByName = new WSAgentSearchByName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Calls cancelTask on both search services each time the fragment stops; the demand post sent
     * on submit is not cancelled here.
     */
    @Override
    public void onStop() {
        super.onStop();
        wsLocation.cancelTask();
        wsAgentSearchByName.cancelTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because a fragment returns its view and the container attaches it.
        View rootView = inflater.inflate(
                R.layout.fragment_create_demand, container, false);
        context = this;

        objectParrentTypeSpinner = (Spinner) rootView.findViewById(R.id.create_demand_object_parrent_type_spinner);
        propertyTypeSpinner = (Spinner) rootView.findViewById(R.id.create_demand_sale_type_spinner);
        objectTypeSpinner = (Spinner) rootView.findViewById(R.id.create_demand_object_type_spinner);
        timeSpinner = (Spinner) rootView.findViewById(R.id.create_demand_time_spinner);
        locationComplete = (AutoCompleteTextView) rootView.findViewById(R.id.create_demand_location_complete);
        agentComplete = (AutoCompleteTextView) rootView.findViewById(R.id.create_demand_agent_complete);
        accurancySpinner = (Spinner) rootView.findViewById(R.id.create_demand_accurancy_spinner);
        demandTargetSpinner = (Spinner) rootView.findViewById(R.id.create_demand_target_type_spinner);

        firstNameClientEdt = (EditText) rootView.findViewById(R.id.create_demand_first_name_client_edittext);
        lastNameClientEdt = (EditText) rootView.findViewById(R.id.create_demand_last_name_client_edittext);
        telephoneEdt = (EditText) rootView.findViewById(R.id.create_demand_telephone_edittext);
        emailEdt = (EditText) rootView.findViewById(R.id.create_demand_email_edittext);
        noteEdt = (EditText) rootView.findViewById(R.id.create_demand_note_edittext);

        priceFrom = (EditText) rootView.findViewById(R.id.create_demand_price_from_edittext);
        priceTo = (EditText) rootView.findViewById(R.id.create_demand_price_to_edittext);

        ploatAreaFrom = (EditText) rootView.findViewById(R.id.create_demand_plot_area_from_edittext);
        plotAreaTo = (EditText) rootView.findViewById(R.id.create_demand_plot_area_to_edittext);

        buildingAreaFrom = (EditText) rootView.findViewById(R.id.create_demand_building_area_from_edittext);
        buildingAreaTo = (EditText) rootView.findViewById(R.id.create_demand_building_area_to_edittext);

        usableAreaFrom = (EditText) rootView.findViewById(R.id.create_demand_usable_area_from_edittext);
        usableAreaTo = (EditText) rootView.findViewById(R.id.create_demand_usable_area_to_edittext);

        plotAreaLlt = (LinearLayout) rootView.findViewById(R.id.create_demand_plot_area_llt);
        usableAreaLlt = (LinearLayout) rootView.findViewById(R.id.create_demand_usable_area_llt);
        buildingAreaLlt = (LinearLayout) rootView.findViewById(R.id.create_demand_building_area_llt);
        agentLlt = (LinearLayout) rootView.findViewById(R.id.create_demand_agent_complete_llt);

        // Must run before setDataInSpinners at the end of this method, which reads the type lists
        // from homeTypes.
        homeTypes = ((MainActivity) getActivity()).homeTypes;

        // Position i indexes objectParentCategoryTypesID, whose order matches the adapter rows
        // built in setDataInSpinners.
        objectParrentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Each case shows exactly one area block, hides the other two and empties their
                // text. Submit copies all six area fields, so values typed for an earlier category
                // go out as empty strings. For example, switching from LAND to FLAT shows usable
                // area and blanks both plot area fields.
                switch (objectParentCategoryTypesID.get(i)) {
                    case TipSearchTypes.FLAT: {
                        usableAreaLlt.setVisibility(View.VISIBLE);
                        buildingAreaLlt.setVisibility(View.GONE);

                        buildingAreaFrom.setText("");
                        buildingAreaTo.setText("");

                        plotAreaLlt.setVisibility(View.GONE);
                        ploatAreaFrom.setText("");
                        plotAreaTo.setText("");
                    }
                    break;
                    // HOUSE uses the building area block, the same layout as OTHERS and the
                    // default case.
                    case TipSearchTypes.HOUSE: {
                        buildingAreaLlt.setVisibility(View.VISIBLE);
                        usableAreaLlt.setVisibility(View.GONE);

                        usableAreaFrom.setText("");
                        usableAreaTo.setText("");

                        plotAreaLlt.setVisibility(View.GONE);
                        ploatAreaFrom.setText("");
                        plotAreaTo.setText("");
                    }
                    break;
                    // LAND is the only category that shows the plot area block.
                    case TipSearchTypes.LAND: {
                        plotAreaLlt.setVisibility(View.VISIBLE);
                        buildingAreaLlt.setVisibility(View.GONE);

                        buildingAreaTo.setText("");
                        buildingAreaFrom.setText("");

                        usableAreaLlt.setVisibility(View.GONE);
                        usableAreaFrom.setText("");
                        usableAreaTo.setText("");
                    }
                    break;
                    // COMMERCIAL uses the usable area block, the same layout as FLAT and
                    // COMMERCIAL_OBJECT_SK.
                    case TipSearchTypes.COMMERCIAL: {
                        usableAreaLlt.setVisibility(View.VISIBLE);
                        buildingAreaLlt.setVisibility(View.GONE);

                        buildingAreaFrom.setText("");
                        buildingAreaTo.setText("");

                        plotAreaLlt.setVisibility(View.GONE);
                        ploatAreaFrom.setText("");
                        plotAreaTo.setText("");
                    }
                    break;
                    case TipSearchTypes.OTHERS: {
                        buildingAreaLlt.setVisibility(View.VISIBLE);
                        usableAreaLlt.setVisibility(View.GONE);

                        usableAreaFrom.setText("");
                        usableAreaTo.setText("");

                        plotAreaLlt.setVisibility(View.GONE);
                        ploatAreaFrom.setText("");
                        plotAreaTo.setText("");
                    }
                    break;
                    case TipSearchTypes.COMMERCIAL_OBJECT_SK: {
                        usableAreaLlt.setVisibility(View.VISIBLE);
                        buildingAreaLlt.setVisibility(View.GONE);

                        buildingAreaFrom.setText("");
                        buildingAreaTo.setText("");

                        plotAreaLlt.setVisibility(View.GONE);
                        ploatAreaFrom.setText("");
                        plotAreaTo.setText("");
                    }
                    break;
                    // Any category ID not listed above falls back to the building area layout,
                    // matching the default branch of the submit check.
                    default: {
                        buildingAreaLlt.setVisibility(View.VISIBLE);
                        usableAreaLlt.setVisibility(View.GONE);

                        usableAreaFrom.setText("");
                        usableAreaTo.setText("");

                        plotAreaLlt.setVisibility(View.GONE);
                        ploatAreaFrom.setText("");
                        plotAreaTo.setText("");
                    }
                }
                // The new parent is stored before setObjectSpinner runs, because that method
                // filters sub-categories by this field.
                selectParentObjectCategoryID = objectParentCategoryTypesID.get(i);
                setObjectSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The click position indexes locationList because setLocationComplete built the rows in
        // that order. The text watcher below clears these IDs on every text change, so they stay
        // set only until the field is edited again.
        locationComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                demandCreateParam.demandPlace.CityID = locationList.get(position).cityID;
                demandCreateParam.demandPlace.DistrictID = locationList.get(position).districtID;
                demandCreateParam.demandPlace.RegionID = locationList.get(position).regionID;
            }
        });

        // Stores the picked agent's ID; the agent text watcher clears it again once the text
        // changes and is at least two characters long.
        agentComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                demandCreateParam.TargetAgentID = agentList.get(position).agentID;
            }
        });

        // Position 1 of the target spinner is the only one that needs a named agent. Any other
        // position hides the agent field and drops both its ID and its text. Setting empty text
        // does not start a search, because the agent watcher needs at least two characters.
        demandTargetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 1) {
                    agentLlt.setVisibility(View.VISIBLE);
                } else {
                    agentLlt.setVisibility(View.GONE);
                    demandCreateParam.TargetAgentID = null;
                    agentComplete.setText("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // Every text change, including one made by clearInputs, starts a new location search with
        // the full current text and clears the three place IDs.
        locationComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Unlike the agent field there is no minimum length, so even a single character or
                // empty text is sent as a search.
                locationSearchParam.searchString = locationComplete.getText().toString();
                wsLocation.getLocation(getActivity(),
                        locationSearchParam,
                        context);

                // The IDs are cleared after the search starts, so free typing alone can never
                // satisfy the submit check that needs a picked location.
                demandCreateParam.demandPlace.CityID = null;
                demandCreateParam.demandPlace.DistrictID = null;
                demandCreateParam.demandPlace.RegionID = null;
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        agentComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Searches only from two characters up. For example, "A" does nothing and keeps
                // any earlier TargetAgentID, while "Al" starts a search and clears the ID until a
                // row is picked.
                if (agentComplete.getText().toString() != null && (agentComplete.getText().toString().length() > 1)) {
                    wsAgentSearchByName.getAgent(getActivity(),
                            agentComplete.getText().toString(),
                            context);

                    demandCreateParam.TargetAgentID = null;
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        
        // Spinners are filled after all listeners are attached. Once laid out, the parent spinner
        // reports its first row to the listener above, which sets the area layout and rebuilds the
        // sub-categories.
        setDataInSpinners();
        return rootView;
    }

    /**
     * Runs on every return to the fragment. It rebinds the toolbar back arrow so it returns to the
     * previous fragment and unlocks the menu drawer, then reattaches the submit and back-key
     * listeners.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The spinner adapters keep the lists read in onCreateView, but submit looks up selected
        // positions in whatever homeTypes holds after this refresh.
        homeTypes = ((MainActivity) getActivity()).homeTypes;
        ((MainActivity) getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showPreviousFragment();
                ((MainActivity) getActivity()).unlockMenuDrawer();
            }
        });
        setToolbarListeners();
        setFocusOnElements();
    }

    /**
     * Setting listeners for toolbar elements create demand
     */
    private void setToolbarListeners() {
        ((MainActivity) getActivity()).toolbarCreateDemandLlt.setOnClickListener(new View.OnClickListener() {
            // Runs on the toolbar create button: checks run top to bottom and stop at the first
            // failure, each showing one warning dialog; only when all pass is the request filled
            // and sent.
            @Override
            public void onClick(View view) {
                // One builder is shared by every warning and only its message changes. The dialog
                // cannot be cancelled, so the user must press OK, which only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                // Order of checks: both names, phone present and valid, location text, email
                // format if given, both prices and their order, then a picked location ID.
                if (firstNameClientEdt.getText().toString().isEmpty()) {
                    builder.setMessage(getString(R.string.warning_last_name));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (lastNameClientEdt.getText().toString().isEmpty()) {
                    builder.setMessage(getString(R.string.warning_last_name));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (telephoneEdt.getText().toString().isEmpty()) {
                    builder.setMessage(getString(R.string.warning_phone));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (!Utils.isPhoneValid(telephoneEdt.getText().toString())) {
                    builder.setMessage(getString(R.string.valid_phone));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (locationComplete.getText().toString().isEmpty()) {
                    builder.setMessage(getString(R.string.warning_location));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (!emailEdt.getText().toString().isEmpty() && !Utils.isEmailValid(emailEdt.getText().toString())) {
                    builder.setMessage(getString(R.string.valid_email));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (priceFrom.getText().toString().isEmpty() || priceTo.getText().toString().isEmpty()) {
                    builder.setMessage(getString(R.string.warning_price));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (Long.parseLong(priceFrom.getText().toString()) > Long.parseLong(priceTo.getText().toString())) {
                    builder.setMessage(getString(R.string.valid_price));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (priceFrom.getText().toString().isEmpty() || priceTo.getText().toString().isEmpty()) {
                    builder.setMessage(getString(R.string.warning_price));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (demandCreateParam.demandPlace.RegionID == null
                        && demandCreateParam.demandPlace.DistrictID == null
                        && demandCreateParam.demandPlace.CityID == null) {
                        builder.setMessage(getString(R.string.warning_location));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Position 1 of the target spinner requires a picked agent; returning here
                    // skips the area check and sends nothing.
                    if (demandTargetSpinner.getSelectedItemPosition() == 1) {
                        if (demandCreateParam.TargetAgentID == null) {
                            builder.setMessage(getString(R.string.warning_agent));
                            AlertDialog alert = builder.create();
                            alert.show();
                            return;
                        }
                    } else {
                        // For any other target, no agent ID is sent even if one was stored
                        // earlier.
                        demandCreateParam.TargetAgentID = null;
                    }

                    // Checks the same area pair the display switch made visible: usable area for
                    // FLAT, COMMERCIAL and COMMERCIAL_OBJECT_SK, plot area for LAND, building area
                    // for HOUSE, OTHERS and the default. Each needs both bounds, with from not
                    // above to.
                    switch (selectParentObjectCategoryID) {
                        case TipSearchTypes.FLAT: {
                            if (usableAreaFrom.getText().toString().isEmpty() || usableAreaTo.getText().toString().isEmpty()) {
                                builder.setMessage(getString(R.string.warning_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            } else if (
                                    Long.parseLong(usableAreaFrom.getText().toString()) > Long.parseLong(usableAreaTo.getText().toString())) {
                                builder.setMessage(getString(R.string.valid_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            }
                        }
                        break;
                        case TipSearchTypes.HOUSE: {
                            if (buildingAreaFrom.getText().toString().isEmpty() || buildingAreaTo.getText().toString().isEmpty()) {
                                builder.setMessage(getString(R.string.warning_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            } else if (
                                    Long.parseLong(buildingAreaFrom.getText().toString()) > Long.parseLong(buildingAreaTo.getText().toString())) {
                                builder.setMessage(getString(R.string.valid_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            }
                        }
                        break;
                        case TipSearchTypes.LAND: {
                            if (ploatAreaFrom.getText().toString().isEmpty() || plotAreaTo.getText().toString().isEmpty()) {
                                builder.setMessage(getString(R.string.warning_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            } else if (
                                    Long.parseLong(ploatAreaFrom.getText().toString()) > Long.parseLong(plotAreaTo.getText().toString())) {
                                builder.setMessage(getString(R.string.valid_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            }
                        }
                        break;
                        case TipSearchTypes.COMMERCIAL: {
                            if (usableAreaFrom.getText().toString().isEmpty() || usableAreaTo.getText().toString().isEmpty()) {
                                builder.setMessage(getString(R.string.warning_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            } else if (
                                    Long.parseLong(usableAreaFrom.getText().toString()) > Long.parseLong(usableAreaTo.getText().toString())) {
                                builder.setMessage(getString(R.string.valid_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            }
                        }
                        break;
                        case TipSearchTypes.OTHERS: {
                            if (buildingAreaFrom.getText().toString().isEmpty() || buildingAreaTo.getText().toString().isEmpty()) {
                                builder.setMessage(getString(R.string.warning_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            } else if (
                                    Long.parseLong(buildingAreaFrom.getText().toString()) > Long.parseLong(buildingAreaTo.getText().toString())) {
                                builder.setMessage(getString(R.string.valid_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            }
                        }
                        break;
                        case TipSearchTypes.COMMERCIAL_OBJECT_SK: {
                            if (usableAreaFrom.getText().toString().isEmpty() || usableAreaTo.getText().toString().isEmpty()) {
                                builder.setMessage(getString(R.string.warning_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            } else if (
                                    Long.parseLong(usableAreaFrom.getText().toString()) > Long.parseLong(usableAreaTo.getText().toString())) {
                                builder.setMessage(getString(R.string.valid_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            }
                        }
                        break;
                        default: {
                            if (buildingAreaFrom.getText().toString().isEmpty() || buildingAreaTo.getText().toString().isEmpty()) {
                                builder.setMessage(getString(R.string.warning_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            } else if (
                                    Long.parseLong(buildingAreaFrom.getText().toString()) > Long.parseLong(buildingAreaTo.getText().toString())) {
                                builder.setMessage(getString(R.string.valid_area));
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            }
                        }
                        break;
                    }

                    // Cleared first so a resubmit does not keep the previous sub-category. At most
                    // one ID is sent, and none when the spinner has no row (position -1), for
                    // example when the parent has no children.
                    demandCreateParam.ObjectSubCategoryTypeIDs.clear();
                    if (objectTypeSpinner.getSelectedItemPosition() != -1) {
                        demandCreateParam.ObjectSubCategoryTypeIDs.add((selectObjectCategoryListID.get(objectTypeSpinner.getSelectedItemPosition())));
                    }
                    
                    // Spinner positions index the homeTypes lists directly, because
                    // setDataInSpinners built each adapter from those lists in the same order.
                    if (propertyTypeSpinner.getSelectedItemPosition() != -1) {
                        demandCreateParam.PropertyTypeID =
                                Integer.toString(homeTypes.propertyTypes.get(propertyTypeSpinner.getSelectedItemPosition()).typeID);
                    }
                    
                    if (timeSpinner.getSelectedItemPosition() != -1) {
                        demandCreateParam.DemandValidityTypeID =
                                Integer.toString(homeTypes.demandValidityTypes.get(timeSpinner.getSelectedItemPosition()).demandValidityTypeID);
                    }
                    if (accurancySpinner.getSelectedItemPosition() != -1) {
                        demandCreateParam.TipAccuracyGenerateTypeID =
                                Integer.toString(homeTypes.tipAccuracyGenerateTypes.get(accurancySpinner.getSelectedItemPosition()).tipAccuracyGenerateTypeID);
                    }
                    if (demandTargetSpinner.getSelectedItemPosition() != -1) {
                        // Unlike the three IDs above, the target type ID is copied as is, with no
                        // conversion to a string.
                        demandCreateParam.DemandTargetTypeID =
                                homeTypes.demandTargetTypes.get(demandTargetSpinner.getSelectedItemPosition()).demandTargetTypeID;
                    }

                    // The parent category is sent as the object category, alongside the single
                    // sub-category added above.
                    demandCreateParam.ObjectCategoryTypeID = selectParentObjectCategoryID;
                    demandCreateParam.ClientFirstName = firstNameClientEdt.getText().toString();
                    demandCreateParam.ClientLastName = lastNameClientEdt.getText().toString();
                    demandCreateParam.Note = noteEdt.getText().toString();
                    demandCreateParam.ClientPhone = telephoneEdt.getText().toString();
                    demandCreateParam.ClientEmail = emailEdt.getText().toString();
                    demandCreateParam.PriceFrom = priceFrom.getText().toString();
                    demandCreateParam.PriceTo = priceTo.getText().toString();

                    // All six area bounds are sent; the hidden pairs were emptied when the
                    // category changed, so they go as empty strings.
                    demandCreateParam.PlotAreaFrom = ploatAreaFrom.getText().toString();
                    demandCreateParam.PlotAreaTo = plotAreaTo.getText().toString();

                    demandCreateParam.BuildingAreaFrom = buildingAreaFrom.getText().toString();
                    demandCreateParam.BuildingAreaTo = buildingAreaTo.getText().toString();

                    demandCreateParam.UsableAreaFrom = usableAreaFrom.getText().toString();
                    demandCreateParam.UsableAreaTo = usableAreaTo.getText().toString();
                    ((MainActivity) getActivity()).showProgressBar();

                    ((MainActivity) getActivity()).toolbarCreateDemandLlt.setClickable(false);
                    // The create button was made unclickable just above, and is re-enabled on
                    // success or in the non-retry branch of onTaskDemandCreateFailed. Each send
                    // builds a new WSDemandCreate.
                    WSDemandCreate wsDemandCreate = new WSDemandCreate();
                    wsDemandCreate.postDemandCreate(getActivity(), demandCreateParam, context);
                }
            }
        });
    }

    /**
     * Rebuilds the sub-category spinner from the entries whose parent equals
     * selectParentObjectCategoryID, appending names and IDs in the same order. For example, if a
     * parent has children named A with ID 10 and B with ID 11, the rows are A, B and the IDs list
     * is 10, 11.
     */
    private void setObjectSpinner() {
        List<String> objectCategoryTypes = new ArrayList<>();
        selectObjectCategoryListID.clear();
        for (ObjectCategoryType objectCategoryType : homeTypes.objectCategoryTypes) {
            // The null check skips top-level entries; equals compares Integer values, so a null
            // selection matches nothing and leaves the spinner empty.
            if (objectCategoryType.parentCategoryTypeID != null && objectCategoryType.parentCategoryTypeID.equals(selectParentObjectCategoryID)) {
                objectCategoryTypes.add(objectCategoryType.name);
                selectObjectCategoryListID.add(objectCategoryType.objectCategoryTypeID);
            }
        }
        // A fresh adapter replaces the old one, so the spinner selection resets to the first row,
        // or to no selection when the list is empty.
        ArrayAdapter<String> adapterObjectType = new ArrayAdapter<>(getActivity(),
                R.layout.item_spinner_text,
                objectCategoryTypes);
        adapterObjectType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        objectTypeSpinner.setAdapter(adapterObjectType);
    }

    /**
     * Fills the property, validity, accuracy, parent category and target spinners from homeTypes,
     * one row per list entry in list order, which is the order submit relies on. It then builds
     * the sub-category spinner for the initial parent.
     */
    private void setDataInSpinners() {

        List<String> propertyTypes = new ArrayList<>();
        for (PropertyType propertyType : homeTypes.propertyTypes) {
            propertyTypes.add(propertyType.name);
        }
        ArrayAdapter<String> adapterPropertyTypes = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_text, propertyTypes);
        adapterPropertyTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        propertyTypeSpinner.setAdapter(adapterPropertyTypes);

        List<String> demandValidityTypes = new ArrayList<>();
        for (DemandValidityType demandValidityType : homeTypes.demandValidityTypes) {
            demandValidityTypes.add(demandValidityType.name);
        }
        ArrayAdapter<String> adapterDemandValidityType = new ArrayAdapter<>(getActivity(),
                R.layout.item_spinner_text,
                demandValidityTypes);
        adapterDemandValidityType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(adapterDemandValidityType);

        List<String> accurancyTypes = new ArrayList<>();
        for (TipAccuracyGenerateType tipAccuracyGenerateType : homeTypes.tipAccuracyGenerateTypes) {
            accurancyTypes.add(tipAccuracyGenerateType.name);
        }
        ArrayAdapter<String> adapterAccurancyTypes = new ArrayAdapter<>(getActivity(),
                R.layout.item_spinner_text,
                accurancyTypes);
        adapterAccurancyTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accurancySpinner.setAdapter(adapterAccurancyTypes);

        boolean isFirst = true;
        List<String> objectParentTypes = new ArrayList<>();
        for (ObjectCategoryType objectCategoryType : homeTypes.objectCategoryTypes) {
            // An entry counts as top-level when its parent ID is null or 0. The first one becomes
            // the initial parent, so the sub-category spinner has a filter before the user touches
            // the parent spinner.
            if (objectCategoryType.parentCategoryTypeID == null || objectCategoryType.parentCategoryTypeID == 0) {
                objectParentTypes.add(objectCategoryType.name);
                objectParentCategoryTypesID.add(objectCategoryType.objectCategoryTypeID);
                if (isFirst) {
                    selectParentObjectCategoryID = objectCategoryType.objectCategoryTypeID;
                }
                // Cleared after the first top-level match, so later matches no longer change the
                // initial parent.
                isFirst = false;
            }
        }
        ArrayAdapter<String> adapterObjectCategoryTypes = new ArrayAdapter<>(getActivity(),
                R.layout.item_spinner_text,
                objectParentTypes);
        adapterObjectCategoryTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        objectParrentTypeSpinner.setAdapter(adapterObjectCategoryTypes);

        List<String> demandTargetTypes = new ArrayList<>();
        for (DemandTargetType demandTargetType : homeTypes.demandTargetTypes) {
            demandTargetTypes.add(demandTargetType.name);
        }
        ArrayAdapter<String> adapterDemandTargetTypes = new ArrayAdapter<>(getActivity(),
                R.layout.item_spinner_text,
                demandTargetTypes);
        adapterDemandTargetTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        demandTargetSpinner.setAdapter(adapterDemandTargetTypes);

        // Must come after the parent loop, which sets selectParentObjectCategoryID used by the
        // filter.
        setObjectSpinner();
    }

    /**
     * Attaches the same back-key handler to six fields: email, first name, last name, note,
     * telephone and location. While one of them has focus, releasing back goes to the previous
     * fragment and unlocks the menu drawer.
     */
    private void setFocusOnElements() {
        emailEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                // Only the key release acts; every other key or action returns false, so normal
                // input handling goes on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();
                        // Returning true consumes the release, so the back action runs once from
                        // this handler.
                        handled = true;
                    }
                }
                return handled;
            }
        });

        firstNameClientEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        lastNameClientEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        noteEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        telephoneEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        locationComplete.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }

    /**
     * Shows the labels of the latest location results in locationList order and opens the dropdown
     * at once, without waiting for the field's own filtering to show it.
     */
    private void setLocationComplete() {
        List<String> locations = new ArrayList<>();
        for (Location location : locationList) {
            locations.add(location.label);
        }

        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, locations);
        locationComplete.setAdapter(adapter);
        locationComplete.showDropDown();
    }

    /**
     * The list must be stored before setLocationComplete runs, because it builds rows from this
     * field and the click listener indexes the same list.
     */
    @Override
    public void onTaskLocationComplete(List<Location> locationList) {
        this.locationList = locationList;
        setLocationComplete();
    }

    /**
     * A timeout code repeats the search with locationSearchParam as it is now, so it carries the
     * latest typed text. The login code starts autoLogin, and any other message is ignored.
     */
    @Override
    public void onTaskLocationFailed(String message) {
        // 666 means the request is repeated, 401 triggers a new login
        if (Utils.isInteger(message) && (Long.parseLong(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE))
            wsLocation.getLocation(getActivity(), locationSearchParam, context);
        else if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
            ((MainActivity) getActivity()).autoLogin();
        }
    }

    /**
     * Success re-enables the create button, hides the progress bar, empties every field and the
     * stored IDs, then returns to the previous fragment.
     */
    @Override
    public void onTaskDemandCreateComplete(Integer statusCode) {
        ((MainActivity) getActivity()).toolbarCreateDemandLlt.setClickable(true);
        ((MainActivity) getActivity()).hideProgressBar();
        // Runs before leaving, so the reused demandCreateParam no longer holds place or agent IDs.
        clearInputs();
        ((MainActivity) getActivity()).showPreviousFragment();
    }

    @Override
    public void onTaskDemandCreateFailed(String message) {
        // A timeout resends the same demandCreateParam without checking it again; the button stays
        // unclickable and the progress bar stays visible until a later callback.
        if (Utils.isInteger(message) && (Long.parseLong(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE)) {
            WSDemandCreate wsDemandCreate = new WSDemandCreate();
            wsDemandCreate.postDemandCreate(getActivity(), demandCreateParam, this.context);
        } else {
            // The login code starts autoLogin but still shows the same no-connection message as
            // any other failure; in both branches, OK returns to the previous fragment.
            if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
                ((MainActivity) getActivity()).autoLogin();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                ((MainActivity) getActivity()).showPreviousFragment();
                            }
                        });
                builder.setMessage(getString(R.string.no_create_new_demand_no_connection));
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                ((MainActivity) getActivity()).showPreviousFragment();
                            }
                        });
                builder.setMessage(getString(R.string.no_create_new_demand_no_connection));
                AlertDialog alert = builder.create();
                alert.show();
            }
            ((MainActivity) getActivity()).toolbarCreateDemandLlt.setClickable(true);
            ((MainActivity) getActivity()).hideProgressBar();
        }
    }

    /**
     * Same pattern as setLocationComplete: rows are agent party names in agentList order, and the
     * dropdown is opened at once.
     */
    private void setAgentComplete() {
        List<String> agents = new ArrayList<>();
        for (Agent agent : agentList) {
            agents.add(agent.agentPartyName);
        }
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, agents);
        agentComplete.setAdapter(adapter);
        agentComplete.showDropDown();
    }

    /**
     * Stored before building the rows, because the agent click listener indexes this list by
     * position.
     */
    @Override
    public void onTaskAgentComplete(List<Agent> agentList) {
        this.agentList = agentList;
        setAgentComplete();
    }

    /**
     * The timeout retry searches again with the field's current text, not necessarily the text of
     * the failed request.
     */
    @Override
    public void onTaskAgentFailed(String message) {
        if (Utils.isInteger(message) && (Long.parseLong(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE)) {
            wsAgentSearchByName.getAgent(getActivity(), agentComplete.getText().toString(), this.context);
        } else if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
            ((MainActivity) getActivity()).autoLogin();
        }
    }

    /**
     * Empties all text fields and drops the stored place and agent IDs; spinner selections are
     * left as they are. Setting the location text fires its watcher, which starts a search with
     * empty text. The empty agent text starts no search.
     */
    public void clearInputs() {
        emailEdt.setText("");
        telephoneEdt.setText("");
        noteEdt.setText("");
        lastNameClientEdt.setText("");
        firstNameClientEdt.setText("");
        priceFrom.setText("");
        priceTo.setText("");
        ploatAreaFrom.setText("");
        plotAreaTo.setText("");
        usableAreaTo.setText("");
        usableAreaFrom.setText("");
        buildingAreaFrom.setText("");
        buildingAreaTo.setText("");

        locationComplete.setText("");
        agentComplete.setText("");

        demandCreateParam.demandPlace.CityID = null;
        demandCreateParam.demandPlace.DistrictID = null;
        demandCreateParam.demandPlace.RegionID = null;
        // CityDistrictID is cleared here as well, although no listener in this fragment sets it.
        demandCreateParam.demandPlace.CityDistrictID = null;

        demandCreateParam.TargetAgentID = null;
    }
}
