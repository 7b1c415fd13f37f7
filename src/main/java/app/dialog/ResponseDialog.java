/*
 * Builds a non-cancelable dialog that collects the codes needed to verify the given Response, then
 * passes them to AuthManager. onCreateDialog fills two lists that stay in step, infos and fields,
 * with one EditText for each expected code. The OK listener copies the typed text into infos by
 * index, and verify then chooses QR or OTP verification from the response type. On success the
 * hosting activity, which must implement PendingAuthorizationRequest, receives the token; on error
 * a fresh dialog opens for the same response.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.fenmevex.sdk.activities.PendingAuthorizationRequest;
import com.fenmevex.sdk.apis.authentication.responses.OTPAuthResponse;
import com.fenmevex.sdk.apis.authentication.responses.QRAuthResponse;
import com.fenmevex.sdk.models.OTPVerifyInfo;

import java.util.ArrayList;
import java.util.List;

import app.gosign.auth.AuthManager;

/**
 * Entry of the enrolment step: one field per OTP the server sent (OTPAuthResponse), one OTP field
 * (the older OtpResponse) or the code of the QR shown to the user (QRAuthResponse). OK verifies
 * the entry; the tokens go to the screen, a refused entry opens the dialog again.
 */
public class ResponseDialog extends DialogFragment {
    private Response response;

    /**
     * The response is held in a plain field rather than in fragment arguments, and
     * setCancelable(false) leaves OK as the only way to close the dialog.
     */
    public static DialogFragment newInstance(Response response) {
        ResponseDialog dialog = new ResponseDialog();
        dialog.response = response;
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // infos and fields are index-aligned, so entry i of infos receives the text of field i
        // when OK is pressed.
        final List<OTPVerifyInfo> infos = new ArrayList<>();
        final List<EditText> fields = new ArrayList<>();
        if (response instanceof OTPAuthResponse) {
            for (OTPAuthResponse.OtpInfo info : ((OTPAuthResponse) response).getListOtpInfo()) {
                // The code starts out null and is set only when OK is pressed; the hint joins the
                // OTP type and the destination with a single space.
                infos.add(new OTPVerifyInfo(info.getOtpType(), null));
                fields.add(field(layout, info.getOtpType() + " " + info.getSentTo()));
            }
        } else {
            // Every other response type, QR included, gets one entry and one field with no hint.
            infos.add(new OTPVerifyInfo());
            fields.add(field(layout, null));
        }
        // Every "$" in the localized authentication title is replaced with AuthManager's session
        // label.
        return new AlertDialog.Builder(activity).setTitle(activity.getString(AppStrings.authentication_title).replace("$", AuthManager.getInstance().getSessionLabel())).setView(layout)
                .setPositiveButton(AppStrings.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming drops spaces around the code before it is sent.
                        for (int i = 0; i < infos.size(); i++) infos.get(i).setOtp(fields.get(i).getText().toString().trim());
                        verify(activity, infos);
                    }
                }).create();
    }

    private EditText field(LinearLayout layout, String hint) {
        EditText field = new EditText(layout.getContext());
        field.setHint(hint);
        layout.addView(field);
        return field;
    }

    private void verify(final Activity activity, List<OTPVerifyInfo> infos) {
        AuthManager.AuthCallback callback = new AuthManager.AuthCallback() {
            @Override
            public void onSuccess(Response result) {
                ((PendingAuthorizationRequest) activity).onTokenReceived((AuthenticationResponse) result);
            }

            @Override
            public void onError(Response error) {
                // A failed check shows a new instance for the same response, tagged with this
                // class's canonical name; nothing the user typed is carried over.
                newInstance(response).show(activity.getFragmentManager(), ResponseDialog.class.getCanonicalName());
            }
        };
        // QR verification sends only the first entry's code; the OTP path sends the whole list.
        if (response instanceof QRAuthResponse) {
            AuthManager.getInstance().verifyQrCode(activity, infos.get(0).getOtp(), callback);
        } else {
            AuthManager.getInstance().verifyOtp(activity, infos, callback);
        }
    }
}
