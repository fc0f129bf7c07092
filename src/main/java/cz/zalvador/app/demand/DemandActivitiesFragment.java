/*
 * Shows the activity list of the current demand and lets the user post a new activity. Sending
 * creates the activity through WSDemandActivityCreate; on success the list is loaded again through
 * wsDemandActivity using MainActivity's activityParam. The progress bar stays shown and the send
 * button stays disabled until the load callback ends the cycle. On a failed load, the timeout code
 * causes a retry and the login code triggers autoLogin; otherwise the last shown list is
 * redisplayed if one exists. On the first resume with no network, MainActivity is asked to show
 * the activities for the demand.
 */
package cz.zalvador.app.demand;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Toast;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.demand.DemandActivity;
import cz.zalvador.app.data.external_views.ExpandableHeightListView;
import cz.zalvador.app.data.models.DemandActivityCreateParam;
import cz.zalvador.app.data.ws.old.activity.WSDemandActivity;
import cz.zalvador.app.data.ws.old.activity.WSDemandActivityCreate;

import java.util.List;

public class DemandActivitiesFragment extends Fragment implements WSDemandActivity.IDemandActivityTaskComplete, WSDemandActivityCreate.IDemandActivityCreateTaskComplete
{
    /**
     * Ensures the offline load through MainActivity happens only on the first resume.
     */
    private boolean firstStart = true;
    /**
     * The fragment itself, used as the listener inside anonymous classes where this would refer to
     * the listener object.
     */
    private DemandActivitiesFragment context;
    /**
     * Kept so a timeout retry resends the same text and demand id.
     */
    private DemandActivityCreateParam demandActivityCreateParam;
    public ExpandableHeightListView activityLvw;
    /**
     * The last list shown; a failed load redisplays it.
     */
    private List<DemandActivity> demandActivityList;
    private ScrollView allValues;
    public EditText textAcitvity;
    private ImageButton sendBtn;
    /**
     * A single instance so onStop can cancel its running load.
     */
    WSDemandActivity wsDemandActivity = new WSDemandActivity();

    @Override
    public void onStop()
    {
        super.onStop();
        wsDemandActivity.cancelTask();
        ((MainActivity) getActivity()).hideProgressBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_activity, container, false);
        activityLvw = (ExpandableHeightListView) rootView.findViewById(R.id.fragment_activity_lvw);
        textAcitvity = (EditText) rootView.findViewById(R.id.fragment_activity_edt);
        allValues = (ScrollView) rootView.findViewById(R.id.fragment_activity_svw);
        context = this;
        sendBtn = (ImageButton) rootView.findViewById(R.id.fragment_activity_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    // Only an empty string is rejected; text of spaces is sent.
                    if (textAcitvity.getText().toString().isEmpty()) {
                        builder.setMessage(getString(R.string.warning_text_activity));
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        demandActivityCreateParam = new DemandActivityCreateParam();
                        demandActivityCreateParam.text = textAcitvity.getText().toString();
                        demandActivityCreateParam.demandid = ((MainActivity) getActivity()).demandID;
                        new WSDemandActivityCreate().postDemandActivityCreate(getActivity(), demandActivityCreateParam, context);
                        ((MainActivity) getActivity()).showProgressBar();
                        // Stays disabled until a load or create callback enables it again, which
                        // blocks double sends.
                        sendBtn.setClickable(false);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_connection_no_send_activity), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The toolbar navigation is rebound only when this fragment is the one shown.
        if (((MainActivity)getActivity()).isShowThisFragment(this))
        { //pokud je zobrazen tento fragment a ne nejaky jiny
            ((MainActivity)getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).showPreviousFragment();
                    ((MainActivity)getActivity()).unlockMenuDrawer();
                }
            });
        }

        if (firstStart)
        {
            //při prvním nastartování bez připojení načti aktivity z DB
            firstStart = false;
            // With a network, no load starts here; the list arrives through the load callbacks.
            if (!Utils.isNetworkAvailable(getActivity()))
            {
                ((MainActivity)getActivity()).showDemandActivities(((MainActivity)getActivity()).demandID);
            }
        }

        // Back on the list or the text field returns to the previous fragment; returning true
        // stops the default back handling.
        activityLvw.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean consumed = false;
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    ((MainActivity)getActivity()).showPreviousFragment();
                    ((MainActivity)getActivity()).unlockMenuDrawer();
                    consumed = true;
                }
                return consumed;
            }
        });

        textAcitvity.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean consumed = false;
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    ((MainActivity)getActivity()).showPreviousFragment();
                    ((MainActivity)getActivity()).unlockMenuDrawer();
                    consumed = true;
                }
                return consumed;
            }
        });

        // The input is cleared on every resume.
        textAcitvity.setText("");
    }

    /**
     * Stores the list for failure fallback, shows it fully expanded, hides the keyboard, clears
     * the input and scrolls to the bottom.
     */
    private void setActivityLayout(List<DemandActivity> demandActivityList){
        this.demandActivityList = demandActivityList;
        activityLvw.setAdapter(new DemandActivityAdapter(getActivity(), demandActivityList));
        activityLvw.setExpanded(true);
        activityLvw.setVisibility(View.VISIBLE);
        Utils.hideSoftKeyboard(getActivity());
        textAcitvity.setText("");

        Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                //scrollview dole
                allValues.fullScroll(View.FOCUS_DOWN);
            }
        };
        // The 200 ms delay lets the layout measure the new rows before fullScroll runs.
        handler.postDelayed(run, 200);
    }

    @Override
    public void onTaskActivityComplete(List<DemandActivity> demandActivityLis)
    {
        // A null list keeps the current view, but the progress bar and button are still reset.
        if (demandActivityLis != null){
            setActivityLayout(demandActivityLis);
        }
        ((MainActivity)getActivity()).hideProgressBar();
        sendBtn.setClickable(true);
    }

    @Override
    public void onTaskActivityFailed(String message)
    {
        //kod 666 - pozadavek se posle znovu
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE)
        {
            // Each timeout starts another load with the same parameters; the progress bar and
            // disabled button stay as they are.
            wsDemandActivity.getActivity(getActivity(), ((MainActivity)getActivity()).activityParam, context);
        } else {
            // After autoLogin the code still goes on to the fallback display below.
            if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED){
                //neautorizovano - relogin
                ((MainActivity)getActivity()).autoLogin();
            }
            if(demandActivityList != null)
            {
                Toast.makeText(getActivity(), getString(R.string.connection_failed_load_data_from_internal_memory), Toast.LENGTH_SHORT).show();
                setActivityLayout(demandActivityList);
            } else {
                Toast.makeText(getActivity(), getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
            }
            ((MainActivity)getActivity()).hideProgressBar();
            sendBtn.setClickable(true);
        }
    }


    @Override
    public void onTaskDemandActivityCreateComplete(Integer statusCode)
    {
        // The progress bar and button are reset only when this load reports back.
        wsDemandActivity.getActivity(getActivity(), ((MainActivity)getActivity()).activityParam, context);
    }

    @Override
    public void onTaskDemandActivityCreateFailed(String message)
    {
        //kod 666 - pozadavek se posle znovu
        if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE)
        {
            // The resend uses the same stored parameters; the progress bar stays shown.
            new WSDemandActivityCreate().postDemandActivityCreate(getActivity(), demandActivityCreateParam, context);
        } else {
            Toast.makeText(getActivity(), getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
            ((MainActivity)getActivity()).hideProgressBar();
            sendBtn.setClickable(true);

            // The activities are loaded again after a failure too; after a 666 the resend's
            // completion loads them, so no load runs alongside the resend.
            wsDemandActivity.getActivity(getActivity(), ((MainActivity)getActivity()).activityParam, context);
        }
    }
}
