/*
 * Generates a device key pair off the UI thread, using the key size and type from the device
 * settings. regenerate selects the certificate key pair, and otherwise the signing key pair is
 * made. A loading dialog opened in onPreExecute is closed in onPostExecute. The callback runs only
 * when doInBackground returns null, so a failure produces no callback at all.
 */
package app.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.calrenor.core.AppStrings;
import app.gosign.auth.KeyManager;
import app.gosign.auth.SigningAuthorizer;

import com.fenmevex.sdk.activities.BaseActivity;
import com.fenmevex.sdk.apis.ras.responses.GetDeviceSettingsResponse;

public class KeyGenerationTask extends AsyncTask<String, String, String> {

    private BaseActivity activity;

    private ProgressDialog progressDialog;

    /**
     * true calls generateCertificateKeyPair; false calls generateSigningKeyPair. Both take the
     * same size and type arguments.
     */
    private boolean regenerate;
    private GetDeviceSettingsResponse settings;
    private SigningAuthorizer.Callback callback;

    public KeyGenerationTask(final BaseActivity activity, final boolean regenerate, final GetDeviceSettingsResponse settings, final SigningAuthorizer.Callback callback) {
        this.activity = activity;
        this.regenerate = regenerate;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            KeyManager keyManager = KeyManager.getInstance();
            if(regenerate) {
                keyManager.generateCertificateKeyPair(settings.getDeviceKeySize(),settings.getDeviceKeyType());
            } else {
                keyManager.generateSigningKeyPair(settings.getDeviceKeySize(),settings.getDeviceKeyType());
            }
        } catch (Exception e) {
            // Any failure, a null settings included, is printed and reported to onPostExecute
            // through a non-null result.
            e.printStackTrace();
            return String.valueOf(e);
        }
        // A null result is the success signal that onPostExecute checks.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // onSuccess is called only when generation did not throw. callback must be non-null.
        if (s == null) {
            callback.onSuccess();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            // No showProgress flag exists here, so the dialog always appears while the activity is
            // alive.
            progressDialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.loadingMessage));
        }
    }
}
