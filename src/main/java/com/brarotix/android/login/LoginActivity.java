/*
 * Signs in in two steps: the social sign-in callback turns the account into a LoginModel, and
 * login posts it to the server. On success the server's user fields are written to the session
 * preferences under the keys other screens read, TOKEN among them, and the activity finishes so
 * the previous screen returns. A failure in the social sign-in, a false server status, or a
 * network or parse error only sets the message text. The up arrow closes the screen through
 * RootActivity.
 */
package com.brarotix.android.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.app.AppController;
import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.root.RootActivity;
import com.brarotix.android.services.ServerResponseInterface;
import com.brarotix.android.services.ServicesMethodsManager;
import com.brarotix.android.services.model.LoginModel;

import signin.SocialSignIn;

/**
 * Signs in with the social account, has the server open a session for it, stores the session
 * and closes. A failure is shown and nothing is stored.
 */
public class LoginActivity extends RootActivity {

    public static final String TAG = LoginActivity.class.getSimpleName();
    private Context context;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Kept for the server callbacks, which need a Context for the preferences.
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        message = (TextView) findViewById(R.id.message);
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().trackScreenView(TAG);
    }

    private void signIn() {
        SocialSignIn.signIn(new SocialSignIn.Callback() {
            @Override
            public void onSignedIn(SocialSignIn.Account account) {
                LoginModel loginModel = new LoginModel();
                loginModel.setEmail(account.email);
                loginModel.setFirst_name(account.firstName);
                loginModel.setLast_name(account.lastName);
                // Joined and trimmed so a missing last name leaves no trailing space: "Ann" and ""
                // give "Ann".
                loginModel.setDisplay_name((account.firstName + " " + account.lastName).trim());
                loginModel.setSocial_login_source(SocialSignIn.SOURCE);
                login(loginModel);
            }

            @Override
            public void onFailed(String reason) {
                message.setText(reason);
            }
        });
    }

    private void login(LoginModel loginModel) {
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.login(context, loginModel, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                LoginModel user = (LoginModel) response;
                // TOKEN is what is_loggedIn checks and what the album and subscription requests
                // send as api_token.
                GlobalFunctions.setSharedPreferenceString(context, "TOKEN", user.getApi_token());
                GlobalFunctions.setSharedPreferenceString(context, "user_id", user.getUser_id());
                GlobalFunctions.setSharedPreferenceString(context, "user_email", user.getEmail());
                GlobalFunctions.setSharedPreferenceString(context, "first_name", user.getFirst_name());
                GlobalFunctions.setSharedPreferenceString(context, "last_name", user.getLast_name());
                GlobalFunctions.setSharedPreferenceString(context, "display_name", user.getDisplay_name());
                GlobalFunctions.setSharedPreferenceString(context, "avatar", user.getAvatar());
                GlobalFunctions.setSharedPreferenceString(context, "social_login_source", user.getSocial_login_source());
                // Called only after every field is stored, so the screen that resumes already sees
                // the session.
                finish();
            }

            @Override
            public void OnFailureFromServer(String statusMsg) {
                // Nothing is stored on either failure path, so an earlier session, if any, stays
                // as it was.
                message.setText(statusMsg);
            }

            @Override
            public void OnError(String error) {
                message.setText(error);
            }
        }, TAG);
    }
}
