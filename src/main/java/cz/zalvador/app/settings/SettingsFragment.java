/*
 * Shows the push-notification checkbox, loaded from the settings_notification preference (true by
 * default), and sends each change to the server through WSNotificationsEnable. A click records the
 * wanted state and then sets the box back to its previous value. The box only moves, and the
 * preference is only written, when the server's completion callback arrives. Timeouts resend the
 * same request, a must-log-in answer starts MainActivity's autoLogin, and other failures show a
 * toast.
 */
package cz.zalvador.app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.models.AccountNotificationEnableParam;
import cz.zalvador.app.data.ws.old.account.WSNotificationsEnable;

public class SettingsFragment extends Fragment implements WSNotificationsEnable.INotificationsEnableTaskComplete {

    private CheckBox notificationSwitch;
    /**
     * This fragment, passed as the callback from inside the anonymous click listener, where this
     * would be the listener.
     */
    private SettingsFragment context;
    // Kept for the answer, which may come after the activity is gone (the user left or rotated).
    private SharedPreferences sharedPreferences;
    /**
     * Shared by the first request and every timeout retry; its DeviceToken is read again on each
     * onCreateView.
     */
    private AccountNotificationEnableParam accountNotificationEnableParam = new AccountNotificationEnableParam();

    public SettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        sharedPreferences = ((MainActivity)getActivity()).sharedPreferences;
        accountNotificationEnableParam.DeviceToken = ((MainActivity)getActivity()).sharedPreferences
                .getString("registration_id", null);
        notificationSwitch = (CheckBox) rootView.findViewById(R.id.fragment_settings_notifications);
        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notificationSwitch.isChecked()) {
                    accountNotificationEnableParam.IsEnable = true;
                }else {
                    accountNotificationEnableParam.IsEnable = false;
                }
                // Undoes the tap. For example, an unchecked box that is tapped becomes checked, so
                // IsEnable is set to true, and the box is then shown unchecked again until the
                // server confirms.
                notificationSwitch.setChecked((notificationSwitch.isChecked())?false:true);
                WSNotificationsEnable wsNotificationsEnable = new WSNotificationsEnable();
                wsNotificationsEnable.postNotificationsEnable(getActivity(),accountNotificationEnableParam,context);
            }
        });
        context =this;
        setValues();
        return rootView;
    }

    private void setValues() {
        if (((MainActivity)getActivity()).sharedPreferences.getBoolean("settings_notification",true)) {
            notificationSwitch.setChecked(true);
        }else {
            notificationSwitch.setChecked(false);
        }
    }

    @Override
    public void onTaskNotificationsEnableComplete(Integer statusCode) {
        // Flips the box to the requested state. In the example above it becomes checked and true
        // is saved, so after each success the preference matches the box.
        notificationSwitch.setChecked(!notificationSwitch.isChecked());
        if (notificationSwitch.isChecked()) {
            sharedPreferences.edit().putBoolean("settings_notification",true).apply();
        }else{
            sharedPreferences.edit().putBoolean("settings_notification",false).apply();
        }
    }


        @Override
    public void onTaskNotificationsEnableFailed(String message) {
            // A screen left before the answer (its activity gone) has nothing to retry with or
            // show the message on; the setting stays as it was.
            if (getActivity() == null) {
                return;
            }
            // The failure arrives as a string; only an integer equal to the timeout code leads to
            // an identical retry.
            if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
                WSNotificationsEnable wsNotificationsEnable = new WSNotificationsEnable();
                wsNotificationsEnable.postNotificationsEnable(getActivity(), accountNotificationEnableParam, context);
            }else if (Utils.isInteger(message) && Integer.parseInt(message) == Settings.Constant.MUST_LOGGED) {
                ((MainActivity)getActivity()).autoLogin();
                Toast.makeText(getActivity(), getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getActivity(), getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
            }
    }

}
