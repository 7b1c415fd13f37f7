/*
 * Shows a paged contact list, fetching 20 contacts per request through ContactListTask, with
 * optional search text and an include-inactive flag. Each request first checks the stored token
 * expiry. If the token has expired, it refreshes the login and sends the request from the success
 * callback. onContactsLoaded builds a new adapter when none exists or appends to the current one,
 * then advances currentPage toward the total derived from the record count. A scroll listener asks
 * for the next page when the last row comes into view, gated by loading and lastPageReached.
 * searchContacts resets that paging state and starts again from page 1.
 */
package com.calrenor.fragments;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.core.adapters.ContactListAdapter;
import com.calrenor.dialogs.ContactFilterDialog;
import com.calrenor.account.BrandingController;
import com.calrenor.account.LoginManager;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.activities.ContactList;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.recipients.GetContactList;
import com.calrenor.sdk.apis.v3.recipients.responses.ContactListResponse;
import com.calrenor.sdk.asynctasks.v3.recipients.ContactListTask;

import java.util.ArrayList;

public class ContactListFragment extends Fragment {
    private ListView listView;
    private TextView emptyView;
    public ProgressBar footerProgress;
    private ProgressDialog progressDialog;
    private String searchQuery;
    private ArrayList<ContactListResponse.Contact> contacts;
    private ContactListAdapter adapter;
    private ContactFilterDialog filterDialog;
    /**
     * Read in onCreateView to hide the filter button, so it must be set before the view is
     * created; it is also sent with every request.
     */
    private boolean includeInactive;
    private int totalPages = 1;
    private int currentPage = 1;
    /**
     * Each searchContacts call adds one; nothing here resets it.
     */
    private int generation;
    /**
     * Set once currentPage reaches totalPages; only searchContacts clears it.
     */
    private boolean lastPageReached = false;

    /**
     * Set by the scroll listener before a request and cleared after a non-empty page arrives. An
     * empty page leaves it true, which stops further scroll-triggered requests.
     */
    public boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_contact_list, container, false);

        listView = (ListView) view.findViewById(IdRes.contact_list);
        emptyView = (TextView) view.findViewById(IdRes.empty_view);

        // Created here but attached to the list only in requestContacts.
        footerProgress = new ProgressBar(getContext());
        footerProgress.setVisibility(View.GONE);

        TokenUtils.tintView(((ImageView) view.findViewById(IdRes.brand_icon)),
                BrandingController.getColorOne(), getContext());

        if (includeInactive){
            view.findViewById(IdRes.filter_button).setVisibility(View.GONE);
        } else {
            view.findViewById(IdRes.filter_button).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.filter_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the platform FragmentManager. Any earlier dialog with the same tag is
                    // removed first, and the transaction goes on the back stack.
                    FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                    filterDialog = new ContactFilterDialog();
                    android.app.Fragment prev = getActivity().getFragmentManager().findFragmentByTag(filterDialog.getClass().getCanonicalName());
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    filterDialog.show(ft, filterDialog.getClass().getCanonicalName());
                }
            });
        }

        // Dismissed in onContactsLoaded, whatever the response.
        progressDialog = ProgressDialog.show(getContext(), "", getString(AppStrings.loading));

        // On expiry, the page-1 request is built inside the success callback, so it reads
        // currentPage and includeInactive at that moment. A failure is handed to the host, which
        // must be a CommonActivity.
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0))) {
            LoginManager.getInstance().startLoginWithUser(getActivity(), "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    GetContactList request = new GetContactList(String.valueOf(currentPage), String.valueOf(20), includeInactive);
                    new ContactListTask(ContactListFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
                }

                @Override
                public void onFailure(AuthenticationResponse authenticationResponse) {
                    ((CommonActivity)getActivity()).handleAuthenticationFailure(authenticationResponse);
                }
            });
        } else {
            GetContactList request = new GetContactList(String.valueOf(currentPage), String.valueOf(20), includeInactive);
            new ContactListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }

        return view;
    }

    private void populateList(ArrayList<ContactListResponse.Contact> list) {
        // Starts a fresh copy and adapter; later pages are appended to contacts in
        // onContactsLoaded.
        contacts = new ArrayList<>();
        contacts.addAll(list);
        adapter = new ContactListAdapter(getActivity(), contacts);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // The last row is visible when first index plus visible count reaches the total;
                // rows 15 to 19 of 20 give 15 + 5 = 20. Once attached, the footer counts as a row.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // loading is set even after the last page, so no request is sent and the check
                    // stays closed.
                    if (!loading) {
                        loading = true;
                        if (!lastPageReached) {
                            requestContacts(currentPage);
                        }
                    }
                }
            }
        });
    }

    private void requestContacts(final int page) {
        // The footer is attached on the request for page 2, the first scroll-triggered page, and
        // only if it is not already attached.
        if (page == 2 && footerProgress.getParent()==null) {
            listView.addFooterView(footerProgress);
        }
        footerProgress.setVisibility(View.VISIBLE);

        // The request reads currentPage rather than page; the only caller passes currentPage.
        // Search text is sent only while a ContactList host reports that search is active.
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0))) {
            LoginManager.getInstance().startLoginWithUser(getActivity(), "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    GetContactList request = new GetContactList(String.valueOf(currentPage), String.valueOf(20), includeInactive);
                    if (getActivity() instanceof ContactList && ((ContactList) getActivity()).isSearchActive())
                        request.setSearchQuery(searchQuery);
                    new ContactListTask(ContactListFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
                }

                @Override
                public void onFailure(AuthenticationResponse authenticationResponse) {
                    ((CommonActivity)getActivity()).handleAuthenticationFailure(authenticationResponse);
                }
            });
        } else {
            GetContactList request = new GetContactList(String.valueOf(currentPage), String.valueOf(20), includeInactive);
            if (getActivity() instanceof ContactList && ((ContactList) getActivity()).isSearchActive())
                request.setSearchQuery(searchQuery);
            new ContactListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    public void onContactsLoaded(ContactListResponse response) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // An invalid response hides the footer and returns without clearing loading.
        if (!TokenUtils.isValidResponse(response, getActivity())) {
            footerProgress.setVisibility(View.GONE);
            return;
        }

        if (response.getStatusCode() != 200) {
            response.getMessage();
        } else {
            // An empty page sets loading, so the scroll listener stops asking.
            if (response.getContactList().isEmpty()) {
                loading = true;
                footerProgress.setVisibility(View.GONE);
            } else {
                // Show the loaded contacts
                emptyView.setVisibility(View.GONE);
                if (adapter == null) {
                    populateList(response.getContactList());
                    listView.setVisibility(View.VISIBLE);
                } else {
                    contacts.addAll(response.getContactList());
                    adapter.notifyDataSetChanged();
                }
                footerProgress.setVisibility(View.GONE);
                loading = false;
            }

            if (response.getTotalRecords() != null)
                totalPages = (Integer.parseInt(response.getTotalRecords()) + 20 - 1) / 20;

            // After page 1 of 3, currentPage becomes 2. Once it equals or passes totalPages, it
            // stays put and paging ends.
            if (totalPages <= currentPage) {
                lastPageReached = true;
            } else {
                currentPage++;
            }
            // Still no adapter means this response brought no contacts for a fresh list, so the
            // empty view replaces the list.
            if (adapter == null) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    public int getGeneration() {
        return generation;
    }

    public ContactFilterDialog getFilterDialog() {
        return filterDialog;
    }

    public boolean onQueryChanged(String newFilter) {
        // Kept so that later pages of a search carry the same text.
        searchQuery = newFilter;
        searchContacts(newFilter);
        return false;
    }

    public void clearSelection() {
        // Does nothing until a list has loaded; otherwise it passes -1 as the selected position.
        if (adapter != null)
            adapter.setSelectedPosition(-1);
    }

    private void searchContacts(final String query) {
        // With no adapter, the next response builds a new list instead of appending to the old
        // results.
        adapter = null;
        currentPage = 1;
        lastPageReached = false;
        generation++;

        progressDialog = ProgressDialog.show(getContext(), "", getString(AppStrings.loading));
        // Built before the token check, so it always asks for page 1 with the query, even when the
        // login has to be refreshed first.
        final GetContactList request = new GetContactList(String.valueOf(currentPage), String.valueOf(20), includeInactive);
        request.setSearchQuery(query);

        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0))) {
            LoginManager.getInstance().startLoginWithUser(getActivity(), "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    new ContactListTask(ContactListFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
                }

                @Override
                public void onFailure(AuthenticationResponse authenticationResponse) {
                    ((CommonActivity)getActivity()).handleAuthenticationFailure(authenticationResponse);
                }
            });
        } else {
            new ContactListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    public void setIncludeInactive(boolean b) {
        includeInactive = b;
    }
}
