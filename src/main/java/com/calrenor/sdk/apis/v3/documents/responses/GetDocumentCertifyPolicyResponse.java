/*
 * Describes a document certification policy: whether it is enabled, whether form fields get
 * locked, which permissions are allowed and which one is the default. It is a Serializable
 * Response with plain getters and setters, and its boolean getters use the get prefix rather than
 * is.
 */
package com.calrenor.sdk.apis.v3.documents.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class GetDocumentCertifyPolicyResponse extends Response implements Serializable {
    /**
     * Stays null until it is set or filled from a response, so callers need to check it before
     * iterating.
     */
    private String[] allowed_permissions;
    private String default_permission;
    private boolean enabled;
    private boolean lock_form_fields;

    public String[] getAllowed_permissions() {
        return allowed_permissions;
    }

    public String getDefault_permission() {
        return default_permission;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getLock_form_fields() {
        return lock_form_fields;
    }

    public void setAllowed_permissions(String[] allowed_permissions) {
        this.allowed_permissions = allowed_permissions;
    }

    public void setDefault_permission(String default_permission) {
        this.default_permission = default_permission;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLock_form_fields(boolean lock_form_fields) {
        this.lock_form_fields = lock_form_fields;
    }

    @Override
    public String toString() {
        return "ClassPojo [enabled = " + enabled + ", allowed_permissions = " + allowed_permissions + ", lock_form_fields = " + lock_form_fields + ", default_permission = " + default_permission + "]";
    }
}
