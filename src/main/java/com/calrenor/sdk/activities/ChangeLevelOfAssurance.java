/*
 * Lets the user pick levels of assurance from a list and hands the choice back to the caller.
 * onCreate builds a LevelAdapter from the stored user role's level list, or from a fixed default
 * list when no role or setting is stored, and pre-selects the levels passed in the "selectedLOA"
 * extra. The save action shows only while the adapter reports canSave, and refreshOptionsMenu
 * makes the menu check again. On save, the selected levels are encoded into the "LOA" result extra
 * and the screen closes.
 */
package com.calrenor.sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.core.MenuRes;
import com.calrenor.core.adapters.LevelAdapter;
import com.calrenor.sdk.apis.v3.account.responses.GetUserRoleResponse;
import com.calrenor.util.TokenUtils;

import java.util.Objects;

public class ChangeLevelOfAssurance extends CommonActivity {

    private RecyclerView levelList;
    private LevelAdapter levelAdapter;
    /**
     * Fallback list used when no user role or user setting is stored.
     */
    private String[] defaultLevels = new String[]{"ELECTRONIC_SEAL", "ADVANCED_ELECTRONIC_SIGNATURE", "HIGH_TRUST_ADVANCED", "QUALIFIED_ELECTRONIC_SIGNATURE"};

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, so save visibility follows the
     * adapter's current canSave.
     */
    public void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityChangeLevelOfAssurance);

        Toolbar toolbar = findViewById(IdRes.toolbar);

        setSupportActionBar(toolbar);
        applyToolbarStyle(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        setTitle(getString(AppStrings.changeLevelOfAssuranceTitle).toUpperCase());

        GetUserRoleResponse userRole = AppPreferences.getUserRole(ChangeLevelOfAssurance.this);
        String[] selectedLevels = (String []) getIntent().getSerializableExtra("selectedLOA");

        levelList = findViewById(IdRes.levelRecyclerView);
        levelList.setLayoutManager(new LinearLayoutManager(this));
        levelList.setHasFixedSize(true);

        // Both the role and its setting must be present to use the role's list. selectedLevels is
        // null when the Intent lacks "selectedLOA" and goes to the adapter as it is.
        if (userRole != null && userRole.getUserSetting() != null) {
            levelAdapter = new LevelAdapter(ChangeLevelOfAssurance.this, userRole.getUserSetting().getListLevelOfAssurance());
        } else {
            levelAdapter = new LevelAdapter(ChangeLevelOfAssurance.this, defaultLevels);
        }
        levelAdapter.setSelectedLevels(selectedLevels);
        levelList.setAdapter(levelAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.saveMenu, menu);

        // The null check hides save if the menu is built before the adapter exists.
        if (levelAdapter != null && levelAdapter.canSave()) {
            MenuItem item = menu.findItem(IdRes.actionSave);
            item.setVisible(true);
        } else {
            MenuItem item = menu.findItem(IdRes.actionSave);
            item.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save returns RESULT_OK with the selected levels encoded under "LOA" and finishes; with
        // nothing selected it does nothing and the screen stays open. Home finishes without
        // setting a result, so the caller gets RESULT_CANCELED.
        if (item.getItemId() == IdRes.actionSave) {
            if (levelList != null) {
                LevelAdapter adapter = (LevelAdapter) levelList.getAdapter();

                if (adapter != null && !adapter.getSelectedLevels().isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("LOA", TokenUtils.encodeLevels(adapter.getSelectedLevels()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
