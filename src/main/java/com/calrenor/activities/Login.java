/*
 * Login walks the user through sign-in one step at a time, and it picks the step from which fields
 * are visible. next() first sends the user name to AuthenticatePreTask, and the callbacks from
 * that task either show the password field or launch Microsoft consent. Later presses call
 * signIn(), which passes the grant type, the user, the password and the stored url to the
 * LoginManager singleton and gets the outcome through onSuccess or onFailure. onFailure can lead
 * to the OTP task or to the terms screen, and onActivityResult resumes the flow after SSO consent
 * or terms agreement. The fields user, grantType and method carry each earlier step's choices into
 * the later ones.
 */
package com.calrenor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.shub779app.R;
import com.calrenor.AppSession;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.LoginManager;
import com.calrenor.account.oauth.OAuthConsentLauncher;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.AuthenticatePre;
import com.calrenor.sdk.apis.authentication.AuthenticateSSO;
import com.calrenor.sdk.apis.authentication.AuthenticationViaOTP;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.global.responses.AuthProfilesResponse;
import com.calrenor.sdk.apis.v3.registration.Reactivation;
import com.calrenor.sdk.asynctasks.authentication.AuthenticationTask;
import com.calrenor.tasks.AuthenticatePreTask;
import com.calrenor.tasks.BaseTask;
import com.calrenor.tasks.OtpAuthenticationTask;
import com.calrenor.tasks.SsoAuthenticationTask;
import com.calrenor.util.DialogUtils;

/**
 * Sign-in: the user name first, whose auth profile decides the next step: a password (or directory
 * password), then an SMS code when the server asks for one; or Microsoft sign-in in a WebView whose
 * token is exchanged through /authenticate/sso.
 */
public class Login extends CommonActivity implements LoginManager.LoginCallback {
    /**
     * These are the request codes for startActivityForResult, and onActivityResult uses them to
     * tell an SSO return from a terms return, so the two values must differ.
     */
    static final int REQUEST_SSO = 171, REQUEST_TERMS = 172;
    private EditText username, password, otp;
    /**
     * user holds the trimmed name from the first step and is reused by signIn, sendActivationEmail
     * and onSuccess. grantType is set only in onAuthProfilesReceived, the same place that shows
     * the password field. method keeps the raw profile method so the SSO exchange can send it.
     */
    private String user, grantType, method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = findViewById(R.id.login_username);
        password = findViewById(R.id.login_password);
        otp = findViewById(R.id.login_otp);
        findViewById(R.id.login_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        findViewById(R.id.login_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, ForgotPassword.class));
            }
        });
        findViewById(R.id.login_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, AppSettings.class));
            }
        });
    }

    /**
     * The checks run from the latest step back to the first. showOtpVerification leaves the
     * password field visible, so the OTP check has to come first or the code would never be
     * stored. When neither field is visible, the user name is checked and its auth profile is
     * requested.
     */
    private void next() {
        if (otp.getVisibility() == View.VISIBLE) {
            LoginManager.getInstance().setOtp(otp.getText().toString().trim());
            signIn();
        } else if (password.getVisibility() == View.VISIBLE) {
            signIn();
        } else {
            // The name is trimmed so that surrounding spaces neither count as input nor reach the
            // server; a name of only spaces is rejected as empty.
            user = username.getText().toString().trim();
            if (user.isEmpty()) {
                showErrorMessage(getString(R.string.LOGIN_PAGE_EMPTY_USERNAME));
                return;
            }
            new AuthenticatePreTask(this, user).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new AuthenticatePre(user));
        }
    }

    /**
     * The password is read at the time of the call, so a repeat after terms or OTP sends whatever
     * the field holds now. The server url comes from preferences and falls back to "". Because
     * this activity is passed as the callback, the result arrives in onSuccess or onFailure.
     */
    private void signIn() {
        LoginManager manager = LoginManager.getInstance();
        manager.startLoginWithOtp(this, grantType, user, password.getText().toString(), AppPreferences.getString("url", ""), null);
        manager.authenticate(this);
    }

    /**
     * A method of "MICROSOFT", in any case, starts consent and returns before the password step;
     * the result comes back through onActivityResult with REQUEST_SSO. Any other method falls to
     * the "password" grant, and only "ACTIVE_DIRECTORY" in any case, for example
     * "Active_Directory", gives "active_directory".
     */
    public void onAuthProfilesReceived(AuthProfilesResponse response, String username, boolean isPrivate) {
        method = response.getMethod();
        if ("MICROSOFT".equalsIgnoreCase(method)) {
            OAuthConsentLauncher.startMicrosoftConsent(this, REQUEST_SSO, response.getAppId(), method, username, response.getTenantId());
            return;
        }
        grantType = "ACTIVE_DIRECTORY".equalsIgnoreCase(method) ? "active_directory" : "password";
        // The name field is locked so the screen keeps showing the name that user already holds.
        this.username.setEnabled(false);
        password.setVisibility(View.VISIBLE);
    }

    /**
     * With the password field hidden and the name field enabled again, the next press of next()
     * repeats the name step.
     */
    public void onAuthProfilesRejected() {
        username.setEnabled(true);
        password.setVisibility(View.GONE);
    }

    public void showConfirmDialog(String title, String message, String positive, DialogInterface.OnClickListener listener) {
        DialogUtils.showConfirmDialog(this, title, message, true, getString(android.R.string.cancel), positive, listener);
    }

    /**
     * Requests activation again for the user captured in the first step; here the task does
     * nothing with the result beyond what BaseTask does.
     */
    public void sendActivationEmail() {
        new BaseTask<Reactivation, Void, Response>(this) {
            @Override
            protected Response doInBackground(Reactivation... params) {
                return params[0].send();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Reactivation(user));
    }

    /**
     * Only phoneNumber is shown in the message. Once the OTP field is visible, next() takes the
     * OTP branch on every press.
     */
    public void showOtpVerification(String mobileNo, String phoneNumber) {
        TextView message = findViewById(R.id.login_otp_message);
        message.setText(getString(R.string.LOGIN_PAGE_OTP_MSG, phoneNumber));
        message.setVisibility(View.VISIBLE);
        otp.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(AuthenticationResponse response) {
        // The session is flagged active before updateSession runs. finish() removes Login from the
        // back stack, so pressing Back on DashBoard does not return here.
        AppSession.sessionActive = true;
        AppSession.updateSession(this);
        AppPreferences.putString("user_name", user);
        startActivity(new Intent(this, DashBoard.class));
        finish();
    }

    /** An SMS OTP user gets an OTP-step token; the code is asked for with it. Terms go to their screen. */
    @Override
    public void onFailure(AuthenticationResponse response) {
        // The OTP token is checked before the terms error. An AuthenticationViaOTP request is
        // built with null and then given the token, and the mobile number goes to the task. A null
        // response falls through to showRefusal and shows the common message.
        if (response != null && response.getOtpAccessToken() != null) {
            AuthenticationViaOTP request = new AuthenticationViaOTP(null);
            request.setOtpToken(response.getOtpAccessToken());
            new OtpAuthenticationTask(this, response.getMobileNumber()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else if (response != null && "terms_not_agreed".equals(response.getError())) {
            startActivityForResult(new Intent(this, TermsAndConditions.class), REQUEST_TERMS);
        } else {
            showRefusal(response);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and the screen stays on its current step; for example,
        // backing out of the terms screen leaves the password step showing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SSO) {
            // The Microsoft token is read from preferences under MICROSOFT_OAUTH_TOKEN, with ""
            // when none is stored, and sent with the method kept from the profile.
            new SsoAuthenticationTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new AuthenticateSSO(AppPreferences.getString("MICROSOFT_OAUTH_TOKEN", ""), method, null));
        } else if (requestCode == REQUEST_TERMS) {
            // The terms flag is set on the manager before signIn, so the repeated request goes out
            // with the terms agreed.
            LoginManager.getInstance().setTermsAgreed(true);
            signIn();
        }
    }

    public void onSsoAuthenticated(AuthenticationResponse response) {
        // The access token from the SSO response is saved before onSuccess updates the session and
        // opens DashBoard.
        new AuthenticationTask(this).saveAccessToken(response);
        onSuccess(response);
    }

    public void onSsoForbidden(AuthenticationResponse response) {
        // A forbidden SSO result is shown the same way as any other SSO failure.
        onSsoFailed(response);
    }

    public void onSsoFailed(AuthenticationResponse response) {
        showRefusal(response);
    }

    /** A refused sign-in request is shown here; Login has no caller to hand it back to. */
    @Override
    public void handleUnauthorized(Response response) {
        showRefusal(response);
    }

    /** The server's reason for refusing, or the common error message when it gives none. */
    private void showRefusal(Response response) {
        // For example, a response with no error description, or no response at all, shows
        // COMMON_ERROR_MSG.
        showErrorMessage(response == null || response.getErrorDescription() == null ? getString(R.string.COMMON_ERROR_MSG) : response.getErrorDescription());
    }
}
