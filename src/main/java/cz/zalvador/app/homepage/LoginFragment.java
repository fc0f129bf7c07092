/*
 * Shows a login form and submits the typed user name and password, plus the stored push
 * registration id, through WSAccountLogin, which reports back to this fragment through the
 * IAccountLoginTaskComplete callbacks. A click fills the shared accountLoginParam field, shows the
 * activity's progress bar and starts the request. Success hands control to MainActivity's
 * SuccessLogin, a timeout resends the same parameter object, and any other failure shows the
 * message and hides the bar. Both field texts are saved in the instance state and written back
 * once the activity is created.
 */
package cz.zalvador.app.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.Settings;
import cz.zalvador.app.data.models.AccountLoginParam;
import cz.zalvador.app.data.ws.old.account.WSAccountLogin;

public class LoginFragment extends Fragment implements WSAccountLogin.IAccountLoginTaskComplete {

    private EditText loginEdt;
    private EditText passwordEdt;
    private Button loginBtn;
    WSAccountLogin wsAccountLogin = new WSAccountLogin();
    /**
     * One parameter object is reused across clicks and retries, so a timeout retry resends exactly
     * the values of the last click.
     */
    AccountLoginParam accountLoginParam = new AccountLoginParam();
    /**
     * Holds this fragment so the click listener can pass it as the callback; inside the anonymous
     * listener, this would be the listener instead.
     */
    private LoginFragment context;

    public LoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        loginBtn = (Button) view.findViewById(R.id.fragment_login_btn);
        loginEdt = (EditText) view.findViewById(R.id.login_login_edt);
        passwordEdt = (EditText) view.findViewById(R.id.login_password_edt);
        context = this;

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showProgressBar();
                accountLoginParam.UserName = loginEdt.getText().toString();
                accountLoginParam.Password = passwordEdt.getText().toString();
                accountLoginParam.IsPersistent = true;
                // Null when no registration id has been stored in MainActivity's preferences.
                accountLoginParam.DeviceToken = ((MainActivity) getActivity()).sharedPreferences
                        .getString("registration_id", null);

                wsAccountLogin.getLogin(getActivity(), accountLoginParam, context);
            }
        });
        return view;
    }

    @Override
    public void onTaskAccountLoginComplete(String authCookie) {
        ((MainActivity) getActivity()).SuccessLogin();
    }

    @Override
    public void onTaskAccountLoginFailed(String message, int statusCode) {
        if (statusCode == Settings.Constant.TIMEOUT_EXCEPTION_CODE) {
            // The progress bar stays visible during the retry, and each timeout starts another
            // identical request.
            wsAccountLogin.getLogin(getActivity(), accountLoginParam, context);
        }else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            ((MainActivity) getActivity()).hideProgressBar();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        outState.putString("loginEdt",loginEdt.getText().toString());
        outState.putString("passwordEdt", passwordEdt.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState!=null) {
            loginEdt.setText(savedInstanceState.getString("loginEdt"));
            passwordEdt.setText(savedInstanceState.getString("passwordEdt"));
        }
    }
}
