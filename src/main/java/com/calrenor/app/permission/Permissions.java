/*
 * Carries what the signed-in user may do and which plan features apply, as two values that are set
 * independently of each other. UserPermissions is built once from the role response's flags and
 * then only read, through its can-methods and getShare.
 */
package com.calrenor.app.permission;

import com.calrenor.sdk.apis.v3.account.responses.GetUserRoleResponse;

import java.util.List;

/**
 * Holds the user permissions and the plan feature list. Both stay null until their
 * setters are called.
 */
public class Permissions {
    private UserPermissions userPermissions;
    private List<String> features;

    public List<String> getFeatures() {
        return features;
    }

    public UserPermissions getUserPermissions() {
        return userPermissions;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getFeatures.
     */
    public void setFeatures(List<String> features) {
        this.features = features;
    }

    /**
     * Replaces any earlier value outright; it is not merged with a previous UserPermissions.
     */
    public void setUserPermissions(UserPermissions userPermissions) {
        this.userPermissions = userPermissions;
    }

    public void setEnterprisePermissions(EnterprisePermissions enterprisePermissions){

    }

    public static class EnterprisePermissions{
        public EnterprisePermissions(boolean enter_notice, boolean ask_tax_document, boolean ask_address_country,
                               boolean edit, boolean ask_company_document, boolean write_on_document,
                               boolean ask_document, boolean show_gender, boolean can_download,
                               boolean can_share) {
        }
    }

    /**
     * Has getters only, so a UserPermissions never changes once it is built.
     */
    public static class UserPermissions {

        private boolean canSign;
        private boolean canEdit;
        private boolean canView;
        private boolean canDownload;
        /**
         * Share settings from the role response, returned exactly as passed in, which includes
         * null.
         */
        private GetUserRoleResponse.Share share;

        /**
         * Only can_sign, can_edit, can_view, can_download and share are stored in fields, and
         * those are what the getters return.
         */
        public UserPermissions(boolean enter_notice, boolean ask_tax_document, boolean can_sign,
                             boolean ask_address_country, boolean can_edit, boolean ask_company_document,
                             boolean write_on_document, boolean can_view, boolean can_download, GetUserRoleResponse.Share share) {
            canSign = can_sign;
            canEdit = can_edit;
            canView = can_view;
            canDownload = can_download;
            this.share = share;
        }

        public GetUserRoleResponse.Share getShare() {
            return share;
        }

        /**
         * Each can-method returns its constructor flag unchanged, with no flag implying another;
         * for example, canEdit is false even when canSign is true unless can_edit was passed as
         * true.
         */
        public boolean canDownload() {
            return canDownload;
        }

        public boolean canEdit() {
            return canEdit;
        }

        public boolean canView() {
            return canView;
        }

        public boolean canSign() {
            return canSign;
        }
    }

}
