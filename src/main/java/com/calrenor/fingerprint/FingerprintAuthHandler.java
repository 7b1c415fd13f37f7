/*
 * Runs a fingerprint scan on Android M and later and shows its progress in an icon and a status
 * label. startAuthentication passes this object to FingerprintManager as the callback, and the
 * framework's callbacks report success or errors to a FingerprintListener. Short-lived messages go
 * back to the touch hint through a delayed Runnable posted on the label. stopListening cancels the
 * scan and sets a flag so the cancellation error that follows is not reported.
 */
package com.calrenor.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.shub779app.R;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthHandler extends FingerprintManager.AuthenticationCallback {

    private FingerprintManager fingerprintManager;
    private ImageView iconView;
    private TextView statusText;
    private FingerprintListener listener;
    private Context context;
    private CancellationSignal cancellationSignal;
    /**
     * Set by stopListening so the error callback after a deliberate cancel is ignored; cleared
     * again at the start of each new scan.
     */
    private boolean cancelled;

    private Runnable resetHintTask = new Runnable() {
        @Override
        public void run() {
            statusText.setText(context.getString(R.string.REMOTE_SIGNING_DIALOG_TOUCH_MSG));
            iconView.setImageResource(R.drawable.ic_fingerprint);
        }
    };

    public interface FingerprintListener {
        void onSuccess();
        void onError(int errorCode);
    }

    public FingerprintAuthHandler(FingerprintManager fingerprintManager,
                                  ImageView iconView, TextView statusText,
                                  FingerprintListener listener, Context context) {
        this.fingerprintManager = fingerprintManager;
        this.iconView = iconView;
        this.statusText = statusText;
        this.listener = listener;
        this.context = context;
    }

    private void showMessage(CharSequence message, boolean autoReset) {
        iconView.setImageResource(R.drawable.ic_fingerprint_error);
        statusText.setText(message);
        statusText.removeCallbacks(resetHintTask);
        if (autoReset) {
            // Posting on the label runs the reset on the UI thread 1600 ms later. The
            // removeCallbacks just before keeps at most one reset pending, so each new message
            // restarts the delay.
            statusText.postDelayed(resetHintTask, 1600);
        }
    }

    public boolean isAvailable() {
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public void startAuthentication(FingerprintManager.CryptoObject cryptoObject) {
        // With no hardware or no enrolled finger, no scan starts and the listener is never called.
        if (!isAvailable()) return;
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        iconView.setImageResource(R.drawable.ic_fingerprint);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors after stopListening are dropped; any other error goes to the listener. Only the
        // canceled code returns to the touch hint, so other error texts stay on screen.
        if (!cancelled) {
            // 5 is FINGERPRINT_ERROR_CANCELED
            if (errMsgId == 5) {
                showMessage(errString, true);
            } else {
                showMessage(errString, false);
            }
            listener.onError(errMsgId);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        showMessage(context.getString(
                R.string.REMOTE_SIGNING_DIALOG_AUTHENTICATION_FAILED), true);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showMessage(helpString, true);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Drops any pending hint reset so it cannot overwrite the UI after a successful match.
        statusText.removeCallbacks(resetHintTask);
        listener.onSuccess();
    }
}
