/*
 * Verifies an OTP on a plain AsyncTask with its own progress dialog, outside BaseTask.
 * onPreExecute shows the loader, doInBackground sends the request, and onPostExecute dismisses the
 * loader before reacting. Status 200 shows a success message on EditGeneral. Another status that
 * has a message shows that message, and clicking the dialog reopens OTP verification. A null
 * response shows the common error.
 */
package com.calrenor.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.shub779app.R;
import com.calrenor.activities.EditGeneral;
import com.calrenor.util.DialogUtils;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.OtpVerification;

public class OtpVerificationTask extends AsyncTask<OtpVerification, Void, Response> {
    private OtpVerification verification;
    /**
     * Stays null when the task was built with a null activity, which is why onPostExecute checks
     * it before dismissing.
     */
    protected ProgressDialog progressDialog;
    private Activity activity;
    private String phoneNumber;

    public OtpVerificationTask(Activity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected Response doInBackground(OtpVerification... params) {
        verification = params[0];
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        // Dismissed before any result dialog or message is shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (response != null) {
            if (response.getStatusCode() == 200) {
                ((EditGeneral) activity).showMessage(activity.getString(R.string.VERIFY_SMS_OTP_SUCCESS_MESSAGE));
            } else {
                // A non-200 response without a message shows nothing and does not reopen
                // verification.
                if (response.getMessage() != null) {
                    DialogUtils.showInfoDialogWithListener(activity, response.getMessage(),
                            new DialogInterface.OnClickListener() {
                                // Uses the phone number captured at construction, so a retry
                                // reopens verification for the same number. The cast requires the
                                // activity to be EditGeneral.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ((EditGeneral) activity).showOtpVerification(phoneNumber);
                                }
                            });
                }
            }
        } else {
            DialogUtils.showInfoDialog(activity, activity.getString(R.string.COMMON_ERROR));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity != null) {
            // Skipped for a null activity, which leaves progressDialog null for the check in
            // onPostExecute.
            progressDialog = ProgressDialog.show(activity, "",
                    activity.getString(R.string.COMMON_LOADER_LABEL_LOAD));
        }
    }

}
