/*
 * One element of the auth profiles JSON array. @SerializedName maps the snake_case keys onto
 * camelCase fields. The method field has no annotation, so it reads a key named method.
 */
package com.calrenor.sdk.apis.v3.global.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;

/**
 * Auth profile response
 */

public class AuthProfilesResponse extends Response {

    /**
     * parseProfiles sets status fields only on the list wrapper, not on each element.
     */
    @SerializedName("app_id")
    private String appId;

    private String method;

    /**
     * Being an int, it reads 0 when the key is absent or null in the JSON.
     */
    @SerializedName("private_profiles_count")
    private int privateProfilesCount;

    @SerializedName("profile_name")
    private String profileName;

    @SerializedName("tenant_id")
    private String tenantId;

    public String getAppId() {
        return appId;
    }

    public String getMethod() {
        return method;
    }

    public int getPrivateProfilesCount() {
        return privateProfilesCount;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPrivateProfilesCount(int privateProfilesCount) {
        this.privateProfilesCount = privateProfilesCount;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
