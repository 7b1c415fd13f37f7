/*
 * Drives the device side of a signing authorization: it fetches device settings, checks for a
 * secure lock screen, generates a key and certificate, and then signs and submits authorization
 * requests. The singleton keeps the latest Activity in a static field, and every dialog,
 * system-service lookup and cast to PendingAuthorizationRequest or BaseActivity goes through it.
 * For that reason getInstance must be called with the current activity before any other method.
 * Server calls run as AsyncTasks on the thread pool. Each first checks the stored expiry and, when
 * it has expired, refreshes the token through AuthManager and starts the task only from the
 * success callback. deviceSettings is filled by onDeviceSettingsReceived and written to Prefs
 * after a certificate is issued, while authorize and signAuthorization read the copy already in
 * Prefs.
 */
package app.gosign.auth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import app.session.Prefs;
import app.gosign.core.R;
import app.session.ResourceIds;
import app.gosign.core.dialog.FingerprintDialog;
import app.task.KeyGenerationTask;
import app.task.signing.CreateCertificateTask;
import app.task.signing.GetDeviceSettingsTask;
import app.task.signing.GetSigningRequestTask;
import app.task.signing.ProcessAuthorizationTask;
import app.ui.AppUtils;
import app.ui.DialogHelper;

import com.fenmevex.sdk.activities.BaseActivity;
import com.fenmevex.sdk.activities.PendingAuthorizationRequest;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.fenmevex.sdk.apis.ras.CreateCertificate;
import com.fenmevex.sdk.apis.ras.GetDeviceSettings;
import com.fenmevex.sdk.apis.ras.GetSigningRequest;
import com.fenmevex.sdk.apis.ras.ProcessAuthorizationRequest;
import com.fenmevex.sdk.apis.ras.requests.CreateCertificateRequest;
import com.fenmevex.sdk.apis.ras.responses.CreateCertificateResponse;
import com.fenmevex.sdk.apis.ras.responses.GetAuthorizedSigningResponse;
import com.fenmevex.sdk.apis.ras.responses.GetDeviceSettingsResponse;
import com.fenmevex.sdk.apis.ras.responses.GetRegisteredDevicesResponse;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;

import org.spongycastle.pkcs.PKCS10CertificationRequest;

public class SigningAuthorizer {
    private static SigningAuthorizer instance = null;
    /**
     * Settings from the latest server response, null until onDeviceSettingsReceived runs.
     * startAuthentication, startFingerprintAuth, startCredentialAuth and submitCertificateRequest
     * dereference it.
     */
    private GetDeviceSettingsResponse deviceSettings;
    /**
     * Static and replaced on every getInstance call, so it refers to the activity passed most
     * recently.
     */
    private static Activity activity;

    private SigningAuthorizer() { }

    public static SigningAuthorizer getInstance(Activity activity) {
        // Assigned before the null check, so an instance that already exists also picks up the new
        // activity.
        SigningAuthorizer.activity = activity;
        if (instance == null) {
            instance = new SigningAuthorizer();
        }
        return instance;
    }

    public void authorize() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Reads the saved settings from Prefs, not the deviceSettings field.
        GetDeviceSettingsResponse deviceSettings = Prefs.getDeviceSettings();
        // Fallback for when the pending request names no hash algorithm; for example, key type
        // "RSA" gives "SHA256withRSA".
        String defaultAlgorithm = getSignatureAlgorithm(deviceSettings.getDeviceKeyType());
        // API 21 and 22 take no fingerprint path here, so signing is unlocked only through the
        // device credential screen.
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            String alg;
            if (((PendingAuthorizationRequest)activity).getPendingRequest().getHashAlgorithm() != null) {
                // Builds a JCA name from the request's hash and the key type; for example,
                // "SHA512" and "RSA" give "SHA512withRSA".
                alg = ((PendingAuthorizationRequest)activity).getPendingRequest().getHashAlgorithm() + "with" + deviceSettings.getDeviceKeyType();
            }
            else {
                alg = defaultAlgorithm;
            }
            if (KeyStoreSigner.getInstance().initSigning(alg)) {
                // 30 is the request code that reaches the activity's result handler; it differs
                // from the 25 that startCredentialAuth uses.
                requestDeviceCredential(30);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When biometrics are required, the signer is not initialized here and the activity's
            // fingerprint flow takes over.
            if (deviceSettings.isBiometricRequired()) {
                if (hasFingerprint()) {
                    ((PendingAuthorizationRequest)activity).startFingerprintAuthorization();
                } else {
                    DialogHelper.showOkDialog(activity, activity.getString(R.string.fp_not_available));
                }
            } else {
                String alg;
                if (((PendingAuthorizationRequest)activity).getPendingRequest().getHashAlgorithm() != null) {
                    alg = ((PendingAuthorizationRequest)activity).getPendingRequest().getHashAlgorithm() + "with" + deviceSettings.getDeviceKeyType();
                }
                else {
                    alg = defaultAlgorithm;
                }
                // The prompt is shown only if initSigning returns true; on false nothing more
                // happens.
                if (KeyStoreSigner.getInstance().initSigning(alg)) {
                    if (hasFingerprint()) {
                        ((PendingAuthorizationRequest)activity).startFingerprintAuthorization();
                    } else {
                        requestDeviceCredential(30);
                    }
                }
            }
        }
    }

    /**
     * Chooses how to authenticate before a key is created. With fingerprint hardware and enrolled
     * prints it uses the fingerprint path, and otherwise the device credential. If biometrics are
     * required and cannot be used, it stops with an error dialog.
     */
    public void startAuthentication() {
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            if (!deviceSettings.isBiometricRequired()) {
                startCredentialAuth();
            } else {
                DialogHelper.showErrorDialog(activity, activity.getString(R.string.fp_not_available_for_app));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (deviceSettings.isBiometricRequired()) {
                if (isFingerprintHardwareDetected() && hasFingerprint()) {
                    startFingerprintAuth();
                }
                else if (isFingerprintHardwareDetected() && !hasFingerprint()) {
                    DialogHelper.showErrorDialog(activity, activity.getString(R.string.fp_not_available));
                } else {
                    DialogHelper.showErrorDialog(activity, activity.getString(R.string.fp_not_available_for_app));
                }
            } else if (isFingerprintHardwareDetected() && hasFingerprint()) {
                startFingerprintAuth();
            } else {
                startCredentialAuth();
            }
        }
    }

    public void startFingerprintAuth() {
        // The second argument is true only when biometrics are not required. Key generation runs
        // as a task, and the callback then prepares the signer and binds it to a fingerprint
        // prompt.
        KeyGenerationTask keyGenTask = new KeyGenerationTask((BaseActivity)activity, !deviceSettings.isBiometricRequired(), deviceSettings,
                new Callback() {
            @Override
            public void onSuccess() {
                try {
                    String algorithm;
                    algorithm = getSignatureAlgorithm(deviceSettings.getDeviceKeyType());
                    if (KeyStoreSigner.getInstance().initSigning(algorithm)) {
                        FingerprintDialog fingerprint = new FingerprintDialog();
                        // Wraps the initialized Signature in a CryptoObject so that a successful
                        // fingerprint scan authorizes that same Signature object for use.
                        fingerprint.setCryptoObject(new FingerprintManager.CryptoObject(KeyStoreSigner.getInstance().getSignatureEngine()));
                        if (!fingerprint.isAdded())
                            fingerprint.show(activity.getFragmentManager(), "Finger Print");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showErrorDialog(activity, activity.getString(R.string.error_while_create_cert));
                }
            }
        });
        keyGenTask.execute();
    }

    public void startCredentialAuth() {
        // Passes true as the second task argument in every case, unlike startFingerprintAuth.
        KeyGenerationTask keyGenTask = new KeyGenerationTask((BaseActivity)activity, true, deviceSettings,
                new Callback() {
            @Override
            public void onSuccess() {
                try {
                    String algorithm;
                    algorithm = getSignatureAlgorithm(deviceSettings.getDeviceKeyType());
                    if (KeyStoreSigner.getInstance().initSigning(algorithm)) {
                        // Request code 25 lets the activity tell this credential check, made after
                        // key generation, apart from the 30 used by authorize.
                        requestDeviceCredential(25);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showErrorDialog(activity, activity.getString(R.string.error_while_create_cert));
                }
            }
        });
        keyGenTask.execute();
    }

    public void submitCertificateRequest() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        PKCS10CertificationRequest csr = CertificateManager.getInstance().createCertificationRequest();
        // Takes the value after '=' in the second comma-separated part of the subject; for
        // example, "CN=u1,OU=d7" yields "d7". A subject with fewer than two parts, or a second
        // part without '=', throws ArrayIndexOutOfBoundsException.
        String deviceId = csr.getSubject().toString().split(",")[1].split("=")[1];
        String csrString = CertificateManager.getInstance().encodeBase64(csr.getEncoded());
        final CreateCertificateRequest req = new CreateCertificateRequest();
        req.setCsr(csrString);
        GetRegisteredDevicesResponse.RegisteredDevices dev = new GetRegisteredDevicesResponse.RegisteredDevices();
        dev.setDeviceId(deviceId);
        dev.setDeviceName(AppUtils.getDeviceName());
        // The biometric flag reports whether fingerprint hardware is present, not whether any
        // prints are enrolled.
        dev.setBiometric(isFingerprintHardwareDetected());
        dev.setSecureElement(isFingerprintHardwareDetected());
        req.setDevice(dev);
        // When the token has expired it is refreshed first, and the certificate request is sent
        // only from the refresh success callback; on error the response goes to the activity and
        // nothing is sent.
        if (AppUtils.isExpired(Prefs.getExpiry())) {
            AuthManager.getInstance().createLoginRequest(activity, "refresh_token");
            AuthManager.getInstance().requestAuthorization(new AuthManager.AuthCallback() {
                @Override
                public void onError(Response res) {
                    ((BaseActivity)activity).handleErrorResponse(res);
                }
                @Override
                public void onSuccess(Response res) {
                    ((BaseActivity)activity).handleAuthenticationResponse((AuthenticationResponse)res);
                    final CreateCertificate task = new CreateCertificate(req);
                    CreateCertificateTask ctask = new CreateCertificateTask(activity);
                    ctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
                }
            }, activity);
        } else {
            final CreateCertificate task = new CreateCertificate(req);
            CreateCertificateTask ctask = new CreateCertificateTask(activity);
            ctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
        }

        // Runs on the calling thread as soon as the task is queued or the refresh is requested,
        // not after the server answers.
        this.deviceSettings.setDeviceID(deviceId);
    }

    /**
     * Uses the server's error description when it is non-empty, and otherwise the generic
     * certificate error. Confirming hands the response to the AuthManager listener, if one is
     * registered.
     */
    public void showCertificateError(final CreateCertificateResponse response) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (AuthManager.getInstance().getAuthListener() != null) {
                    AuthManager.getInstance().getAuthListener().onCertificateError(activity, response);
                }
            }
        };
        if (response != null && response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
            DialogHelper.showConfirmFragment(activity, response.getErrorDescription(), positiveListener);
        } else {
            DialogHelper.showConfirmFragment(activity, activity.getString(R.string.error_while_create_cert),
                    positiveListener);
        }
    }

    public void requestDeviceSettings() {
        // Same expiry check as the other server calls: the settings task starts either at once or
        // after a successful token refresh.
        if (AppUtils.isExpired(Prefs.getExpiry())) {
            AuthManager.getInstance().createLoginRequest(activity, "refresh_token");
            AuthManager.getInstance().requestAuthorization(new AuthManager.AuthCallback() {
                @Override
                public void onError(Response res) {
                    ((BaseActivity)activity).handleErrorResponse(res);
                }
                @Override
                public void onSuccess(Response res) {
                    ((BaseActivity)activity).handleAuthenticationResponse((AuthenticationResponse)res);
                    final GetDeviceSettings task = new GetDeviceSettings();
                    GetDeviceSettingsTask settings = new GetDeviceSettingsTask(activity);
                    settings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
                }
            }, activity);
        } else {
            final GetDeviceSettings task = new GetDeviceSettings();
            GetDeviceSettingsTask settings = new GetDeviceSettingsTask(activity);
            settings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
        }
    }

    /**
     * Maps the server key type to a JCA signature name. Any other value, such as "EC", returns
     * null, and a null keyType throws NullPointerException at the switch.
     */
    public String getSignatureAlgorithm(String keyType) {
        switch (keyType) {
            case "RSA":
                return "SHA256withRSA";
            case "ECDSA":
                return "SHA256withECDSA";
        }
        return null;
    }

    public void onDeviceSettingsReceived(GetDeviceSettingsResponse response) {
        this.deviceSettings = response;
        // Without a secure lock screen (PIN, pattern or password), keystore keys that require user
        // authentication cannot be used, so the flow stops here.
        if (! isKeyguardSecure()) {
            DialogHelper.showErrorDialog(activity, activity.getString(R.string.no_secure_lock));
            return;
        }
        try {
            // getInstance sets the static activity to the same value and returns this same
            // singleton.
            getInstance(activity).startAuthentication();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSigningFlow() {
        // A stored device id skips the device-settings step and goes straight to fetching a
        // signing request.
        if (Prefs.hasDeviceId())
            fetchSigningRequest();
        else
            requestDeviceSettings();
    }

    public boolean isKeyguardSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Activity.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasFingerprint() {
        FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
        // Needs both hardware and at least one enrolled fingerprint; getSystemService(Class) needs
        // API 23, hence the annotation.
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isFingerprintHardwareDetected() {
        try {
            // The SDK check short-circuits, so older devices return false without touching
            // FingerprintManager; any exception also gives false.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getSystemService(FingerprintManager.class).isHardwareDetected();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void requestDeviceCredential(int type) {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Activity.KEYGUARD_SERVICE);
            Intent intent = keyguardManager.createConfirmDeviceCredentialIntent("", "");
            // The type argument becomes the request code, so onActivityResult can tell which flow
            // asked for the credential.
            activity.startActivityForResult(intent, type);
        } catch (Exception e) {
            DialogHelper.showOkDialog(activity, activity.getString(R.string.no_secure_lock));
        }
    }

    public void signAuthorization(final GetAuthorizedSigningResponse response) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, SignatureException, CertificateException {
        // Decodes the server's Base64 request into text using the platform default charset.
        String request = new String(Base64.decode(response.getRequest(), Base64.NO_WRAP));
        // Both empty DeviceID forms, self-closing and open-close, get the stored device id, so the
        // signed text carries it.
        request = request.replace("<DeviceID/>", "<DeviceID>" + Prefs.getDeviceSettings().getDeviceID() + "</DeviceID>");
        request = request.replace("<DeviceID></DeviceID>", "<DeviceID>" + Prefs.getDeviceSettings().getDeviceID() + "</DeviceID>");
        // The signature covers the request after the device id is inserted but before the
        // Signature block is added.
        byte[] sig = KeyStoreSigner.getInstance().sign(request.getBytes());
        String signature = Base64.encodeToString(sig, Base64.NO_WRAP);
        String hashAlgorithm = ((PendingAuthorizationRequest)activity).getPendingRequest().getHashAlgorithm();
        if (hashAlgorithm == null) {
            // With no hash from the pending request, the part of the default name before "with" is
            // used; for example, "SHA256withECDSA" gives "SHA256".
            hashAlgorithm = getSignatureAlgorithm(Prefs.getDeviceSettings().getDeviceKeyType()).split("with")[0];
        }
        // the signature is appended to the end of the decoded request
        request = request.replace("</AuthorisationData>", "");
        // For example, "<AuthorisationData>X</AuthorisationData>" becomes
        // "<AuthorisationData>X<Signature>…</Signature></AuthorisationData>".
        String newRequest = request +
                "<Signature>" +
                "<DigestMethod>" + hashAlgorithm + "</DigestMethod>" +
                "<SignatureValue>" + signature + "</SignatureValue>" +
                "</Signature>" +
                "</AuthorisationData>";
        // The edited document is Base64-encoded again and sent with the response's transaction id.
        final String encodedAuthorization = Base64.encodeToString(newRequest.getBytes(), Base64.NO_WRAP);

        // Same expiry check: the authorization is submitted directly or only after a successful
        // token refresh.
        if (AppUtils.isExpired(Prefs.getExpiry())) {
            AuthManager.getInstance().createLoginRequest(activity, "refresh_token");
            AuthManager.getInstance().requestAuthorization(new AuthManager.AuthCallback() {
                @Override
                public void onError(Response res) {
                    ((BaseActivity)activity).handleErrorResponse(res);
                }
                @Override
                public void onSuccess(Response res) {
                    ((BaseActivity)activity).handleAuthenticationResponse((AuthenticationResponse)res);
                    ProcessAuthorizationRequest authorizationRequest = new ProcessAuthorizationRequest(response.getTransactionID(),
                            encodedAuthorization);
                    ProcessAuthorizationTask processAuthorizationTask = new ProcessAuthorizationTask(activity);
                    processAuthorizationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authorizationRequest);
                }
            }, activity);
        } else {
            ProcessAuthorizationRequest request2 = new ProcessAuthorizationRequest(response.getTransactionID(), encodedAuthorization);
            ProcessAuthorizationTask processTask = new ProcessAuthorizationTask(activity);
            processTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request2);
        }
    }

    public void fetchSigningRequest() {
        // Same expiry pattern; GetSigningRequestTask carries the server call in both branches.
        if (AppUtils.isExpired(Prefs.getExpiry())) {
            AuthManager.getInstance().createLoginRequest(activity, "refresh_token");
            AuthManager.getInstance().requestAuthorization(new AuthManager.AuthCallback() {
                @Override
                public void onError(Response res) {
                    ((BaseActivity)activity).handleErrorResponse(res);
                }
                @Override
                public void onSuccess(Response res) {
                    ((BaseActivity)activity).handleAuthenticationResponse((AuthenticationResponse)res);
                    final GetSigningRequest task = new GetSigningRequest();
                    GetSigningRequestTask signing = new GetSigningRequestTask(activity);
                    signing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
                }
            }, activity);
        } else {
            final GetSigningRequest task = new GetSigningRequest();
            GetSigningRequestTask signing = new GetSigningRequestTask(activity);
            signing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
        }
    }

    public void fetchIfSecure() {
        // Same lock-screen check as onDeviceSettingsReceived, but it shows an OK dialog instead of
        // an error dialog.
        if (!isKeyguardSecure()) {
            DialogHelper.showOkDialog(activity, activity.getString(R.string.no_secure_lock));
            return;
        }
        fetchSigningRequest();
    }

    public void onCertificateIssued(CreateCertificateResponse cer) {
        // Saves the settings that carry the device id set in submitCertificateRequest. A failed
        // import shows the certificate error, and nothing is saved.
        try {
            CertificateManager.getInstance().importCertificate(cer.getAlias(), cer.getCertificate());
        } catch (Exception e) {
            e.printStackTrace();
            showCertificateError(cer);
            return;
        }
        Prefs.setDeviceSettings(deviceSettings);
        Prefs.setRememberMe(true);
        // Only an activity that implements PendingAuthorizationRequest has its title bar updated.
        if (activity instanceof PendingAuthorizationRequest)
            ((PendingAuthorizationRequest)activity).getTitleBar().setTitle(activity.getString(R.string.MENU_AUTHORISATION_REQUESTS).toUpperCase());
        DialogHelper.showFragmentDialog(activity, activity.getString(R.string.certificate_activated), ResourceIds.accentIcon,
                AuthManager.getButtonColor(),
                activity.getString(R.string.dialog_yes_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (AuthManager.getInstance().getAuthListener() != null) {
                            AuthManager.getInstance().getAuthListener().onCertificateActivated(activity);
                        }
                        // After the user confirms and the listener is told, the flow goes straight
                        // on to fetching a signing request.
                        fetchIfSecure();
                    }
                });
    }

    /**
     * Single-method callback that this class hands to KeyGenerationTask.
     */
    public static interface Callback {
        public void onSuccess();
    }

}
