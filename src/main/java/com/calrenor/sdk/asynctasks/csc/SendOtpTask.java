/*
 * Asks the server to send a one-time password and, when the request returns 204, has the
 * PackageSigner activity prompt for it. The showOtpDialog flag given to the constructor is held
 * until then and passed to promptOtp unchanged. Any other status shows the error description
 * through showErrorMessage, and a null response does nothing.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.SendOtpRequest;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class SendOtpTask extends CommonAsyncTask<SendOtpRequest, Void, Response> {

    protected ProgressDialog dialog;
    private SendOtpRequest request;
    /**
     * This task only forwards the flag as the argument to promptOtp.
     */
    private boolean showOtpDialog;

    public SendOtpTask(Activity activity, boolean showOtpDialog) {
        super(activity);
        this.showOtpDialog = showOtpDialog;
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
    protected Response doInBackground(SendOtpRequest... params) {
        request = params[0];
        Response response = request.send();
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        if(isDialogWillShow){
            if(dialog != null){
                dialog.dismiss();
            }
        }

        if(response != null){
            // Only 204 triggers the prompt; a 200 takes the error branch.
            if(response.getStatusCode() == 204){
                ((PackageSigner) activity).promptOtp(showOtpDialog);
            }else {
                ((PackageSigner) activity).showErrorMessage(response.getErrorDescription());
            }
        }
    }
}
