/*
 * Base for the SDK's background tasks. A subclass does its work in doInBackground and calls
 * super.onPostExecute first, as AuthenticateSSOTask does; that call sorts the result and leaves
 * the verdict in isProcessWillContinue for the subclass to read. Status 200 or 201, or any
 * non-null result that is not a Response, counts as success. A 401 goes to the activity's
 * handleUnauthorized, the timeout status and other codes show dialogs, and a null result shows a
 * generic error that can close the activity. The start, the success and the failure are each
 * logged with logMsg as prefix.
 */
package com.calrenor.sdk.asynctasks;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.calrenor.core.AppStrings;
import com.calrenor.util.DialogUtils;
import com.calrenor.util.SdkLogger;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.Response;

public abstract class CommonAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Verdict of the latest onPostExecute. It is true only for 200, 201 or a non-Response result
     * on a live activity, so subclasses must read it after the super call.
     */
    protected boolean isProcessWillContinue;
    protected Activity activity;
    /**
     * Exposed through isDialogWillShow and setDialogWillShow; the dialogs below are governed by
     * isResponseDialogWillShow instead.
     */
    protected boolean isDialogWillShow = true;
    /**
     * When false, no timeout, error or null-result dialog is shown. The constructor sets it true.
     */
    protected boolean isResponseDialogWillShow;

    /**
     * Checked only in the one-argument onPostExecute. The overload with a listener shows 403
     * messages regardless.
     */
    protected boolean showAlertOn403 = true;

    /**
     * When true, pressing the button on the null-result dialog finishes the activity.
     */
    protected boolean finishOnNullResponse = true;

    private android.content.DialogInterface.OnClickListener listenerOk = null;

    public CommonAsyncTask(Activity activity) {
        this.activity = activity;
        this.isResponseDialogWillShow = true;
    }

    /**
     * Prefix for the start, success and failure log lines. It stays empty unless setLogMsg is
     * called.
     */
    private String logMsg = "";

    public String getLogMsg() {
        return logMsg;
    }

    public boolean isDialogWillShow() {
        return isDialogWillShow;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (result != null) {
            // A finishing or destroyed activity cannot host dialogs, so the result counts as a
            // failure and nothing is shown.
            if(activity.isFinishing() || activity.isDestroyed()){
                isProcessWillContinue = false;
            }else {
                if (result instanceof Response) {
                    Response response = (Response) result;
                    switch (response.getStatusCode()) {
                        case 200:
                        case 201:
                            isProcessWillContinue = true;
                            break;

                        // No dialog is shown here. A CommonActivity handles the unauthorized
                        // response, and any other activity gets only the failure log.
                        case 401:
                            isProcessWillContinue = false;
                            if (activity instanceof CommonActivity) {
                                ((CommonActivity) activity).handleUnauthorized(response);
                            }
                            break;

                        case Response.STATUS_CODE_REQUEST_TIMEOUT:
                            isProcessWillContinue = false;
                            if (activity != null && isResponseDialogWillShow) {
                                DialogUtils.showInfoDialog(activity, activity.getString(AppStrings.timeoutMessage));
                            }

                            break;
                        default:
                            isProcessWillContinue = false;
                            if (activity != null) {
                                // An error without a message shows nothing, so a 500 with no
                                // message reaches only the log.
                                if (response.getMessage() != null && isResponseDialogWillShow) {

                                    // With showAlertOn403 false, a 403 is still a failure but
                                    // shows no dialog.
                                    if (response.getStatusCode() == 403) {
                                        if (showAlertOn403)
                                            DialogUtils.showInfoDialog(activity, response.getMessage());
                                    } else {
                                        DialogUtils.showInfoDialog(activity, response.getMessage());
                                    }
                                }
                            }
                    }
                } else {
                    // A non-Response result carries no status, so any non-null value counts as
                    // success.
                    isProcessWillContinue = true;
                }
            }


        } else {
            isProcessWillContinue = false;
            if (activity != null && isResponseDialogWillShow) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // The null case checks liveness itself, because the earlier liveness check
                    // covers only non-null results.
                    DialogUtils.showInfoDialogWithListener(activity, activity.getString(AppStrings.genericError), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (finishOnNullResponse) {
                                activity.finish();
                            }
                        }
                    });
                }
            }
        }

        // Logged after any dialog, e.g. "SSO Call Failure" for AuthenticateSSOTask.
        if (isProcessWillContinue) {
            SdkLogger.logDebug(activity, logMsg + " Call Success");
        } else {
            SdkLogger.logDebug(activity, logMsg + " Call Failure");
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        // A subclass that does not override this returns null, which sends onPostExecute down the
        // generic-error path.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        SdkLogger.logDebug(activity, logMsg + " Call Started");
    }

    public void setDialogWillShow(boolean dialogWillShow) {
        isDialogWillShow = dialogWillShow;
    }

    public void setLogMsg(String logMsg) {
        this.logMsg = logMsg;
    }


    /**
     * Android calls only the one-argument onPostExecute, so a subclass must call this overload
     * itself to attach listenerOk to error dialogs. Its super call reaches AsyncTask's method, not
     * the version above, so the result is handled once.
     */
    protected void onPostExecute(Result result, DialogInterface.OnClickListener listenerOk) {
        super.onPostExecute(result);
        if (result != null) {
            if(activity.isFinishing() || activity.isDestroyed()){
                isProcessWillContinue = false;
            }else {
                if (result instanceof Response) {
                    Response response = (Response) result;
                    switch (response.getStatusCode()) {
                        case 200:
                        case 201:
                            isProcessWillContinue = true;
                            break;

                        case 401:
                            isProcessWillContinue = false;
                            if (activity instanceof CommonActivity) {
                                ((CommonActivity) activity).handleUnauthorized(response);
                            }
                            break;

                        case Response.STATUS_CODE_REQUEST_TIMEOUT:
                            isProcessWillContinue = false;
                            if (activity != null && isResponseDialogWillShow) {
                                DialogUtils.showInfoDialog(activity, activity.getString(AppStrings.timeoutMessage));
                            }
                            break;
                        default:
                            isProcessWillContinue = false;
                            if (activity != null) {
                                if (response.getMessage() != null && isResponseDialogWillShow) {

                                    // The listener is attached to the server-message dialog. The
                                    // 403 handling of the other version is absent here.
                                    if (listenerOk != null) {
                                        DialogUtils
                                                .showInfoDialogWithListener(activity,
                                                        response.getMessage(),
                                                        listenerOk);
                                    } else {
                                        DialogUtils.showInfoDialog(activity, response.getMessage());
                                    }
                                }
                            }
                    }
                } else {
                    isProcessWillContinue = true;
                }
            }
        } else {
            isProcessWillContinue = false;
            if (activity != null && isResponseDialogWillShow) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    DialogUtils.showInfoDialogWithListener(activity, activity.getString(AppStrings.genericError), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (finishOnNullResponse) {
                                activity.finish();
                            }
                        }
                    });

                }
            }
        }

        if (isProcessWillContinue) {
            SdkLogger.logDebug(activity, logMsg + " Call Success");
        } else {
            SdkLogger.logDebug(activity, logMsg + " Call Failure");
        }
    }
}
