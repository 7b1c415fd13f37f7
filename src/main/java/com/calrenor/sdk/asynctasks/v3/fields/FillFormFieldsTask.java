/*
 * Sends the first FillFormFields request in the background, then, on the main thread, adds one to
 * the viewer's loaded-document counter before asking it to refresh. Several of these tasks can run
 * side by side, one per document, all adding to that single counter on the BaseDocumentViewer. The
 * viewer decides from the counter when the batch is done.
 */
package com.calrenor.sdk.asynctasks.v3.fields;

import android.app.ProgressDialog;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.fields.FillFormFields;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Saves one document's form fields, with a loading dialog when setDialogWillShow(true). Each success counts one more document done; the viewer acts
 * once the count reaches the number of requests sent (refreshViewerState).
 */
public class FillFormFieldsTask extends CommonAsyncTask<FillFormFields, Void, Response> {
    /**
     * Passed through unchanged to refreshViewerState.
     */
    private final boolean isSigningHandled;
    private ProgressDialog dialog;

    public FillFormFieldsTask(BaseDocumentViewer viewer, boolean isSigningHandled, boolean separateSignatureCall) {
        super(viewer);
        this.isSigningHandled = isSigningHandled;
    }

    /**
     * Writes the flag inherited from CommonAsyncTask; call it before execute so it is in place
     * when the response is handled.
     */
    public void setShowAlertOn403(boolean showAlertOn403) {
        this.showAlertOn403 = showAlertOn403;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With the flag off, no dialog is created and the field stays null, which the null check
        // in onPostExecute relies on.
        if (isDialogWillShow) {
            dialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.LOADING));
        }
    }

    @Override
    protected Response doInBackground(FillFormFields... requests) {
        return requests[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // Dismissed whether or not the request succeeded.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (isProcessWillContinue) {
            BaseDocumentViewer viewer = (BaseDocumentViewer) activity;
            // Read-then-write on the main thread: with three documents, the third success moves
            // the count from 2 to 3.
            viewer.setLoadedDocumentCount(viewer.getLoadedDocumentCount() + 1);
            viewer.refreshViewerState(isSigningHandled, isDialogWillShow);
        }
    }
}
