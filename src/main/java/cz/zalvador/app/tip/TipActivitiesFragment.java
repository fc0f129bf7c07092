/*
 * Shows the activity messages of the tip whose id MainActivity holds and lets the user post a new
 * one. The send button posts the typed text with WSTipActivityCreate. Both create outcomes then
 * reload the list through wsTipActivity, using MainActivity's activityParam. The list callback
 * fills the adapter, hides the progress bar and enables the button again. A failed list load falls
 * back to the activities MainActivity reads from its database, and a timeout on either request
 * resends that request. The back key on the list or the edit text returns to the previous fragment
 * and unlocks the menu drawer.
 */
package cz.zalvador.app.tip;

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
import cz.zalvador.app.data.entities.tip.TipActivity;
import cz.zalvador.app.data.external_views.ExpandableHeightListView;
import cz.zalvador.app.data.models.TipActivityCreateParam;
import cz.zalvador.app.data.ws.old.activity.WSTipActivity;
import cz.zalvador.app.data.ws.old.activity.WSTipActivityCreate;

import java.util.List;

public class TipActivitiesFragment extends Fragment implements WSTipActivity.ITipActivityTaskComplete, WSTipActivityCreate.ITipActivityCreateTaskComplete {
    /**
     * The last list shown, taken either from the server or from the database fallback.
     */
    private List<TipActivity> tipActivityList;
    public EditText textAcitvity;
    public ExpandableHeightListView activityLvw;
    private TipActivitiesFragment context;
    private ImageButton sendBtn;
    private ScrollView allValues;
    private TipActivityCreateParam tipActivityCreateParam;
    /**
     * True until the first onResume, so the offline request to MainActivity happens once per
     * fragment instance.
     */
    private boolean firstStart = true;
    WSTipActivity wsTipActivity = new WSTipActivity();

    public TipActivitiesFragment() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops a running list load and hides the progress bar, which otherwise is hidden only by
        // a list or create callback.
        wsTipActivity.cancelTask();
        ((MainActivity)getActivity()).hideProgressBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_activity, container, false);
        activityLvw = (ExpandableHeightListView)rootView.findViewById(R.id.fragment_activity_lvw);
        textAcitvity = (EditText)rootView.findViewById(R.id.fragment_activity_edt);
        allValues = (ScrollView)rootView.findViewById(R.id.fragment_activity_svw);
        // This fragment, passed as the callback from inside anonymous listeners, where this would
        // be the listener.
        context = this;

        sendBtn =(ImageButton)rootView.findViewById(R.id.fragment_activity_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, nothing is sent and the typed text stays in the box.
                if (Utils.isNetworkAvailable(getActivity())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The dialog has only an OK button, which just closes it; setCancelable(false)
                    // keeps the back key or an outside tap from closing it.
                    builder.setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    if (textAcitvity.getText().toString().isEmpty()) {
                        builder.setMessage(getString(R.string.warning_text_activity));
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        tipActivityCreateParam = new TipActivityCreateParam();
                        tipActivityCreateParam.text = textAcitvity.getText().toString();
                        tipActivityCreateParam.tipid = ((MainActivity) getActivity()).tipID;

                        WSTipActivityCreate wsTipActivityCreate = new WSTipActivityCreate();
                        wsTipActivityCreate.postTipActivityCreate(getActivity(), tipActivityCreateParam, context);
                        ((MainActivity)getActivity()).showProgressBar();
                        // Stays disabled until the list reload ends (onTaskActivityComplete or a
                        // non-timeout list failure) or a create fails without a timeout, so the
                        // same text is not posted twice while a post is running.
                        sendBtn.setClickable(false);
                    }
                }else{
                    Toast.makeText(getActivity(), getString(R.string.no_connection_no_send_activity),Toast.LENGTH_SHORT).show();
                }

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the fragment that MainActivity is currently showing takes over the toolbar
        // navigation button.
        if (((MainActivity)getActivity()).isShowThisFragment(this)) {
            ((MainActivity) getActivity()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).showPreviousFragment();
                    ((MainActivity) getActivity()).unlockMenuDrawer();
                }
            });
        }

        if (firstStart) {
            firstStart = false;
            // On the first resume while offline, MainActivity is asked to show this tip's
            // activities by its id; when online, nothing is loaded here.
            if (!Utils.isNetworkAvailable(getActivity())) {
                ((MainActivity) getActivity()).showTipActivities(((MainActivity)getActivity()).tipID);
            }
        }

        activityLvw.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_BACK) {
                    ((MainActivity)getActivity()).showPreviousFragment();
                    ((MainActivity)getActivity()).unlockMenuDrawer();
                    return true;
                } else {
                    return false;
                }
            }
        });

        textAcitvity.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_BACK) {
                    ((MainActivity)getActivity()).showPreviousFragment();
                    ((MainActivity)getActivity()).unlockMenuDrawer();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Every resume empties the input, so text typed before leaving the fragment is lost.
        textAcitvity.setText("");
    }

    private void setActivityLayout(List<TipActivity> tipActivityList) {
        this.tipActivityList = tipActivityList;
        // A new adapter is built for each list received.
        activityLvw.setAdapter(new TipActivityAdapter(getActivity(),tipActivityList));
        activityLvw.setExpanded(true);
        activityLvw.setVisibility(View.VISIBLE);
        Utils.hideSoftKeyboard(getActivity());
        textAcitvity.setText("");
        final Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                allValues.fullScroll(ScrollView.FOCUS_DOWN);
            }
        };
        // Delayed 200 ms rather than run at once, so the scroll happens after the new rows have
        // been laid out and reaches the true bottom.
        handler.postDelayed(run, 200);
    }

    @Override
    public void onTaskActivityComplete(List<TipActivity> tipActivityList) {
        // A null list changes nothing on screen but still ends the wait: the progress bar is
        // hidden and send is enabled.
        if (tipActivityList != null) {
            setActivityLayout(tipActivityList);
        }
        ((MainActivity)getActivity()).hideProgressBar();
        sendBtn.setClickable(true);
    }

    @Override
    public void onTaskActivityFailed(String message) {
        if(Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            // On a timeout the same load is repeated, and the progress bar and disabled button are
            // left as they are.
            wsTipActivity.getActivity(getActivity(), ((MainActivity) getActivity()).activityParam, context);
        }else{
            if(Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
                ((MainActivity)getActivity()).autoLogin();
            }
            // Falls back to the stored activities of the current tip; a null result means nothing
            // is stored, and only a failure toast is shown.
            tipActivityList =((MainActivity)getActivity()).getTipActivitesFromDB(((MainActivity)getActivity()).tipID);
            if (tipActivityList != null){
                Toast.makeText(getActivity(), getString(R.string.connection_failed_load_data_from_internal_memory), Toast.LENGTH_SHORT).show();
                setActivityLayout(tipActivityList);
            }else{
                Toast.makeText(getActivity(), getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
            }
            ((MainActivity) getActivity()).hideProgressBar();
           sendBtn.setClickable(true);
        }
    }

    @Override
    public void onTaskTipActivityCreateComplete(Integer statusCode) {
        // The post's status code is not checked; any completion reloads the list, and the list
        // callback re-enables the send button.
        wsTipActivity.getActivity(getActivity(), ((MainActivity)getActivity()).activityParam, context);
    }

    @Override
    public void onTaskTipActivityCreateFailed(String message) {
        if(Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
           WSTipActivityCreate wsTipActivityCreate = new WSTipActivityCreate();
           wsTipActivityCreate.postTipActivityCreate(getActivity(), tipActivityCreateParam, context);
        }else{
            Toast.makeText(getActivity(), getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
            ((MainActivity)getActivity()).hideProgressBar();
            sendBtn.setClickable(true);
        }
        // Runs after both branches, so a timeout, which resends the post, also reloads the list at
        // the same time.
        wsTipActivity.getActivity(getActivity(), ((MainActivity) getActivity()).activityParam, context);
    }

}
