/*
 * Creates a workflow package on the server and keeps its id for the activity that asked for it.
 * createPackage refreshes an expired session first, then runs AddPackageTask, which reports back
 * through onPackageAdded. onPackageAdded stores the package id and lets a PackagePreparer activity
 * proceed. The shared instance stays bound to its activity until setActivity or reset changes it.
 */
package com.calrenor.account;

import android.app.Activity;
import android.os.AsyncTask;

import com.calrenor.account.AppPreferences;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.activities.PackagePreparer;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.workflow.AddPackage;
import com.calrenor.sdk.apis.v3.workflow.responses.AddPackageResponse;
import com.calrenor.sdk.asynctasks.v3.workflow.AddPackageTask;

public class PackageCreator {
	private static PackageCreator instance;
	private Activity activity;
	private String packageId = null;

	protected PackageCreator(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The activity argument is used only when no instance exists; later calls keep the earlier
	 * activity unless setActivity is called.
	 */
	public static PackageCreator getInstance(Activity activity) {
		if (instance == null) {
			instance = new PackageCreator(activity);
		}
		return instance;
	}

	public void createPackage(final String workflowMode) {
		if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
			LoginManager.getInstance().startLoginWithUser(activity, "refresh_token");
			LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {

				@Override public void onSuccess(AuthenticationResponse response) {
					AddPackage addPackage = new AddPackage(workflowMode);
					AddPackageTask task = new AddPackageTask(activity, PackageCreator.this);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, addPackage);
				}

				@Override public void onFailure(AuthenticationResponse response) {
					// Expects the bound activity to be a CommonActivity, which handles the failed
					// refresh.
					CommonActivity activity = (CommonActivity) PackageCreator.this.activity;
					activity.handleAuthenticationFailure(response);
				}
			});
		} else {
			AddPackage addPackage = new AddPackage(workflowMode);
			AddPackageTask task = new AddPackageTask(activity, this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, addPackage);
		}
	}

	public String getPackageId() {
		// A null id means no package was recorded, so the user sees an error, the activity closes
		// and the caller gets an empty string.
		if (packageId == null) {
			CommonActivity connectingActivity = (CommonActivity) activity;
			connectingActivity.showErrorMessage("Unable to fetch package, Please re-open New Workflow.");
			activity.finish();
			return "";
		}
		return packageId;
	}

	public void reset() {
		packageId = null;
		activity = null;
		// Clearing the static field makes the next getInstance build a new creator for the
		// activity it is given.
		instance = null;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setPackageId(String packageID) {
		this.packageId = packageID;
	}

	public void onPackageAdded(AddPackageResponse response) {
		// On an invalid response the id is left unchanged but the preparer still proceeds, so
		// getPackageId reports the error later.
		if (!TokenUtils.isResponseValid(response, activity)) {
			PackagePreparer activiy = (PackagePreparer) this.activity;
			activiy.proceed();
			return;
		}

		packageId = response.getPackageID();

		if (activity instanceof PackagePreparer && activity != null) {
			((PackagePreparer) activity).proceed();
		}
	}
}
