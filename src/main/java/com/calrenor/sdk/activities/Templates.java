/*
 * Lets the user pick a workflow template from a personal list and, unless the service plan type is
 * "INDIVIDUAL", an enterprise list, then apply it to the document named by the "document_ID"
 * extra. Each list is a TemplateListFragment hosted in a ViewPager through TabsAdapter. Calling
 * setSelectedTemplate switches the toolbar from search mode to apply mode, and Up clears the
 * selection again. Applying builds an ApplyWorkflowTemplate request, re-authenticating first when
 * the stored token has expired, and runs it on ApplyWorkflowTemplateTask. finishWithResult closes
 * the screen with RESULT_OK once TokenUtils accepts the response. Search text goes to the fragment
 * on the current page, and the chosen tab is saved in AppPreferences.
 */
package com.calrenor.sdk.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.core.MenuRes;
import com.calrenor.core.fragments.TemplateListFragment;
import com.calrenor.account.AccountHelper;
import com.calrenor.account.BrandingController;
import com.calrenor.account.LoginManager;
import com.calrenor.account.PackageCreator;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.account.responses.GetAccountDetailResponse;
import com.calrenor.sdk.apis.v3.recipients.ApplyWorkflowTemplate;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.asynctasks.v3.recipients.ApplyWorkflowTemplateTask;

import java.util.ArrayList;
import java.util.List;

public class Templates extends CommonActivity implements SearchView.OnQueryTextListener {
    private Menu menu;
    private String documentId;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View applyAllContainer;
    private Switch applyAllSwitch;
    private TemplateListFragment personalFragment;
    private TemplateListFragment enterpriseFragment;
    /**
     * Non-null means a template is selected and the screen is in apply mode; onSupportNavigateUp
     * uses it to decide whether Up clears the selection or leaves the screen.
     */
    private GetWorkflowDetailsResponse.Documents.Template selectedTemplate;
    /**
     * Read from the "show_apply_all" extra, default false; it only decides whether the apply-all
     * switch row appears when a template is selected.
     */
    private boolean showApplyAll = false;
    /**
     * Set true when the search icon is tapped and false when search is closed; the page change
     * listener reads it to collapse search on a tab switch.
     */
    private boolean searchExpanded;
    private SearchView searchView;
    private GetAccountDetailResponse.ServicePlan servicePlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_templates);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setTitle(getString(AppStrings.templates_title).toUpperCase());
        setSupportActionBar(toolbar);
        applyToolbarStyle(toolbar);

        // Must run before setupTabs, because setupPager reads the plan type to decide whether the
        // enterprise tab exists.
        servicePlan = AccountHelper.getAccountDetail(this).getServicePlan();

        showApplyAll = getIntent().getBooleanExtra("show_apply_all", false);
        setupTabs();
        applyAllSwitch = (Switch) findViewById(IdRes.applyAllSwitch);
        // Tints the switch thumb with the inherited themeColor so it follows the activity's theme.
        DrawableCompat.setTint(applyAllSwitch.getThumbDrawable(), themeColor);
        applyAllContainer = findViewById(IdRes.applyAllContainer);
        // Null when the extra is absent; the value is passed unchanged into every
        // ApplyWorkflowTemplate request.
        documentId = getIntent().getStringExtra("document_ID");
    }

    private void setupTabs() {
        viewPager = (ViewPager) findViewById(IdRes.viewPager);
        setupPager(viewPager);
        tabLayout = (TabLayout) findViewById(IdRes.tabLayout);
        // Tab labels come from TabsAdapter.getPageTitle, so titles must be added alongside
        // fragments in setupPager.
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tabs use color five, and the selected tab uses color two, matching the
        // indicator colour below.
        tabLayout.setTabTextColors(BrandingController.getColorFive(), BrandingController.getColorTwo());
        tabLayout.setSelectedTabIndicatorColor(BrandingController.getColorTwo());
        tabLayout.setBackgroundColor(BrandingController.getColorOne());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        // Kept so resetMenuState and setSelectedTemplate can toggle the apply and search items
        // later; setSelectedTemplate uses it without a null check.
        menu = m;
        getMenuInflater().inflate(MenuRes.menu_templates, menu);
        // Starts in browse mode: apply hidden, search visible, apply-all row hidden and unchecked.
        resetMenuState();
        MenuItem item = menu.findItem(IdRes.searchItem);
        ((SearchView) menu.findItem(IdRes.searchItem).getActionView()).setMaxWidth(Integer.MAX_VALUE);
        searchView = (SearchView) item.getActionView();
        if (searchView != null) {
            searchView.setQueryHint(getString(AppStrings.search_hint));
            searchView.setOnQueryTextListener(this);
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchExpanded = true;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchExpanded = false;
                    // Both fragments are refreshed, not only the one on the current page.
                    resetFragments();
                    // Returning false keeps SearchView's default close behaviour of clearing the
                    // text and collapsing.
                    return false;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * No-op until the menu exists. Unchecking the switch means each new selection starts with
     * apply-all off.
     */
    private void resetMenuState() {
        if (menu != null) {
            menu.findItem(IdRes.applyItem).setVisible(false);
            menu.findItem(IdRes.searchItem).setVisible(true);
            toolbar.setTitle(getString(AppStrings.templates_title).toUpperCase());
            applyAllContainer.setVisibility(View.GONE);
            applyAllSwitch.setChecked(false);
        }
    }

    private void resetFragments() {
        personalFragment.refresh();
        enterpriseFragment.refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar Up goes through onSupportNavigateUp so the first press can clear a selection
        // instead of leaving.
        if (item.getItemId() == android.R.id.home) {
            onSupportNavigateUp();
            return true;
        }
        if (item.getItemId() == IdRes.applyItem) {
            // After applying, control still falls through to super, which supplies the return
            // value.
            applySelectedTemplate();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded search box and only leaves the screen when search is
        // already iconified.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // With a selection, Up returns to browse mode and clears the highlight in both lists.
        // Without one, it behaves like Back.
        if (selectedTemplate != null) {
            selectedTemplate = null;
            resetMenuState();
            personalFragment.clearSelection();
            enterpriseFragment.clearSelection();
            return true;
        }
        onBackPressed();
        return true;
    }

    public void applySelectedTemplate() {
        final GetWorkflowDetailsResponse.Documents.Template template = selectedTemplate;
        final boolean applyAll = applyAllSwitch.isChecked();
        // Expiry is stored under "expires_in" with a default of 0L. When expired, the request is
        // built only after re-login succeeds; otherwise it is sent at once.
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
            // startLoginWithUser is called before authenticate, so the refresh-token login is set
            // up before the callback is registered.
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    // The selected template and switch state are those read when apply was
                    // tapped, not when the login callback fires.
                    ApplyWorkflowTemplate applyWorkflowTemplate = new ApplyWorkflowTemplate(
                            PackageCreator.getInstance(Templates.this).getPackageId(),
                            documentId,
                            template.getTemplateName(),
                            template.getTemplateId(),
                            applyAll
                    );
                    // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind
                    // other AsyncTasks on the default serial executor.
                    new ApplyWorkflowTemplateTask(Templates.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, applyWorkflowTemplate);
                }

                @Override
                public void onFailure(AuthenticationResponse authenticationResponse) {
                    handleAuthenticationFailure(authenticationResponse);
                }
            });
        } else {
            // There is no wait in this branch, so reading the fields directly gives the same
            // values that were captured above.
            ApplyWorkflowTemplate applyWorkflowTemplate = new ApplyWorkflowTemplate(
                    PackageCreator.getInstance(Templates.this).getPackageId(),
                    documentId,
                    selectedTemplate.getTemplateName(),
                    selectedTemplate.getTemplateId(),
                    applyAllSwitch.isChecked()
            );
            new ApplyWorkflowTemplateTask(Templates.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, applyWorkflowTemplate);
        }
    }

    /**
     * An empty result Intent is returned. If checkResponse returns false, the activity stays open.
     */
    public void finishWithResult(Response response) {
        if (TokenUtils.checkResponse(response, this)) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void addPageChangeListener(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is saved as "PERSONAL" and any other position as "ENTERPRISE";
                // setupPager reads this back to reopen the same tab.
                AppPreferences.setSelectedTab(position == 0 ? "PERSONAL" : "ENTERPRISE", Templates.this);
                if (searchExpanded) {

                    // Clears the query without submitting it and collapses the box, so text typed
                    // for one tab is not left over on the other.
                    if (!searchView.isIconified()) {
                        searchView.setQuery("", false);
                        searchView.setIconified(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The personal list is always page 0. For an "INDIVIDUAL" plan the adapter has one page and
     * the tab strip is hidden, but enterpriseFragment is still created, so the field is non-null
     * for refresh and clearSelection.
     */
    private void setupPager(ViewPager viewPager) {
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        personalFragment = new TemplateListFragment();
        personalFragment.setEnterprise(false);
        adapter.addFragment(personalFragment, getString(AppStrings.personal_tab));
        enterpriseFragment = new TemplateListFragment();
        if (!servicePlan.getType().equals("INDIVIDUAL")) {
            enterpriseFragment.setEnterprise(true);
            adapter.addFragment(enterpriseFragment, getString(AppStrings.enterprise_tab));
        } else {
            findViewById(IdRes.tabLayout).setVisibility(View.GONE);

        }

        viewPager.setAdapter(adapter);

        // Restores the saved tab. Any stored value other than "ENTERPRISE", in any case, selects
        // page 0, and an "INDIVIDUAL" plan always stays on page 0.
        if (!servicePlan.getType().equals("INDIVIDUAL")) {
            if (AppPreferences.getSelectedTab(this).equalsIgnoreCase("ENTERPRISE")) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
        // The listener is added after setCurrentItem, so restoring the saved tab does not fire
        // onPageSelected or rewrite the preference.
        addPageChangeListener(viewPager);
    }

    /**
     * Enters apply mode: search is hidden, apply is shown, and the apply-all row appears only when
     * showApplyAll is set. The menu must already be created.
     */
    public void setSelectedTemplate(GetWorkflowDetailsResponse.Documents.Template item) {
        selectedTemplate = item;
        menu.findItem(IdRes.applyItem).setVisible(true);
        menu.findItem(IdRes.searchItem).setVisible(false);
        if (showApplyAll) {
            applyAllContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Page 0 is the personal list; any other page is searched as the enterprise list.
        if (viewPager.getCurrentItem() == 0) {
            personalFragment.search(s);
        } else {
            enterpriseFragment.search(s);
        }
        // Returning false lets SearchView perform its default submit action after the fragment
        // search starts.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Typing alone never filters; searching happens only on submit.
        return false;
    }

    public boolean isSearchExpanded() {
        return searchExpanded;
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i in
     * each refers to the same page.
     */
    class TabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * FragmentPagerAdapter can return a fragment the FragmentManager already holds, for
         * example after recreation, instead of the one from getItem. The fields are repointed here
         * so search, refresh and clearSelection reach the fragments actually on screen; position 0
         * is personal and any other position is enterprise.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TemplateListFragment fragment = (TemplateListFragment) super.instantiateItem(container, position);
            if (position == 0) {
                personalFragment = fragment;
            } else {
                enterpriseFragment = fragment;
            }
            return fragment;
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
