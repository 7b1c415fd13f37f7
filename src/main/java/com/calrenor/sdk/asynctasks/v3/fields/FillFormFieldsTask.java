package com.calrenor.sdk.asynctasks.v3.fields;

import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.fields.FillFormFields;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Saves one document's form fields. Each success counts one more document done; the viewer acts
 * once the count reaches the number of requests sent (refreshViewerState).
 */
public class FillFormFieldsTask extends CommonAsyncTask<FillFormFields, Void, Response> {
    private final boolean isSigningHandled;

    public FillFormFieldsTask(BaseDocumentViewer viewer, boolean isSigningHandled, boolean separateSignatureCall) {
        super(viewer);
        this.isSigningHandled = isSigningHandled;
    }

    public void setShowAlertOn403(boolean showAlertOn403) {
        this.showAlertOn403 = showAlertOn403;
    }

    @Override
    protected Response doInBackground(FillFormFields... requests) {
        return requests[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (isProcessWillContinue) {
            BaseDocumentViewer viewer = (BaseDocumentViewer) activity;
            viewer.setLoadedDocumentCount(viewer.getLoadedDocumentCount() + 1);
            viewer.refreshViewerState(isSigningHandled, isDialogWillShow);
        }
    }
}
