/*
 * Builds the settings menu from two parallel arrays: the labels are turned into strings, and a tap
 * at position i starts SCREENS[i].
 */
package com.calrenor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.shub779app.R;

/**
 * Settings menu under the drawer: each entry opens its settings screen.
 */
public class UserSettings extends DrawerActivity {
    /**
     * SCREENS and LABELS must stay the same length and in the same order, because one row position
     * indexes both arrays.
     */
    private static final Class<?>[] SCREENS = {EditGeneral.class, PasswordChanger.class, Locale.class,
            SignatureAppearance.class, DelegateSigning.class};
    private static final int[] LABELS = {R.string.settings_profile, R.string.settings_password, R.string.settings_locale,
            R.string.settings_appearance, R.string.settings_delegate};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] labels = new String[LABELS.length];
        // The string resources are resolved once into the adapter's array.
        for (int i = 0; i < labels.length; i++)
            labels[i] = getString(LABELS[i]);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(UserSettings.this, SCREENS[position]));
            }
        });
        setUpDrawer(list, getString(R.string.MENU_SETTINGS));
    }
}
