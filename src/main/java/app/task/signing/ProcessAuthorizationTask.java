/*
 * Submits an authorization to the server and turns the response into one of two activity
 * callbacks. The activity gets onAuthorizationProcessed on success, or onAuthorizationFailed after
 * the user dismisses a confirm dialog. The dialog shows one of three texts: a timed-out message
 * for the request-timeout status, the server's error description when present, and a generic error
 * otherwise. Base error display is off, so these dialogs carry the failure messages.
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
import com.fenmevex.sdk.apis.ras.ProcessAuthorizationRequest;

/**
 * Sends a ProcessAuthorizationRequest and reports the outcome to the
 * PendingAuthorizationRequest activity.
 */
public class ProcessAuthorizationTask extends ActivityTask<ProcessAuthorizationRequest, Void, Response> {

    private ProcessAuthorizationRequest request;

    public ProcessAuthorizationTask(Activity context) {
        super(context);
        setShowErrors(false);
        setTag(AppUtils.toDisplayName(ProcessAuthorizationTask.class.getSimpleName()));
    }

    @Override
    protected Response doInBackground(ProcessAuthorizationRequest... requests) {
        request = requests[0];
        return request.send();
    }

    @Override
    protected void onPostExecute(Response result) {

        super.onPostExecute(result);

        // A 504 (timeout) is a failure to the base task; it gets its own dialog here.
        if (succeeded || (result != null && result.getStatusCode() == Response.STATUS_CODE_REQUEST_TIMEOUT)) {

            // request timeout
            if (result.getStatusCode() == Response.STATUS_CODE_REQUEST_TIMEOUT) {

                // Example: a result with the timeout status and succeeded false passes the outer
                // test and lands here. The user then sees the timed-out text and, on OK,
                // onAuthorizationFailed, rather than the generic error.
                DialogHelper.showConfirmFragment(activity, activity.getString(AppStrings.requestTimedOut),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                                ((PendingAuthorizationRequest) activity).onAuthorizationFailed();
                            }
                        });

            } else {

                // If the activity is finishing or destroyed, onAuthorizationProcessed is skipped
                // and nothing else runs.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    ((PendingAuthorizationRequest) activity).onAuthorizationProcessed();
                }
            }

        } else {

            // Reached when the call failed with any status other than timeout, or with a null
            // result; a null or empty description selects the generic text below.
            if (result != null && result.getErrorDescription() != null && !result.getErrorDescription().isEmpty()) {
                // If the activity is going away, no dialog is shown, so onAuthorizationFailed is
                // never called.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    DialogHelper.showConfirmFragment(activity, result.getErrorDescription(),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                    ((PendingAuthorizationRequest) activity).onAuthorizationFailed();
                                }
                            });
                }
            } else {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    // Same handling as above, with the localized generic error string in place of
                    // the server description.
                    DialogHelper.showConfirmFragment(activity, activity.getString(AppStrings.genericError),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                    ((PendingAuthorizationRequest) activity).onAuthorizationFailed();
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
