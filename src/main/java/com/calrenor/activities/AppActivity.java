package com.calrenor.activities;

import android.content.Intent;

import com.calrenor.account.BrandingController;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.Response;

/**
 * Base of the app's own screens: drawer colours from the branding, and a way back to Login when the
 * session ends, here or in a screen this one started.
 */
public abstract class AppActivity extends CommonActivity {

    public int getDividerColor() {
        return BrandingController.getColorTwelve();
    }

    public int getBackgroundColor() {
        return BrandingController.getColorThirteen();
    }

    public void onLogoutComplete() {
        finish();
    }

    public void redirectToLogin() {
        startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    public void handleUnauthorized(Response response) {
        redirectToLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.hasExtra("ACCESS_TOKEN_EXPIRED")) {
            redirectToLogin();
        }
    }
}
