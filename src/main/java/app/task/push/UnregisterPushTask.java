package app.task.push;

import android.app.Activity;

import app.task.ActivityTask;

import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.revokepush.UnregisterPush;

/**
 * This is the class representation of the UnregisterPushTask asynchronous process call. It sends
 * an UnregisterPush request without progress or error dialogs.
 *
 */
public class UnregisterPushTask extends ActivityTask<UnregisterPush, Void, Response> {

    /**
     * This task runs with no progress or error dialogs, and nothing here acts on the response
     * beyond the base task's handling.
     */
    public UnregisterPushTask(Activity context) {
        super(context);
        setShowProgress(false);
        setShowErrors(false);
    }

    @Override
    protected Response doInBackground(UnregisterPush... requests) {
        // Only the first request passed to execute is sent.
        Response response = requests[0].send();
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
