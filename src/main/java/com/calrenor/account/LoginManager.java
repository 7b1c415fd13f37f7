/*
 * Holds one pending login request and runs it in the background. Each start method replaces the
 * stored LoginAuthentication with one built for a grant type and credentials. authenticate then
 * runs whichever request was built last through AuthenticationTask on the thread pool and reports
 * to the given callback. OTP and terms values set beforehand are copied only into the OTP login.
 */
package com.calrenor.account;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.calrenor.sdk.apis.authentication.LoginAuthentication;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.asynctasks.authentication.AuthenticationTask;

public class LoginManager {
	private static LoginManager instance;
	private LoginAuthentication authentication;
	private String otp;
	private boolean termsAgreed;

	/**
	 * Synchronized so concurrent first calls share a single instance.
	 */
	public synchronized static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void startLoginWithUser(Activity activity, String grantType) {
		authentication = new LoginAuthentication(activity, grantType);
	}

	public void startLoginWithUserAndPassword(Activity activity, String grantType, String tenantUrl) {
		authentication = new LoginAuthentication(activity, tenantUrl, grantType);
	}

	public void startLoginWithOtp(Activity activity, String grantType, String username, String password, String domain, String elmId) {
		authentication = new LoginAuthentication(activity, domain, username, password, grantType);
		// setOtp and setTermsAgreed must be called before this method, because their current
		// values are copied here.
		authentication.setOtp(otp);
		authentication.setTermsAgreed(termsAgreed);
	}

	public void startLoginFromContext(Context context, String grantType) {
		authentication = new LoginAuthentication(context, grantType);
	}

	public void authenticate(LoginCallback callback) {
		// Sends the request from the latest start call; before any start call the field is still
		// null.
		new AuthenticationTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authentication);
	}

	public static interface LoginCallback {
		void onSuccess(AuthenticationResponse response);

		void onFailure(AuthenticationResponse response);
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public void setTermsAgreed(boolean agreed) {
		termsAgreed = agreed;
	}
}
