package com.fenmevex.sdk.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

import app.session.Prefs;
import app.ui.DialogHelper;

/**
 * Base of the remote-authorisation screens: what the tasks hand back when the user token is
 * refused, when a call or token refresh fails, and when new user tokens arrive.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The user token is no longer accepted, so the screen cannot go on. */
    public void handleUnauthorized(Response response) {
        handleErrorResponse(response);
    }

    /** Shows the error; confirming it ends the screen without a result. */
    public void handleErrorResponse(Response response) {
        String message = response != null && response.getErrorDescription() != null ? response.getErrorDescription() : getString(AppStrings.errorMessage);
        DialogHelper.showConfirmFragment(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    public void handleAuthenticationResponse(AuthenticationResponse response) {
        Prefs.saveTokens(response);
    }
}
