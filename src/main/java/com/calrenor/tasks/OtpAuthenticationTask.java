/*
 * Requests an OTP for a phone number and, once isConnected is set after the base step, opens the
 * OTP verification step on the starting screen. Login receives both the mobile number from the
 * request and the phone number from the constructor. Any other activity is treated as EditGeneral
 * and receives only the phone number.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.EditGeneral;
import com.calrenor.activities.Login;
import com.calrenor.sdk.apis.authentication.AuthenticationViaOTP;
import com.calrenor.sdk.apis.v3.permissions.responses.OtpResponse;

public class OtpAuthenticationTask extends BaseTask<AuthenticationViaOTP, Void, OtpResponse>
{
    private AuthenticationViaOTP otpAuthentication;
    private String phoneNumber;

    public OtpAuthenticationTask(Activity activity, String phoneNumber)
    {
        super(activity);
        this.phoneNumber = phoneNumber;
        setTaskName("Authentication Via OTP");
    }

    @Override protected OtpResponse doInBackground(AuthenticationViaOTP... params)
    {
        // Kept so that onPostExecute can read getMobileNo from the request that was actually sent.
        this.otpAuthentication = params[0];
        return (OtpResponse) params[0].send();
    }

    @Override protected void onPostExecute(OtpResponse response)
    {
        super.onPostExecute(response);
        if (isConnected)
        {
            // Any activity other than Login must be an EditGeneral, or the cast fails.
            if (activity instanceof Login)
            {
                ((Login) activity).showOtpVerification(otpAuthentication.getMobileNo(), phoneNumber);
            }
            else
            {
                ((EditGeneral) activity).showOtpVerification(phoneNumber);
            }
        }
    }

    @Override protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
