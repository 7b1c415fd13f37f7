/*
 * Sends an AboutGoSign request in the background and stores a successful result in Prefs as the
 * server's about data. If the hosting activity implements PendingAuthorizationRequest, it is then
 * told the data is loaded through one of two callbacks, chosen by the app's version code. A
 * success whose result is not an AboutResponse would throw ClassCastException on the cast.
 */
package app.task.about;

import android.app.Activity;

import app.session.Prefs;
import app.task.ActivityTask;
import app.ui.AppUtils;

import com.fenmevex.sdk.activities.PendingAuthorizationRequest;
import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.ras.global.AboutGoSign;
import com.fenmevex.sdk.apis.ras.global.responses.AboutResponse;

public class AboutTask extends ActivityTask<AboutGoSign, Void, Response> {

    private AboutGoSign request;
    private Activity activity;

    public AboutTask(Activity context) {

        super(context);
        this.activity = context;
        setTag("About Quillworks Task");
    }

    @Override
    protected Response doInBackground(AboutGoSign... requests) {
        // Only the first request is used and any further arguments are ignored; calling execute
        // with no argument throws ArrayIndexOutOfBoundsException.
        request = requests[0];
        return request.send();
    }

    @Override
    protected void onPostExecute(Response result) {

        super.onPostExecute(result);

        if (succeeded) {
            Prefs.setServerAbout((AboutResponse) result);
            // Other activities still get the response stored but receive no callback. Example:
            // version code 64 goes to onAboutLoadedLegacy, and 65 or higher goes to onAboutLoaded.
            if(activity instanceof PendingAuthorizationRequest){
                // version 65 and later take the current flow
                if (AppUtils.getAppVersionCode() >= 65L) {
                    ((PendingAuthorizationRequest) activity).onAboutLoaded();
                } else {
                    ((PendingAuthorizationRequest) activity).onAboutLoadedLegacy();
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
