package com.calrenor.helpers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.shub779app.R;
import com.calrenor.AppSession;
import com.calrenor.activities.About;
import com.calrenor.activities.AppActivity;
import com.calrenor.activities.DashBoard;
import com.calrenor.activities.Login;
import com.calrenor.activities.MenuActions;
import com.calrenor.activities.NotificationList;
import com.calrenor.activities.PackageListing;
import com.calrenor.activities.UserSettings;
import com.calrenor.adapters.DrawerAdapter;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.AccountHelper;
import com.calrenor.account.BrandingController;
import com.calrenor.account.LoginManager;
import com.calrenor.account.oauth.OAuthConsentLauncher;
import com.calrenor.core.image.loader.ImageLoader;
import com.calrenor.models.DrawerMenuItem;
import com.calrenor.sdk.activities.PackagePreparer;
import com.calrenor.sdk.apis.authentication.Logout;
import com.calrenor.sdk.apis.authentication.RevokeToken;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v2.responses.DocumentStatisticsResponse;
import com.calrenor.storage.LocalDataCleaner;
import com.calrenor.tasks.LogoutTask;
import com.calrenor.tasks.RevokeTokenTask;

import java.util.ArrayList;

/**
 * Builds and drives the navigation drawer. The activity must implement MenuActions, because the
 * constructor casts to it. Branding and logout also cast it to AppActivity.
 */
public class DrawerMenuController {

    private AppCompatActivity activity;
    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private DrawerAdapter adapter;
    private ArrayList<DrawerMenuItem> menuItems;
    /**
     * Must always hold a decimal integer, because buildMenuItems and updateNotificationBadge parse
     * it with Integer.parseInt.
     */
    private String unreadNotificationCount = "0";
    private DocumentStatisticsResponse statistics;
    private TextView notificationBadge;

    public DrawerMenuController(AppCompatActivity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;

        notificationBadge = activity.findViewById(R.id.notification_count);
        drawerList = this.activity.findViewById(R.id.expandable_list_drawer);

        // Built while the count is still "0", so the notifications entry starts with no badge
        // until updateNotificationBadge runs.
        menuItems = buildMenuItems();
        adapter = new DrawerAdapter((MenuActions) this.activity, menuItems);
        drawerList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private BrandingController createWorkflowTask() {
        BrandingController task = new BrandingController(activity);
        task.setLocaleTag(AppSession.getLanguage(activity));
        return task;
    }

    /**
     * Clicks are matched by localised title, not by position, so these titles must stay distinct
     * from each other.
     */
    private ArrayList<DrawerMenuItem> buildMenuItems() {
        ArrayList<DrawerMenuItem> items = new ArrayList<>();
        items.add(new DrawerMenuItem(activity.getString(R.string.MAIN_MENU_DASHBOARD),
                R.drawable.app_my_desk, 0));
        items.add(new DrawerMenuItem(activity.getString(R.string.MENU_NEW_WORKFLOW),
                R.drawable.app_work_flow, 0));
        items.add(new DrawerMenuItem(activity.getString(R.string.MAIN_MENU_DOCUMENTS),
                R.drawable.app_documents, 0));
        items.add(new DrawerMenuItem(activity.getString(R.string.MAIN_MENU_NOTIFICATIONS),
                R.drawable.icons_notification, Integer.parseInt(unreadNotificationCount)));
        items.add(new DrawerMenuItem(activity.getString(R.string.MENU_SETTINGS),
                R.drawable.icon_settings, 0));
        items.add(new DrawerMenuItem(activity.getString(R.string.MAIN_MENU_ABOUT),
                R.drawable.app_about_info, 0));
        items.add(new DrawerMenuItem(activity.getString(R.string.MAIN_MENU_LOGOUT),
                R.drawable.app_logout, 0));
        return items;
    }

    /**
     * An unexpired token logs out on the server at once. An expired one first re-authenticates
     * through refresh_token and then logs out with the same token. If re-authentication fails, the
     * activity's onAuthFailure runs and no logout task starts.
     */
    private void logout(final String token) {
        long expiresIn = AppPreferences.getLong("expires_in", 0L);
        if (!com.calrenor.util.TokenUtils.isTokenExpired(expiresIn)) {
            new LogoutTask(activity).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Logout(token));
        } else {
            LoginManager.getInstance().startLoginWithUser(activity, "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse response) {
                    new LogoutTask(activity).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new Logout(token));
                }

                @Override
                public void onFailure(AuthenticationResponse response) {
                    ((MenuActions) activity).onAuthFailure(response);
                }
            });
        }
    }

    public void applyBranding() {
        // Any failure here, such as missing account details, skips the logo and the separator
        // colour. The background and divider below are still applied.
        try {
            ImageView enterpriseLogo = activity.findViewById(R.id.enterprise_logo);

            String brandingLogo, url = AppPreferences.getString("url", "");

            String serviceType = AccountHelper.getAccountDetail(activity)
                    .getServicePlan().getType();
            // Enterprise plans load the enterprise logo and every other plan loads the system
            // branding logo. Both paths are appended to the stored "url" preference.
            if (serviceType.equalsIgnoreCase("ENTERPRISE")) {
                brandingLogo = url + "/v3/enterprise/branding/logo";
            } else {
                brandingLogo = url + "/v3/system/configurations/branding/logo";
            }

            ImageLoader imgLoader =
                    new ImageLoader(activity);
            imgLoader.load(brandingLogo, enterpriseLogo, activity, false);

            adapter.notifyDataSetChanged();
            activity.findViewById(R.id.navigation_drawer_separator_one).setBackgroundColor(
                    ((AppActivity) activity).getDividerColor());
        } catch (Exception e) {
        }
        activity.findViewById(R.id.drawer_parent_layout).setBackgroundColor(
                ((AppActivity) activity).getBackgroundColor());
        drawerList.setDivider(new ColorDrawable(((AppActivity) activity).getDividerColor()));
        // One dip converted to pixels, so on a density-2.0 screen the divider is 2 px tall.
        drawerList.setDividerHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1,
                activity.getResources().getDisplayMetrics()));
    }

    public void refreshMenu() {
        if (adapter != null) {
            adapter.resetSelection(drawerList);
        }
    }

    public ArrayList<DrawerMenuItem> getMenuItems() {
        return menuItems;
    }

    public DrawerAdapter getAdapter() {
        return adapter;
    }

    public void performLogout() {
        boolean biometricLogin = AppPreferences.getBoolean("is_biometric_login", false);
        // With biometric login on, the access token is neither revoked nor cleared and credentials
        // stay. Only the session state from the next block onward is reset.
        if (!biometricLogin) {
            RevokeToken revokeTask = new RevokeToken();
            String accessToken = AppPreferences.getSecureString("access_token", "");
            revokeTask.setAccessToken(accessToken);
            RevokeTokenTask tokenTask = new RevokeTokenTask(activity);
            tokenTask.setShowProgress(false);
            // The token was read into revokeTask before the preference is blanked below, so the
            // asynchronous revoke still sends it.
            tokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, revokeTask);

            drawerLayout.closeDrawers();
            // Blanking it after the revoke is queued leaves the stored token empty even if the
            // revoke request fails.
            AppPreferences.putString("access_token", "");
            AppSession.clearCredentials(activity);
        }
        AppSession.sessionActive = false;
        AppSession.clearAuthState(activity);
        AppSession.updateSession(activity);

        OAuthConsentLauncher.resetOAuthState();
        androidx.core.app.ActivityCompat.finishAffinity(activity);

        Intent intent = new Intent(activity, Login.class);
        // If Login is already in the back stack, the activities above it are finished instead of
        // stacking a second Login.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        LocalDataCleaner.clearLocalData(activity);
        NotificationManager nMgr = (NotificationManager) activity.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, so none survives into the logged-out
        // state.
        nMgr.cancelAll();
        AppSession.resetSession();

        if (activity instanceof AppActivity) {
            ((AppActivity) activity).onLogoutComplete();
        }

        if (!AppSession.loginRequired) {
            ((AppActivity) activity).redirectToLogin();
        }
    }

    public void setListeners() {
        activity.findViewById(R.id.top_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                drawerLayout.closeDrawers();
            }
        });

        drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int position, long id) {
                // Returning true below consumes the click, so groups never expand or collapse on a
                // group click.
                adapter.resetSelection(parent);
                drawerLayout.closeDrawers();

                if (menuItems.get(position).getTitle()
                        .equalsIgnoreCase(activity.getString(R.string.MAIN_MENU_DASHBOARD))) {
                    if (!(activity instanceof DashBoard)) {
                        // The dashboard is reached by finishing the current screen, not by
                        // starting a new dashboard.
                        activity.finish();
                    }
                } else if (menuItems.get(position).getTitle()
                        .equalsIgnoreCase(activity.getString(R.string.MENU_NEW_WORKFLOW))) {
                    if (!(activity instanceof PackagePreparer)) {
                        AppSession.getLanguage(activity);
                        BrandingController task = createWorkflowTask();
                        task.openPackagePreparer();
                    }
                } else if (menuItems.get(position).getTitle()
                        .equalsIgnoreCase(activity.getString(R.string.MAIN_MENU_DOCUMENTS))) {
                    if (!(activity instanceof PackageListing)) {
                        Intent intent = new Intent(activity, PackageListing.class);
                        intent.putExtra("document_type", "all");
                        intent.putExtra("localised_type", activity.getString(R.string.DOCUMENT_LIST_FILTER_ALL));
                        intent.putExtra("unread_notification", unreadNotificationCount);
                        intent.putExtra("document_statistics", statistics);
                        activity.startActivity(intent);
                        // The dashboard stays underneath, while any other screen is replaced, so
                        // Back from the new screen leads to the dashboard.
                        if (!(activity instanceof DashBoard)) {
                            activity.finish();
                        }
                    }
                } else if (menuItems.get(position).getTitle()
                        .equalsIgnoreCase(activity.getString(R.string.MAIN_MENU_NOTIFICATIONS))) {
                    if (!(activity instanceof NotificationList)) {
                        Intent intent = new Intent(activity, NotificationList.class);
                        intent.putExtra("document_statistics", statistics);
                        activity.startActivity(intent);
                        if (!(activity instanceof DashBoard)) {
                            activity.finish();
                        }
                    }
                } else if (menuItems.get(position).getTitle()
                        .equalsIgnoreCase(activity.getString(R.string.MENU_AUTHORISATION_REQUESTS))) {
                    // Authorisation requests entry has no action here
                } else if (menuItems.get(position).getTitle()
                        .equalsIgnoreCase(activity.getString(R.string.MENU_SETTINGS))) {
                    if (!(activity instanceof UserSettings)) {
                        Intent intent = new Intent(activity, UserSettings.class);
                        intent.putExtra("document_statistics", statistics);
                        intent.putExtra("unread_notification", unreadNotificationCount);
                        activity.startActivity(intent);
                        if (!(activity instanceof DashBoard)) {
                            activity.finish();
                        }
                    }
                } else if (menuItems.get(position).getTitle()
                        .equalsIgnoreCase(activity.getString(R.string.MAIN_MENU_ABOUT))) {
                    if (!(activity instanceof About)) {
                        Intent intent = new Intent(activity, About.class);
                        activity.startActivity(intent);
                        if (!(activity instanceof DashBoard)) {
                            activity.finish();
                        }
                    }
                } else if (menuItems.get(position).getTitle()
                        .equalsIgnoreCase(activity.getString(R.string.MAIN_MENU_LOGOUT))) {
                    // A non-empty value goes through the server logout path. A null or empty value
                    // skips it and logs out locally only.
                    final String token = FirebaseInstanceId.getInstance().getToken();
                    if (token != null && !token.isEmpty()) {
                        logout(token);
                    } else {
                        performLogout();
                    }
                }
                return true;
            }
        });

        drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                adapter.resetSelection(parent);
                drawerLayout.closeDrawers();
                // Child rows are dispatched by child position alone, whatever their group.
                // Positions past 2 do nothing.
                switch (childPosition) {
                    case 0:
                        ((MenuActions) activity).openFirst();
                        break;
                    case 1:
                        ((MenuActions) activity).openSecond();
                        break;
                    case 2:
                        ((MenuActions) activity).openThird();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void setStatistics(DocumentStatisticsResponse statistics) {
        this.statistics = statistics;
    }

    public void setUnreadCount(String count) {
        // A null or empty count keeps the previous value.
        if (count != null && !count.isEmpty()) {
            this.unreadNotificationCount = count;
        }
    }

    public void updateNotificationBadge() {
        // A positive count updates the drawer entry on every screen, but shows the toolbar badge
        // only on the dashboard. A zero count is cleared only on the dashboard, so on other
        // screens the drawer keeps its last count.
        if (Integer.parseInt(unreadNotificationCount) > 0) {
            if (activity instanceof DashBoard) {
                notificationBadge.setVisibility(View.VISIBLE);
                notificationBadge.setText(((MenuActions) activity)
                        .formatUnreadCount(unreadNotificationCount));
            }

            for (DrawerMenuItem item : menuItems) {
                if (item.getTitle().equalsIgnoreCase(
                        activity.getString(R.string.MAIN_MENU_NOTIFICATIONS))) {
                    item.setBadgeCount(Integer.parseInt(unreadNotificationCount));
                }
            }
            adapter.notifyDataSetChanged();
        } else if (activity instanceof DashBoard) {
            notificationBadge.setVisibility(View.GONE);
            for (DrawerMenuItem item : menuItems) {
                if (item.getTitle().equalsIgnoreCase(
                        activity.getString(R.string.MAIN_MENU_NOTIFICATIONS))) {
                    item.setBadgeCount(Integer.parseInt(unreadNotificationCount));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
