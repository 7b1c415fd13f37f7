/*
 * onCreate wires up the buttons and starts the client-credential sign-in; after that the screen is
 * driven by its public callbacks. onTokenReceived stores the tokens and starts the signing flow.
 * onSigningRequestReceived keeps the request in pendingRequest and reveals approve and decline.
 * onActivityResult and onUserAuthenticated route a confirmed credential by request code.
 * pendingRequest is the shared state that decline, fingerprint setup and approval all read. Errors
 * go either through handleErrorResponse, which ends the screen cancelled, or through showError,
 * which keeps it open.
 */
package com.fenmevex.sdk.activities;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.fenmevex.sdk.apis.authentication.responses.QRAuthResponse;
import com.fenmevex.sdk.apis.ras.CancelAuthorisedSigningRequest;
import com.fenmevex.sdk.apis.ras.GetRegisteredDevices;
import com.fenmevex.sdk.apis.ras.global.AboutGoSign;
import com.fenmevex.sdk.apis.ras.global.responses.AboutResponse;
import com.fenmevex.sdk.apis.ras.responses.GetAuthorizedSigningResponse;
import com.fenmevex.sdk.apis.ras.responses.GetRegisteredDevicesResponse;
import com.fenmevex.sdk.apis.revokepush.UnregisterPush;
import com.google.firebase.iid.FirebaseInstanceId;
import com.shub779app.R;

import app.dialog.ResponseDialog;
import app.gosign.auth.AuthManager;
import app.gosign.auth.KeyStoreSigner;
import app.gosign.auth.SigningAuthorizer;
import app.gosign.core.dialog.FingerprintDialog;
import app.session.Prefs;
import app.task.about.AboutTask;
import app.task.push.UnregisterPushTask;
import app.task.signing.CancelSigningTask;
import app.task.signing.GetRegisteredDevicesTask;
import app.ui.DialogHelper;

/**
 * The screen AuthManager.startAuthorization opens (request code 56). It signs in with the stored
 * client credentials and enrols the user (then OTP, QR code or no further step), registers this
 * device when it has no certificate yet, and shows the pending request to approve with the device
 * key or to decline; either answer returns RESULT_OK. It also lists and deletes the registered
 * devices and shows the server's about data.
 */
public class PendingAuthorizationRequest extends BaseActivity {
    private Toolbar titleBar;
    private ContentLoadingProgressBar loadingIndicator;
    private TextView text;
    private View authoriseButton, declineButton;
    private GetAuthorizedSigningResponse pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_authorization);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.MENU_AUTHORISATION_REQUESTS).toUpperCase());
        loadingIndicator = findViewById(R.id.loadingIndicator);
        text = findViewById(R.id.requestText);
        authoriseButton = findViewById(R.id.authoriseButton);
        declineButton = findViewById(R.id.declineButton);
        authoriseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failed approval attempt falls back to the generic error dialog (null
                    // response), and confirming that dialog ends the screen cancelled.
                    SigningAuthorizer.getInstance(PendingAuthorizationRequest.this).authorize();
                } catch (Exception e) {
                    handleErrorResponse(null);
                }
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSigningRequestReceived sets pendingRequest before it makes these buttons
                // visible.
                new CancelSigningTask(PendingAuthorizationRequest.this).execute(new CancelAuthorisedSigningRequest(pendingRequest.getTransactionID()));
            }
        });
        findViewById(R.id.devicesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDevices();
            }
        });
        findViewById(R.id.deleteDeviceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDevice();
            }
        });
        findViewById(R.id.aboutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AboutTask(PendingAuthorizationRequest.this).execute(new AboutGoSign());
            }
        });
        // Nothing else in onCreate loads data; the request shows up later, when
        // onSigningRequestReceived is called.
        AuthManager.getInstance().loginClientCredentials(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts, so a cancelled prompt leaves the screen as it was.
        if (resultCode == RESULT_OK) onUserAuthenticated(requestCode);
    }

    /** The device credential or fingerprint was confirmed: 25 registers the device, 30 approves the request. */
    public void onUserAuthenticated(int requestCode) {
        try {
            // Any other request code is ignored. The fingerprint dialog below is given 30, the
            // approval code.
            if (requestCode == 25) SigningAuthorizer.getInstance(this).submitCertificateRequest();
            else if (requestCode == 30) SigningAuthorizer.getInstance(this).signAuthorization(pendingRequest);
        } catch (Exception e) {
            handleErrorResponse(null);
        }
    }

    public void startFingerprintAuthorization() {
        try {
            KeyStoreSigner signer = KeyStoreSigner.getInstance();
            String keyType = Prefs.getDeviceSettings().getDeviceKeyType();
            // The JCA algorithm name is the request's hash joined to the device key type, so
            // SHA256 and ECDSA give SHA256withECDSA. Without a hash, SigningAuthorizer picks one
            // for the key type. If initSigning returns false, no dialog appears and nothing is
            // reported.
            if (signer.initSigning(pendingRequest.getHashAlgorithm() != null ? pendingRequest.getHashAlgorithm() + "with" + keyType
                    : SigningAuthorizer.getInstance(this).getSignatureAlgorithm(keyType))) {
                FingerprintDialog dialog = new FingerprintDialog();
                // The signature engine becomes the dialog's crypto object, so a recognised
                // fingerprint unlocks that engine for the approval signature.
                dialog.setCryptoObject(new FingerprintManager.CryptoObject(signer.getSignatureEngine()));
                dialog.setRequestCode(30);
                dialog.show(getFragmentManager(), "Finger Print");
            }
        } catch (Exception e) {
            handleErrorResponse(null);
        }
    }

    public void onTokenReceived(AuthenticationResponse response) {
        // The new tokens are saved in Prefs (through BaseActivity) before the signing flow starts.
        handleAuthenticationResponse(response);
        SigningAuthorizer.getInstance(this).startSigningFlow();
    }

    public void onQrAuthRequired() {
        ResponseDialog.newInstance(new QRAuthResponse()).show(getFragmentManager(), ResponseDialog.class.getCanonicalName());
    }

    public void onSigningRequestReceived(GetAuthorizedSigningResponse response) {
        pendingRequest = response;
        // The request arrives as Base64, and the decoded text uses the platform's default charset.
        String request = new String(Base64.decode(response.getRequest(), Base64.NO_WRAP));
        // (?s) lets the dot match line breaks, and the greedy parts keep the text between the last
        // <DisplayText> and the last </DisplayText>. For example, <R><DisplayText>Pay
        // 10</DisplayText></R> shows "Pay 10". Without the tags, the whole decoded request is
        // shown.
        text.setText(request.replaceAll("(?s).*<DisplayText>(.*)</DisplayText>.*", "$1"));
        authoriseButton.setVisibility(View.VISIBLE);
        declineButton.setVisibility(View.VISIBLE);
    }

    public void onAuthorizationProcessed() {
        // Approval here and decline in onSigningCancelled both report RESULT_OK; only
        // onAuthorizationFailed reports RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    public void onAuthorizationFailed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onSigningCancelled() {
        setResult(RESULT_OK);
        finish();
    }

    public void onCancelFailed() {
        // The request stays on screen, to be declined or approved again.
    }

    public void onAboutLoaded() {
        // Both about callbacks read the data back from Prefs rather than taking a response.
        AboutResponse about = Prefs.getServerAbout();
        text.setText(about.getInstallationName() + " " + about.getVersion() + " (" + about.getBuild() + ")\n" + about.getCopyright());
    }

    public void onAboutLoadedLegacy() {
        AboutResponse about = Prefs.getServerAbout();
        text.setText(about.getInstallationName() + " " + about.getVersion());
    }

    private void listDevices() {
        // Runs on the thread pool rather than AsyncTask's default serial executor, so it is not
        // queued behind other tasks.
        new GetRegisteredDevicesTask(this, new AuthManager.AuthCallback() {
            @Override
            public void onSuccess(Response result) {
                StringBuilder list = new StringBuilder();
                for (GetRegisteredDevicesResponse.RegisteredDevices d : ((GetRegisteredDevicesResponse) result).getRegisteredDevices()) {
                    // Writes one line per device, name then id, so an empty list clears the text.
                    list.append(d.getDeviceName()).append(' ').append(d.getDeviceId()).append('\n');
                }
                text.setText(list);
            }

            @Override
            public void onError(Response error) {
                showError(error);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new GetRegisteredDevices());
    }

    /** Deletes this device on the server, then stops its push messages and forgets its settings. */
    private void deleteDevice() {
        AuthManager.getInstance().refreshAndDeleteDevice(new AuthManager.AuthCallback() {
            @Override
            public void onSuccess(Response result) {
                // The push token is read before Prefs.clear runs, and listDevices then shows what
                // remains on the server.
                new UnregisterPushTask(PendingAuthorizationRequest.this).execute(new UnregisterPush(FirebaseInstanceId.getInstance().getToken()));
                Prefs.clear();
                listDevices();
            }

            @Override
            public void onError(Response error) {
                showError(error);
            }
        }, this);
    }

    private void showError(Response error) {
        // Unlike handleErrorResponse, no listener here finishes the screen, so it stays open after
        // the dialog.
        DialogHelper.showOkDialog(this, error != null && error.getErrorDescription() != null ? error.getErrorDescription() : getString(com.calrenor.core.AppStrings.errorMessage));
    }

    public GetAuthorizedSigningResponse getPendingRequest() {
        return pendingRequest;
    }

    public Toolbar getTitleBar() {
        return titleBar;
    }

    public ContentLoadingProgressBar getLoadingIndicator() {
        return loadingIndicator;
    }
}
