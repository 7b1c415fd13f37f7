/*
 * Exercises ContactList over contacts stored for alice on the platform server. In the first test
 * DelegateSigning opens ContactList for a result, the picked contact is handed back, and the saved
 * delegate is checked in alice's user record. In the second test a long search text narrows the
 * list to its one contact.
 */
package com.calrenor.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.calrenor.activities.DelegateSigning;
import com.calrenor.activities.ScreenTest;
import com.google.gson.JsonObject;
import com.shub779app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactListTest extends ScreenTest {
    /**
     * The screens here are reached by their root layout's children in order rather than by view
     * id.
     */
    static ViewGroup root(Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void delegateChosenFromContactsAndSaved() throws Exception {
        signIn("alice@example.com", "alice-pass");
        // Each contact is keyed by name and tied to alice through the owner property, so alice's
        // list shows both.
        for (String c : new String[]{"bob", "dan"}) {
            JsonObject o = new JsonObject();
            o.addProperty("owner", "alice@example.com");
            o.addProperty("user_email", c + "@example.com");
            o.addProperty("user_name", c);
            col("contacts").put(c, o);
        }
        DelegateSigning d = Robolectric.buildActivity(DelegateSigning.class).setup().get();
        ((CheckBox) root(d).getChildAt(0)).setChecked(true);
        root(d).getChildAt(1).performClick();
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        ContactList l = Robolectric.buildActivity(ContactList.class, pick).setup().get();
        ListView list = l.findViewById(R.id.contact_list);
        // The adapter exists only once the contacts have loaded, so the null check comes before
        // the count.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((SearchView) root(l).getChildAt(0)).setQuery("bob", true);
        await(() -> list.getAdapter().getCount() == 1);
        // Clicking the row's view picks the contact. Its result is then returned to
        // DelegateSigning against the same pick intent.
        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, shadowOf(l).getResultIntent());
        ((EditText) root(d).getChildAt(2)).setText("2026-01-01");
        ((EditText) root(d).getChildAt(3)).setText("2026-02-01");
        // Child 4 saves the delegation with the two dates, and the screen finishes.
        root(d).getChildAt(4).performClick();
        await(d::isFinishing);
        // The server nests the chosen contact under delegate.delegate in alice's record.
        assertEquals("bob@example.com", col("users").get("alice@example.com").getAsJsonObject("delegate").getAsJsonObject("delegate").get("user_email").getAsString());
    }

    @Test
    public void aLongSearchTextFindsItsContact() throws Exception {
        signIn("alice@example.com", "alice-pass");
        String name = "Bartholomew Montgomery-Fitzwilliam of Example Holdings Ltd";
        for (String c : new String[]{"bob", name}) {
            JsonObject o = new JsonObject();
            o.addProperty("owner", "alice@example.com");
            o.addProperty("user_email", c.length() + "@example.com");
            o.addProperty("user_name", c);
            col("contacts").put(c, o);
        }
        ContactList l = Robolectric.buildActivity(ContactList.class).setup().get();
        ListView list = l.findViewById(R.id.contact_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((SearchView) root(l).getChildAt(0)).setQuery(name, true);
        await(() -> list.getAdapter().getCount() == 1);
    }
}
