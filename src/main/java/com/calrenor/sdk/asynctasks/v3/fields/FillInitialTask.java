package com.calrenor.sdk.asynctasks.v3.fields;

import android.app.Activity;
import android.content.Intent;

import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.fields.FillInitials;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Fills an initial. On success PackageSigner closes with RESULT_OK, telling the viewer under
 * "key_sign_all_initials" whether all its initials were filled (then it redraws the whole document).
 */
public class FillInitialTask extends CommonAsyncTask<FillInitials, Void, Response> {
    private FillInitials request;

    public FillInitialTask(PackageSigner signer) {
        super(signer);
    }

    @Override
    protected Response doInBackground(FillInitials... requests) {
        request = requests[0];
        return request.send();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((PackageSigner) activity).showProgress();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        ((PackageSigner) activity).dismissProgress();
        if (isProcessWillContinue) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("key_sign_all_initials", request.isApplyToAll()));
            activity.finish();
        }
    }
}
