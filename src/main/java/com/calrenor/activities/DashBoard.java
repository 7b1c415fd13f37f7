/*
 * Builds the drawer screen with an empty vertical list for the document counts, then starts its
 * background work in parallel. That work is the account detail followed by the enterprise
 * branding, the push registration with the device's Firebase token and, until a stored flag is
 * set, the GeoIP lookup. Each onResume reloads the statistics. onDocumentStatisticsLoaded passes
 * them to the drawer and rebuilds one tappable row per status.
 */
package com.calrenor.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.account.AppPreferences;
import com.calrenor.account.BrandingController;
import com.calrenor.helpers.RoleAccountLoader;
import com.calrenor.sdk.apis.v2.DocumentStatistics;
import com.calrenor.sdk.apis.v2.responses.DocumentStatisticsResponse;
import com.calrenor.sdk.apis.v3.account.DeviceRegistrationPushNotification;
import com.calrenor.sdk.apis.v3.account.GetAccountDetail;
import com.calrenor.sdk.apis.v3.account.UpdateLocale;
import com.calrenor.sdk.apis.v3.account.responses.GetAccountDetailResponse;
import com.calrenor.sdk.apis.v3.branding.BrandingResponse;
import com.calrenor.sdk.apis.v3.branding.EnterpriseBranding;
import com.calrenor.sdk.apis.v3.global.GeoIP;
import com.calrenor.sdk.apis.v3.global.responses.GeoIPResponse;
import com.calrenor.sdk.asynctasks.v3.account.GetAccountDetailTask;
import com.calrenor.tasks.DocumentStatisticsTask;
import com.calrenor.tasks.EnterpriseBrandingTask;
import com.calrenor.tasks.GeoIpTask;
import com.calrenor.tasks.PushNotificationRegistrationTask;
import com.calrenor.tasks.UpdateLocaleTask;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.shub779app.R;

/**
 * Home screen after sign-in: the user's role and account details, the document counts by status
 * (each opens the document list of that status), the drawer, the enterprise branding, the
 * device's push registration and, once, the account's country and time zone from its location.
 */
public class DashBoard extends DrawerActivity {
    /**
     * The order here must match the values array in onDocumentStatisticsLoaded, since both are
     * read by the same index. Each entry is also the row label and the document type handed to
     * PackageListing.
     */
    static final String[] TYPES = {"pending", "draft", "shared", "completed", "declined", "archived"};
    private LinearLayout counts;
    /**
     * Holds the latest statistics. The row click handlers read this field at click time, so a row
     * built earlier still passes the newest response.
     */
    private DocumentStatisticsResponse statistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        counts = new LinearLayout(this);
        counts.setOrientation(LinearLayout.VERTICAL);
        setUpDrawer(counts, getString(R.string.MAIN_MENU_DASHBOARD));
        RoleAccountLoader.loadUserRole(this);
        // The branding, which also brands the drawer, waits for the account detail the drawer reads.
        new GetAccountDetailTask(this) {
            @Override
            protected void onPostExecute(GetAccountDetailResponse response) {
                super.onPostExecute(response);
                new EnterpriseBrandingTask(DashBoard.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new EnterpriseBranding());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new GetAccountDetail());
        PushNotificationRegistrationTask push = new PushNotificationRegistrationTask(this);
        // Registration and the GeoIP lookup run without a progress indicator.
        push.setShowProgress(false);
        push.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new DeviceRegistrationPushNotification(FirebaseInstanceId.getInstance().getToken()));
        // The flag is set only by onGeoLocationHandled, so the lookup repeats on every dashboard
        // creation until that method has run once.
        if (!AppPreferences.getBoolean("geo_location_handled", false)) {
            GeoIpTask geoIp = new GeoIpTask(this);
            geoIp.setShowProgress(false);
            geoIp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new GeoIP());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this in onResume rather than onCreate refreshes the counts each time the screen
        // comes back, such as after a document list closes.
        new DocumentStatisticsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DocumentStatistics());
    }

    public void onDocumentStatisticsLoaded(DocumentStatisticsResponse response) {
        statistics = response;
        drawerMenu.setStatistics(response);
        int[] values = {response.getPending(), response.getDraft(), response.getShared(),
                response.getCompleted(), response.getDeclined(), response.getArchived()};
        // Old rows are removed first so that repeated loads replace the list instead of adding to
        // it. For example, 3 pending documents give the row "pending: 3".
        counts.removeAllViews();
        for (int i = 0; i < TYPES.length; i++) {
            final String type = TYPES[i];
            TextView count = new TextView(this);
            count.setPadding(32, 24, 32, 24);
            count.setText(type + ": " + values[i]);
            count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // document_statistics and unread_notification are the extras
                    // DrawerActivity.setUpDrawer reads to fill the drawer's counts and badge.
                    startActivity(new Intent(DashBoard.this, PackageListing.class)
                            .putExtra("document_type", type).putExtra("localised_type", type)
                            .putExtra("unread_notification", "0").putExtra("document_statistics", statistics));
                }
            });
            counts.addView(count);
        }
    }

    /** Applies the branding EnterpriseBrandingTask stored: colours, toolbar and drawer. */
    public void applyBranding() {
        BrandingResponse branding = new Gson().fromJson(
                AppPreferences.getString("enterprise_branding", ""), BrandingResponse.class);
        new BrandingController(this).applyBranding(branding);
        // themeColor takes the branding's first colour before the toolbar is restyled and the
        // drawer rebranded.
        themeColor = BrandingController.getColorOne();
        applyToolbarStyle(findViewById(R.id.toolbar));
        drawerMenu.applyBranding();
    }

    public void onGeoIpReceived(GeoIPResponse response) {
        UpdateLocaleTask task = new UpdateLocaleTask(this, false);
        task.setShowProgress(false);
        // Sends the country and time zone the GeoIP lookup returned, with no progress indicator.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new UpdateLocale(response.getCountry(), response.getTimeZone(), true, true));
    }

    public void onGeoLocationHandled() {
        // The flag is kept in preferences, so it outlives this screen and stops the GeoIP lookup
        // on later dashboard creations.
        AppPreferences.putBoolean("geo_location_handled", true);
    }
}
