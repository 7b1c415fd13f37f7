/*
 * Tells the server that a signing was cancelled by sending a CancelAuthorisedSigningRequest in the
 * background, with setShowErrors(false) so that this class reports failures itself. On success the
 * activity, cast to PendingAuthorizationRequest, gets onSigningCancelled. On failure a confirm
 * dialog shows the server's error description, or a generic error text when there is none, and
 * pressing OK calls onCancelFailed.
 */
package app.task.signing;

import android.app.Activity;
import android.content.DialogInterface;

import com.calrenor.core.AppStrings;
import app.task.ActivityTask;
import app.ui.AppUtils;
import app.ui.DialogHelper;

import com.fenmevex.sdk.activities.PendingAuthorizationRequest;
import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.ras.CancelAuthorisedSigningRequest;

/**
 * This task is called if the signing process is cancelled and the server needs to be notified.
 *
 */
public class CancelSigningTask extends ActivityTask<CancelAuthorisedSigningRequest, Void, Response> {

    private CancelAuthorisedSigningRequest request;

    public CancelSigningTask(Activity context) {
        super(context);
        setShowErrors(false);
        setTag(AppUtils.toDisplayName(CancelSigningTask.class.getSimpleName()));
    }

    @Override
    protected Response doInBackground(CancelAuthorisedSigningRequest... requests) {
        request = requests[0];
        return request.send();
    }

    @Override
    protected void onPostExecute(Response result) {

        super.onPostExecute(result);

        if (succeeded) {
            ((PendingAuthorizationRequest) activity).onSigningCancelled();
        } else {

            // A null result, a null description and an empty description all fall through to the
            // generic-error branch.
            if (result != null && result.getErrorDescription() != null && !result.getErrorDescription().isEmpty()) {
                // The dialog is shown only while the activity is neither finishing nor destroyed;
                // otherwise nothing is shown and onCancelFailed is never called.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    DialogHelper.showConfirmFragment(activity, result.getErrorDescription(),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                    ((PendingAuthorizationRequest) activity).onCancelFailed();
                                }
                            });
                }
            } else {

                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {


                    // Same dialog and OK handling as above, with the localized generic error
                    // string in place of the server text.
                    DialogHelper.showConfirmFragment(activity, activity.getString(AppStrings.genericError),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                    ((PendingAuthorizationRequest) activity).onCancelFailed();
                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
