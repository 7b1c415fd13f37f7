/*
 * Runs the login-generation request and decides the next step from the kind of response that comes
 * back. The base ActivityTask closes the progress dialog and sets succeeded before any branching.
 * On success, an OtpResponse or OTPAuthResponse opens a ResponseDialog, and a QRAuthResponse asks
 * the activity for QR authentication. A NoneAuthResponse delivers the token and hides the
 * keyboard. The activity is notified only if it implements PendingAuthorizationRequest, and on
 * failure a dialog is shown that finishes the activity when clicked.
 */
package app.task.auth;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;

import com.calrenor.core.AppStrings;
import app.dialog.ResponseDialog;
import app.task.ActivityTask;
import app.ui.AppUtils;
import app.ui.DialogHelper;

import com.fenmevex.sdk.activities.PendingAuthorizationRequest;
import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.authentication.GenerateLoginAuthentication;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.fenmevex.sdk.apis.authentication.responses.NoneAuthResponse;
import com.fenmevex.sdk.apis.authentication.responses.OTPAuthResponse;
import com.fenmevex.sdk.apis.authentication.responses.OtpResponse;
import com.fenmevex.sdk.apis.authentication.responses.QRAuthResponse;

public class GenerateLoginTask extends ActivityTask<GenerateLoginAuthentication, Void, Response> {

    private GenerateLoginAuthentication request;

    public GenerateLoginTask(final Activity activity) {
        super(activity);
        setTag(AppUtils.toDisplayName(GenerateLoginTask.class.getSimpleName()));
    }

    /**
     * Passes the token info of a none-auth response to the pending authorization activity.
     */
    private void deliverToken(Response response) {
        // This cast is safe because it is reached only from the NoneAuthResponse branch.
        NoneAuthResponse noneAuthResponse = (NoneAuthResponse) response;
        AuthenticationResponse authenticationResponse = noneAuthResponse.getTokenInfo();
        // An activity that does not implement PendingAuthorizationRequest never receives the
        // token.
        if (activity instanceof PendingAuthorizationRequest) {
            ((PendingAuthorizationRequest) activity).onTokenReceived(authenticationResponse);
        }
    }

    private void showFragment(Response response) {

        // Create the fragment and show it as a dialog.
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();

        // Create and show the dialog.
        DialogFragment newFragment = ResponseDialog.newInstance(response);
        // The tag is the dialog's canonical class name, the same tag passed to show, so an earlier
        // ResponseDialog is found and removed before the new one replaces it.
        Fragment prev = activity.getFragmentManager().findFragmentByTag(newFragment.getClass().getCanonicalName());
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets Back pop the dialog.
        ft.addToBackStack(null);

        if (!newFragment.isAdded()) {
            newFragment.show(ft, newFragment.getClass().getCanonicalName());
        }
    }

    @Override
    protected Response doInBackground(GenerateLoginAuthentication... params) {
        // Only the first parameter is used. send runs on the background thread and may return
        // null, which the base class treats as a failure.
        request = params[0];
        return request.send();
    }

    @Override
    protected void onPostExecute(Response response) {
        // The base call sets succeeded and, when showErrors is true, already shows its own error
        // dialog. A 401 also reaches the failure branch below after the activity has handled it.
        super.onPostExecute(response);

        if (succeeded) {
            // A successful response of none of these four types takes no further action.
            if (response instanceof OtpResponse) {

                showFragment(response);

            } else if (response instanceof QRAuthResponse) {

                if (activity instanceof PendingAuthorizationRequest) {
                    ((PendingAuthorizationRequest) activity).onQrAuthRequired();
                }

            } else if (response instanceof OTPAuthResponse) {

                showFragment(response);

            } else if (response instanceof NoneAuthResponse) {

                deliverToken(response);
                AppUtils.hideKeyboard(activity);

            }
        } else {
            // Unlike the base dialogs, this click handler finishes the activity without setting
            // RESULT_CANCELED.
            if (response != null && response.getErrorDescription() != null) {
                DialogHelper.showConfirmFragment(activity, response.getErrorDescription(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }

                });
            } else {
                DialogHelper.showConfirmFragment(activity, activity.getString(AppStrings.errorMessage), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }

                });
            }
        }

    }

    @Override
    protected void onPreExecute() {
        // Only delegates, so the start log and the loading dialog come from ActivityTask.
        super.onPreExecute();
    }
}
