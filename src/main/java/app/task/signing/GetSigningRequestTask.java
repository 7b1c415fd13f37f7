/*
 * Loads the pending signing request in the background and returns it to the hosting activity. The
 * activity must implement PendingAuthorizationRequest, because it is cast without a check both to
 * hide its loading indicator and to deliver the response.
 */
package app.task.signing;

import android.app.Activity;

import app.task.ActivityTask;
import app.ui.AppUtils;

import com.fenmevex.sdk.activities.PendingAuthorizationRequest;
import com.fenmevex.sdk.apis.ras.GetSigningRequest;
import com.fenmevex.sdk.apis.ras.responses.GetAuthorizedSigningResponse;

/**
 * Fetches the pending signing request from the server and hands it to the
 * PendingAuthorizationRequest activity.
 */
public class GetSigningRequestTask extends ActivityTask<GetSigningRequest, Void, GetAuthorizedSigningResponse> {

    private GetSigningRequest request;

    public GetSigningRequestTask(Activity context) {
        super(context);
        setTag(AppUtils.toDisplayName(GetSigningRequestTask.class.getSimpleName()));
    }

    @Override
    protected GetAuthorizedSigningResponse doInBackground(GetSigningRequest... requests) {
        request = requests[0];
        return (GetAuthorizedSigningResponse) request.send();
    }

    @Override
    protected void onPostExecute(GetAuthorizedSigningResponse result) {

        super.onPostExecute(result);

        ((PendingAuthorizationRequest) activity).getLoadingIndicator().hide();

        // The indicator is hidden before this check, so it goes away on both success and failure.
        // Only success forwards the response to onSigningRequestReceived.
        if (succeeded) {
            ((PendingAuthorizationRequest) activity).onSigningRequestReceived(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
