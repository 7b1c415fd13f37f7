/*
 * Base class for asynchronous API calls bound to a BaseActivity. onPreExecute logs the start and,
 * when showProgress is set, shows a loading dialog. The subclass's doInBackground produces a
 * Response, and one of two completion paths then closes the dialog and sets the shared succeeded
 * flag. onPostExecute treats 200 or 201 as success, hands 401 to the activity, and for other
 * failures shows a dialog whose button cancels and finishes the activity. handleResponse is a
 * simpler path that subclasses call from their own onPostExecute, and subclasses read succeeded
 * after calling either path.
 */
package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.calrenor.core.AppStrings;
import app.ui.AppLogger;
import app.ui.DialogHelper;

import com.fenmevex.sdk.activities.BaseActivity;
import com.calrenor.sdk.apis.Response;

public abstract class ActivityTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected BaseActivity activity;
    protected ProgressDialog progressDialog;
    protected boolean showProgress;
    protected boolean showErrors;
    /**
     * Starts true and is overwritten on every completion path, so its value is only meaningful
     * after handleResponse or onPostExecute has run.
     */
    protected boolean succeeded;
    private String tag  = "";

    /**
     * The cast means any Activity that is not a BaseActivity throws ClassCastException here; a
     * null activity passes the cast, and the null checks below then skip the dialogs.
     */
    public ActivityTask(final Activity activity) {
        this.activity = (BaseActivity) activity;
        showProgress = true;
        succeeded = true;
        showErrors = true;
    }

    /**
     * Alternative to onPostExecute. It reports errors in a plain OK dialog that leaves the
     * activity open, and it treats 401 like any other failure. The showProgress parameter is not
     * read.
     */
    public void handleResponse(Result result, boolean showProgress) {

        // Calls AsyncTask's hook directly, not this class's onPostExecute, so the 401 handling and
        // the finish-on-click dialogs below are not triggered.
        super.onPostExecute(result);

        // The dialog is dismissed only while the activity is alive, since its window is gone once
        // the activity is finishing or destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (result != null) {
            // Result must be Response or a subtype, otherwise this cast throws ClassCastException.
            Response response = (Response) result;
            int statusCode = response.getStatusCode();
            // Only these two codes count as success; for example 204 or 400 falls into the error
            // branch.
            if ((statusCode == 200) || (statusCode == 201)) {
                succeeded = true;
            } else {
                succeeded = false;
                if (activity != null && showErrors) {
                    if (response.getErrorDescription() != null) {
                        DialogHelper.showOkDialog(activity, response.getErrorDescription());
                    } else {
                        DialogHelper.showOkDialog(activity, activity.getString(AppStrings.errorMessage));
                    }
                }
            }
        } else {
            succeeded = false;
            // A null result is counted as a failure and gets the generic error message, because
            // there is no error description to read.
            if (activity != null && showErrors && !activity.isFinishing()) {
                DialogHelper.showOkDialog(activity, activity.getString(AppStrings.errorMessage));
            }
        }

        if (succeeded) {
            AppLogger.debug(activity, tag + " Call Success");
        } else {
            AppLogger.debug(activity, tag + " Call Failure");
        }

    }


    public void setShowProgress(final boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (result != null) {
            Response response = (Response) result;
            int statusCode = response.getStatusCode();
            // Same success rule as handleResponse, but here 401 gets its own branch.
            if ((statusCode == 200) || (statusCode == 201)) {
                succeeded = true;
            } else if (statusCode == 401) {
                // A 401 goes to the activity and gets no error dialog here, whatever showErrors is
                // set to.
                activity.handleUnauthorized(response);
                succeeded = false;
            } else {
                succeeded = false;
                if (activity != null && showErrors) {
                    if (response.getErrorDescription() != null) {
                        // Clicking the dialog button sets RESULT_CANCELED and finishes the
                        // activity, so any error shown this way closes the screen.
                        DialogHelper.showConfirmFragment(activity, response.getErrorDescription(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.setResult(Activity.RESULT_CANCELED);
                                activity.finish();
                            }

                        });
                    } else {
                        DialogHelper.showConfirmFragment(activity, activity.getString(AppStrings.errorMessage), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.setResult(Activity.RESULT_CANCELED);
                                activity.finish();
                            }

                        });
                    }
                }
            }
        } else {
            succeeded = false;
            if (activity != null && showErrors && !activity.isFinishing()) {
                DialogHelper.showConfirmFragment(activity, activity.getString(AppStrings.errorMessage), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.setResult(Activity.RESULT_CANCELED);
                        activity.finish();
                    }

                });
            }
        }

        if (succeeded) {
            AppLogger.debug(activity, tag + " Call Success");
        } else {
            AppLogger.debug(activity, tag + " Call Failure");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        AppLogger.debug(activity, tag + " Call Started");
        // showProgress is read only at this point, so setShowProgress must be called before
        // execute to have any effect.
        if (activity != null && showProgress)
            progressDialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.loadingMessage));
    }
}
