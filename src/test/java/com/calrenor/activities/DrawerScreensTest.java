/*
 * Exercises the drawer's screens while signed in as alice. Tests create packages with AddPackage,
 * seed or change stored records through col, open screens with Robolectric, and poll with await
 * until their background loads show the expected rows or text. clickDrawer picks drawer groups by
 * title, and texts flattens a view tree into its text for substring checks.
 */
package com.calrenor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrenor.account.AppPreferences;
import com.calrenor.dialogs.MessageDialog;
import com.calrenor.sdk.apis.v2.DocumentStatistics;
import com.calrenor.sdk.apis.authentication.Logout;
import com.calrenor.sdk.apis.v3.workflow.AddPackage;
import com.google.gson.JsonObject;
import com.shub779app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The drawer's screens, signed in as alice. */
public class DrawerScreensTest extends ScreenTest {

    /**
     * Runs before each test, so every screen opens with alice's tokens stored.
     */
    @Before
    public void signedIn() throws Exception {
        signIn("alice@example.com", "alice-pass");
    }

    /**
     * Builds each group's view from the adapter and clicks every group whose text starts with the
     * title string. Each group view is cast to TextView.
     */
    public static void clickDrawer(Activity a, int title) {
        ExpandableListView list = a.findViewById(R.id.expandable_list_drawer);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            View row = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            if (((TextView) row).getText().toString().startsWith(a.getString(title))) {
                list.performItemClick(row, i, i);
            }
        }
    }

    /**
     * Depth-first, each TextView adds its text plus a newline, and other non-group views add
     * nothing. Rows "draft: 2" and "shared: 0" give "draft: 2\nshared: 0\n".
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) s.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    @Test
    public void dashboardShowsStatistics() throws Exception {
        // Two new packages, so the dashboard's counts should read "draft: 2".
        new AddPackage("SIGN").send();
        new AddPackage("SIGN").send();
        DashBoard d = Robolectric.setupActivity(DashBoard.class);
        await(() -> texts(d.findViewById(R.id.drawer_content)).contains("draft: 2"));
    }

    @Test
    public void firstDashboardAfterSignInShowsNoErrorDialog() throws Exception {
        Robolectric.setupActivity(DashBoard.class);
        // Waits until the dashboard has stored enterprise_branding, then checks that no shown
        // dialog is a MessageDialog.
        await(new BooleanSupplier() {
            public boolean getAsBoolean() { return !AppPreferences.getString("enterprise_branding", "").isEmpty(); }
        });
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof MessageDialog);
    }

    @Test
    public void sharedCountOpensItsPackages() throws Exception {
        String sent = new AddPackage("SIGN").send().getPackageID();
        col("packages").get(sent).addProperty("state", "IN_PROGRESS"); // sent, in others' hands
        DashBoard d = Robolectric.setupActivity(DashBoard.class);
        // The first child of drawer_content holds the count rows.
        final android.view.ViewGroup counts = (android.view.ViewGroup) ((android.view.ViewGroup) d.findViewById(R.id.drawer_content)).getChildAt(0);
        await(new BooleanSupplier() {
            public boolean getAsBoolean() { return texts(counts).contains("shared: 1"); }
        });
        for (int i = 0; i < counts.getChildCount(); i++) {
            // Clicks every count row whose text starts with "shared".
            if (texts(counts.getChildAt(i)).startsWith("shared")) counts.getChildAt(i).performClick();
        }
        // Opens the listing with the intent the dashboard started.
        PackageListing l = Robolectric.buildActivity(PackageListing.class, shadowOf(d).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) ((android.view.ViewGroup) l.findViewById(R.id.drawer_content)).getChildAt(0);
        await(new BooleanSupplier() {
            public boolean getAsBoolean() { return list.getAdapter().getCount() == 2; }
        });
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        DashBoard d = Robolectric.setupActivity(DashBoard.class);
        // titles and screens are parallel arrays: clicking titles[i] must start screens[i].
        int[] titles = {R.string.MAIN_MENU_DOCUMENTS, R.string.MAIN_MENU_NOTIFICATIONS, R.string.MENU_SETTINGS, R.string.MAIN_MENU_ABOUT};
        Class<?>[] screens = {PackageListing.class, NotificationList.class, UserSettings.class, About.class};
        for (int i = 0; i < titles.length; i++) {
            clickDrawer(d, titles[i]);
            assertEquals(screens[i].getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void documentListPagesAndDeletes() throws Exception {
        // With 12 packages the adapter first holds 11 items. Clicking item 10 loads more (13),
        // deleting position 0 leaves 12, and the server's draft count becomes 12 - 1 = 11.
        for (int i = 0; i < 12; i++) new AddPackage("SIGN").send();
        PackageListing l = Robolectric.buildActivity(PackageListing.class,
                new Intent().putExtra("document_type", "all").putExtra("localised_type", "All")).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) l.findViewById(R.id.drawer_content)).getChildAt(0);
        await(() -> list.getAdapter().getCount() == 11);
        list.getAdapter().getView(10, null, list).performClick();
        await(() -> list.getAdapter().getCount() == 13);
        // Long-clicks the first row, then confirms the delete with the dialog's positive button.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.getAdapter().getCount() == 12);
        assertEquals(11, ((com.calrenor.sdk.apis.v2.responses.DocumentStatisticsResponse) new DocumentStatistics().send()).getDraft());
    }

    @Test
    public void pagingAfterDeletesReachesEveryPackage() throws Exception {
        // 13 packages and two deletes from the top. After paging, the list must still reach 12
        // items.
        for (int i = 0; i < 13; i++) new AddPackage("SIGN").send();
        PackageListing l = Robolectric.buildActivity(PackageListing.class,
                new Intent().putExtra("document_type", "all").putExtra("localised_type", "All")).setup().get();
        final ListView list = (ListView) ((android.view.ViewGroup) l.findViewById(R.id.drawer_content)).getChildAt(0);
        await(new BooleanSupplier() {
            public boolean getAsBoolean() { return list.getAdapter().getCount() == 11; }
        });
        for (int deletes = 0; deletes < 2; deletes++) {
            // The delete loads the first page anew: its first row then is another package.
            final Object first = list.getItemAtPosition(0);
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(new BooleanSupplier() {
                // Compared by identity, because the reloaded first page puts a different object at
                // position 0.
                public boolean getAsBoolean() { return list.getAdapter().getCount() == 11 && list.getItemAtPosition(0) != first; }
            });
        }
        list.getAdapter().getView(10, null, list).performClick();
        await(new BooleanSupplier() {
            public boolean getAsBoolean() { return list.getAdapter().getCount() == 12; }
        });
    }

    @Test
    public void notificationsListedAndCleared() throws Exception {
        // An unread notification for alice, put straight into the notifications collection.
        JsonObject n = new JsonObject();
        n.addProperty("user_email", "alice@example.com");
        n.addProperty("sender_name", "bob");
        n.addProperty("activity_label", "signed");
        n.addProperty("date_time", "2026-01-01");
        n.addProperty("unread", true);
        n.add("information", new JsonObject());
        col("notifications").put("1", n);
        NotificationList l = Robolectric.setupActivity(NotificationList.class);
        ListView list = (ListView) ((android.view.ViewGroup) l.findViewById(R.id.drawer_content)).getChildAt(0);
        await(() -> list.getAdapter().getCount() == 1);
        // n is the same object stored in the collection, so the wait ends once the screen's
        // requests set its unread to false.
        await(() -> !n.get("unread").getAsBoolean());
    }

    @Test
    public void aboutShowsServerVersion() throws Exception {
        About a = Robolectric.setupActivity(About.class);
        // The About screen must show the server's version text "7760".
        await(() -> texts(a.findViewById(R.id.drawer_content)).contains("7760"));
    }

    @Test
    public void logoutRevokesTokenAndReturnsToLogin() throws Exception {
        DashBoard d = Robolectric.setupActivity(DashBoard.class);
        // Saved before logout so it can be put back afterwards to test whether the server still
        // accepts it.
        String token = AppPreferences.getSecureString("access_token", "");
        clickDrawer(d, R.string.MAIN_MENU_LOGOUT);
        await(() -> d.isFinishing());
        Intent next;
        // Skips started intents until one opens Login or none are left. The loop body is empty.
        while ((next = shadowOf(d).getNextStartedActivity()) != null && !next.getComponent().getClassName().equals(Login.class.getName())) { }
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        AppPreferences.putSecureString("access_token", token);
        // The token from before logout now gets 401, so logout revoked it.
        assertEquals(401, new Logout("x").send().getStatusCode());
    }
}
