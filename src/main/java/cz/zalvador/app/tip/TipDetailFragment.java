/*
 * Shows the detail of one tip in a layout that switches between three tip types: retail, purchase
 * (titled as a visitation) and financial consultancy. The data arrives through the WSTipDetail
 * callback, or from the device database when that call fails, and is kept in tipDetail; setDetail
 * then fills the views, configures the activity's options menu and sets the toolbar title. Menu
 * items start archiving through WSTipArchive or a login-guid lookup through WSAccountLoginGuidURL,
 * and each web service answers through one of the interfaces this class implements. A timeout
 * answer sends the same request again. Much shared state lives on MainActivity, which the host is
 * cast to throughout, so the fragment only runs inside that activity.
 */
package cz.zalvador.app.tip;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import cz.zalvador.app.data.entities.tip.TipDetail;
import cz.zalvador.app.data.enums.TipSearchTypes;
import cz.zalvador.app.data.models.TipArchiveParam;
import cz.zalvador.app.data.models.TipDetailParam;
import cz.zalvador.app.data.ws.old.account.WSAccountLoginGuidURL;
import cz.zalvador.app.data.ws.old.tip.WSTipArchive;
import cz.zalvador.app.data.ws.old.tip.WSTipDetail;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * fragment for tip, visitation detail
 */
public class TipDetailFragment extends Fragment implements WSTipDetail.ITipDetailTaskComplete, WSAccountLoginGuidURL.IAccountLoginGuidURLTaskComplete, WSTipArchive.ITipArchiveTaskComplete {

    /**
     * Hidden by setDetail, and by the detail failure path, once loading ends; until then it stands
     * in for the content.
     */
    public ProgressBar progressBar;
    /**
     * Scrolling container for every card; setDetail makes it visible only after all fields are
     * written, and onResume scrolls it back to the top on every resume after the first.
     */
    public ScrollView allValues;
    /**
     * The loaded detail: null until the first load or restore, replaced by each detail callback or
     * database fallback, and saved into the instance state bundle. Click listeners read it when
     * clicked, not when they are wired.
     */
    public TipDetail tipDetail;
    /**
     * Set true by onTaskTipArchiveComplete and cleared again at the start of every onResume.
     */
    public boolean wasArchivedOrEnded = false;
    /**
     * Cards for retail and purchase tips; setDetail shows or hides them per type, and the purchase
     * type also hides the property card.
     */
    private CardView summaryCardview, clientCardview, propertyCardview;
    /**
     * Cards used only by the financial consultancy type, which hides the three cards above and
     * shows these two instead.
     */
    private CardView summaryFinancialConsultantCardView, financialConsultantCardView;

    private TextView tipIDTitleTvw, tipIDTvw, stateTvw, agentTvw, sourceTvw, regionTvw, typeTvw, categoryTvw;
    private TextView clientFullnameTvw, clientPhoneTvw, clientEmailTvw;
    private TextView nameTvw;
    private TextView bookerTvw, noteTvw;
    private LinearLayout noteLlt, nameLlt;
    private TextView fullnameFinancialConsultantTvw, phoneFinancialConsultantTvw, emailFinancialConsultantTvw;
    private TextView tipIDFinancialConsultantTvw, recomendationFinancialConsultantTvw, messageFromAgentFinancialConultantTvw, stateFinancialConsultantTvw;
    private TextView nameFinancialCOnsultantTvw;
    private LinearLayout nameFinancialConsultantLlt;
    private ImageButton callClientImgBtn, sendSMSClientImgBtn, sendEmailClientImgBtn;
    private TextView callClientTVW, sendSMSClientTvw;
    private ImageButton callFinancialConsultantImgBtn, sendSMSFinancialConsultantImgBtn, sendEmailFinancialConsultantImgBtn;
    private ImageButton callfinancialConsultantImgBtn;
    private TextView callFinancialConsultantTVW, sendSMSFinancialConsultantTvw;

    /**
     * Rows holding a phone or email; setDetail hides a row when its value is missing so the call,
     * SMS and email actions for it cannot be reached.
     */
    private RelativeLayout clientPhoneRlt, financialConsultantPhoneRlt, clientEmailRlt, financialConsultantEmailRlt;

    /**
     * Holds this fragment so anonymous listeners can pass it to the web services as the callback
     * target, where a bare this would mean the listener object.
     */
    private TipDetailFragment context;
    private TipDetailParam tipDetailParam = new TipDetailParam();

    /**
     * Lets onResume tell the first resume after creation from later ones; cleared on the first
     * pass.
     */
    private boolean firstStart = true;

    private boolean isAfterRecreate = true;

    //web service
    private TipArchiveParam tipArchiveParam = new TipArchiveParam();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the current detail across recreation under the key "tipDetail"; onActivityCreated
        // reads the same key back, and a null detail is stored and restored as null.
        outState.putParcelable("tipDetail", tipDetail);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle is only non-null when the fragment is being recreated; a first creation keeps
        // the field's current value.
        if (savedInstanceState != null) {
            isAfterRecreate = true;
            tipDetail = savedInstanceState.getParcelable("tipDetail");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending login-guid and detail requests once the fragment is no longer
        // visible, and hides the activity-level progress indicator that the archive dialogs may
        // have shown.
        wsAccountLoginGuidURL.cancelTask();
        wsTipDetail.cancelTask();
        ((MainActivity) getActivity()).hideProgressBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs whenever the options menu is built, so the detail menu group matches the current
        // tipDetail; setDetail calls the same method, so whichever of menu creation and data
        // arrival comes last leaves the menu configured.
        setMenuListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_tip_detail, container, false);

        // Must be set before any listener that passes context to a web service can fire.
        context = this;

        progressBar = (ProgressBar) rootView.findViewById(R.id.tip_detail_progress_bar);
        allValues = (ScrollView) rootView.findViewById(R.id.tip_detail_all_values);

        summaryCardview = (CardView) rootView.findViewById(R.id.tip_detail_summary_card_view);
        clientCardview = (CardView) rootView.findViewById(R.id.tip_detail_client_card_view);
        propertyCardview = (CardView) rootView.findViewById(R.id.tip_detail_property_card_view);

        summaryFinancialConsultantCardView = (CardView) rootView.findViewById(R.id.tip_detail_summary_financial_consultant_card_view);
        financialConsultantCardView = (CardView) rootView.findViewById(R.id.tip_detail_financial_consultant_card_view);

        //card summary
        tipIDTvw = (TextView) rootView.findViewById(R.id.tip_detail_tip_id);
        stateTvw = (TextView) rootView.findViewById(R.id.tip_detail_state);
        agentTvw = (TextView) rootView.findViewById(R.id.tip_detail_agent);
        sourceTvw = (TextView) rootView.findViewById(R.id.tip_detail_source);
        regionTvw = (TextView) rootView.findViewById(R.id.tip_detail_region_property);
        typeTvw = (TextView) rootView.findViewById(R.id.tip_detail_tip_type);
        categoryTvw = (TextView) rootView.findViewById(R.id.tip_detail_category);

        //client card
        clientFullnameTvw = (TextView) rootView.findViewById(R.id.tip_detail_full_name);
        clientPhoneTvw = (TextView) rootView.findViewById(R.id.tip_detail_client_phone_tvw);
        clientEmailTvw = (TextView) rootView.findViewById(R.id.tip_detail_email);
        clientEmailTvw = (TextView) rootView.findViewById(R.id.tip_detail_email);

        //note
        noteLlt = (LinearLayout) rootView.findViewById(R.id.tip_detail_note_llt);
        noteTvw = (TextView) rootView.findViewById(R.id.tip_detail_note);

        //property
        bookerTvw = (TextView) rootView.findViewById(R.id.tip_detail_booker);
        nameTvw = (TextView) rootView.findViewById(R.id.tip_detail_tip_name_tvw);
        nameFinancialCOnsultantTvw = (TextView) rootView.findViewById(R.id.tip_detail_tip_name_financial_consultancy_tvw);

        //name
        nameLlt = (LinearLayout) rootView.findViewById(R.id.tip_detail_tip_name_llt);
        nameFinancialConsultantLlt = (LinearLayout) rootView.findViewById(R.id.tip_detail_tip_name_financial_consultancy_llt);

        tipIDTitleTvw = (TextView) rootView.findViewById(R.id.detail_tip_id_vocab);

        //financial consultant
        fullnameFinancialConsultantTvw = (TextView) rootView.findViewById(R.id.tip_detail_financial_consultant_name);
        phoneFinancialConsultantTvw = (TextView) rootView.findViewById(R.id.tip_detail__financial_consultant_phone);
        emailFinancialConsultantTvw = (TextView) rootView.findViewById(R.id.tip_detail__financial_consultant_email);
        tipIDFinancialConsultantTvw = (TextView) rootView.findViewById(R.id.tip_detail_tip_id_financial_consultancy);
        recomendationFinancialConsultantTvw = (TextView) rootView.findViewById(R.id.tip_detail_recomendation_financial_consultancy);
        messageFromAgentFinancialConultantTvw = (TextView) rootView.findViewById(R.id.tip_detail_message_from_agent_financial_consultancy);
        stateFinancialConsultantTvw = (TextView) rootView.findViewById(R.id.tip_detail_state_financial_consultancy);

        //contact action
        callClientImgBtn = (ImageButton) rootView.findViewById(R.id.tip_detail_client_call_img);
        sendSMSClientImgBtn = (ImageButton) rootView.findViewById(R.id.tip_detail_client_send_sms_img);
        callClientTVW = (TextView) rootView.findViewById(R.id.tip_detail_client_call_tvw);
        sendSMSClientTvw = (TextView) rootView.findViewById(R.id.tip_detail_client_send_sms_tvw);
        callFinancialConsultantImgBtn = (ImageButton) rootView.findViewById(R.id.tip_detail_financial_consultant_call_img);
        sendSMSFinancialConsultantImgBtn = (ImageButton) rootView.findViewById(R.id.tip_detail_financial_consultant_send_sms_img);
        callFinancialConsultantTVW = (TextView) rootView.findViewById(R.id.tip_detail_financial_consultant_call_tvw);
        sendSMSFinancialConsultantTvw = (TextView) rootView.findViewById(R.id.tip_detail_financial_consultant_send_sms_tvw);
        sendEmailClientImgBtn = (ImageButton) rootView.findViewById(R.id.tip_detail_client_send_email_img);
        sendEmailFinancialConsultantImgBtn = (ImageButton) rootView.findViewById(R.id.tip_detail_financial_consultant_send_email_img);

        clientPhoneRlt = (RelativeLayout) rootView.findViewById(R.id.tip_detail_client_phone_rlt);
        financialConsultantPhoneRlt = (RelativeLayout) rootView.findViewById(R.id.tip_detail_financial_consultant_phone_rlt);
        clientEmailRlt = (RelativeLayout) rootView.findViewById(R.id.tip_detail_client_email_rlt);
        financialConsultantEmailRlt = (RelativeLayout) rootView.findViewById(R.id.tip_detail_financial_consultant_email_rlt);

        // Has to run after every view lookup above, because it registers a long-press listener on
        // many of those views and dereferences each one.
        setClipboardListeners();

        // The client phone and SMS actions read tipDetail.Phone at click time, so after a reload
        // they use the new number without being rewired.
        callClientImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).call(tipDetail.Phone);
            }
        });

        // The text label beside the call icon gives the same action, so either can be tapped.
        callClientTVW.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).call(tipDetail.Phone);
            }
        });

        sendSMSClientImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).sendSMS(tipDetail.Phone);
            }
        });

        sendSMSClientTvw.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).sendSMS(tipDetail.Phone);
            }
        });

        // The agent actions live on the financial consultancy card and use AgentPhone and
        // AgentEmail instead of the client's fields.
        callFinancialConsultantImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).call(tipDetail.AgentPhone);
            }
        });

        sendSMSFinancialConsultantImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).sendSMS(tipDetail.AgentPhone);
            }
        });

        callFinancialConsultantTVW.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).call(tipDetail.AgentPhone);
            }
        });

        sendSMSFinancialConsultantTvw.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).sendSMS(tipDetail.AgentPhone);
            }
        });

        // Email actions hand the raw address to MainActivity.sendEmail; the client one uses Email,
        // the agent one below uses AgentEmail.
        sendEmailClientImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).sendEmail(tipDetail.Email);
            }
        });
        sendEmailFinancialConsultantImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).sendEmail(tipDetail.AgentEmail);
            }
        });


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen clears the archive flag, so it only reports an archive
        // finished since the last resume.
        wasArchivedOrEnded = false;
        // The toolbar, header and floating button belong to the activity and are shared between
        // fragments, so this fragment only claims their listeners while the activity reports it as
        // the one shown.
        if (((MainActivity) getActivity()).isShowThisFragment(this)) {
            ((MainActivity) getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).showPreviousFragment();
                    ((MainActivity) getActivity()).unlockMenuDrawer();
                }
            });

            ((MainActivity) getActivity()).toolbarTipDetailAcitvityLlt.setOnClickListener(new View.OnClickListener() {
                // The toolbar header opens the activity list for the tip currently held in
                // tipDetail.
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).showTipActivities(tipDetail.TipID);
                }
            });

            ((MainActivity) getActivity()).floatBtnCreateTFP.setOnClickListener(new View.OnClickListener() {
                // Prepares the activity's create fragment as a financial form seeded with this
                // tip, sets its tip type, and then switches the activity to it.
                @Override
                public void onClick(View v) {
                    if(((MainActivity) getActivity()).tipCreateFragment != null) {
                        ((MainActivity) getActivity()).tipCreateFragment.isCreateFinancialForm = true;
                    }
                    ((MainActivity) getActivity()).tipCreateFragment.tipDetail = tipDetail;
                    ((MainActivity) getActivity()).tipCreateFragment.setTipType(1);
                    ((MainActivity) getActivity()).displayFragment(((MainActivity) getActivity()).tipCreateFragment);

                }
            });

            // The title is built from tipDetail, so before the first load it is left as it is.
            if (tipDetail != null) {
                setToolbarTitle();
            }
        }



        // Only on the first resume, and only without network, is the tip ID handed to
        // MainActivity.showTipDetail; every later resume just scrolls the content to the top.
        if (firstStart) {
            firstStart = false;
            if (Utils.isNetworkAvailable(getActivity()) == false) {
                ((MainActivity) getActivity()).showTipDetail(((MainActivity) getActivity()).tipID);
            }
        } else {
            allValues.scrollTo(0, 0);
        }


    }

    /**
     * setting fragment when started from a tip activity notification
     */
    private void checkIfActivityStartFromNotification() {
        // The flag is cleared before acting so the activity list opens only once per notification
        // launch, and only when the launch bundle carries the key "tipactivity_id".
        if (((MainActivity) getActivity()).activityStartFromTipActivityNotification == true) {
            ((MainActivity) getActivity()).activityStartFromTipActivityNotification = false;
            if (((MainActivity) getActivity()).startActivityBundle.containsKey("tipactivity_id") == true) {
                ((MainActivity) getActivity()).showTipActivities(((MainActivity) getActivity()).tipID);
            }
        }
    }

    /**
     * Configures the activity's detail menu group for the loaded tip; does nothing unless this
     * fragment is shown and the menu already exists, and hides the whole group while tipDetail is
     * null.
     */
    public void setMenuListeners() {
        if (((MainActivity) getActivity()).isShowThisFragment(this) == true && ((MainActivity) getActivity()).optionsMenu != null) {
            if (tipDetail != null) {
                ((MainActivity) getActivity()).optionsMenu.setGroupVisible(R.id.menu_tip_detail_group, true);

                // CanBeArchive is a string; Boolean.parseBoolean returns true only for "true" in
                // any letter case, so "True" shows the item while "1" or "yes" hides it.
                if (tipDetail.CanBeArchive != null && Boolean.parseBoolean(tipDetail.CanBeArchive)) {
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // TypeID. Financial consultancy tips get the "end" title, every other type the
                    // "archive" title.
                    if (Integer.parseInt(tipDetail.TypeID) == TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE) {
                        ((MainActivity) getActivity()).optionsMenu.findItem(R.id.menu_archive_tip).setTitle(getString(R.string.menu_end_tip));
                    } else {
                        ((MainActivity) getActivity()).optionsMenu.findItem(R.id.menu_archive_tip).setTitle(getString(R.string.menu_archive_tip));
                    }

                    ((MainActivity) getActivity()).optionsMenu.findItem(R.id.menu_archive_tip).setVisible(true);
                    ((MainActivity) getActivity()).optionsMenu.findItem(R.id.menu_archive_tip).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The type is read again at click time, so the dialog matches the
                            // detail loaded when the item is tapped: consultancy tips ask for a
                            // closing message, others ask only for a yes or no.
                            if (Integer.parseInt(tipDetail.TypeID) == TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE) {
                                showTFPInputDialog();
                            } else {
                                showTNandTPDialog();
                            }
                            // Returning false does not consume the click, so the activity's normal
                            // menu handling still runs after this listener.
                            return false;
                        }
                    });
                } else {
                    ((MainActivity) getActivity()).optionsMenu.findItem(R.id.menu_archive_tip).setVisible(false);
                }

                ((MainActivity) getActivity()).optionsMenu.findItem(R.id.menu_create_calendar_event).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        ((MainActivity) getActivity()).createCalendarEvent(tipDetail);
                        // Returning false leaves the click unconsumed, as for the other items in
                        // this group.
                        return false;
                    }
                });

                ((MainActivity) getActivity()).optionsMenu.findItem(R.id.add_client_to_contact).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Prefills the system insert-contact screen from the text views, so a row
                        // that setDetail blanked contributes an empty string. Dashes in the phone
                        // become spaces, for example "123-456-789" becomes "123 456 789".
                        Intent addPersonIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                        addPersonIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        if (clientPhoneTvw.getText().toString() != null){
                            addPersonIntent.putExtra(ContactsContract.Intents.Insert.PHONE, clientPhoneTvw.getText().toString().replace("-"," "));
                        }
                        if (clientEmailTvw.getText().toString() != null){
                            addPersonIntent.putExtra(ContactsContract.Intents.Insert.EMAIL,clientEmailTvw.getText().toString());
                        }
                        if (clientFullnameTvw.getText().toString() != null){
                            addPersonIntent.putExtra(ContactsContract.Intents.Insert.NAME,clientFullnameTvw.getText().toString());
                        }

                        ((MainActivity) getActivity()).insertContact(addPersonIntent);
                        // The finished intent goes to MainActivity.insertContact, which decides
                        // how to launch it.
                        return false;
                    }
                });

                //jestli má URL na CRM tak zobrazím MENU
                if (tipDetail.CrmUrl != null) {
                    ((MainActivity) getActivity()).optionsMenu.findItem(R.id.menu_show_tip_detail_on_web).setVisible(true);
                    ((MainActivity) getActivity()).optionsMenu.findItem(R.id.menu_show_tip_detail_on_web).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Only asks for the login-guid URL; the browser is opened later in
                            // onTaskAccountLoginGuidURLComplete, or in
                            // onTaskAccountLoginGuidURLFailed with the plain CrmUrl.
                            wsAccountLoginGuidURL.getAccountLoginGuidURL(getActivity(), context);
                            return false;
                        }
                    });
                } else {
                    ((MainActivity) getActivity()).optionsMenu.findItem(R.id.menu_show_tip_detail_on_web).setVisible(false);
                }
            } else {
                ((MainActivity) getActivity()).optionsMenu.setGroupVisible(R.id.menu_tip_detail_group, false);
            }
        }
    }

    /**
     * Builds the title as a string resource followed directly by TipID, for example the tip title
     * resource plus "1234". A null TypeID, or a type outside the three cases, leaves the title
     * unchanged.
     */
    public void setToolbarTitle() {
        if (tipDetail != null) {
            if (tipDetail.TypeID != null) {
                switch (Integer.parseInt(tipDetail.TypeID)) {
                    // Retail and financial consultancy tips share the tip title, while purchase
                    // tips use the visitation title.
                    case TipSearchTypes.RETAIL_TYPE:
                        ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.toolbar_tip_detail) + tipDetail.TipID);
                        break;
                    case TipSearchTypes.PURCHASE_TYPE:
                        ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.toolbar_visitation_detail) + tipDetail.TipID);
                        break;
                    case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                        ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.toolbar_tip_detail) + tipDetail.TipID);
                        break;
                }
            }
        }
    }

    /**
     * Requires a non-null tipDetail with a numeric TypeID, since the switch parses it without
     * checks. Each case decides which cards show and fills them; the default case writes no fields
     * but still reveals the content.
     */
    private void setDetail() {
        setMenuListeners();
        setToolbarTitle();
        switch (Integer.parseInt(tipDetail.TypeID)) {
            case TipSearchTypes.RETAIL_TYPE:
                ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.toolbar_tip_detail) + tipDetail.TipID);
                noteLlt.setVisibility(View.VISIBLE);
                summaryCardview.setVisibility(View.VISIBLE);
                propertyCardview.setVisibility(View.VISIBLE);
                summaryFinancialConsultantCardView.setVisibility(View.GONE);
                financialConsultantCardView.setVisibility(View.GONE);
                ((MainActivity) getActivity()).floatBtnCreateTFP.setVisibility(View.GONE);
                // Names are joined with one space; Java turns a null part into the text "null", so
                // first name "Jan" with a null last name shows "Jan null".
                bookerTvw.setText(tipDetail.BookerFirstName + " " + tipDetail.BookerLastName);
                tipIDTvw.setText(tipDetail.TipID);
                stateTvw.setText(tipDetail.TipStatus);
                agentTvw.setText(tipDetail.AgentFirstName + " " + tipDetail.AgentLastName);
                sourceTvw.setText(tipDetail.InformationSourceType);
                regionTvw.setText(tipDetail.Region);
                typeTvw.setText(tipDetail.PropertyType);
                categoryTvw.setText(tipDetail.ObjectCategoryType);
                clientFullnameTvw.setText(tipDetail.FirstName + " " + tipDetail.LastName);
                noteTvw.setText(tipDetail.Note);
                tipIDTitleTvw.setText(getString(R.string.id_tip));


                // A phone only has to be non-null to show its row, whereas email and property name
                // below must also be non-empty; an empty phone string therefore shows the row with
                // no number.
                if (tipDetail.Phone != null) {
                    clientPhoneTvw.setText(tipDetail.Phone);
                    clientPhoneRlt.setVisibility(View.VISIBLE);
                } else {
                    clientPhoneRlt.setVisibility(View.GONE);
                    // Clearing the text stops a previous tip's number from remaining, and it is
                    // this text that the contact menu item and the copy action read.
                    clientPhoneTvw.setText("");
                }

                if (tipDetail.Email != null && tipDetail.Email.isEmpty() == false) {
                    clientEmailTvw.setText(tipDetail.Email);
                    clientEmailRlt.setVisibility(View.VISIBLE);
                } else {
                    clientEmailRlt.setVisibility(View.GONE);
                    clientEmailTvw.setText("");
                }

                if (tipDetail.PropertyName != null && tipDetail.PropertyName.isEmpty() == false) {
                    nameTvw.setText(tipDetail.PropertyName);
                    nameLlt.setVisibility(View.VISIBLE);
                } else {
                    nameLlt.setVisibility(View.GONE);
                    nameTvw.setText("");
                }
                break;
            // Purchase tips hide the property card, so region, type and category are not written
            // and keep whatever an earlier detail put there.
            case TipSearchTypes.PURCHASE_TYPE:
                ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.toolbar_visitation_detail) + tipDetail.TipID);
                noteLlt.setVisibility(View.VISIBLE);
                summaryCardview.setVisibility(View.VISIBLE);
                summaryFinancialConsultantCardView.setVisibility(View.GONE);
                financialConsultantCardView.setVisibility(View.GONE);
                propertyCardview.setVisibility(View.GONE);

                // The create button appears only when IsReadyForFP parses as true, the network is
                // available and the signed-in user is not an adviser; any one failing hides it.
                if (tipDetail.IsReadyForFP != null && Boolean.parseBoolean(tipDetail.IsReadyForFP) == true && Utils.isNetworkAvailable(getActivity()) == true && ((MainActivity)getActivity()).authCookieSP.getIsAdviser() == false) {
                    ((MainActivity) getActivity()).floatBtnCreateTFP.setVisibility(View.VISIBLE);
                } else {
                    ((MainActivity) getActivity()).floatBtnCreateTFP.setVisibility(View.GONE);
                }

                bookerTvw.setText(tipDetail.BookerFirstName + " " + tipDetail.BookerLastName);
                // The summary ID label reads as a visitation ID for this type instead of a tip ID.
                tipIDTitleTvw.setText(getString(R.string.id_visitation));
                tipIDTvw.setText(tipDetail.TipID);
                stateTvw.setText(tipDetail.TipStatus);
                agentTvw.setText(tipDetail.AgentFirstName + " " + tipDetail.AgentLastName);
                sourceTvw.setText(tipDetail.InformationSourceType);
                noteTvw.setText(tipDetail.Note);
                clientFullnameTvw.setText(tipDetail.FirstName + " " + tipDetail.LastName);

                if (tipDetail.Phone != null) {
                    clientPhoneTvw.setText(tipDetail.Phone);
                    clientPhoneRlt.setVisibility(View.VISIBLE);
                } else {
                    clientPhoneRlt.setVisibility(View.GONE);
                    clientPhoneTvw.setText("");
                }
                if (tipDetail.Email != null && tipDetail.Email.isEmpty() == false) {
                    clientEmailTvw.setText(tipDetail.Email);
                    clientEmailRlt.setVisibility(View.VISIBLE);
                } else {
                    clientEmailRlt.setVisibility(View.GONE);
                    clientEmailTvw.setText("");
                }

                if (tipDetail.PropertyName != null && tipDetail.PropertyName.isEmpty() == false) {
                    nameTvw.setText(tipDetail.PropertyName);
                    nameLlt.setVisibility(View.VISIBLE);
                } else {
                    nameLlt.setVisibility(View.GONE);
                    nameTvw.setText("");
                }
                break;
            // Consultancy tips move the summary into the financial views: the booker's name fills
            // the recommendation field and Note fills the message from the agent.
            case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.toolbar_tip_detail) + tipDetail.TipID);
                summaryCardview.setVisibility(View.GONE);
                propertyCardview.setVisibility(View.GONE);
                summaryFinancialConsultantCardView.setVisibility(View.VISIBLE);
                financialConsultantCardView.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).floatBtnCreateTFP.setVisibility(View.GONE);

                tipIDTitleTvw.setText(getString(R.string.id_tip));
                tipIDFinancialConsultantTvw.setText(tipDetail.TipID);
                recomendationFinancialConsultantTvw.setText(tipDetail.BookerFirstName + " " + tipDetail.BookerLastName);
                messageFromAgentFinancialConultantTvw.setText(tipDetail.Note);
                stateFinancialConsultantTvw.setText(tipDetail.TipStatus);
                fullnameFinancialConsultantTvw.setText(tipDetail.AgentFirstName + " " + tipDetail.AgentLastName);
                clientFullnameTvw.setText(tipDetail.FirstName + " " + tipDetail.LastName);

                if (tipDetail.Phone != null) {
                    clientPhoneTvw.setText(tipDetail.Phone);
                    clientPhoneRlt.setVisibility(View.VISIBLE);
                } else {
                    clientPhoneRlt.setVisibility(View.GONE);
                    clientPhoneTvw.setText("");
                }
                // Agent phone and email follow the same rules as the client's: phone needs only
                // non-null, email also non-empty.
                if (tipDetail.AgentPhone != null) {
                    phoneFinancialConsultantTvw.setText(tipDetail.AgentPhone);
                    financialConsultantPhoneRlt.setVisibility(View.VISIBLE);
                } else {
                    financialConsultantPhoneRlt.setVisibility(View.GONE);
                    phoneFinancialConsultantTvw.setText("");
                }
                if (tipDetail.Email != null && tipDetail.Email.isEmpty() == false) {
                    clientEmailTvw.setText(tipDetail.Email);
                    clientEmailRlt.setVisibility(View.VISIBLE);
                } else {
                    clientEmailRlt.setVisibility(View.GONE);
                    clientEmailTvw.setText("");
                }
                if (tipDetail.AgentEmail != null && tipDetail.AgentEmail.isEmpty() == false) {
                    emailFinancialConsultantTvw.setText(tipDetail.AgentEmail);
                    financialConsultantEmailRlt.setVisibility(View.VISIBLE);
                } else {
                    financialConsultantEmailRlt.setVisibility(View.GONE);
                    emailFinancialConsultantTvw.setText("");
                }
                // The property name goes to the consultancy card's own name row, not to the one on
                // the property card.
                if (tipDetail.PropertyName != null && tipDetail.PropertyName.isEmpty() == false) {
                    nameFinancialCOnsultantTvw.setText(tipDetail.PropertyName);
                    nameFinancialConsultantLlt.setVisibility(View.VISIBLE);
                } else {
                    nameFinancialConsultantLlt.setVisibility(View.GONE);
                    nameFinancialCOnsultantTvw.setText("");
                }
                break;
            default:
                break;
        }
        // Content is revealed only after every field for the type has been written, so a
        // half-filled card is never visible.
        progressBar.setVisibility(View.GONE);
        allValues.setVisibility(View.VISIBLE);
    }


    /**
     * Created with the fragment and reused for every request; onStop cancels its pending task.
     */
    WSAccountLoginGuidURL wsAccountLoginGuidURL = new WSAccountLoginGuidURL();

    /**
     * vrací url login-guid
     *
     * @param guidURL
     */
    @Override
    public void onTaskAccountLoginGuidURLComplete(String guidURL) {
        // Keeps only the path of CrmUrl and appends it as returnUrl; a CrmUrl with path /tips/42
        // and query x=1 yields guidURL + "&returnUrl=/tips/42", with the query dropped.
        try {
            URL url = new URL(tipDetail.CrmUrl);
            String finalURL = guidURL + "&returnUrl=" + url.getPath();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalURL));
            startActivity(browserIntent);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskAccountLoginGuidURLFailed(String message) {
        // Each timeout answer sends a new request to the same callback, which can end in either
        // handler again.
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            wsAccountLoginGuidURL.getAccountLoginGuidURL(getActivity(), context);
        } else {
            // Other failures first call autoLogin when the message is the must-log code, then
            // still open the plain CrmUrl in the browser without the login guid.
            if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
                ((MainActivity) getActivity()).autoLogin();
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tipDetail.CrmUrl));
            startActivity(browserIntent);
        }
    }

    //web service

    WSTipDetail wsTipDetail = new WSTipDetail();

    @Override
    public void onTaskTipDetailComplete(TipDetail tipDetail) {
        // The answer can arrive after the fragment has left its activity; getActivity is then null
        // and the result is dropped without touching views.
        if (getActivity() != null) {
            this.tipDetail = tipDetail;
            setDetail();
            // Runs only after the views are filled, so a notification launch opens the activity
            // list on top of a finished detail.
            checkIfActivityStartFromNotification();
        }
    }

    @Override
    public void onTaskTipDetailFailed(String message) {
        // Message 666 repeats the detail request with the activity's tipDetailParam and shows
        // nothing until that retry answers. Every other failure falls back to the copy stored on
        // the device.
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            wsTipDetail.getTipDetail(getActivity(), ((MainActivity) getActivity()).tipDetailParam, context);
        } else {
            if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
                ((MainActivity) getActivity()).autoLogin();
            }

            // Falls back to the copy stored under the activity's tipID; a null result means
            // nothing was stored for it.
            tipDetail = ((MainActivity) getActivity()).getTipDetailFromDB(((MainActivity) getActivity()).tipID);
            if (tipDetail != null) {
                Toast.makeText(getActivity(), getString(R.string.connection_failed_load_data_from_internal_memory), Toast.LENGTH_SHORT).show();
                setDetail();
            } else {
                Toast.makeText(getActivity(), getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
                // With neither network data nor a stored copy, both the spinner and the content
                // are hidden and only the toast explains why.
                progressBar.setVisibility(View.GONE);
                allValues.setVisibility(View.GONE);
            }
            // The notification check still runs on every non-timeout failure path, so a
            // notification launch still reaches the activity list.
            checkIfActivityStartFromNotification();
        }
    }


    //ARCHIVE METHODS
    @Override
    public void onTaskTipArchiveComplete() {
        // Flag read through the public field; it stays true until the next onResume clears it.
        wasArchivedOrEnded = true;
        if (tipDetail != null && tipDetail.TypeID != null) {
            // The toast wording follows the type, matching the menu title chosen in
            // setMenuListeners: consultancy tips are ended, others archived.
            if (Integer.parseInt(tipDetail.TypeID) == TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE) {
                Toast.makeText(getActivity(), getString(R.string.tip_was_end), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.tip_was_archived), Toast.LENGTH_SHORT).show();
            }
        }
        // Reloads the detail with a fresh parameter carrying only the tip ID, so setDetail runs
        // again with the server's new state and the menu is reconfigured.
        TipDetailParam tipDetailParam = new TipDetailParam();
        tipDetailParam.id = tipDetail.TipID;
        wsTipDetail.getTipDetail(getActivity(), tipDetailParam, this);

        ((MainActivity) getActivity()).hideProgressBar();
    }

    @Override
    public void onTaskTipArchiveFailed(String message) {
        // Message 666 repeats the archive with the same params, and the progress bar stays until
        // that retry answers.
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            // A new task object is made for each attempt and reuses the shared tipArchiveParam, so
            // the retry carries the same tip ID and message.
            WSTipArchive wsTipArchive = new WSTipArchive();
            wsTipArchive.postTipArchive(getActivity(), tipArchiveParam, context);
        } else {
            if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
                ((MainActivity) getActivity()).autoLogin();
            }
            ((MainActivity) getActivity()).hideProgressBar();
            // Every failure other than a timeout ends here with the progress indicator hidden and
            // a toast, after calling autoLogin when the message is the must-log code.
            Toast.makeText(getActivity(), getString(R.string.tip_archive_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a closing message before ending a consultancy tip. The dialog cannot be dismissed
     * by back or by touching outside it, so only Send or Cancel closes it.
     */
    private void showTFPInputDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.dialog_archive_tfp, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptView);

        // Declared final so the Send listener can read the text typed at the moment it is pressed.
        final EditText dialogEdt = (EditText) promptView.findViewById(R.id.dialog_archive_tfp_edt);

        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.end_tfp_title))
                .setPositiveButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) getActivity()).showProgressBar();
                        // The tip ID and message go into the shared parameter before posting,
                        // which is what lets a timeout retry resend them unchanged.
                        tipArchiveParam.tipID = tipDetail.TipID;
                        tipArchiveParam.message = dialogEdt.getText().toString();

                        WSTipArchive wsTipArchive = new WSTipArchive();
                        wsTipArchive.postTipArchive(getActivity(), tipArchiveParam, context);
                    }
                })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create an alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * zobrazuje dialog pro vkládání archive
     */
    protected void showTNandTPDialog() {
        //show archive dialog for tip nebo tp
        new android.app.AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.archive_tip_title))
                .setMessage(getString(R.string.archive_tip_text))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) getActivity()).showProgressBar();
                        // The message is set to null explicitly because the parameter is shared,
                        // and a message left from an earlier end dialog would otherwise go with a
                        // plain archive.
                        tipArchiveParam.tipID = tipDetail.TipID;
                        tipArchiveParam.message = null;
                        WSTipArchive wsTipArchive = new WSTipArchive();
                        wsTipArchive.postTipArchive(getActivity(), tipArchiveParam, context);

                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }


    /**
     * Each long press copies the current text of its own view to the system clipboard and shows a
     * toast; returning true consumes the long press so no other long-click handling runs.
     */
    private void setClipboardListeners() {

        agentTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(agentTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // The call and SMS labels copy their own displayed text, which is not necessarily the
        // phone number shown in the phone row.
        callClientTVW.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(callClientTVW.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        callFinancialConsultantTVW.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(callFinancialConsultantTVW.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        categoryTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(categoryTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Name fields copy the joined text written by setDetail, including a literal "null" when a
        // name part was missing.
        clientFullnameTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(clientFullnameTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        clientEmailTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(clientEmailTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // The phone copy uses the displayed text, so it keeps the original dashes, unlike the
        // contact intent, which swaps them for spaces.
        clientPhoneTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(clientPhoneTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        emailFinancialConsultantTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(emailFinancialConsultantTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        fullnameFinancialConsultantTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(fullnameFinancialConsultantTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        messageFromAgentFinancialConultantTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(messageFromAgentFinancialConultantTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Note and the agent message can hold long text, and the whole displayed value is copied.
        noteTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(noteTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        phoneFinancialConsultantTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(phoneFinancialConsultantTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        recomendationFinancialConsultantTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(recomendationFinancialConsultantTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        regionTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(regionTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        sendSMSClientTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(sendSMSClientTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        sourceTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(sourceTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Views on hidden cards still carry these listeners, but a long press only reaches views
        // that are on screen.
        stateTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(stateTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        tipIDFinancialConsultantTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(tipIDFinancialConsultantTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        tipIDTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(tipIDTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Property fields are written only for retail tips, so for other types this copies
        // whatever an earlier detail left or the layout's default text.
        typeTvw.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(typeTvw.getText());
                Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

    }

}
