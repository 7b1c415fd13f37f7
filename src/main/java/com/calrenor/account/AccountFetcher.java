/*
 * Fetches the signed-in user's account detail and starts remote authorization. fetchAccountDetail
 * checks the stored expiry and refreshes the session through LoginManager when it has lapsed. It
 * then runs GetAccountDetailTask on the thread pool, passing the shared instance as the task's
 * connecting manager. connectToRas first copies ApiClient's static values into the AuthManager
 * singleton, then builds the RAS endpoint from stored app configuration and hands it to
 * AuthManager.
 */
package com.calrenor.account;

import android.app.Activity;
import android.os.AsyncTask;

import app.gosign.auth.AuthManager;

import com.calrenor.account.AppPreferences;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.account.GetAccountDetail;
import com.calrenor.sdk.asynctasks.v3.account.GetAccountDetailTask;

public class AccountFetcher {
	/**
	 * Created on the first getInstance call and reused afterwards; the private constructor leaves
	 * getInstance as the only way to obtain it.
	 */
	private static AccountFetcher instance;

	public static interface AccountCallback {
		void onResult(AuthenticationResponse response);
	}

	private AccountFetcher() {

	}

	public static AccountFetcher getInstance() {
		if (instance == null) {
			instance = new AccountFetcher();
		}
		return instance;
	}

	/**
	 * Must run before startAuthorization so AuthManager carries the current ApiClient values; the
	 * language falls back to "en_us" when none is stored.
	 */
	private void configureSettings() {
		AuthManager.getInstance().setButtonColor(ApiClient.buttonColor);
		AuthManager.getInstance().setTitleColor(ApiClient.titleColor);
		AuthManager.getInstance().setUserId(ApiClient.userId);
		AuthManager.getInstance().setDeviceId(ApiClient.deviceId);
		AuthManager.getInstance().setBackgroundColor(ApiClient.backgroundColor);
		AuthManager.getInstance().setEmail(ApiClient.email);
		AuthManager.getInstance().setOrganization(ApiClient.organization);
		AuthManager.getInstance().setAccessToken(ApiClient.accessToken);
		AuthManager.getInstance().setAuthorizationCode(ApiClient.authorizationCode);
		AuthManager.getInstance().setPhone(ApiClient.phone);
		AuthManager.getInstance().setRefreshToken(ApiClient.refreshToken);
		AuthManager.getInstance().setClientSecret(ApiClient.clientSecret);
		AuthManager.getInstance().setDeviceName(ApiClient.deviceName);
		AuthManager.getInstance().setLanguage(AppPreferences.getString("language", "en_us"));
	}

	public void fetchAccountDetail(final Activity activity, final AccountCallback callback) {
		// Both branches start the same task; they differ only in whether a refresh_token login
		// runs first.
		if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
			LoginManager.getInstance().startLoginWithUser(activity, "refresh_token");
			LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {

				@Override public void onSuccess(AuthenticationResponse response) {
					GetAccountDetail get = new GetAccountDetail();
					GetAccountDetailTask task = new GetAccountDetailTask(activity);
					// The callback is never handed to the task and is invoked only from onFailure
					// below; on success the task works with the instance passed here.
					task.setGoSignConnectingManager(instance);
					task.setShowProgressDialog(true);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, get);
				}

				@Override public void onFailure(AuthenticationResponse response) {
					if (callback != null) {
						callback.onResult(response);
					}
				}
			});
		} else {
			GetAccountDetail get = new GetAccountDetail();
			GetAccountDetailTask task = new GetAccountDetailTask(activity);
			task.setGoSignConnectingManager(instance);
			task.setShowProgressDialog(true);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, get);
		}
	}

	public void connectToRas(Activity activity) {
		configureSettings();
		String raUserId = AppPreferences.getUserDetails(activity).getGeneral().getRaUserID();
		String rasEndpoint = AppPreferences.getAppConfig(activity).getServicePlan().getRAS().getUrl();
		// Adds the slash only when it is missing, so "base" and "base/" both become
		// "base/adss/service/ras".
		if (!rasEndpoint.endsWith("/")) {
			rasEndpoint += "/";
		}
		String rasUrl = rasEndpoint + "adss/service/ras";
		String clientId = AppPreferences.getAppConfig(activity).getServicePlan().getRAS().getClientID();
		String clientSecret = AppPreferences.getAppConfig(activity).getServicePlan().getRAS().getClientSecret();
		AuthManager.getInstance().startAuthorization(activity, raUserId, clientId, clientSecret, rasUrl);
	}
}
