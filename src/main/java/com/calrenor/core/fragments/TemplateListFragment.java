/*
 * Builds a single-choice ListView of template names and fills it page by page from GetTemplates.
 * search resets the list and requests page 1. Reaching the bottom while idle requests the next
 * page, and onTemplatesLoaded appends the results and advances the page. Each search bumps
 * generation, and work started under an older generation is dropped, so results from a replaced
 * search never mix into the new list. The enterprise flag chooses which template set is listed and
 * survives recreation through the saved state.
 */
package com.calrenor.core.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calrenor.account.AppPreferences;
import com.calrenor.account.LoginManager;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.activities.Templates;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.recipients.GetTemplates;
import com.calrenor.sdk.apis.v3.recipients.responses.GetTemplateResponse;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse.Documents.Template;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;
import com.calrenor.util.TokenUtils;

import java.util.ArrayList;

/**
 * Personal or enterprise workflow templates, 20 a page, the next page loaded at the list's end. A
 * tapped template is handed to the Templates host.
 */
public class TemplateListFragment extends Fragment {
    private static final int PAGE_SIZE = 20;
    /**
     * Parallel to adapter: index i here is the template whose name sits at row i, and the click
     * handler relies on that.
     */
    private final ArrayList<Template> templates = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private boolean enterprise, loading, lastPageReached;
    private int currentPage, generation;
    private String searchQuery;

    /**
     * Must be set before the view is created to affect the first load. A later change applies from
     * the next request and does not clear rows already shown.
     */
    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("enterprise", enterprise);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null)
            enterprise = savedInstanceState.getBoolean("enterprise");
        listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((Templates) getActivity()).setSelectedTemplate(templates.get(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last row is visible. With total 20, first 12 and visible 8, 12 +
                // 8 = 20, so page 2 is requested. The total > 0 check keeps it quiet before any
                // rows arrive.
                if (total > 0 && first + visible == total && !loading && !lastPageReached)
                    requestTemplates();
            }
        });
        // Runs after listView and adapter exist, because search does nothing while listView is
        // null.
        search(null);
        return listView;
    }

    /**
     * Lists the templates anew from the first page, filtered by query when it is not empty.
     */
    public void search(String query) {
        if (listView == null)
            return;
        searchQuery = query;
        currentPage = 1;
        // Bumping generation makes in-flight responses of the previous search fail the generation
        // check, so they are ignored.
        generation++;
        lastPageReached = false;
        templates.clear();
        adapter.clear();
        clearSelection();
        requestTemplates();
    }

    public void refresh() {
        search(null);
    }

    public void clearSelection() {
        if (listView != null)
            listView.clearChoices();
    }

    private void requestTemplates() {
        loading = true;
        final GetTemplates request = new GetTemplates(String.valueOf(currentPage), String.valueOf(PAGE_SIZE), String.valueOf(enterprise));
        request.setSearchQuery(searchQuery);
        final int requestGeneration = generation;
        // When the stored expiry counts as expired, the token is refreshed first, and the request
        // is sent only after authentication succeeds.
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0))) {
            LoginManager.getInstance().startLoginWithUser(getActivity(), "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    // A search started during the refresh makes this request stale, so it is not
                    // sent.
                    if (requestGeneration != generation)
                        return;
                    new TemplatesTask(getActivity(), TemplateListFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
                }

                @Override
                public void onFailure(AuthenticationResponse authenticationResponse) {
                    ((CommonActivity) getActivity()).handleAuthenticationFailure(authenticationResponse);
                }
            });
        } else {
            new TemplatesTask(getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    private void onTemplatesLoaded(GetTemplateResponse response) {
        loading = false;
        if (response.getTemplatesList() != null) {
            for (Template template : response.getTemplatesList()) {
                templates.add(template);
                adapter.add(template.getTemplateName());
            }
        }
        // totalRecords arrives as a string and is parsed, and a non-numeric value throws
        // NumberFormatException. When it is absent, the loaded count is used instead, which marks
        // the last page as reached.
        int total = response.getTotalRecords() == null ? templates.size() : Integer.parseInt(response.getTotalRecords());
        // With a total of 45, pages bring the count to 20, 40 and then 45, and only after the
        // third does 45 >= 45 end paging. An empty or missing page also ends it.
        lastPageReached = templates.size() >= total || response.getTemplatesList() == null || response.getTemplatesList().isEmpty();
        currentPage++;
    }

    private static class TemplatesTask extends CommonAsyncTask<GetTemplates, Void, Response> {
        private final TemplateListFragment fragment;
        private final int generation;

        TemplatesTask(Activity activity, TemplateListFragment fragment) {
            super(activity);
            this.fragment = fragment;
            this.generation = fragment.generation;
        }

        @Override
        protected Response doInBackground(GetTemplates... params) {
            return params[0].send();
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            if (generation != fragment.generation)
                return;
            // The response is treated as a template page only when the base class has left
            // isProcessWillContinue set. Otherwise loading is cleared so that a later scroll can
            // try again.
            if (isProcessWillContinue)
                fragment.onTemplatesLoaded((GetTemplateResponse) response);
            else
                fragment.loading = false;
        }
    }
}
