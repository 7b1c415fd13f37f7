package com.calrenor.sdk.asynctasks.v3.documents;

import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.v3.documents.GetDocumentsVerificationList;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationListResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Loads one document's verifications. The viewer is called back even on failure (with null) so it
 * keeps draining its request queue.
 */
public class GetDocumentVerificationListedTask extends CommonAsyncTask<GetDocumentsVerificationList, Void, VerificationListResponse> {
    private GetDocumentsVerificationList request;

    public GetDocumentVerificationListedTask(BaseDocumentViewer viewer) {
        super(viewer);
    }

    @Override
    protected VerificationListResponse doInBackground(GetDocumentsVerificationList... requests) {
        request = requests[0];
        return (VerificationListResponse) request.send();
    }

    @Override
    protected void onPostExecute(VerificationListResponse response) {
        super.onPostExecute(response);
        ((BaseDocumentViewer) activity).applyVerificationList(isProcessWillContinue ? response : null, request.getDocumentID());
    }
}
