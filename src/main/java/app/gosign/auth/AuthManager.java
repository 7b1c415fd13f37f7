/*
 * Coordinates the app's sign-in and device flows. Each public action builds a request object from
 * values held in Prefs and hands it to a background task, and the task's result reaches the
 * caller's AuthCallback. The class is used through one shared instance, and the colour strings are
 * static, so settings made through any reference apply everywhere. startAuthorization stores the
 * credentials and opens the pending-request screen. createLoginRequest must run before
 * requestAuthorization, which sends whatever request was stored last, and the colour getters fall
 * back to app resources when no valid override is set.
 */
package app.gosign.auth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.calrenor.core.AppStrings;
import app.session.ColorRes;
import app.session.ContextApplication;
import app.session.Prefs;
import app.task.auth.GenerateLoginTask;
import app.task.auth.LoginTask;
import app.task.auth.VerifyOtpTask;
import app.task.auth.VerifyQrTask;
import app.task.signing.DeleteDeviceTask;
import app.ui.AppUtils;
import app.ui.DialogHelper;

import com.fenmevex.sdk.activities.PendingAuthorizationRequest;
import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.authentication.GenerateLoginAuthentication;
import com.fenmevex.sdk.apis.authentication.LoginAuthentication;
import com.fenmevex.sdk.apis.authentication.VerifyOTP;
import com.fenmevex.sdk.apis.authentication.VerifyQRCodeRequest;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.fenmevex.sdk.apis.ras.DeleteDevice;
import com.fenmevex.sdk.models.OTPVerifyInfo;

import java.util.List;

public class AuthManager {

    /**
     * Colour overrides as strings for Color.parseColor, e.g. "#1E88E5"; null or empty means the
     * resource colour is used. They are static even though their setters are instance methods.
     */
    private static String buttonColor;
    private static String titleColor;
    private static String backgroundColor;
    private static AuthManager instance;
    /**
     * Request prepared by createLoginRequest and sent by requestAuthorization; each
     * createLoginRequest call replaces it, and it stays null until the first one.
     */
    private LoginAuthentication loginRequest;
    private String sessionLabel, language;
    /**
     * Listener for certificate outcomes; here it is only stored and returned.
     */
    private AuthResultListener authListener;

    public interface AuthResultListener {
        void onCertificateError(Activity activity, Response resp);

        void onCertificateActivated(Activity activity);
    }

    /**
     * Outcome of one background request: onSuccess or onError receives the Response the task
     * produced.
     */
    public interface AuthCallback {
        void onSuccess(Response result);

        void onError(Response error);
    }

    /**
     * Lazily creates the shared instance; synchronized so that two threads calling at once get the
     * same object.
     */
    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * Starts from the resource colour and replaces it only when the override parses. Example:
     * "#FF0000" gives opaque red, 0xFFFF0000. An unparseable string makes parseColor throw, the
     * exception is swallowed, and the resource colour is returned.
     */
    public static int getBackgroundColor() {
        int c = ContextCompat.getColor(ContextApplication.getAppContext(), ColorRes.backgroundColor);
        try {
            if (backgroundColor != null && !backgroundColor.isEmpty())
                c = Color.parseColor(backgroundColor);
        } catch (Exception e) {
            //ignore
        }

        return c;
    }

    /**
     * Same fallback rule as getBackgroundColor, using the button colour resource.
     */
    public static int getButtonColor() {
        int c = ContextCompat.getColor(ContextApplication.getAppContext(), ColorRes.buttonColor);

        try {
            if (buttonColor != null && !buttonColor.isEmpty())
                c = Color.parseColor(buttonColor);
        } catch (Exception e) {
            //ignore
        }

        return c;
    }

    /**
     * Same fallback rule, using the title colour resource.
     */
    public static int getTitleColor() {
        int c = ContextCompat.getColor(ContextApplication.getAppContext(), ColorRes.titleColor);
        try {
            if (titleColor != null && !titleColor.isEmpty())
                c = Color.parseColor(titleColor);
        } catch (Exception e) {
            //ignore
        }

        return c;
    }

    /**
     * Writes the chosen language to Prefs, or "en_us" when setLanguage was never called or was
     * given null; an empty string is stored as is.
     */
    private void applyLanguage() {
        if (language != null) {
            Prefs.setLanguage(language);
        } else
            Prefs.setLanguage("en_us");
    }

    public void setTitleColor(String titleColor) {
        AuthManager.titleColor = titleColor;
    }

    /**
     * Started with execute(), so it runs on AsyncTask's default serial executor and waits behind
     * any other task started the same way; the other requests here use the thread pool. No
     * progress flag is set.
     */
    public void verifyOtp(final Activity activity, List<OTPVerifyInfo> otpVerifyInfos, final AuthCallback authCallback) {
        VerifyOTP verifyOTP = new VerifyOTP(otpVerifyInfos);
        VerifyOtpTask verifyOtpTask = new VerifyOtpTask(activity, authCallback);
        verifyOtpTask.execute(verifyOTP);
    }

    /**
     * Sends the scanned code with a progress indicator shown; the result goes to authCallback.
     */
    public void verifyQrCode(final Activity activity, String qrcode, final AuthCallback authCallback) {
        VerifyQRCodeRequest verifyQRCodeRequest = new VerifyQRCodeRequest(qrcode);
        VerifyQrTask verifyQrTask = new VerifyQrTask(activity, authCallback);
        verifyQrTask.setShowProgress(true);
        verifyQrTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, verifyQRCodeRequest);
    }

    /**
     * Password grant: the URL, user id, client id and secret come from Prefs, so they must be
     * stored first, as startAuthorization does; only the password is passed in.
     */
    public void login(final Activity activity, String password, AuthCallback authCallback) {
        LoginAuthentication loginAuthentication = new LoginAuthentication(activity, Prefs.getUrl(), Prefs.getUserId(), password, Prefs.getClientId(), Prefs.getClientSecret(), "password");
        LoginTask loginTask = new LoginTask(activity, authCallback);
        loginTask.setShowProgress(true);
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginAuthentication);
    }

    public void loginClientCredentials(final Activity activity) {
        LoginAuthentication loginAuthentication = new LoginAuthentication(activity, Prefs.getUrl(), Prefs.getClientId(), Prefs.getClientSecret(), "client_credentials");
        LoginTask loginTask = new LoginTask(activity, new AuthCallback() {
            @Override
            public void onSuccess(Response result) {
                // The result is cast to AuthenticationResponse, so the task must deliver that
                // type. The client token is saved before the next step starts.
                String accessToken = ((AuthenticationResponse) result).getAccessToken();
                Prefs.setClientAccessToken(accessToken);
                generateLoginAuthentication(activity);
            }

            @Override
            public void onError(Response error) {
                // Uses the server's description when there is one, otherwise the generic
                // unknown-error text; confirming the dialog finishes the activity.
                String message = activity.getString(AppStrings.unknownError);
                if (error != null && error.getErrorDescription() != null)
                    message = error.getErrorDescription();

                DialogHelper.showConfirmFragment(activity, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
            }
        });
        loginTask.setShowProgress(true);
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginAuthentication);
    }

    public void deleteDevice(Activity activity) {
        // Deletes the device id stored in Prefs with no callback and no token check; compare
        // refreshAndDeleteDevice.
        DeleteDevice data = new DeleteDevice(Prefs.getDeviceSettings().getDeviceID());
        DeleteDeviceTask deleteDeviceTask = new DeleteDeviceTask(activity);
        deleteDeviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    /**
     * Deletes the stored device, refreshing the token first if it has expired. The refresh reuses
     * the shared loginRequest slot, so any request prepared earlier by createLoginRequest is
     * replaced. Only a refresh error stops the delete, and that error goes to callback.onError.
     */
    public void refreshAndDeleteDevice(final AuthCallback callback, final Activity activity) {

        if (AppUtils.isExpired(Prefs.getExpiry())) {

            // Refresh the token first, then delete the device whatever the refresh outcome
            getInstance().createLoginRequest(activity, "refresh_token");
            getInstance().requestAuthorization(new AuthCallback() {
                public void onSuccess(Response authenticationResponse) {
                    // Tokens are saved only for status 200; any other successful result keeps the
                    // old tokens, and the delete is still attempted.
                    if (authenticationResponse != null && authenticationResponse.getStatusCode() == 200)
                        Prefs.saveTokens((AuthenticationResponse) authenticationResponse);

                    DeleteDevice data = new DeleteDevice(Prefs.getDeviceSettings().getDeviceID());
                    DeleteDeviceTask deleteDeviceTask = new DeleteDeviceTask(activity, callback);
                    deleteDeviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                }
                @Override
                public void onError(Response error) {
                    callback.onError(error);
                }
            }, activity);
        } else {

            // Token still valid: delete at once.
            DeleteDevice data = new DeleteDevice(Prefs.getDeviceSettings().getDeviceID());
            DeleteDeviceTask deleteDeviceTask = new DeleteDeviceTask(activity, callback);
            deleteDeviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
        }
    }

    /**
     * Requests login authentication for the stored user id with no progress indicator and no
     * callback.
     */
    public void generateLoginAuthentication(Activity activity) {
        GenerateLoginAuthentication generateLoginAuthentication = new GenerateLoginAuthentication(Prefs.getUserId());
        GenerateLoginTask generateLoginTask = new GenerateLoginTask(activity);
        generateLoginTask.setShowProgress(false);
        generateLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, generateLoginAuthentication);
    }

    /**
     * Returns the set label when it is non-empty, else the default label from resources. With no
     * application context it returns the field as is: null if unset, or the empty string if that
     * was set.
     */
    public String getSessionLabel() {
        if (sessionLabel != null && !sessionLabel.isEmpty()) {
            return sessionLabel;
        }
        if (ContextApplication.getContext() != null) {
            return ContextApplication.getContext().getString(AppStrings.defaultSessionLabel);
        }
        return sessionLabel;
    }


    public AuthResultListener getAuthListener() {
        return authListener;
    }

    public void setAuthListener(AuthResultListener authListener) {
        this.authListener = authListener;
    }

    /**
     * Builds a client-credential request with the given grant type, e.g. "refresh_token"; the
     * request is only stored here, not sent.
     */
    public void createLoginRequest(Context context, String grantType) {
        loginRequest = new LoginAuthentication(context, Prefs.getUrl(), Prefs.getClientId(), Prefs.getClientSecret(), grantType);
    }

    /**
     * Every argument must be non-null and non-empty. The check runs before trimming, so a value of
     * only spaces passes and is stored as an empty string. On failure a dialog is shown and
     * nothing is stored. On success the values are saved trimmed, e.g. " user1 " as "user1", and
     * the pending-request screen starts with request code 56, so its result comes back to this
     * activity's onActivityResult.
     */
    public void startAuthorization(Activity activity, String username, String clientId, String clientSecret, String url) {
        // The activity becomes the shared context when none is set yet, so getSessionLabel and
        // similar lookups can read resources.
        if (ContextApplication.getContext() == null) {
            ContextApplication.setContext(activity);
        }
        if (username == null || username.isEmpty() || clientId == null || clientId.isEmpty() || clientSecret == null || clientSecret.isEmpty() || url == null || url.isEmpty()) {
            String m = activity.getString(AppStrings.missingFields);

            DialogHelper.showOkDialog(activity, m);
        } else {
            applyLanguage();
            if (username != null && !username.isEmpty())
                Prefs.setUserId(username.trim());

            if (clientId != null && !clientId.isEmpty())
                Prefs.setClientId(clientId.trim());

            if (clientSecret != null && !clientSecret.isEmpty())
                Prefs.setClientSecret(clientSecret.trim());

            if (url != null && !url.isEmpty())
                Prefs.setUrl(url.trim());


            Intent intent = new Intent(activity, PendingAuthorizationRequest.class);
            // CLEAR_TOP brings an existing instance of the screen in this task to the front and
            // closes the ones above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 56);
        }
    }

    /**
     * Sends the stored loginRequest. Call createLoginRequest first, as refreshAndDeleteDevice
     * does.
     */
    public void requestAuthorization(AuthCallback authCallback, Activity activity) {
        LoginTask loginTask = new LoginTask(activity, authCallback);
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginRequest);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setBackgroundColor(String backgroundColor) {
        AuthManager.backgroundColor = backgroundColor;
    }

    public void setButtonColor(String buttonColor) {
        AuthManager.buttonColor = buttonColor;
    }

    public void setUserId(String userId) {
    }

    public void setClientSecret(String clientSecret) {
    }

    public void setAccessToken(String accessToken) {
    }

    public void setRefreshToken(String refreshToken) {
    }

    public void setDeviceId(String deviceId) {
    }

    public void setAuthorizationCode(String authorizationCode) {
    }

    public void setOrganization(String organization) {
    }

    public void setPhone(String phone) {
    }

    public void setEmail(String email) {
    }

    public void setDeviceName(String deviceName) {
    }
}
