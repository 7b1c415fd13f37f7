package com.calrenor.account;

import com.calrenor.sdk.apis.v3.account.responses.GetAccountDetailResponse;

/**
 * Account values handed to AuthManager, and the branding logo address on the stored "url".
 */
public class ApiClient {
    public static String buttonColor, titleColor, userId, deviceId, backgroundColor, email,
            organization, accessToken, authorizationCode, phone, refreshToken, clientSecret,
            deviceName;

    /**
     * Enterprise plans use the enterprise logo, every other plan the system branding logo.
     */
    public static String getBrandingUrl() {
        GetAccountDetailResponse detail = AppPreferences.loadAccountDetail(null);
        boolean enterprise = detail != null && detail.getServicePlan() != null
                && "ENTERPRISE".equalsIgnoreCase(detail.getServicePlan().getType());
        return AppPreferences.getString("url", "") + (enterprise
                ? "/v3/enterprise/branding/logo" : "/v3/system/configurations/branding/logo");
    }
}
