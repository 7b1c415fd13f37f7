/*
 * Requests the hash of the document to be signed. On a 200 response it records the hash, the state
 * value and the hashing algorithm in SigningSession, then calls handleAuthMode on the
 * PackageSigner activity. The CredentialsInfoResponse given to the constructor is not sent with
 * the request; it is held only to be passed to handleAuthMode afterwards. Other status codes go to
 * showDocumentHashError, and a null response is ignored.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.account.SigningSession;
import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.csc.GetDocumentHashRequest;
import com.calrenor.sdk.apis.csc.responses.CredentialsInfoResponse;
import com.calrenor.sdk.apis.csc.responses.GetDocumentHashResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class GetDocumentHashTask extends CommonAsyncTask<GetDocumentHashRequest, Void, GetDocumentHashResponse> {

    protected ProgressDialog dialog;
    private GetDocumentHashRequest request;
    /**
     * Kept from construction and forwarded unchanged to handleAuthMode on success.
     */
    private CredentialsInfoResponse credentialsInfoResponse;

    public GetDocumentHashTask(Activity activity, CredentialsInfoResponse credentialsInfoResponse) {
        super(activity);
        this.credentialsInfoResponse = credentialsInfoResponse;
        this.finishOnNullResponse = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isDialogWillShow){
            dialog = ProgressDialog.show(activity,
                    "", activity.getString(AppStrings.loadingMessage));
        }
    }

    @Override
    protected GetDocumentHashResponse doInBackground(GetDocumentHashRequest... params) {
        request = params[0];
        GetDocumentHashResponse response = (GetDocumentHashResponse) request.send();
        return response;
    }

    @Override
    protected void onPostExecute(GetDocumentHashResponse response) {
        super.onPostExecute(response);

        if(isDialogWillShow){
            if(dialog != null){
                dialog.dismiss();
            }
        }

        if(response != null){
            if(response.getStatusCode() == 200){
                // All three values are set before handleAuthMode runs; the sign-hash requests
                // built later in the token tasks read documentHash and hashingAlgorithm from
                // SigningSession.
                SigningSession.documentHash = response.getHash();
                SigningSession.signingToken = response.getState();
                SigningSession.hashingAlgorithm = response.getHashing_algo();
                ((PackageSigner) activity).handleAuthMode(credentialsInfoResponse);
            }else {
                ((PackageSigner) activity).showDocumentHashError(response);
            }
        }
    }
}
