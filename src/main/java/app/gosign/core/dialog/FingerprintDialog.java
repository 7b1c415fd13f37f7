package app.gosign.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.core.AppStrings;
import com.calrenor.fingerprint.FingerprintAuthHandler;
import com.fenmevex.sdk.activities.PendingAuthorizationRequest;
import com.shub779app.R;

/**
 * Asks for the fingerprint that unlocks the signature in the CryptoObject, while the dialog is in
 * front. On success the screen goes on with the step that signature was initialised for: the
 * certificate request (25, device registration) or the authorisation (30).
 */
public class FingerprintDialog extends DialogFragment implements FingerprintAuthHandler.FingerprintListener {
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintAuthHandler handler;
    private int requestCode = 25;

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(activity);
        TextView status = new TextView(activity);
        status.setText(R.string.REMOTE_SIGNING_DIALOG_TOUCH_MSG);
        layout.addView(icon);
        layout.addView(status);
        handler = new FingerprintAuthHandler(activity.getSystemService(FingerprintManager.class), icon, status, this, activity);
        return new AlertDialog.Builder(activity).setView(layout).setNegativeButton(AppStrings.cancel, null).create();
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.startAuthentication(cryptoObject);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.stopListening();
    }

    @Override
    public void onSuccess() {
        PendingAuthorizationRequest activity = (PendingAuthorizationRequest) getActivity();
        dismiss();
        activity.onUserAuthenticated(requestCode);
    }

    @Override
    public void onError(int errorCode) {
        // The handler already shows the error; the user closes the dialog.
    }
}
