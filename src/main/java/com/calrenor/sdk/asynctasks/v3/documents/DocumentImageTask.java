package com.calrenor.sdk.asynctasks.v3.documents;

import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.v3.documents.DocumentImage;
import com.calrenor.sdk.apis.v3.documents.responses.DocumentImageResponse;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Reloads the page image of the selected field. While an initial is selected, the response goes to
 * the viewer's initials handling, also for the full refresh after initials applied to all. Any
 * other field takes the viewer's signature branch, which needs no verification response for a full
 * refresh or a signing whose verification is fetched separately.
 */
public class DocumentImageTask extends CommonAsyncTask<DocumentImage, Void, DocumentImageResponse> {
    private boolean refreshAll;
    private boolean separateVerificationCall;

    public DocumentImageTask(BaseDocumentViewer viewer) {
        super(viewer);
    }

    public void setRefreshAll(boolean refreshAll) {
        this.refreshAll = refreshAll;
    }

    public void setSeparateVerificationCall(boolean separateVerificationCall) {
        this.separateVerificationCall = separateVerificationCall;
    }

    @Override
    protected DocumentImageResponse doInBackground(DocumentImage... requests) {
        return (DocumentImageResponse) requests[0].send();
    }

    @Override
    protected void onPostExecute(DocumentImageResponse response) {
        super.onPostExecute(response);
        if (response != null) {
            BaseDocumentViewer viewer = (BaseDocumentViewer) activity;
            if (viewer.getSelectedField() instanceof GetDocumentFieldsResponse.Initial) {
                viewer.handleInitialResponse(response);
            } else {
                viewer.handleSignatureResponse(response, refreshAll || separateVerificationCall);
            }
        }
    }
}
