/*
 * Static helpers that read the account detail and user role cached in AppPreferences and derive
 * session state from them. loadUserRole starts a GetUserRoleTask, refreshing the login through
 * LoginManager first when the stored expiry counts as expired; nothing here waits for or returns
 * the task's result. getAccountDetail and getUserRole return the cached responses, or show an
 * error dialog and return null. buildPermissions turns the service plan into a Permissions object,
 * using the cached user role for enterprise plans and a fixed full-access default for other plans.
 */
package com.calrenor.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.app.permission.Permissions;
import com.calrenor.util.DialogUtils;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.account.GetUserRole;
import com.calrenor.sdk.apis.v3.account.responses.GetAccountDetailResponse;
import com.calrenor.sdk.apis.v3.account.responses.GetUserRoleResponse;
import com.calrenor.sdk.asynctasks.v3.account.GetUserRoleTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountHelper {

    /**
     * Clear auth data and user settings.
     */
    public static void clearSessionData(Context context) {
        AppPreferences.clearAuthData(null, context);
        AppPreferences.clearUserSettings(null, context);
    }

    /**
     * Load user role. It will first check whether the tokens are expired or not. If Yes then it
     * would refresh the token before loading the user role.
     */

    public static void loadUserRole(final Activity activity) {
        // The expiry is read from the "expires_in" preference, with 0 when it is absent. On the
        // refresh path the role is requested only after authenticate succeeds. A failure is handed
        // to the activity, so the activity passed in must be a CommonActivity or the cast throws.
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(activity, "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse response) {
                    //load user role
                    GetUserRole getUserRole = new GetUserRole();
                    new GetUserRoleTask(activity).execute(getUserRole);
                }

                @Override
                public void onFailure(AuthenticationResponse response) {
                    ((CommonActivity) activity).handleAuthenticationFailure(response);
                }
            });
        } else {
            //load user role
            GetUserRole getUserRole = new GetUserRole();
            // The token is still valid, so the role request starts at once, with no login round
            // trip.
            new GetUserRoleTask(activity).execute(getUserRole);
        }
    }

    /**
     * Get loaded account detail if any, otherwise show a simple error dialog.
     */
    public static GetAccountDetailResponse getAccountDetail(final Activity activityWithAlertDialog) {
        // The detail comes only from the local cache, with no network call. When it is missing,
        // the user sees the generic error message, the dialog's button only dismisses it, and
        // callers must handle the null return.
        GetAccountDetailResponse getAccountDetailResponse =
                AppPreferences.loadAccountDetail(activityWithAlertDialog);
        if (getAccountDetailResponse != null) {
            return getAccountDetailResponse;
        } else {
            DialogUtils.showInfoDialogWithListener(activityWithAlertDialog,
                    activityWithAlertDialog.getString(AppStrings.errorMessage),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            return null;
        }
    }

    /**
     * Build the permissions, by collecting required information.
     */
    public static Permissions buildPermissions(Activity context) {
        // Returns null when there is no cached detail, or when the plan or its type is missing.
        GetAccountDetailResponse getAccountDetailResponse = AppPreferences.loadAccountDetail(context);
        if (getAccountDetailResponse == null) {
            return null;
        } else {
            if (getAccountDetailResponse != null
                    && getAccountDetailResponse.getServicePlan() != null
                    && getAccountDetailResponse.getServicePlan().getType() != null) {

                Permissions permissions = new Permissions();

                // The plan type is compared without regard to case, so "enterprise" or
                // "Enterprise" also take the role-based branch.
                if (getAccountDetailResponse.getServicePlan().getType().
                        toUpperCase().equalsIgnoreCase("ENTERPRISE")) {

                    // Each getUserRole call reloads the cached role and shows the error dialog if
                    // it is absent.
                    GetUserRoleResponse.UserSetting userSetting = AccountHelper
                            .getUserRole(context).getUserSetting();

                    if (userSetting == null) {
                        return null;
                    }

                    GetUserRoleResponse.EnterpriseSetting enterpriseSetting = AccountHelper
                            .getUserRole(context).getEnterpriseSetting();
                    // The plan's feature array is copied into an ArrayList because Arrays.asList
                    // returns a fixed-size list and an entry is added below.
                    List<String> mFeatures = new ArrayList<>(Arrays
                            .asList(getAccountDetailResponse.getServicePlan().getFeatures()));

                    // The plan has the final say on cloud drives: without "CLOUD_DRIVES" in its
                    // features, the flag is turned off on the loaded role setting even if the role
                    // grants it.
                    if (!mFeatures.contains("CLOUD_DRIVES")) {
                        userSetting.setCloud_drives(false);
                    }

                    // The plan's signature type is appended as one more feature string. For
                    // example, features ["CLOUD_DRIVES"] with signature type "S" become
                    // ["CLOUD_DRIVES", "S"].
                    mFeatures.add(getAccountDetailResponse.getServicePlan().getSettings()
                            .getSignature_type());
                    permissions.setFeatures(mFeatures);

                    // A role without a share setting gets Share(true, false), the same value the
                    // non-enterprise branch uses.
                    if (userSetting.getShare() == null) {
                        userSetting.setShare(new GetUserRoleResponse.Share(true, false));
                    }
                    Permissions.UserPermissions userPermissions = new Permissions.UserPermissions(userSetting.getTemplates(),
                            userSetting.getLibrary(), userSetting.getSignatures(), userSetting.getEmails(),
                            userSetting.getCloud_drives(), userSetting.getLegal_notices(), userSetting.getGroups(), userSetting.getDelegate(),
                            userSetting.isAutoFinish(), userSetting.getShare());
                    permissions.setUserPermissions(userPermissions);

                    Permissions.EnterprisePermissions enterprisePermissions = new Permissions.EnterprisePermissions(enterpriseSetting.getBilling(),
                            enterpriseSetting.getUsers(), enterpriseSetting.getTemplates(), enterpriseSetting.getIntegration(),
                            enterpriseSetting.getAdvanced(), enterpriseSetting.getBranding(), enterpriseSetting.getLibrary(),
                            enterpriseSetting.getEmails(), enterpriseSetting.getGroups(), enterpriseSetting.getProfile());
                    permissions.setEnterprisePermissions(enterprisePermissions);

                } else {
                    // For plans other than enterprise, the features are built the same way, but
                    // the permissions do not come from the user role.
                    List<String> mFeatures = new ArrayList<>(Arrays
                            .asList(getAccountDetailResponse.getServicePlan().getFeatures()));
                    permissions.setFeatures(mFeatures);
                    mFeatures.add(getAccountDetailResponse.getServicePlan().getSettings()
                            .getSignature_type());

                    boolean isCloudDrive = mFeatures.contains("CLOUD_DRIVES");

                    // The arguments are in the same order as in the enterprise branch: templates,
                    // library, signatures, emails, cloud drives, legal notices, groups, delegate,
                    // auto-finish, share. Every one is granted except cloud drives, which follows
                    // the plan's features.
                    Permissions.UserPermissions userPermissions = new Permissions.UserPermissions(true, true, true,
                            true, isCloudDrive, true, true, true, true, new GetUserRoleResponse.Share(true, false));
                    permissions.setUserPermissions(userPermissions);

                    // All ten enterprise permissions are denied for non-enterprise plans.
                    Permissions.EnterprisePermissions enterprisePermissions = new Permissions.EnterprisePermissions(false, false,
                            false, false, false, false, false, false, false, false);
                    permissions.setEnterprisePermissions(enterprisePermissions);
                }
                return permissions;
            } else {
                return null;
            }
        }
    }

    /**
     * Get loaded userRole if any, otherwise show a simple error dialog.
     */
    public static GetUserRoleResponse getUserRole(final Activity activityWithAlertDialog) {
        // Works like getAccountDetail, but for the cached user role response.
        GetUserRoleResponse getUserRoleResponse = AppPreferences.loadUserRoleResponse(activityWithAlertDialog);
        if (getUserRoleResponse != null) {
            return getUserRoleResponse;
        } else {
            DialogUtils.showInfoDialogWithListener(activityWithAlertDialog,
                    activityWithAlertDialog.getString(AppStrings.errorMessage),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return null;
        }
    }

    /**
     * Whether the service plan settings allow authorized signing.
     */
    public static boolean isAuthorizedSigningEnabled(final Activity context) {
        // Goes through getAccountDetail, so a missing account detail also raises the error dialog.
        GetAccountDetailResponse getAccountDetailResponse = getAccountDetail(context);
        return getAccountDetailResponse.getServicePlan()
                .getSettings().isAuthorizedSigning();
    }

    /**
     * Check if signing reason is enabled.
     */
    public static boolean isSigningReasonEnabled(Activity activity) {
        // Reads the cache directly, so no dialog is shown. A missing role, signature or metadata
        // counts as disabled.
        GetUserRoleResponse userRole = AppPreferences.loadUserRoleResponse(activity);
        if (userRole == null || userRole.getAccessControl().getSignature() == null ||
                userRole.getAccessControl().getSignature().getMetadata() == null) {
            return false;
        }
        return userRole.getAccessControl().getSignature().getMetadata().isSigningReason();
    }
}
