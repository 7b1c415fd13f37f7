/*
 * Sends one SignatureOtp request off the main thread while PackageSigner shows its progress
 * indicator, then hides it and passes the OtpResponse on. The activity must be a PackageSigner,
 * since both callbacks cast to it.
 */
package com.calrenor.sdk.asynctasks.v3.permissions;

import android.app.Activity;

import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.v3.permissions.SignatureOtp;
import com.calrenor.sdk.apis.v3.permissions.responses.OtpResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Requests the signing OTP for PackageSigner, which goes on only for 200.
 */
public class SignatureOtpTask extends CommonAsyncTask<SignatureOtp, Void, OtpResponse> {
    public SignatureOtpTask(Activity activity) {
        super(activity);
    }

    @Override
    protected OtpResponse doInBackground(SignatureOtp... requests) {
        return (OtpResponse) requests[0].send();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((PackageSigner) activity).showProgress();
    }

    @Override
    protected void onPostExecute(OtpResponse response) {
        // onOtpVerified is called without checking the response or the continue flag, so a null
        // response is passed as is and all checks stay with PackageSigner.
        super.onPostExecute(response);
        ((PackageSigner) activity).dismissProgress();
        ((PackageSigner) activity).onOtpVerified(response);
    }
}
