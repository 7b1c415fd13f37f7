/*
 * Exchanges a CSC access-token request for an AuthenticationResponse on a worker thread and then,
 * on the UI thread, continues the signing flow of the hosting activity. On a 200, a
 * DocumentSigningActivity gets an authorization header stored in SigningSession and a
 * credentials-list task started. Any other activity is treated as a PackageSigner: the raw access
 * token is stored, and then either a sign-hash task runs or signWithSad is called, chosen by
 * SigningSession.isScal2. Non-200 responses go to the activity's error display, and a null
 * response does nothing.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.calrenor.account.SigningSession;
import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.csc.CSCAccessTokenRequest;
import com.calrenor.sdk.apis.csc.CredentialsListRequest;
import com.calrenor.sdk.apis.csc.SignatureSignHashRequest;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class AccessTokenTask extends CommonAsyncTask<CSCAccessTokenRequest, Void, AuthenticationResponse> {

    protected ProgressDialog dialog;
    private CSCAccessTokenRequest request;

    public AccessTokenTask(Activity activity) {
        super(activity);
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
    protected AuthenticationResponse doInBackground(CSCAccessTokenRequest... credentialsorization_codes) {
        // Only the first request is used and any further arguments are ignored; calling execute
        // with no arguments would throw ArrayIndexOutOfBoundsException.
        request = credentialsorization_codes[0];
        AuthenticationResponse authenticationResponse = (AuthenticationResponse) request.send();
        return authenticationResponse;
    }

    @Override
    protected void onPostExecute(AuthenticationResponse response) {
        super.onPostExecute(response);

        if(isDialogWillShow){
            if(dialog != null){
                dialog.dismiss();
            }
        }

        if(response != null){

            if(response.getStatusCode() == 200){
                if(activity instanceof DocumentSigningActivity){

                    // Built as the token type, a space and the token, so a type of Bearer with
                    // token xyz gives Bearer xyz. It is written before CredentialsListTask starts,
                    // so it is already in SigningSession when that task runs.
                    SigningSession.authorizationHeader = response.getTokenType() + " " + response.getAccessToken();

                    CredentialsListTask credentialsListTask = new CredentialsListTask(activity);
                    credentialsListTask.setDialogWillShow(true);
                    credentialsListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CredentialsListRequest());

                }else {
                    SigningSession.accessToken = response.getAccessToken();

                    // The sign-hash request carries a one-element list holding
                    // SigningSession.documentHash, plus credentialId, the access token stored just
                    // above, both algorithms and an empty string, so those session fields must
                    // already be set.
                    if(SigningSession.isScal2){
                        SignatureSignHashTask signatureSignHashTask = new SignatureSignHashTask(activity);
                        List<String> hashList = new ArrayList<>();
                        hashList.add(SigningSession.documentHash);
                        signatureSignHashTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SignatureSignHashRequest(SigningSession.credentialId, SigningSession.accessToken, hashList, SigningSession.hashingAlgorithm, SigningSession.signAlgorithm, ""));
                    }else {
                        ((PackageSigner) activity).signWithSad();
                    }

                }
            }else {
                // An activity that is not a DocumentSigningActivity must be a PackageSigner, or
                // this cast throws ClassCastException.
                if(activity instanceof DocumentSigningActivity){
                    ((DocumentSigningActivity) activity).showError(response.getErrorDescription());
                }else {
                    ((PackageSigner) activity).showRequestError(response.getErrorDescription());
                }
            }
        }
    }

}
