/*
 * Obtains a token with an SHCSCTokenRequest on a worker thread and then continues the signing flow
 * on the UI thread. It differs from AccessTokenTask by storing the token in SigningSession before
 * branching on the activity type. On a 200 the access token is always saved, but the authorization
 * header only when the token type is bearer in any letter case. A DocumentSigningActivity then
 * gets a credentials-list task. Any other activity must be a PackageSigner and gets either a
 * sign-hash task or signWithSad, chosen by SigningSession.isScal2. Non-200 responses go to the
 * activity's error display, and a null response is ignored.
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
import com.calrenor.sdk.apis.csc.CredentialsListRequest;
import com.calrenor.sdk.apis.csc.SHCSCTokenRequest;
import com.calrenor.sdk.apis.csc.SignatureSignHashRequest;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class SHCSCTokenTask extends CommonAsyncTask<SHCSCTokenRequest, Void, AuthenticationResponse> {

    ProgressDialog dialog;

    SHCSCTokenRequest request;

    public SHCSCTokenTask(Activity activity) {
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
    protected AuthenticationResponse doInBackground(SHCSCTokenRequest... credentialsorization_codes) {
        // Only the first request is used; calling with no arguments would throw.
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

        if(response != null) {

            if (response.getStatusCode() == 200) {

                // The raw token is kept for the sign-hash request below, which sends it as the SAD.
                SigningSession.accessToken = response.getAccessToken();
                // For any other token type the header in SigningSession keeps whatever value it
                // held before.
                if(response.getTokenType().equalsIgnoreCase("bearer")){
                    // For example, "Bearer" and "abc" give the header "Bearer abc".
                    SigningSession.authorizationHeader = response.getTokenType() + " " + response.getAccessToken();
                }

                if (activity instanceof DocumentSigningActivity) {

                    // The header stored above is written before this task starts.
                    CredentialsListTask credentialsListTask = new CredentialsListTask(activity);
                    credentialsListTask.setDialogWillShow(true);
                    credentialsListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CredentialsListRequest());
                }else {
                    // The one-element hash list holds SigningSession.documentHash, which
                    // GetDocumentHashTask sets, and the last constructor argument is an empty
                    // string.
                    if(SigningSession.isScal2){
                        SignatureSignHashTask signatureSignHashTask = new SignatureSignHashTask(activity);
                        List<String> hashList = new ArrayList<>();
                        hashList.add(SigningSession.documentHash);
                        signatureSignHashTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SignatureSignHashRequest(SigningSession.credentialId, SigningSession.accessToken, hashList, SigningSession.hashingAlgorithm, SigningSession.signAlgorithm, ""));
                    }else {
                        ((PackageSigner) activity).signWithSad();
                    }
                }
            } else {
                // The activity type picks the error callback; an activity that is neither a
                // DocumentSigningActivity nor a PackageSigner makes the cast throw.
                if (activity instanceof DocumentSigningActivity) {
                    ((DocumentSigningActivity) activity).showError(response.getErrorDescription());
                } else {
                    ((PackageSigner) activity).showRequestError(response.getErrorDescription());
                }
            }
        }
    }

}
