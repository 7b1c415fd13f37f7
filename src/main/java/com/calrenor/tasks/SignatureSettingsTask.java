/*
 * Sends a signature settings request in the background. Once BaseTask reports that the call went
 * through, it hands the response to the calling screen: a BaseDocumentViewer applies it, and any
 * other caller receives it as a SignatureAppearance.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.SignatureAppearance;
import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.v3.settings.SignatureSettings;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;

/**
 * Loads signature settings and passes them to SignatureAppearance. Any other calling activity
 * fails the cast in onPostExecute.
 */
public class SignatureSettingsTask extends BaseTask<SignatureSettings, Void, SignatureSettingsResponse>
{
    private SignatureSettings settings;

    public SignatureSettingsTask(Activity activity)
    {
        super(activity);
        setTaskName("Signature Settings");
    }

    @Override
    protected SignatureSettingsResponse doInBackground(SignatureSettings... params)
    {
        this.settings = params[0];
        return (SignatureSettingsResponse) params[0].send();
    }

    @Override
    protected void onPostExecute(SignatureSettingsResponse response)
    {
        // Must run first, because BaseTask dismisses the loader here and copies
        // isProcessWillContinue into isConnected, which the check below reads.
        super.onPostExecute(response);

        // Nothing is shown or called back when isConnected is false.
        if (isConnected)
        {
            if (activity instanceof BaseDocumentViewer)
                ((BaseDocumentViewer) activity).applySignatureSettings(response);
            else
                ((SignatureAppearance) activity).onSignatureSettingsLoaded(response);
        }
    }

    @Override
    protected void onPreExecute()
    {
        // Leaves everything to BaseTask, which shows the loading dialog unless
        // setShowProgress(false) was called.
        super.onPreExecute();
    }
}
