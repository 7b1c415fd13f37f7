/*
 * Shows the signature verification results for one document of a workflow, chosen from a spinner
 * filled from the "document_list" extra. Selecting a document records its id, refreshes an expired
 * token if needed, and starts a DocumentVerificationTask, cancelling any previous task first.
 * showVerifications installs a non-null result and notes which document it belongs to. Tapping a
 * row hands that Verification to VerificationDetail through SharedDataStore, together with the
 * package id and the id of the document whose list is on screen.
 */
package com.calrenor.sdk.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.core.adapters.DocumentSpinnerAdapter;
import com.calrenor.core.adapters.VerificationAdapter;
import com.calrenor.account.LoginManager;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.documents.DocumentVerification;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationListResponse;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.asynctasks.v3.documents.DocumentVerificationTask;
import com.calrenor.sdk.helper.SharedDataStore;

import java.util.ArrayList;

public class VerificationList extends CommonActivity {

    public ListView verificationListView;

    public Spinner documentSpinner;

    private Toolbar toolbar;
    private VerificationListResponse verificationList;
    /**
     * Holds the spinner's current choice. requestedDocumentId is the id of the latest fetch, and
     * shownDocumentId is the id of the list now displayed.
     */
    private String documentId;
    private String requestedDocumentId;
    private String shownDocumentId;
    /**
     * Kept so that starting a new fetch can cancel the previous one.
     */
    private DocumentVerificationTask verificationTask;
    private ArrayList<GetWorkflowDetailsResponse.Documents> documents;
    private GetWorkflowDetailsResponse workflowDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_verification_list);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        applyToolbarStyle(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both extras are read as Serializable and cast unchecked; the workflow supplies the
        // package id for each request and for the detail screen.
        workflowDetails = (GetWorkflowDetailsResponse) getIntent().getSerializableExtra("workflow_details");
        documents = (ArrayList<GetWorkflowDetailsResponse.Documents>) getIntent().getSerializableExtra("document_list");
        DocumentSpinnerAdapter adapter = new DocumentSpinnerAdapter(this, documents);
        documentSpinner = (Spinner) findViewById(IdRes.documentSpinner);
        documentSpinner.setAdapter(adapter);

        documentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // documentId is set before fetching. Row clicks pass the id of the document whose
                // list is shown to the detail screen.
                documentId = documents.get(i).getDocumentId();
                checkTokenAndFetch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        verificationListView = (ListView) findViewById(IdRes.verificationListView);
        verificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(VerificationList.this, VerificationDetail.class);
                intent.putExtra("package_id", workflowDetails.getPackageId());
                intent.putExtra("document_id", shownDocumentId);

                // The row position indexes the list from the last response passed to
                // showVerifications, which is the one on screen.
                VerificationResponse.Verification verification = verificationList.getVerificationList().get(i);

                // When a recipient photo is present, it is decoded into the signer photo before
                // the object is handed on.
                if (verification != null && verification.getRecipientPhoto() != null) {
                    verification.setSignerPhoto(TokenUtils.decodeImage(verification.getRecipientPhoto()));

                }

                // The object travels through SharedDataStore under the key VerificationDetail
                // reads, not as an Intent extra.
                SharedDataStore.getInstance().put("key_verification_to_details", verification);
                startActivity(intent);
            }
        });
    }

    private void checkTokenAndFetch() {
        // Same token check as elsewhere: an expired token triggers a refresh-token login, and the
        // fetch happens only in onSuccess.
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    fetchVerification();
                }

                @Override
                public void onFailure(AuthenticationResponse authenticationResponse) {
                    handleAuthenticationFailure(authenticationResponse);
                }
            });
        } else {
            fetchVerification();
        }
    }

    private void fetchVerification() {

        DocumentVerification documentVerification = new DocumentVerification(
                workflowDetails.getPackageId(),
                documentId
        );

        if (verificationTask != null) {
            // cancel(false) does not interrupt work already running, but AsyncTask then calls
            // onCancelled instead of onPostExecute for that task.
            verificationTask.cancel(false);
        }
        // Recorded when the request starts, so showVerifications can tag the result with the
        // document it was fetched for, even if the spinner has changed since.
        requestedDocumentId = documentId;
        verificationTask = new DocumentVerificationTask(VerificationList.this);
        verificationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, documentVerification);

    }

    public void showVerifications(VerificationListResponse verificationListResponse) {
        // A null response is ignored, and the previously shown list and shownDocumentId stay in
        // place.
        if (verificationListResponse != null) {
            verificationList = verificationListResponse;
            shownDocumentId = requestedDocumentId;
            ArrayAdapter<VerificationResponse.Verification> adapter = new VerificationAdapter(VerificationList.this, verificationListResponse.getVerificationList());
            verificationListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
