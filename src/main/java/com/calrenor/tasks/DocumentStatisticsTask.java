/*
 * Loads document statistics with one request and delivers them to the screen that started the
 * task. On DashBoard the response is also saved through AppSession. Any other activity is treated
 * as a PackageListing.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.AppSession;
import com.calrenor.activities.DashBoard;
import com.calrenor.activities.PackageListing;
import com.calrenor.sdk.apis.v2.DocumentStatistics;
import com.calrenor.sdk.apis.v2.responses.DocumentStatisticsResponse;

public class DocumentStatisticsTask extends BaseTask<DocumentStatistics, Void, DocumentStatisticsResponse> {
    private DocumentStatistics statistics;

    public DocumentStatisticsTask(Activity activity) {
        super(activity);
        setTaskName("Document Statistics");
    }

    @Override
    protected DocumentStatisticsResponse doInBackground(DocumentStatistics... params) {
        this.statistics = params[0];
        return (DocumentStatisticsResponse) params[0].send();
    }

    @Override
    protected void onPostExecute(DocumentStatisticsResponse response) {
        super.onPostExecute(response);
        if (isConnected) {
            // Only the DashBoard path saves the statistics, and it does so after
            // onDocumentStatisticsLoaded, so the screen receives the response before AppSession
            // stores it. Any other activity must be a PackageListing, or the cast fails.
            if (activity instanceof DashBoard) {
                ((DashBoard) activity).onDocumentStatisticsLoaded(response);
                AppSession.saveDocumentStatistics(response, activity);
            } else {
                ((PackageListing) activity).onDocumentStatisticsLoaded(response);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
