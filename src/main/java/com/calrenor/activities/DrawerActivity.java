package com.calrenor.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calrenor.account.AppPreferences;
import com.calrenor.account.BrandingController;
import com.calrenor.helpers.DrawerMenuController;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v2.responses.DocumentStatisticsResponse;
import com.shub779app.R;

/**
 * Base of the screens that host the navigation drawer: the drawer layout with the screen's own
 * view below the toolbar, the drawer's controller, and what the drawer asks of its host.
 */
public abstract class DrawerActivity extends AppActivity implements MenuActions {
    protected DrawerMenuController drawerMenu;

    protected void setUpDrawer(View content, CharSequence title) {
        setContentView(R.layout.drawer);
        ((ViewGroup) findViewById(R.id.drawer_content)).addView(content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        applyToolbarStyle(toolbar);
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        toolbar.setNavigationIcon(R.drawable.app_my_desk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        drawerMenu = new DrawerMenuController(this, drawerLayout);
        drawerMenu.setListeners();
        // Until the account detail is loaded (the first dashboard after sign-in), DashBoard brands
        // the drawer once it is there.
        if (AppPreferences.loadAccountDetail(this) != null) {
            drawerMenu.applyBranding();
        }
        drawerMenu.setStatistics((DocumentStatisticsResponse) getIntent().getSerializableExtra("document_statistics"));
        drawerMenu.setUnreadCount(getIntent().getStringExtra("unread_notification"));
        drawerMenu.updateNotificationBadge();
    }

    /** The drawer's New workflow (request 12) hands back the new draft's package id: the draft opens as a row tap opens it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            new BrandingController(this).loadWorkflowDetails(data.getStringExtra("package_id"));
        }
    }

    public DrawerMenuController getDrawerMenu() {
        return drawerMenu;
    }

    @Override
    public void onAuthFailure(AuthenticationResponse response) {
        handleAuthenticationFailure(response);
    }

    @Override
    public void openFirst() {
    }

    @Override
    public void openSecond() {
    }

    @Override
    public void openThird() {
    }

    @Override
    public CharSequence formatUnreadCount(String count) {
        return Integer.parseInt(count) > 99 ? "99+" : count;
    }
}
