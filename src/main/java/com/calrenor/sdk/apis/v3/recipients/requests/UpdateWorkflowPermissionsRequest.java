/*
 * Holds the body posted by UpdateWorkflowPermissions: a Permissions object plus an apply_to_all
 * flag, with an optional LegalNotice inside Permissions. Gson reads the fields directly, so their
 * snake_case names become the JSON keys, and any boolean left unset goes out as false.
 */
package com.calrenor.sdk.apis.v3.recipients.requests;

import java.io.Serializable;

public class UpdateWorkflowPermissionsRequest implements Serializable {
    private Permissions permissions ;
    private boolean apply_to_all ;

    public Permissions getPermissions() {
        return permissions;
    }

    public boolean isApplyToAll() {
        return apply_to_all;
    }

    public void setApplyToAll(boolean apply_to_all) {
        this.apply_to_all = apply_to_all;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    /**
     * Each action flag starts as false, so a flag the caller never sets is sent as denied.
     */
    public static class Permissions {
        private LegalNotice legal_notice ;
        private boolean print;
        private boolean download;
        private boolean add_attachment;
        private boolean add_text;
        /**
         * This field has only a setter. Gson still writes it, because it reads the field rather
         * than the getters.
         */
        private boolean change_recipients ;

        public LegalNotice getLegalNotice() {
            return this.legal_notice ;
        }

        public boolean isAddAttachment() {
            return add_attachment;
        }

        public boolean isAddText() {
            return add_text;
        }

        public boolean isDownload() {
            return download;
        }

        public boolean isPrint() {
            return print;
        }

        public void setAddAttachment(boolean addAttachment) {
            this.add_attachment = addAttachment;
        }

        public void setAddText(boolean addText) {
            this.add_text = addText;
        }

        public void setChangeRecipients(boolean changeRecipients) {
            this.change_recipients = changeRecipients;
        }

        public void setDownload(boolean download) {
            this.download = download;
        }

        public void setLegalNotice(LegalNotice legalNotice) {
            this.legal_notice = legalNotice;
        }

        public void setPrint(boolean print) {
            this.print = print;
        }

        /**
         * Sent under legal_notice. If left null, it is omitted by the default Gson used when
         * posting.
         */
        public static class LegalNotice {

            private boolean enabled ;
            private String legal_notice_name;

            public String getLegalNoticeName() {
                return legal_notice_name;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setLegalNoticeName(String legalNoticeName) {
                this.legal_notice_name = legalNoticeName;
            }
        }
    }
}
