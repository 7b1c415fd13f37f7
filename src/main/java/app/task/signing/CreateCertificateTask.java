/*
 * Requests a new signing certificate in the background and passes the outcome to the
 * SigningAuthorizer instance obtained for the current activity. Success goes to
 * onCertificateIssued. With setShowErrors(false), failures are reported through
 * showCertificateError, which is passed the result unchecked.
 */
package app.task.signing;

import android.app.Activity;

import app.gosign.auth.SigningAuthorizer;
import app.task.ActivityTask;

import com.fenmevex.sdk.apis.ras.CreateCertificate;
import com.fenmevex.sdk.apis.ras.responses.CreateCertificateResponse;

/**
 * This is the async task that is used to request a new certificate for signing from the server.
 *
 */
public class CreateCertificateTask extends ActivityTask<CreateCertificate, Void, CreateCertificateResponse> {

    private CreateCertificate request;

    public CreateCertificateTask(Activity context) {
        super(context);

        //Error handled separately
        setShowErrors(false);

        setTag(app.ui.AppUtils.toDisplayName(CreateCertificateTask.class.getSimpleName()));
    }

    @Override
    protected CreateCertificateResponse doInBackground(CreateCertificate... requests) {
        request = requests[0];
        // The cast assumes send() returns a CreateCertificateResponse; any other Response type
        // throws ClassCastException here on the background thread.
        return (CreateCertificateResponse) request.send();
    }

    @Override
    protected void onPostExecute(CreateCertificateResponse result) {

        super.onPostExecute(result);

        if (succeeded) {
            SigningAuthorizer.getInstance(activity).onCertificateIssued(result);
        } else {
            SigningAuthorizer.getInstance(activity).showCertificateError(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
