package com.calrenor.sdk.asynctasks.v3.fields;

import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.v3.fields.GetDocumentFields;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Loads one document's fields; the viewer processes them and spreads them over its pages,
 * which it builds once the last document's fields are in.
 */
public class GetDocumentFieldsTask extends CommonAsyncTask<GetDocumentFields, Void, GetDocumentFieldsResponse> {
    private GetDocumentFields request;

    public GetDocumentFieldsTask(BaseDocumentViewer viewer) {
        super(viewer);
    }

    @Override
    protected GetDocumentFieldsResponse doInBackground(GetDocumentFields... requests) {
        request = requests[0];
        return (GetDocumentFieldsResponse) request.send();
    }

    @Override
    protected void onPostExecute(GetDocumentFieldsResponse response) {
        super.onPostExecute(response);
        if (isProcessWillContinue) {
            BaseDocumentViewer viewer = (BaseDocumentViewer) activity;
            viewer.distributePageFields(request.getDocument(), viewer.processFieldResponse(response));
            viewer.buildViewerPages();
        }
    }
}
