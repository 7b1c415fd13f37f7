/*
 * Reports a recipient's permission flags for a workflow (add attachment, add text, download and
 * print) together with a legal notice block of one default notice and an array of allowed ones. It
 * matches Permissions in the workflow details response except that it has no change-recipients
 * flag. Its nested types are separate classes that are not declared Serializable. There are no
 * setters, so within this code the values are only read.
 */
package com.calrenor.sdk.apis.v3.recipients.responses;

import com.calrenor.sdk.apis.Response;

public class GetWorkflowPermissionsResponse extends Response {

    private boolean add_attachment;

    private boolean add_text;

    private boolean download;

    private LegalNotice legal_notice;

    private boolean print;

    public LegalNotice getLegalNotice() {
        return legal_notice;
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

    /**
     * Inner class, so each instance belongs to an enclosing response; DefaultNotice and
     * AllowedNotice in turn each need an enclosing LegalNotice.
     */
    public class LegalNotice {

        /**
         * Has no initializer, so it may be null; check it before iterating.
         */
        private AllowedNotice[] allowed_notices;

        private DefaultNotice default_notice;

        private boolean enabled;

        public AllowedNotice[] getAllowedNotices() {
            return allowed_notices;
        }

        public DefaultNotice getDefaultNotice() {
            return default_notice;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Same three fields as AllowedNotice but a separate type, so the two cannot be assigned to
         * each other.
         */
        public class DefaultNotice {
            private String legal_notice_html;

            private String legal_notice_id;

            private String legal_notice_name;

            public String getLegalNoticeHtml() {
                return legal_notice_html;
            }

            public String getLegalNoticeId() {
                return legal_notice_id;
            }

            public String getLegalNoticeName() {
                return legal_notice_name;
            }
        }

        public class AllowedNotice {
            private String legal_notice_html;

            private String legal_notice_id;

            private String legal_notice_name;

            public String getLegalNoticeHtml() {
                return legal_notice_html;
            }

            public String getLegalNoticeId() {
                return legal_notice_id;
            }

            public String getLegalNoticeName() {
                return legal_notice_name;
            }
        }
    }
}
