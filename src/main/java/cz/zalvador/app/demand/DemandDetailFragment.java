/*
 * Shows one demand's detail and lets the user contact the client or copy any shown value.
 * onCreateView inflates the layout, caches every view in a field and wires click and long-click
 * handlers. When the WSDemandDetail request completes, onTaskDemandDetailComplete stores the
 * DemandDetail and setDetail fills the views, switches section visibility and swaps the progress
 * bar for the content. On failure the request is retried on timeout, or an auto-login is started
 * when the status says a login is needed. Both callbacks then check whether MainActivity was
 * started from a demand-activity notification. onResume takes over MainActivity's toolbar back
 * button and activities button while this fragment is the one shown. The fragment reads several
 * MainActivity fields: demandID, demandDetailParam, startActivityBundle and the notification flag.
 */
package cz.zalvador.app.demand;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.demand.DemandDetail;
import cz.zalvador.app.data.enums.TipSearchTypes;
import cz.zalvador.app.data.ws.old.demand.WSDemandDetail;

/**
 * Main fragment of demand detail
 */
public class DemandDetailFragment extends Fragment implements WSDemandDetail.IDemandDetailTaskComplete {

    /**
     * Holds all detail values and is made visible by setDetail. Until then the progress bar below
     * is what the user sees.
     */
    public ScrollView allValues;
    public ProgressBar progressBar;
    private TextView acurraryTvw;
    private TextView agentTvw;
    private TextView priceTvw;
    private TextView buildingAreaTvw;
    private TextView plotAreaTvw;
    private TextView usableAreaTvw;
    /**
     * Points at this fragment once onCreateView has run. It is passed as the completion callback
     * when onTaskDemandDetailFailed issues a new request.
     */
    private DemandDetailFragment context;
    /**
     * True until the first onResume clears it.
     */
    private boolean firstStart = true;
    /**
     * The detail from the last successful callback, and null before that. The call, SMS and email
     * handlers read ClientPhone or ClientEmail from it when tapped, not when they are registered.
     */
    private DemandDetail demandDetail;
    private TextView demandIDTvw;
    private TextView regionTvw;
    private TextView districtTvw;
    private TextView cityTvw;
    private TextView categoryTvw;
    private TextView subCategoryTvw;
    private TextView clientFullnameTvw;
    private TextView clientPhoneTvw;
    private TextView clientEmailTvw;
    private TextView typeTvw;
    private TextView validityTvw;
    /**
     * Set to true in onActivityCreated.
     */
    private boolean isAfterRecreate = false;
    private TextView noteTvw;
    private ImageButton callClientImgBtn;
    private ImageButton sendSMSClientImgBtn;
    private TextView callClientTVW;
    private TextView sendSMSClientTvw;
    private RelativeLayout clientPhoneRlt;
    private RelativeLayout clientEmailRlt;
    private ImageButton sendEmailClientImgBtn;
    private TextView targetAgentTvw;
    private LinearLayout targetAgentLlt;
    private TextView targetTypeTvw;
    private LinearLayout regionSectionLlt;
    private LinearLayout districtSectionLlt;
    private LinearLayout citySectionLlt;
    private LinearLayout polygonInfoSectionLlt;
    /**
     * Rows for the three area kinds. setDetail shows exactly one of them when the category ID is
     * present and hides the other two.
     */
    LinearLayout buidlingAreaLLt;
    LinearLayout plotAreaLlt;
    LinearLayout usableAreaLLt;

    /**
     * Public no-argument constructor, which the framework needs to re-instantiate the fragment.
     * Data is not passed in here; it arrives through the web service callback.
     */
    public DemandDetailFragment() {

    }

    /**
     * Only delegates. The loaded detail is not written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreateView. It only records the recreate flag.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isAfterRecreate = true;
    }

    /**
     * Builds the view tree, binds all fields and registers the handlers. The inflate call passes
     * false because the fragment manager attaches the root view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_demand_detail, container, false);

        // Kept for the retry in onTaskDemandDetailFailed.
        context = this;

        this.progressBar = (ProgressBar) rootView.findViewById(R.id.demand_detail_progress_bar);
        this.allValues = (ScrollView) rootView.findViewById(R.id.demand_detail_all_values);

        this.demandIDTvw = (TextView)rootView.findViewById(R.id.demand_detail_demand_id);
        this.agentTvw = (TextView)rootView.findViewById(R.id.demand_detail_agent_name);
        this.typeTvw = (TextView)rootView.findViewById(R.id.demand_detail_type);
        this.categoryTvw = (TextView)rootView.findViewById(R.id.demand_detail_category);
        this.subCategoryTvw = (TextView)rootView.findViewById(R.id.demand_detail_subcategory);
        this.priceTvw = (TextView)rootView.findViewById(R.id.demand_detail_price);
        this.polygonInfoSectionLlt = (LinearLayout)rootView.findViewById(R.id.polygon_section);
        this.regionSectionLlt = (LinearLayout)rootView.findViewById(R.id.region_section);
        this.districtSectionLlt = (LinearLayout)rootView.findViewById(R.id.district_section);
        this.citySectionLlt = (LinearLayout)rootView.findViewById(R.id.city_section);

        this.regionTvw = (TextView)rootView.findViewById(R.id.demand_detail_region);
        this.districtTvw = (TextView)rootView.findViewById(R.id.demand_detail_district);
        this.cityTvw = (TextView)rootView.findViewById(R.id.demand_detail_city);

        this.clientFullnameTvw = (TextView)rootView.findViewById(R.id.demand_detail_client_name);
        this.clientPhoneTvw = (TextView)rootView.findViewById(R.id.demand_detail_client_phone_tvw);
        this.clientEmailTvw = (TextView)rootView.findViewById(R.id.demand_detail_client_email);

        this.acurraryTvw = (TextView)rootView.findViewById(R.id.demand_detail_accurary);
        this.validityTvw = (TextView)rootView.findViewById(R.id.demand_detail_validity);

        this.noteTvw = (TextView)rootView.findViewById(R.id.demand_detail_note);

        this.plotAreaTvw = (TextView)rootView.findViewById(R.id.demand_detail_plot_area);
        this.usableAreaTvw = (TextView)rootView.findViewById(R.id.demand_detail_usable_area);
        this.buildingAreaTvw = (TextView)rootView.findViewById(R.id.demand_detail_building_area);

        this.buidlingAreaLLt = (LinearLayout)rootView.findViewById(R.id.demand_detail_buidling_area_llt);
        this.usableAreaLLt = (LinearLayout)rootView.findViewById(R.id.demand_detail_usable_area_llt);
        this.plotAreaLlt = (LinearLayout)rootView.findViewById(R.id.demand_detail_plot_area_llt);

        this.callClientImgBtn = (ImageButton)rootView.findViewById(R.id.demand_detail_client_call_img);
        this.sendSMSClientImgBtn = (ImageButton)rootView.findViewById(R.id.demand_detail_client_send_sms_img);

        this.callClientTVW = (TextView)rootView.findViewById(R.id.demand_detail_client_call_tvw);
        this.sendSMSClientTvw = (TextView)rootView.findViewById(R.id.demand_detail_client_send_sms_tvw);

        this.clientPhoneRlt = (RelativeLayout) rootView.findViewById(R.id.demand_detail_client_phone_rlt);
        this.clientEmailRlt = (RelativeLayout) rootView.findViewById(R.id.demand_detail_client_email_rlt);

        this.sendEmailClientImgBtn = (ImageButton) rootView.findViewById(R.id.demand_detail_client_send_email_img);

        this.targetAgentTvw = (TextView)rootView.findViewById(R.id.demand_detail_target_agent);
        this.targetTypeTvw = (TextView)rootView.findViewById(R.id.demand_target_type);
        this.targetAgentLlt = (LinearLayout) rootView.findViewById(R.id.demand_detail_target_agent_llt);

        // Must come after all findViewById assignments, because it dereferences each cached
        // TextView to attach its long-click handler.
        setClipboardListeners();

        //set call client listeners
        this.callClientImgBtn.setOnClickListener(new View.OnClickListener() {

            // Dials through MainActivity using the phone of the detail loaded at tap time. The
            // icon and the text label below trigger the same action.
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).call(demandDetail.ClientPhone);
            }
        });
        // The label gives a second tap target for the same call action. A long-press on it copies
        // the label text instead, because the long-click handler consumes the event.
        this.callClientTVW.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).call(demandDetail.ClientPhone);
            }
        });

        //set on send sms listeners
        this.sendSMSClientImgBtn.setOnClickListener(new View.OnClickListener() {

            // Opens an SMS to the client phone through MainActivity, using the currently loaded
            // detail.
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).sendSMS(demandDetail.ClientPhone);
            }
        });

        // The text twin of the SMS icon, doing the same thing.
        this.sendSMSClientTvw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).sendSMS(demandDetail.ClientPhone);
            }
        });

        //set on send email listeners
        this.sendEmailClientImgBtn.setOnClickListener(new View.OnClickListener() {

            // Email has only the icon as a tap target. The address is read from the detail at tap
            // time.
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).sendEmail(demandDetail.ClientEmail);
            }
        });


        // Every field bound above stays valid for as long as this view tree lives.
        return rootView;
    }

    /**
     * Re-registers the toolbar handlers on each resume, because other fragments replace the same
     * MainActivity listeners while they are shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The toolbar back and activities handlers are replaced only while this fragment is the one
        // MainActivity reports as shown, so a hidden instance resuming does not take over the tip
        // detail's toolbar. Going back also unlocks the menu drawer.
        if (((MainActivity) getActivity()).isShowThisFragment(this)) {
            ((MainActivity) getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {

                // Goes back first and then unlocks the drawer, which stays locked while this
                // detail is open.
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).showPreviousFragment();
                    ((MainActivity) getActivity()).unlockMenuDrawer();
                }
            });

            // The demand's ID is the one the detail was requested with, known also before the
            // detail has loaded or when loading failed.
            ((MainActivity) getActivity()).toolbarTipDetailAcitvityLlt.setOnClickListener(new View.OnClickListener() {

                // Reads MainActivity.demandID when tapped, so it follows whatever demand
                // MainActivity holds at that moment.
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).showDemandActivities(((MainActivity) getActivity()).demandID);
                }
            });
        }

        // Only flips the flag on the first resume. Later resumes leave it false.
        if (this.firstStart) {
            this.firstStart = false;
        }
    }

    /**
     * A one-shot jump to the demand's activities after a notification start. The flag is cleared
     * before the bundle is checked, so only the first callback acts on it. For example, if a
     * timeout calls onTaskDemandDetailFailed and the retry then succeeds, the jump happens after
     * the failure and the later success does nothing. The bundle only has to contain the key; the
     * ID shown is MainActivity.demandID, not the bundle value.
     */
    private void checkIfActivityStartFromNotification(){
        //if main activity was created from notification
        if (((MainActivity) getActivity()).activityStartFromDemandActivityNotification) {
            ((MainActivity) getActivity()).activityStartFromDemandActivityNotification = false;
            // Without this key, the flag is still consumed and nothing opens.
            if (((MainActivity) getActivity()).startActivityBundle.containsKey("demandactivity_id")) {
                ((MainActivity) getActivity()).showDemandActivities(((MainActivity) getActivity()).demandID);
            }
        }
    }

    /**
     * Fills every view from demandDetail, which must be non-null. It is called only from the
     * success callback, after the field is assigned. Rows are shown or hidden by which values are
     * present, and the content replaces the progress bar only at the end.
     */
    private void setDetail() {
        this.demandIDTvw.setText(this.demandDetail.DemandID);
        this.typeTvw.setText(this.demandDetail.Property);
        this.categoryTvw.setText(this.demandDetail.ObjectCategory);
        // A null list leaves the subcategory text unchanged. More than one entry is joined with ",
        // ": for A, B and C the text becomes "A, B, C". One entry is set directly, and an empty
        // list also leaves the old text.
        if(this.demandDetail.ObjectSubCategoryTypes != null) {
            if(this.demandDetail.ObjectSubCategoryTypes.size() > 1) {
                // Cleared first because append adds to the existing text. Without this, a second
                // load would add to the previous list.
                this.subCategoryTvw.setText("");
                for(int i = 0; i < this.demandDetail.ObjectSubCategoryTypes.size(); i++){
                    // The separator goes after every entry except the last. With 3 entries, i = 0
                    // and 1 append a comma and i = 2 appends the bare value.
                    if((i+1) < this.demandDetail.ObjectSubCategoryTypes.size()){
                        this.subCategoryTvw.append(this.demandDetail.ObjectSubCategoryTypes.get(i) + ", ");
                    }else{
                        this.subCategoryTvw.append(this.demandDetail.ObjectSubCategoryTypes.get(i));
                    }

                }

            }else{
                // A single subcategory is set with setText, so no trailing separator can appear.
                if(this.demandDetail.ObjectSubCategoryTypes.size() > 0){
                    this.subCategoryTvw.setText(this.demandDetail.ObjectSubCategoryTypes.get(0));
                }
            }
        }

        this.validityTvw.setText(this.demandDetail.DemandValidityType);
        this.acurraryTvw.setText(this.demandDetail.TipAccuracy);

        // Shows the range as lower price, " - ", upper price and then the currency string. Both
        // bounds go through Utils.numberToPrice.
        this.priceTvw.setText(Utils.numberToPrice(this.demandDetail.PriceFrom)+ " - " + Utils.numberToPrice(this.demandDetail.PriceTo) + " " + getString(R.string.currency));

        //if demand have region in app show this
        if(this.demandDetail.demandPlaceList.size() > 0 ) {
            this.polygonInfoSectionLlt.setVisibility(View.GONE);
            this.regionSectionLlt.setVisibility(View.VISIBLE);
            this.districtSectionLlt.setVisibility(View.VISIBLE);
            this.citySectionLlt.setVisibility(View.VISIBLE);

            this.regionTvw.setText(this.demandDetail.demandPlaceList.get(0).Region);
            this.districtTvw.setText(this.demandDetail.demandPlaceList.get(0).District);
            this.cityTvw.setText(this.demandDetail.demandPlaceList.get(0).City);
        }
        //if demand have region not in app show this
        else{
            this.polygonInfoSectionLlt.setVisibility(View.VISIBLE);
            this.regionSectionLlt.setVisibility(View.GONE);
            this.districtSectionLlt.setVisibility(View.GONE);
            this.citySectionLlt.setVisibility(View.GONE);
        }

        // The full name is first name, a space, then last name. By Java string concatenation, a
        // null part shows as the word null.
        this.clientFullnameTvw.setText(this.demandDetail.ClientFirstName + " " + this.demandDetail.ClientLastName);

        this.noteTvw.setText(this.demandDetail.Note);
        this.agentTvw.setText(this.demandDetail.AgentName);

        // The email row is shown only for a non-null, non-empty address. Otherwise the row is
        // hidden and its text cleared, so a long-press cannot copy a stale address.
        if(demandDetail.ClientEmail != null && !demandDetail.ClientEmail.isEmpty()) {
            this.clientEmailTvw.setText(this.demandDetail.ClientEmail);
            this.clientEmailRlt.setVisibility(View.VISIBLE);
        }else{
            this.clientEmailRlt.setVisibility(View.GONE);
            this.clientEmailTvw.setText("");
        }

        // Same rule for the phone. The text is cleared when the phone is missing, keeping the
        // hidden row free of an earlier value.
        if(demandDetail.ClientPhone != null && !demandDetail.ClientPhone.isEmpty()) {
            this.clientPhoneTvw.setText(this.demandDetail.ClientPhone);
            this.clientPhoneRlt.setVisibility(View.VISIBLE);
        }else{
            this.clientPhoneRlt.setVisibility(View.GONE);
            this.clientPhoneTvw.setText("");
        }

        // Only null hides the target agent row. An empty string still shows the row with blank
        // text.
        if(demandDetail.TargetAgent != null) {
            this.targetAgentLlt.setVisibility(View.VISIBLE);
            this.targetAgentTvw.setText(this.demandDetail.TargetAgent);
        }else{
            this.targetAgentLlt.setVisibility(View.GONE);
            this.targetAgentTvw.setText("");
        }

        // No row is toggled here. A missing target type just blanks the text.
        if(demandDetail.DemandTargetType != null) {
            this.targetTypeTvw.setText(this.demandDetail.DemandTargetType);
        }else{
            this.targetTypeTvw.setText("");
        }

        // show areas according measure
        if(demandDetail.ObjectCategoryTypeID != null) {
            switch (Integer.parseInt(demandDetail.ObjectCategoryTypeID)) {
                // The TipSearchTypes values must be compile-time int constants for these case
                // labels.
                case TipSearchTypes.FLAT:
                    //only usable
                    this.usableAreaLLt.setVisibility(View.VISIBLE);
                    this.usableAreaTvw.setText(this.demandDetail.UsableAreaFrom + " - " + this.demandDetail.UsableAreaTo + " " + getString(R.string.meter_square));
                    this.buidlingAreaLLt.setVisibility(View.GONE);
                    this.plotAreaLlt.setVisibility(View.GONE);
                    break;
                // The house case uses the building range.
                case TipSearchTypes.HOUSE:
                    //only building
                    this.buidlingAreaLLt.setVisibility(View.VISIBLE);
                    this.buildingAreaTvw.setText(this.demandDetail.BuildingAreaFrom + " - " + this.demandDetail.BuildingAreaTo + " " + getString(R.string.meter_square));
                    this.usableAreaLLt.setVisibility(View.GONE);
                    this.plotAreaLlt.setVisibility(View.GONE);
                    break;
                // Land is the only category that shows the plot range.
                case TipSearchTypes.LAND:
                    //only plot
                    this.plotAreaLlt.setVisibility(View.VISIBLE);
                    this.plotAreaTvw.setText(this.demandDetail.PlotAreaFrom + " - " + this.demandDetail.PlotAreaTo + " " + getString(R.string.meter_square));
                    this.usableAreaLLt.setVisibility(View.GONE);
                    this.buidlingAreaLLt.setVisibility(View.GONE);
                    break;
                // Commercial uses the usable range, like flats.
                case TipSearchTypes.COMMERCIAL:
                    // only usable
                    this.usableAreaLLt.setVisibility(View.VISIBLE);
                    this.usableAreaTvw.setText(this.demandDetail.UsableAreaFrom + " - " + this.demandDetail.UsableAreaTo + " " + getString(R.string.meter_square));
                    this.buidlingAreaLLt.setVisibility(View.GONE);
                    this.plotAreaLlt.setVisibility(View.GONE);
                    break;
                // Others uses the building range, like houses.
                case TipSearchTypes.OTHERS:
                    // only building
                    this.buidlingAreaLLt.setVisibility(View.VISIBLE);
                    this.buildingAreaTvw.setText(this.demandDetail.BuildingAreaFrom + " - " + this.demandDetail.BuildingAreaTo + " " + getString(R.string.meter_square));
                    this.usableAreaLLt.setVisibility(View.GONE);
                    this.plotAreaLlt.setVisibility(View.GONE);
                    break;
                // This commercial variant also uses the usable range.
                case TipSearchTypes.COMMERCIAL_OBJECT_SK:
                    // only usable
                    this.usableAreaLLt.setVisibility(View.VISIBLE);
                    this.usableAreaTvw.setText(this.demandDetail.UsableAreaFrom + " - " + this.demandDetail.UsableAreaTo + " " + getString(R.string.meter_square));
                    this.buidlingAreaLLt.setVisibility(View.GONE);
                    this.plotAreaLlt.setVisibility(View.GONE);
                    break;
                // Any unlisted ID falls back to the building area.
                default:
                    // default value - building area
                    this.buidlingAreaLLt.setVisibility(View.VISIBLE);
                    this.buildingAreaTvw.setText(this.demandDetail.BuildingAreaFrom + " - " + this.demandDetail.BuildingAreaTo + " " + getString(R.string.meter_square));
                    this.usableAreaLLt.setVisibility(View.GONE);
                    this.plotAreaLlt.setVisibility(View.GONE);
                    break;
            }
        }





        // Swapped only after every field is set, so the user never sees a partly filled detail.
        this.progressBar.setVisibility(View.GONE);
        this.allValues.setVisibility(View.VISIBLE);
    }

    //REST callback

    @Override
    public void onTaskDemandDetailComplete(DemandDetail demandDetail) {
        // Stored before setDetail, which reads the field. The same field is used by the contact
        // handlers. The notification check runs last, so any activities screen opens over the
        // filled detail.
        this.demandDetail = demandDetail;
        setDetail();
        checkIfActivityStartFromNotification();
    }

    /**
     * statusCode is a string, and Utils.isInteger is checked before each parseInt. A timeout
     * starts a new request with MainActivity's demandDetailParam and this fragment as the
     * callback, and each further timeout does the same. A login-required code calls autoLogin and
     * shows the connection toast without requesting again. Any other code only shows the toast.
     * setDetail is not called on failure, so the progress bar stays visible.
     */
    @Override
    public void onTaskDemandDetailFailed(String statusCode) {
        if(Utils.isInteger(statusCode) && (Integer.parseInt(statusCode) == Settings.Constant.TIMEOUT_EXCEPTION_CODE)){
            // retry loading the detail
            new WSDemandDetail().getDemandDetail(getActivity(), ((MainActivity)getActivity()).demandDetailParam, this.context);
        }
        else if(Utils.isInteger(statusCode) && (Integer.parseInt(statusCode) == Settings.Constant.MUST_LOGGED)){
            ((MainActivity) getActivity()).autoLogin();
            // The user still gets the connection-failed message while the auto-login runs.
            Toast.makeText(getActivity(), getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getActivity(), getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
        }
        // Runs on every failure branch, including the one that just started a retry. A pending
        // notification jump is therefore consumed here.
        checkIfActivityStartFromNotification();
    }

    /**
     * Gives each value view copy-on-long-press. Each handler copies the view's current text, so it
     * copies what is displayed at that moment, which is empty or layout text before loading. Each
     * shows a toast and returns true to consume the event, so a long-press does not also fire a
     * click handler.
     */
    private void setClipboardListeners(){
        // The clipboard service is looked up on every press through the fragment's activity.
        this.acurraryTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(acurraryTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        this.agentTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(agentTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        this.buildingAreaTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(buildingAreaTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // This label also has a call click handler. Returning true keeps a long-press from
        // dialing.
        this.callClientTVW.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(callClientTVW.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        this.categoryTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(categoryTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        this.cityTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(cityTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Copies the address shown, or an empty string when setDetail hid the email row.
        this.clientEmailTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(clientEmailTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        this.clientFullnameTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(clientFullnameTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Copies the phone text, which setDetail blanks when the phone is missing.
        this.clientPhoneTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(clientPhoneTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        this.demandIDTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The demand ID is copied as displayed.
                cm.setText(demandIDTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        this.districtTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(districtTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        this.noteTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(noteTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        this.plotAreaTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(plotAreaTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Copies the whole formatted range, including the separator and currency text.
        this.priceTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(priceTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        this.regionTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(regionTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Like the call label, this SMS label also has a click handler, which this long-press
        // suppresses.
        this.sendSMSClientTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(sendSMSClientTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Copies the joined list, for example "A, B, C", as one string.
        this.subCategoryTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(subCategoryTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        this.typeTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(typeTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Copies the usable range with its unit text even while the row is hidden.
        this.usableAreaTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(usableAreaTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Last of the copy handlers. Each one follows the same pattern with its own view.
        this.validityTvw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(validityTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
}
