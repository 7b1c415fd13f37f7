/*
 * Holds the invitations parsed from one list request together with the inherited status fields;
 * the list starts empty so a parser can add to it at once, and the getter returns that same list
 * object, not a copy.
 */
package com.calrenor.sdk.apis.v3.invitation.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class InvitationListResponse extends Response implements Serializable {
    public ArrayList<InvitationResponse> invitationList = new ArrayList<>();

    public ArrayList<InvitationResponse> getInvitationList() {
        return invitationList;
    }

    public void setInvitationList(ArrayList<InvitationResponse> invitationList) {
        this.invitationList = invitationList;
    }
}
