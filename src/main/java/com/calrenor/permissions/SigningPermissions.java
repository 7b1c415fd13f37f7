package com.calrenor.permissions;

import com.calrenor.sdk.apis.v3.account.responses.GetUserRoleResponse;

import java.util.List;

/**
 * Holds the share settings and the assurance-level list for signing. Both stay null until their
 * setters are called.
 */
public class SigningPermissions {
    private ShareSettings shareSettings;
    private List<String> levels;

    public List<String> getLevels() {
        return levels;
    }

    public ShareSettings getShareSettings() {
        return shareSettings;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getLevels.
     */
    public void setLevels(List<String> levels) {
        this.levels = levels;
    }

    public void setShareSettings(ShareSettings shareSettings) {
        this.shareSettings = shareSettings;
    }

    public void applyFlags(PermissionFlags permissionFlags){

    }

    public static class PermissionFlags{
        public PermissionFlags(boolean enter_notice, boolean ask_tax_document, boolean ask_address_country,
                               boolean edit, boolean ask_company_document, boolean write_on_document,
                               boolean ask_document, boolean show_gender, boolean can_download,
                               boolean can_share) {
        }
    }

    /**
     * Has getters only, so a ShareSettings never changes once it is built.
     */
    public static class ShareSettings {

        private boolean canSign;
        private boolean canEdit;
        private boolean canView;
        private boolean canDownload;
        private GetUserRoleResponse.Share share;

        public ShareSettings(boolean enter_notice, boolean ask_tax_document, boolean can_sign,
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
