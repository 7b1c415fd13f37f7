/*
 * Carries one invitation's enterprise name, enterprise role and inviter; the snake_case field
 * names match the JSON keys Gson fills by default, and accepting an invitation posts the name and
 * role back under those same keys.
 */
package com.calrenor.sdk.apis.v3.invitation.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class InvitationResponse extends Response implements Serializable {
    private String enterprise_name;
    private String enterprise_role;
    private String invited_by;

    public String getEnterpriseName() {
        return enterprise_name;
    }

    public String getEnterpriseRole() {
        return enterprise_role;
    }

    public String getInvitedBy() {
        return invited_by;
    }

    public void setEnterpriseName(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    public void setEnterpriseRole(String enterprise_role) {
        this.enterprise_role = enterprise_role;
    }

    public void setInvitedBy(String invited_by) {
        this.invited_by = invited_by;
    }
}
