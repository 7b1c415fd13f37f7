/*
 * Fetches one contact page in the background. The page is delivered only if the fragment is still
 * on the generation it had when the task was built, so a result from an older load is dropped.
 */
package com.calrenor.sdk.asynctasks.v3.recipients;

import com.calrenor.fragments.ContactListFragment;
import com.calrenor.sdk.apis.v3.recipients.GetContactList;
import com.calrenor.sdk.apis.v3.recipients.responses.ContactListResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Loads a page of contacts for ContactListFragment, which checks the response itself.
 */
public class ContactListTask extends CommonAsyncTask<GetContactList, Void, ContactListResponse> {
    private final ContactListFragment fragment;
    /**
     * Snapshot taken in the constructor: if the task was built at generation 3 and the fragment
     * has since moved to 4, the response is ignored.
     */
    private final int generation;

    public ContactListTask(ContactListFragment fragment) {
        // The activity is read now, so the fragment must already be attached when the task is
        // created.
        super(fragment.getActivity());
        this.fragment = fragment;
        this.generation = fragment.getGeneration();
    }

    @Override
    protected ContactListResponse doInBackground(GetContactList... requests) {
        return (ContactListResponse) requests[0].send();
    }

    @Override
    protected void onPostExecute(ContactListResponse response) {
        super.onPostExecute(response);
        if (response != null && generation == fragment.getGeneration()) {
            fragment.onContactsLoaded(response);
        }
    }
}
