/*
 * Runs the form for creating a tip, which is either a retail tip or a financial-consultancy
 * request, and sends it through one of two web-service tasks. onCreateView binds the views and
 * attaches the send handler to the activity's shared toolbar button. onResume refills the spinners
 * from the activity's homeTypes, restores the tip-type selection and may prefill the form from a
 * tip detail. The tip-type spinner sets isRetailType and rebuilds the region, broker and adviser
 * listeners for that form; async callbacks fill the broker dropdown, retry on timeout and, when
 * sending fails, show a no-connection dialog.
 */
package cz.zalvador.app.tip;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.Adviser;
import cz.zalvador.app.data.entities.Agent;
import cz.zalvador.app.data.entities.home.HomeTypes;
import cz.zalvador.app.data.entities.tip.TipDetail;
import cz.zalvador.app.data.enums.ObjectCategoryType;
import cz.zalvador.app.data.enums.PropertyType;
import cz.zalvador.app.data.enums.RuianRegion;
import cz.zalvador.app.data.enums.TipInformationSourceType;
import cz.zalvador.app.data.enums.TipSearchTypes;
import cz.zalvador.app.data.enums.TipType;
import cz.zalvador.app.data.internal_storage.DBTipFinancialConsultancyCreate;
import cz.zalvador.app.data.internal_storage.DBTipRetailCreate;
import cz.zalvador.app.data.models.AdviserSearchParam;
import cz.zalvador.app.data.models.AgentSearchParam;
import cz.zalvador.app.data.models.TipFinancialConsultancyCreateParam;
import cz.zalvador.app.data.models.TipRetailCreateParam;
import cz.zalvador.app.data.ws.old.agent.WSAdviserSearch;
import cz.zalvador.app.data.ws.old.agent.WSAgentSearchByRegion;
import cz.zalvador.app.data.ws.old.tip.WSTipFinancialConsultancyCreate;
import cz.zalvador.app.data.ws.old.tip.WSTipRetailCreate;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements all four task-complete interfaces so that this fragment receives the callbacks for
 * both create requests, the agent search by region and the adviser search. Most state lives in
 * fields because views, listeners and callbacks share it across lifecycle calls.
 */
public class TipCreateFragment extends Fragment implements WSTipRetailCreate.ITipRetailCreateTaskComplete,
        WSAgentSearchByRegion.IAgentTaskComplete, WSAdviserSearch.IAdviserTaskComplete,
        WSTipFinancialConsultancyCreate.ITipFinancialConsultancyCreateTaskComplete {

    /**
     * Holds this fragment so that anonymous listeners can pass it as the callback target of the
     * web-service calls and to the activity's isShowThisFragment check.
     */
    TipCreateFragment context;
    private EditText telephoneEdt, emailEdt, noteEdt, firstNameClientEdt, lastNameClientEdt;
    private Spinner tipTypeSpinner, locationSpinner, propertyTypeSpinner, objectTypeSpinner, sourceSpinner;
    private AutoCompleteTextView brokerAutoComplete;
    private HomeTypes homeTypes;
    private boolean isSelectRegion = false;
    WSTipRetailCreate wsTipRetailCreate = new WSTipRetailCreate();
    DBTipRetailCreate dbTipRetailCreate;
    DBTipFinancialConsultancyCreate dbTipFinancialConsultancyCreate;
    WSTipFinancialConsultancyCreate wsTipFinancialConsultancyCreate = new WSTipFinancialConsultancyCreate();
    /**
     * isRetailType chooses which form the send handler validates and which create task it calls.
     * It starts true, so the retail path applies until the tip-type listener picks another type.
     */
    private boolean isRetailType = true, isAfterRecreate = false;
    private TipRetailCreateParam tipRetailCreateParam = new TipRetailCreateParam();
    private TipFinancialConsultancyCreateParam tipFinancialConsultancyCreateParam = new TipFinancialConsultancyCreateParam();
    private AgentSearchParam agentSearchParam = new AgentSearchParam();
    private AdviserSearchParam adviserSearchParam = new AdviserSearchParam();
    private LinearLayout ownLikeBrokerLlt, showPropertyTypeLlt;
    private List<Adviser> adviserList = new ArrayList<Adviser>();
    private List<Agent> agentList = new ArrayList<Agent>();
    private boolean firstStart = true;
    /**
     * Public fields are set from outside before this fragment resumes. onResume reads them once:
     * it resets isCreateFinancialForm and prefills the financial form from tipDetail when that is
     * non-null.
     */
    public boolean isCreateFinancialForm = false;
    public TipDetail tipDetail;
    private CheckBox ownLikeBroker;

    private WSAgentSearchByRegion wsAgentSearchByRegion = new WSAgentSearchByRegion();
    private WSAdviserSearch wsAdviserSearch = new WSAdviserSearch();
    /**
     * Spinner position of the chosen tip type. onItemSelected writes it and setTipType(int) can
     * set it, and setTipType() reapplies it after the spinners are rebuilt in onResume.
     */
    private int showTipTypePosition = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs before onResume, so by the time onResume checks the flag it is
        // already true.
        isAfterRecreate = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both local stores need the activity as context, so they are created here and not at
        // field initialisation.
        dbTipRetailCreate = new DBTipRetailCreate(getActivity());
        dbTipFinancialConsultancyCreate = new DBTipFinancialConsultancyCreate(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the two search tasks are cancelled when the fragment stops. The create requests are
        // not touched here, and their callbacks still restore the toolbar button and progress bar.
        wsAgentSearchByRegion.cancelTask();
        wsAdviserSearch.cancelTask();

        ((MainActivity) getActivity()).hideProgressBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_create_tip, container, false);
        context = this;
        tipTypeSpinner = (Spinner) rootView.findViewById(R.id.create_tip_type_spinner);
        locationSpinner = (Spinner) rootView.findViewById(R.id.create_tip_location_spinner);
        propertyTypeSpinner = (Spinner) rootView.findViewById(R.id.create_sale_type_spinner);
        objectTypeSpinner = (Spinner) rootView.findViewById(R.id.create_object_type_spinner);
        sourceSpinner = (Spinner) rootView.findViewById(R.id.create_source_spinner);
        brokerAutoComplete = (AutoCompleteTextView) rootView.findViewById(R.id.create_tip_broker_autocomplete);
        firstNameClientEdt = (EditText) rootView.findViewById(R.id.create_tip_first_name_client_edittext);
        lastNameClientEdt = (EditText) rootView.findViewById(R.id.create_tip_last_name_client_edittext);
        telephoneEdt = (EditText) rootView.findViewById(R.id.create_tip_telephone_edittext);
        emailEdt = (EditText) rootView.findViewById(R.id.create_tip_email_edittext);
        noteEdt = (EditText) rootView.findViewById(R.id.create_tip_note_edittext);
        showPropertyTypeLlt = (LinearLayout) rootView.findViewById(R.id.show_hide_property_type_llt);
        ownLikeBroker = (CheckBox) rootView.findViewById(R.id.create_tip_broker_own_checkbox);
        ownLikeBrokerLlt = (LinearLayout) rootView.findViewById(R.id.create_tip_broker_own_checkbox_llt);

        // na toolbaru v pravo se mi zobrazi ikona pro poslani tipu
        ((MainActivity) getActivity()).toolbarCreateTipLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar button belongs to the activity and can also be clicked while another
                // fragment is shown, so this handler acts only when this fragment is visible.
                // Checks run in order and stop at the first failure, each showing an OK-only
                // dialog: last name, phone present, phone valid, then email only when something
                // was typed.
                if (((MainActivity) getActivity()).isShowThisFragment(context)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    final AlertDialog alert;
                    // kontrola zda zadal prijmeni
                    if (lastNameClientEdt.getText().toString().isEmpty()) {
                        builder.setMessage(getString(R.string.warning_last_name));
                        alert = builder.create();
                        alert.show();
                    }
                    // kontrola zda zadal telefonni cislo
                    else if (telephoneEdt.getText().toString().isEmpty()) {
                        builder.setMessage(getString(R.string.warning_phone));
                        alert = builder.create();
                        alert.show();
                    }
                    // kontrola zda je tel. cislo validni
                    else if (!Utils.isPhoneValid(telephoneEdt.getText().toString())) {
                        builder.setMessage(getString(R.string.valid_phone));
                        alert = builder.create();
                        alert.show();
                    }
                    // kontrola zda je email validni
                    else if (!emailEdt.getText().toString().isEmpty() && !Utils.isEmailValid(emailEdt.getText().toString())) {
                        builder.setMessage(getString(R.string.valid_email));
                        alert = builder.create();
                        alert.show();

                    }
                    // je vybrana RETAIL nebo BUSINESS - nesmi to byt fin. konzultace
                    else if (isRetailType) {
                        // kontrola zda vybral region
                        if (locationSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION && locationSpinner.getSelectedItemPosition() != 0) {
                            // Position 0 of the region spinner is the select-region prompt, so the
                            // region index is position minus one; position 3, for example, reads
                            // ruianRegions.get(2). regionID stays set from an earlier send until
                            // clearInputs nulls it.
                            tipRetailCreateParam.regionID = Integer.toString(homeTypes.ruianRegions.get(locationSpinner.getSelectedItemPosition() - 1).regionID);
                        }
                        // A null regionID blocks the retail send. Nothing else about the retail
                        // form is required beyond the shared checks above.
                        if (tipRetailCreateParam.regionID == null) {
                            builder.setMessage(getString(R.string.warning_region));
                            alert = builder.create();
                            alert.show();
                        } else {
                            // typ objektu
                            if (objectTypeSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
                                // The spinner lists only the entries whose parentCategoryTypeID is
                                // null or 0, so its position does not index
                                // homeTypes.objectCategoryTypes: the entry is matched by the name
                                // shown among those top-level entries.
                                for (ObjectCategoryType objectCategoryType : homeTypes.objectCategoryTypes) {
                                    if ((objectCategoryType.parentCategoryTypeID == null || objectCategoryType.parentCategoryTypeID == 0)
                                            && objectCategoryType.name.equals(objectTypeSpinner.getSelectedItem())) {
                                        tipRetailCreateParam.objectCategoryTypeID = Integer.toString(objectCategoryType.objectCategoryTypeID);
                                        break;
                                    }
                                }
                            }
                            // typ prodeje
                            if (propertyTypeSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
                                // Property types and information sources are listed in homeTypes
                                // order with no prompt, so the spinner position indexes the list
                                // directly.
                                tipRetailCreateParam.propertyTypeID = Integer.toString(homeTypes.propertyTypes.get(propertyTypeSpinner.getSelectedItemPosition()).typeID);
                            }
                            // typ zdroje
                            if (sourceSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
                                tipRetailCreateParam.informationSourceTypeID = Integer.toString(homeTypes.tipInformationSourceTypes.get(sourceSpinner.getSelectedItemPosition()).informationSourceTypeID);
                            }

                            // obchodnik
                            tipRetailCreateParam.bookerID = ((MainActivity) getActivity()).authCookieSP.getAccountAgentID();
                            tipRetailCreateParam.firstName = firstNameClientEdt.getText().toString();
                            tipRetailCreateParam.lastName = lastNameClientEdt.getText().toString();
                            tipRetailCreateParam.note = noteEdt.getText().toString();
                            tipRetailCreateParam.phone = telephoneEdt.getText().toString();
                            tipRetailCreateParam.email = emailEdt.getText().toString();

                            ((MainActivity) getActivity()).showProgressBar();
                            ((MainActivity) getActivity()).toolbarCreateTipLlt.setClickable(false);
                            // The button is made unclickable before posting so that a second tap
                            // cannot send the same tip again; the complete and failed callbacks
                            // make it clickable again.
                            wsTipRetailCreate.postTipRetailCreate(getActivity(), tipRetailCreateParam, context);
                        }
                    }
                    // Business Service tip - poptavka finanical consultancy
                    else {
                        // Unlike the retail path, a financial request is not sent offline, and the
                        // user is told so at once.
                        if (!Utils.isNetworkAvailable(getActivity())) {
                            builder.setMessage(getString(R.string.new_tip_financial_no_send_no_connection));
                            alert = builder.create();
                            alert.show();
                        } else if (tipFinancialConsultancyCreateParam.adviserid == null) {
                            builder.setMessage(getString(R.string.enter_adviser));
                            alert = builder.create();
                            alert.show();
                        } else {
                            // typ zdroje
                            if (sourceSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
                                tipFinancialConsultancyCreateParam.informationSourceTypeID = Integer.toString(homeTypes.tipInformationSourceTypes.get(sourceSpinner.getSelectedItemPosition()).informationSourceTypeID);
                            }

                            tipFinancialConsultancyCreateParam.firstName = firstNameClientEdt.getText().toString();
                            tipFinancialConsultancyCreateParam.lastName = lastNameClientEdt.getText().toString();
                            tipFinancialConsultancyCreateParam.message = noteEdt.getText().toString();
                            tipFinancialConsultancyCreateParam.phone = telephoneEdt.getText().toString();
                            tipFinancialConsultancyCreateParam.email = emailEdt.getText().toString();

                            if (locationSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION && locationSpinner.getSelectedItemPosition() != 0) {
                                tipFinancialConsultancyCreateParam.regionID = Integer.toString(homeTypes.ruianRegions.get(locationSpinner.getSelectedItemPosition() - 1).regionID);
                            }

                            ((MainActivity) getActivity()).toolbarCreateTipLlt.setClickable(false);
                            ((MainActivity) getActivity()).showProgressBar();
                            // The region is optional for this request: with the prompt selected,
                            // regionID keeps whatever it held, which is null after clearInputs.
                            wsTipFinancialConsultancyCreate.postTipFinancialConsultancyCreate(getActivity(), tipFinancialConsultancyCreateParam, context);

                        }
                    }
                }
            }
        });


        // Get spinner data from main activity.
        homeTypes = ((MainActivity) getActivity()).homeTypes;

        // Selecting a tip type switches the form. The retail branch rebuilds the retail listeners
        // and, if a region is already selected, reloads its agents.
        tipTypeSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(android.widget.AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                // The type is matched by the name shown, not by position: for an adviser,
                // setDataInSpinners drops typeID 3 from the spinner, so later positions do not
                // index homeTypes.tipTypes. Only typeID 1 and 3 change the form; any other type
                // leaves the current form as it is.
                Integer actualType = null;
                for (TipType tipType : homeTypes.tipTypes) {
                    if (tipType.name.equals(parentView.getItemAtPosition(position))) {
                        actualType = tipType.typeID;
                        break;
                    }
                }

                // The position is stored even for a type that changes no form, so onResume
                // restores whatever the user last picked.
                showTipTypePosition = position;

                // VENDOR tip - prodej nemovitosti naschemu rtg.
                if (actualType == TipSearchTypes.RETAIL_TYPE) {
                    isRetailType = true;
                    setRetailForm();
                    setDefaultRetailAutoComplete();

                }
                // Business Service tip - poptavka finanical consultancy
                else if (actualType == TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE) {
                    // Offline, the financial type is refused: the spinner falls back to position 0
                    // and isRetailType is left unchanged.
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        tipTypeSpinner.setSelection(0);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false)
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                        final AlertDialog alert;
                        builder.setMessage(getString(R.string.new_tip_financial_no_send_no_connection));
                        alert = builder.create();
                        alert.show();
                    } else {
                        // The flag is set before the form is built because the listeners installed
                        // there read it.
                        isRetailType = false;
                        setFinancialConsultancyForm();
                    }
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parentView) {
            }

        });

        // TIP nemá zadaný region
        // agent je automaticky disabled - nemuže nic napsat
        brokerAutoComplete.setEnabled(false);
        // setne se placeholder
        brokerAutoComplete.setHint(getString(R.string.you_must_select_region));

        // Checkbox - tip patří obchodníkovi a ne nějakýmu brokerovi
        // a disabled dropdown s brokerama nebo io disabled dle připojení
        ownLikeBroker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Ticking makes the tip the logged-in agent's own: the broker field is cleared and
                // locked, and agentID becomes that agent.
                if (isChecked) {
                    brokerAutoComplete.setEnabled(false);
                    brokerAutoComplete.setText("");
                    tipRetailCreateParam.agentID = ((MainActivity) getActivity()).authCookieSP.getAccountAgentID();
                } else {
                    // Unticking reopens the broker field only when online and with a real region
                    // selected. agentID is left as it was until the next region change or broker
                    // pick.
                    if (!Utils.isNetworkAvailable(getActivity()) || locationSpinner.getSelectedItemPosition() <= 0) {
                        brokerAutoComplete.setEnabled(false);
                    } else {
                        brokerAutoComplete.setEnabled(true);
                    }
                }
            }
        });

        // Filling the spinners here also gives the tip-type spinner its first item, whose
        // selection triggers the listener above and builds the matching form.
        setDataInSpinners();

        return rootView;
    }

    // podle vybraneho regionu se nactou obchodnici do autocomplete
    private void setDefaultRetailAutoComplete() {
        // Does nothing on the financial form or with the region prompt selected. Otherwise it
        // starts an agent search whose result arrives in onTaskAgentComplete.
        if (isRetailType && locationSpinner.getSelectedItemPosition() > 0) {
            agentSearchParam.regionID = Integer.toString(homeTypes.ruianRegions.get(locationSpinner.getSelectedItemPosition() - 1).regionID);
            wsAgentSearchByRegion.getAgent(getActivity(), agentSearchParam, context);
        }
    }

    /**
     * Rebuilds all five spinner adapters from homeTypes, so any earlier selections go back to
     * their first item. Only the region list adds a leading prompt; the other lists keep homeTypes
     * order, except that object types list only top-level entries.
     */
    private void setDataInSpinners() {
        // Tip typ
        List<String> tipTypes = new ArrayList<String>();
        for (TipType tipType : homeTypes.tipTypes) {
            // Adviser accounts never see the financial-consultancy type; everyone else gets every
            // tip type.
            if (!((MainActivity) getActivity()).authCookieSP.getIsAdviser()) {
                tipTypes.add(tipType.name);
            }
            else {
                if (tipType.typeID != TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE)
                    tipTypes.add(tipType.name);
            }

        }

        ArrayAdapter<String> adapterTipTypes = new ArrayAdapter<String>(getActivity(),
                R.layout.item_spinner_text, tipTypes);
        adapterTipTypes
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tipTypeSpinner.setAdapter(adapterTipTypes);

        // Lokace tipu
        List<String> regions = new ArrayList<String>();

        // The prompt takes position 0, so every region sits one position past its index in
        // ruianRegions; the send handler and the listeners subtract one.
        regions.add(getString(R.string.select_region));
        for (RuianRegion ruianRegion : homeTypes.ruianRegions) {
            regions.add(ruianRegion.name);
        }

        ArrayAdapter<String> adapterRegions = new ArrayAdapter<String>(getActivity(),
                R.layout.item_spinner_text, regions);
        adapterRegions
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        locationSpinner.setAdapter(adapterRegions);

        isSelectRegion = false;

        // property Types
        List<String> propertyTypes = new ArrayList<String>();
        for (PropertyType propertyType : homeTypes.propertyTypes) {
            propertyTypes.add(propertyType.name);
        }

        ArrayAdapter<String> adapterPropertyTypes = new ArrayAdapter<String>(getActivity(),
                R.layout.item_spinner_text, propertyTypes);
        adapterPropertyTypes
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        propertyTypeSpinner.setAdapter(adapterPropertyTypes);

        // object Category Types
        List<String> objectCategoryTypes = new ArrayList<String>();
        for (ObjectCategoryType objectCategoryType : homeTypes.objectCategoryTypes) {
            if (objectCategoryType.parentCategoryTypeID == null || objectCategoryType.parentCategoryTypeID == 0) {
                objectCategoryTypes.add(objectCategoryType.name);
            }
        }

        ArrayAdapter<String> adapterObjectCategoryTypes = new ArrayAdapter<String>(getActivity(),
                R.layout.item_spinner_text, objectCategoryTypes);
        adapterObjectCategoryTypes
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        objectTypeSpinner.setAdapter(adapterObjectCategoryTypes);

        // source Types
        List<String> tipInformationSourceTypes = new ArrayList<String>();
        for (TipInformationSourceType tipInformationSourceType : homeTypes.tipInformationSourceTypes) {
            tipInformationSourceTypes.add(tipInformationSourceType.name);
        }

        ArrayAdapter<String> adapterTipInfromations = new ArrayAdapter<String>(getActivity(),
                R.layout.item_spinner_text, tipInformationSourceTypes);
        adapterTipInfromations
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sourceSpinner.setAdapter(adapterTipInfromations);
    }

    // nastaveni formulare pro retail nebo business
    private void setRetailForm() {
        // zobrazenni checboxu na koho se to ma navazat
        ownLikeBrokerLlt.setVisibility(View.VISIBLE);
        // zobrazeni typu prodeje
        showPropertyTypeLlt.setVisibility(View.VISIBLE);
        // Switching to the retail form always locks the broker field until a region is chosen,
        // even if the previous form had it open.
        brokerAutoComplete.setHint(getString(R.string.you_must_select_region));
        isSelectRegion = false;
        brokerAutoComplete.setEnabled(false);

        // Resetting to the prompt clears any region chosen in the other form. The listener below
        // then also clears a chosen broker.
        locationSpinner.setSelection(0);
        // Replaces any region listener set by the financial form. While the retail form is active,
        // each region choice starts a new agent search and resets the broker.
        locationSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(android.widget.AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                if (isRetailType) {
                    // Branches on the spinner's current position, which equals the position passed
                    // in; the region is then read with the passed position minus one.
                    if (locationSpinner.getSelectedItemPosition() > 0) {
                        isSelectRegion = true;
                        agentSearchParam.regionID = Integer.toString(homeTypes.ruianRegions.get(position - 1).regionID);
                        wsAgentSearchByRegion.getAgent(getActivity(), agentSearchParam, context);

                        // The broker field opens only when the tip is not the agent's own; a
                        // ticked box keeps the tip the logged-in agent's.
                        if (!ownLikeBroker.isChecked() && Utils.isNetworkAvailable(getActivity()))
                            brokerAutoComplete.setEnabled(true);
                        brokerAutoComplete.setHint(getString(R.string.brokers_from_region));
                        brokerAutoComplete.setText("");
                        // The broker text is cleared because agents from the old region no longer
                        // apply. agentID falls back to the logged-in agent when the box is ticked
                        // and to null otherwise.
                        tipRetailCreateParam.agentID = ownLikeBroker.isChecked() ? ((MainActivity) getActivity()).authCookieSP.getAccountAgentID() : null;
                    } else {
                        brokerAutoComplete.setEnabled(false);
                        brokerAutoComplete.setHint(getString(R.string.you_must_select_region));
                        brokerAutoComplete.setText("");
                        tipRetailCreateParam.agentID = ownLikeBroker.isChecked() ? ((MainActivity) getActivity()).authCookieSP.getAccountAgentID() : null;
                    }
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parentView) {
            }

        });


        // pokud kliknu na nějakého brokera
        // tak si ziskam id brokera a ulozim si ho do obektu
        brokerAutoComplete.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            public void onItemClick(android.widget.AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {

                // The agent is matched by the text of the clicked row and not by position, because
                // the autocomplete's filtered list need not line up with agentList. With duplicate
                // names, the first agent in the list wins.
                String agentName = ((TextView) arg1).getText().toString();
                if (isRetailType) {
                    for (Agent agent : agentList) {
                        if (agent.agentPartyName.equals(agentName)) {
                            tipRetailCreateParam.agentID = agent.agentID;
                            break;
                        }
                    }
                } else {
                    tipFinancialConsultancyCreateParam.adviserid = adviserList.get(arg2).agentID;
                }
            }
        });


        // This watcher has empty bodies and reacts to nothing.
        brokerAutoComplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    // nastaveni financial consultancy
    public void setFinancialConsultancyForm() {
        // nezobrazuju typ prodeje ani checkbox obchodnika
        showPropertyTypeLlt.setVisibility(View.GONE);
        ownLikeBrokerLlt.setVisibility(View.GONE);

        // The adviser field is enabled only when online; offline it keeps whatever enabled state
        // it had.
        brokerAutoComplete.setHint(getString(R.string.advisers));
        // A form filled from a visitation keeps the visitation's region.
        if (tipFinancialConsultancyCreateParam.tipid == null)
            locationSpinner.setSelection(0);

        if (Utils.isNetworkAvailable(getActivity()))
            brokerAutoComplete.setEnabled(true);

        // A listener that does nothing replaces the retail region listener, so changing the region
        // here starts no agent search and leaves the broker field alone.
        locationSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(android.widget.AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parentView) {
            }

        });

        brokerAutoComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // pokud kliknu na specifickýho poradce
        // tak si ziskam id poradce a ulozim si ho do obektu
        brokerAutoComplete.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            public void onItemClick(android.widget.AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {

                if (isRetailType) {
                    tipRetailCreateParam.agentID = agentList.get(arg2).agentID;
                } else {
                    // The adviser is matched by the name shown, as the retail form matches the
                    // agent: the filtered dropdown's position does not index adviserList.
                    String adviserName = ((TextView) arg1).getText().toString();
                    for (Adviser adviser : adviserList) {
                        if (adviser.agentPartyName.equals(adviserName)) {
                            tipFinancialConsultancyCreateParam.adviserid = adviser.agentID;
                            break;
                        }
                    }
                }
            }
        });


        brokerAutoComplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each text change, including the setText("") in clearInputs, sends an adviser
                // search with the current text as the name. Results arrive in
                // onTaskAdviserComplete, which swaps the dropdown adapter.
                if (!isRetailType) {
                    adviserSearchParam.name = brokerAutoComplete.getText().toString();
                    wsAdviserSearch.getAdviser(getActivity(), adviserSearchParam, context);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // ziskani Typu z entity Main
        homeTypes = ((MainActivity) getActivity()).homeTypes;

        if (!isAfterRecreate) {
            isAfterRecreate = false;
            setDefaultRetailAutoComplete();
        }

        // naplneni tipu
        if (((MainActivity) getActivity()).isShowThisFragment(this)) {
            // Spinners are refilled only when this fragment is the one shown. Refilling resets
            // their selections, which setTipType restores for the tip type just below.
            setDataInSpinners();
        }

        // navrat na mytips v toolbaru a odemknuti draweru
        ((MainActivity) getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showPreviousFragment();
                ((MainActivity) getActivity()).unlockMenuDrawer();
            }
        });

        // Reselecting the stored tip type triggers the type listener, which rebuilds the form for
        // that type.
        setTipType();

        // nastavim reakci pri zmacknuti klavesy "zpet" - navrat na predchozi obrazovku
        setFocusOnElements();


        // na agent autocomplete se vzdy napřed klika
        // takze pokud isNetworkAvailable - povolim ac.
        if (Utils.isNetworkAvailable(getActivity())) {
            brokerAutoComplete.setEnabled(true);
        }else{
            brokerAutoComplete.setEnabled(false);
        }

        // Prefill runs last, after the spinners are rebuilt and the tip type restored, so its
        // selections are not overwritten by the steps above.
        if (isCreateFinancialForm) {
            isCreateFinancialForm = false;
            // nastaveni a vyplneni formulare pro vytvoreni finanční poptávky
            if (tipDetail != null)
                setFinancialFormFromDetail(tipDetail);
        }

    }

    /**
     * Fills the financial form from an existing tip detail. A null field clears the matching input
     * rather than keeping earlier text.
     */
    private void setFinancialFormFromDetail(TipDetail tipDetail) {
        // Picks tip-type position 1; the type listener then builds the form for whatever type is
        // shown there.
        tipTypeSpinner.setSelection(1);
        // tipid marks the form as coming from a detail: setFinancialConsultancyForm then keeps the
        // region, and the complete callback marks that detail.
        tipFinancialConsultancyCreateParam.tipid = tipDetail.TipID;

        if (tipDetail.FirstName != null)
            firstNameClientEdt.setText(tipDetail.FirstName);
        else
            firstNameClientEdt.setText("");
        if (tipDetail.LastName != null)
            lastNameClientEdt.setText(tipDetail.LastName);
        else
            lastNameClientEdt.setText("");

        if (tipDetail.Phone != null) {
            String tmpPhone = tipDetail.Phone;
            // Dashes are removed before display, so "123-456-789" becomes "123456789" and can pass
            // the phone check on send.
            tmpPhone = tmpPhone.replace("-", "");
            telephoneEdt.setText(tmpPhone);
        } else
            telephoneEdt.setText("");

        if (tipDetail.Email != null)
            emailEdt.setText(tipDetail.Email);
        else
            emailEdt.setText("");

        if (tipDetail.Note != null)
            noteEdt.setText(tipDetail.Note);
        else
            noteEdt.setText("");

        if (tipDetail.RegionID != null) {
            // IDs are compared as strings, with the prompt offset added. A region whose regionID
            // "19" is third in the list (i = 2) selects position 3. The loop has no break, so with
            // several matches the last one is selected.
            int i = 0;
            for (RuianRegion region : ((MainActivity) getActivity()).homeTypes.ruianRegions) {
                if (Integer.toString(region.regionID).equals(tipDetail.RegionID)) {
                    // prvni polozka spinneru je vyzva k vyberu regionu
                    locationSpinner.setSelection(i + 1);
                }
                i++;
            }
        } else {
            locationSpinner.setSelection(0);
        }

        if (tipDetail.InformationSourceTypeID != null) {
            int i = 0;
            for (TipInformationSourceType tipInformationSourceType : ((MainActivity) getActivity()).homeTypes.tipInformationSourceTypes) {
                // Source types have no prompt entry, so the matching index is the spinner position
                // itself. With no match, the selection is left unchanged.
                if (Integer.toString(tipInformationSourceType.informationSourceTypeID).equals(tipDetail.InformationSourceTypeID)) {
                    sourceSpinner.setSelection(i);
                }
                i++;
            }
        } else {
            sourceSpinner.setSelection(0);
        }
    }

    /**
     * Only stores the position; it is applied by setTipType() on the next onResume.
     */
    public void setTipType(int showTipTypePosition) {
        this.showTipTypePosition = showTipTypePosition;
    }

    /**
     * Falls back to the first item when the stored position is out of range. For example, a stored
     * 2 with only two items selects 0; with no items nothing is selected.
     */
    public void setTipType() {
        if (tipTypeSpinner.getCount() > showTipTypePosition)
            tipTypeSpinner.setSelection(showTipTypePosition);
        else if (tipTypeSpinner.getCount() > 0)
            tipTypeSpinner.setSelection(0);
    }

    /**
     * Reached when a retail send fails without a timeout. OK on the dialog returns to the previous
     * screen, and the parameters are written to the local retail store right after the dialog is
     * shown.
     */
    private void saveTipReatilCreateToDB() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                    }
                });

        final AlertDialog alert;
        builder.setMessage(getString(R.string.new_tip_reatil_no_send_no_connection));
        alert = builder.create();
        alert.show();


        dbTipRetailCreate.insertTipRetailCreate(tipRetailCreateParam);
    }

    /**
     * The financial counterpart shows the same kind of dialog and returns on OK. It writes nothing
     * to dbTipFinancialConsultancyCreate.
     */
    private void saveTipFinancialConsultancyCreateToDB() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                    }
                });

        final AlertDialog alert;
        builder.setMessage(getString(R.string.new_tip_financial_no_send_no_connection));
        alert = builder.create();
        alert.show();
    }

    @Override
    public void onTaskTipRetailCreateComplete(Integer statusCode) {
        Toast.makeText(getActivity(), getString(R.string.new_tip_retail_was_created), Toast.LENGTH_SHORT).show();
        // Inputs are cleared before leaving, so reopening this fragment starts from an empty form
        // with no region or broker kept in the parameters.
        clearInputs();
        ((MainActivity) getActivity()).toolbarCreateTipLlt.setClickable(true);
        ((MainActivity) getActivity()).hideProgressBar();
        ((MainActivity) getActivity()).showPreviousFragment();
    }

    @Override
    public void onTaskTipRetailCreateFailed(String message) {
        // A timeout reposts the same parameters immediately; the button stays locked and the
        // progress bar stays up until a later call ends in success or in another failure.
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            wsTipRetailCreate.postTipRetailCreate(getActivity(), tipRetailCreateParam, context);
        } else {
            // Both branches save the tip locally. A login-required failure also starts an
            // automatic login first.
            if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
                ((MainActivity) getActivity()).autoLogin();
                // ulozit udaje o createTip do db
                saveTipReatilCreateToDB();
            } else {
                // ulozit udaje o createTip do db
                saveTipReatilCreateToDB();
            }

            ((MainActivity) getActivity()).toolbarCreateTipLlt.setClickable(true);
            ((MainActivity) getActivity()).hideProgressBar();
        }
    }


    // pro vytvoreni POPTAVKY
    @Override
    public void onTaskTipFinancialConsultancyCreateComplete(Integer statusCode) {
        // tip z detailu uz neni pripraveny pro FP
        if (tipFinancialConsultancyCreateParam.tipid != null)
            ((MainActivity) getActivity()).tipDetailFragment.tipDetail.IsReadyForFP = Boolean.toString(false);

        // The IsReadyForFP mark above has to come before clearInputs, which nulls tipid.
        clearInputs();
        Toast.makeText(getActivity(), getString(R.string.new_tip_financial_consultancy_was_created), Toast.LENGTH_SHORT).show();
        ((MainActivity) getActivity()).toolbarCreateTipLlt.setClickable(true);
        ((MainActivity) getActivity()).hideProgressBar();
        ((MainActivity) getActivity()).showPreviousFragment();
    }

    @Override
    public void onTaskTipFinancialConsultancyCreateFailed(String message) {
        // Same retry rule as the retail failure: a timeout resends at once, and any other failure
        // shows the no-connection dialog and unlocks the button.
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            wsTipFinancialConsultancyCreate.postTipFinancialConsultancyCreate(getActivity(), tipFinancialConsultancyCreateParam, context);
        } else {
            if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
                ((MainActivity) getActivity()).autoLogin();
                saveTipFinancialConsultancyCreateToDB();
            } else {
                saveTipFinancialConsultancyCreateToDB();
            }
            ((MainActivity) getActivity()).toolbarCreateTipLlt.setClickable(true);
            ((MainActivity) getActivity()).hideProgressBar();
        }
    }

    // obchodníci naučtaní pro danou region
    @Override
    public void onTaskAgentComplete(List<Agent> agentList) {

        // A null list leaves the previous agents and adapter in place. agentList is replaced
        // before the adapter so that the item-click handler looks names up in the list behind the
        // current dropdown.
        if (agentList != null) {
            this.agentList = agentList;
            List<String> names = new ArrayList<String>();
            for (Agent agent : agentList) {
                names.add(agent.agentPartyName);
            }
            // The search can finish after the fragment is detached, when getActivity returns null.
            // Then the agents are kept but no adapter is built.
            if (getActivity() != null) {
                ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
                brokerAutoComplete.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onTaskAgentFailed(String message) {
        // On timeout the search is repeated with the same region. On a login-required failure only
        // auto-login runs, and the dropdown keeps its previous items.
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            wsAgentSearchByRegion.getAgent(getActivity(), agentSearchParam, context);
        } else if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
            ((MainActivity) getActivity()).autoLogin();
        }
    }

    // poradci naučtaní pro dané jméno
    @Override
    public void onTaskAdviserComplete(List<Adviser> adviserList) {
        if (adviserList != null) {
            // adviserList must stay the list behind the adapter, because the item-click handler
            // looks the picked name up in it.
            this.adviserList = adviserList;
            List<String> names = new ArrayList<String>();
            for (Adviser adviser : adviserList) {
                names.add(adviser.agentPartyName);
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
            brokerAutoComplete.setAdapter(adapter);
        }
    }

    @Override
    public void onTaskAdviserFailed(String message) {
        // Same handling as the agent search: a timeout retries with the same name, and a
        // login-required failure triggers auto-login.
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            wsAdviserSearch.getAdviser(getActivity(), adviserSearchParam, context);
        } else if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
            ((MainActivity) getActivity()).autoLogin();
        }
    }


    /**
     * Gives each text input the same back-key handling: on key release, back returns to the
     * previous fragment and unlocks the drawer, and returning true consumes the event so that the
     * field does not handle it as well. Other keys return false and are handled normally.
     */
    private void setFocusOnElements() {
        if (firstStart) {
            firstStart = false;
        }

        emailEdt.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();
                        return true;
                    }
                }

                return false;
            }
        });

        firstNameClientEdt.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();

                        return true;
                    }
                }

                return false;
            }
        });

        lastNameClientEdt.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();
                        return true;
                    }
                }

                return false;
            }
        });

        noteEdt.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();
                        return true;
                    }
                }

                return false;
            }
        });

        telephoneEdt.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();
                        return true;
                    }
                }

                return false;
            }
        });

        brokerAutoComplete.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).showPreviousFragment();
                        ((MainActivity) getActivity()).unlockMenuDrawer();
                        return true;

                    }
                }

                return false;
            }
        });
    }

    /**
     * Empties the text inputs and resets the region to its prompt. Its setSelection(0) fires the
     * active region listener, and the broker setText("") fires the adviser watcher on the
     * financial form.
     */
    public void clearInputs() {
        emailEdt.setText("");
        telephoneEdt.setText("");
        noteEdt.setText("");
        lastNameClientEdt.setText("");
        firstNameClientEdt.setText("");
        brokerAutoComplete.setText("");
        locationSpinner.setSelection(0);

        tipFinancialConsultancyCreateParam.adviserid = null;
        // agentID keeps the logged-in agent while the checkbox is ticked, so a next retail tip is
        // still the agent's own. Both region IDs and tipid are cleared, so the next send needs a
        // fresh region and is not tied to a detail.
        tipRetailCreateParam.agentID = ownLikeBroker.isChecked() ? ((MainActivity) getActivity()).authCookieSP.getAccountAgentID() : null;
        tipRetailCreateParam.regionID = null;
        tipFinancialConsultancyCreateParam.regionID = null;
        tipFinancialConsultancyCreateParam.tipid = null;
    }


    // pri pridani kontaktu z telefoniho seznamu kontaktu
    public void setContact(Intent data) {
        String telephoneNumber, firstName, lastName, email;
        // Fills the client fields from a picked contact. Each field is overwritten only when its
        // lookup returns non-null, so text already typed stays otherwise.
        Uri uriContact = data.getData();

        telephoneNumber = getContactNumber(uriContact);
        if (telephoneNumber != null)
            telephoneEdt.setText(telephoneNumber);

        firstName = getFirstName(uriContact);
        if (firstName != null)
            firstNameClientEdt.setText(firstName);

        lastName = getLastName(uriContact);
        if (lastName != null)
            lastNameClientEdt.setText(lastName);

        email = getEmail(uriContact);
        if (email != null)
            emailEdt.setText(email);
    }

    /**
     * Two queries are made: the picked URI gives the contact's _ID, then the phone table is
     * searched for rows of that contact with the mobile type. The first such row is returned, and
     * null when the contact has no mobile number.
     */
    private String getContactNumber(Uri uriContact) {
        String contactID = null, telephoneNumber = null; // contacts unique ID

        // getting contacts ID
        Cursor cursorID = getActivity().getContentResolver().query(uriContact, new String[]{ContactsContract.Contacts._ID}, null, null, null);
        // Without a first row, contactID stays null and is passed as the selection argument of the
        // phone query.
        if (cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }
        cursorID.close();

        // using the contact ID now we will get contact phone number
        Cursor cursorPhone = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DATA},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE +
                        " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[]{contactID},
                null);

        if (cursorPhone.moveToFirst()) {
            telephoneNumber = cursorPhone.getString(cursorPhone.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.DATA));
        }

        cursorPhone.close();

        return telephoneNumber;
    }

    private String getFirstName(Uri uriContact) {
        String contactName = null;

        Cursor cursor = getActivity().getContentResolver().query(uriContact, null, null, null, null);
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        cursor.close();

        // The display name is split on whitespace, and the first word is taken as the first name.
        // For example, "Jan  Novak" gives "Jan". If the contact is not found, contactName stays
        // null.
        return contactName.split("\\s+")[0];
    }

    /**
     * Takes the second whitespace-separated word of the display name. "Jan Novak" gives "Novak",
     * and "Jan Karel Novak" gives "Karel".
     */
    private String getLastName(Uri uriContact) {
        String contactName = null;

        Cursor cursor = getActivity().getContentResolver().query(uriContact, null, null, null, null);
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        cursor.close();

        // jednoslovne jmeno nema prijmeni
        String[] nameParts = contactName.split("\\s+");
        return nameParts.length > 1 ? nameParts[1] : null;
    }

    /**
     * Walks the rows of the picked URI. For each contact it queries that contact's phone rows, and
     * for each phone row it queries the contact's emails. An email is found only when the contact
     * has at least one phone row of any type.
     */
    private String getEmail(Uri uriContact) {
        String email = null;
        ContentResolver cr = getActivity().getContentResolver();

        Cursor cur = getActivity().getContentResolver().query(uriContact, null, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {

                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

                Cursor pCur = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{id}, null);
                while (pCur.moveToNext()) {
                    Cursor emailCur = cr.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (emailCur.moveToNext()) {
                        // Each email row overwrites the last, so the last email of the last
                        // queried contact is returned, and null when none is found.
                        email = emailCur.getString(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    }
                    emailCur.close();
                }
                pCur.close();
            }
        }
        cur.close();

        return email;
    }


}
