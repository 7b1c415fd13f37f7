/*
 * Runs one UpdateDocumentCertifyPolicy request off the main thread and hands its response to the
 * calling screen. That screen must be a CertifyDocument, since the result is cast to it. Only the
 * first request passed to execute is sent.
 */
package com.calrenor.sdk.asynctasks.v3.documents;

import android.app.Activity;

import com.calrenor.sdk.activities.CertifyDocument;
import com.calrenor.sdk.apis.v3.documents.UpdateDocumentCertifyPolicy;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Saves a document's certify policy; CertifyDocument checks the response itself.
 */
public class UpdateDocumentCertifyPolicyTask extends CommonAsyncTask<UpdateDocumentCertifyPolicy, Void, Response> {
    public UpdateDocumentCertifyPolicyTask(Activity activity) {
        super(activity);
    }

    @Override
    protected Response doInBackground(UpdateDocumentCertifyPolicy... requests) {
        return (Response) requests[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // A null response skips the callback, so onPolicyUpdated never receives null.
        if (response != null) {
            ((CertifyDocument) activity).onPolicyUpdated(response);
        }
    }
}
