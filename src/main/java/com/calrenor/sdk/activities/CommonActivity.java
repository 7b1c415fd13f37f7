package com.calrenor.sdk.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calrenor.account.BrandingController;
import com.calrenor.core.AppStrings;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.util.DialogUtils;

/**
 * Base of every screen: the brand colour, the toolbar style, the view hooks a screen overrides and
 * the handling of a session that is no longer valid.
 */
public abstract class CommonActivity extends AppCompatActivity {
    protected int themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The colour getters read the activity of the last controller made.
        new BrandingController(this);
        themeColor = BrandingController.getColorOne();
    }

    protected void applyToolbarStyle(Toolbar toolbar) {
        toolbar.setBackgroundColor(themeColor);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    protected void bindViews() {
    }

    protected void populateFields() {
    }

    protected void initListeners() {
    }

    protected void tintSwitches() {
    }

    protected void onPackageLoaded() {
    }

    protected ColorStateList getRadioTintList() {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{themeColor, Color.GRAY});
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMessage(String message) {
        DialogUtils.showInfoDialog(this, message);
    }

    /**
     * The stored token is no longer accepted: the screen ends and tells its caller through the
     * ACCESS_TOKEN_EXPIRED extra.
     */
    public void handleUnauthorized(Response response) {
        setResult(RESULT_OK, new Intent().putExtra("ACCESS_TOKEN_EXPIRED", getString(AppStrings.access_token_expired)));
        finish();
    }

    /**
     * A failed token refresh: a timeout is shown, any other failure ends the session.
     */
    public void handleAuthenticationFailure(AuthenticationResponse response) {
        if (response != null && response.getStatusCode() >= Response.STATUS_CODE_REQUEST_TIMEOUT) {
            showErrorMessage(getString(AppStrings.timeoutMessage));
        } else {
            handleUnauthorized(response);
        }
    }
}
