/*
 * Checks that TermsAndConditions shows the terms text it fetches from the platform server.
 */
package com.calrenor.activities;

import android.widget.TextView;

import com.shub779app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TermsAndConditionsTest extends ScreenTest {

    @Test
    public void showsTheServersTerms() throws Exception {
        TermsAndConditions screen = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        await(() -> ((TextView) screen.findViewById(R.id.terms_description)).getText().toString().equals("Terms of the platform stand-in"));
    }
}
