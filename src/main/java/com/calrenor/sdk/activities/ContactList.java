package com.calrenor.sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.calrenor.fragments.ContactListFragment;
import com.calrenor.sdk.apis.v3.recipients.responses.ContactListResponse;

/**
 * Searchable contact list. Opened with delegate_signing, a tapped contact is returned under
 * "contact" with RESULT_OK.
 */
public class ContactList extends CommonActivity implements SearchView.OnQueryTextListener {
    private ContactListFragment fragment;
    private SearchView searchView;
    private int containerId = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            containerId = savedInstanceState.getInt("containerId", containerId);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        searchView = new SearchView(this);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        root.addView(searchView);
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        fragment = (ContactListFragment) getSupportFragmentManager().findFragmentById(containerId);
        if (fragment == null)
            applyFilter(false);
    }

    /**
     * Lists the contacts anew, with or without the inactive ones.
     */
    public void applyFilter(boolean includeInactive) {
        fragment = new ContactListFragment();
        fragment.setIncludeInactive(includeInactive);
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }

    public boolean isSearchActive() {
        return searchView.getQuery().length() > 0;
    }

    public void onContactSelected(ContactListResponse.Contact contact) {
        if (getIntent().getBooleanExtra("delegate_signing", false)) {
            setResult(RESULT_OK, new Intent().putExtra("contact", contact));
            finish();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return fragment.onQueryChanged(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.isEmpty())
            fragment.onQueryChanged(newText);
        return false;
    }
}
