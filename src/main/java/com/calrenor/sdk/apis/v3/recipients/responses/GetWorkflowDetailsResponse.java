/*
 * Models the full state of one signing package: its documents, its recipients with order,
 * permissions, reminders and access rules, the next signers, and the workflow settings. The
 * top-level object owns two lists, documents and users. Both start empty and are returned by
 * reference, so edits made through the getters change this response. Recipients are Users, whose
 * getUserType derives a kind from which of the group and placeholder names is filled. Every nested
 * type except Users is a non-static inner class, so each instance is bound to an instance of the
 * type around it. Only a few fields have setters; the rest are only read here.
 */
package com.calrenor.sdk.apis.v3.recipients.responses;

import android.text.TextUtils;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.common.SmsOtp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every nested type declared in this class also implements Serializable.
 */
public class GetWorkflowDetailsResponse extends Response implements Serializable {


    /**
     * One recipient of the package, reported by getUserType as a group, a placeholder or a single
     * user. It is the only static nested type here, so it can be built directly and filled through
     * its setters.
     */
    public static class Users implements Serializable {

        private String delegator;

        /**
         * Set for group recipients; setGroupMembers and getGroupMembers pass this same array
         * reference in and out.
         */
        private String[] group_members;

        /**
         * A non-empty value makes getUserType return "group" whatever the placeholder holds.
         */
        private String group_name;

        /**
         * An int kept apart from signing_order; each has its own getter and setter.
         */
        private int order;

        private Authentications authentications;

        private Permissions permission;

        /**
         * Checked by getUserType only when group_name is null or empty.
         */
        private String placeholder;

        private String process_status;

        private String processed_as;

        private String processed_by;

        private String processed_on;

        private Reminder reminder;

        private String role;

        private int signing_order;

        private String user_email;

        private String user_name;

        private String user_national_id;

        private String userType;

        public Authentications getAuthentications() {
            return authentications;
        }

        public String getDelegator() {
            return delegator;
        }

        /**
         * Returns the stored array itself, so element changes made by a caller show up in this
         * object.
         */
        public String[] getGroupMembers() {
            return group_members;
        }

        public String getGroupName() {
            return group_name;
        }

        public int getOrder() {
            return order;
        }

        public Permissions getPermission() {
            return permission;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public String getProcessStatus() {
            return process_status;
        }

        public String getProcessedAs() {
            return processed_as;
        }

        public String getProcessedBy() {
            return processed_by;
        }

        public String getProcessedOn() {
            return processed_on;
        }

        public Reminder getReminder() {
            return reminder;
        }

        public String getRole() {
            return role;
        }

        public int getSigning_order() {
            return signing_order;
        }

        public String getUserEmail() {
            return user_email;
        }

        public String getUserNID() {
            return user_national_id;
        }

        public String getUserName() {
            return user_name;
        }

        /**
         * Derives the kind on each call rather than storing it: group_name is checked first, then
         * placeholder, and "user" is the fallback. For example, group_name "Board" with
         * placeholder "Signer 1" gives "group"; a null group_name with placeholder "Signer 1"
         * gives "placeholder"; both null or empty gives "user".
         */
        public String getUserType() {
            // TextUtils.isEmpty is true for null and for a zero-length string, so an empty name
            // falls through to the next check.
            if (!TextUtils.isEmpty(group_name))
                return "group";
            else if (!TextUtils.isEmpty(placeholder))
                return "placeholder";
            else
                return "user";
        }

        /**
         * Keeps the caller's array without copying it, so later edits to that array show through
         * this object.
         */
        public void setGroupMembers(String[] groupMembers){
            this.group_members  = groupMembers;
        }
        public void setGroupName(String groupName) {
            this.group_name =  groupName;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        /**
         * Reminder settings for this recipient. As an inner class, each instance is bound to an
         * enclosing Users object.
         */
        public class Reminder implements Serializable {
            private boolean enabled;

            private int remind_after;

            /**
             * Repeat has its own enabled flag, read apart from this Reminder's flag.
             */
            private Repeat repeat;

            public int getRemindAfter() {
                return remind_after;
            }

            public Repeat getRepeat() {
                return repeat;
            }

            public boolean isEnabled() {
                return enabled;
            }

            /**
             * Nested one level deeper, so an instance needs an enclosing Reminder, which itself
             * needs a Users.
             */
            public class Repeat implements Serializable {
                private boolean enabled;

                private int keep_reminding_after;

                private int total_reminders;

                public int getKeepRemindingAfter() {
                    return keep_reminding_after;
                }

                public int getTotalReminders() {
                    return total_reminders;
                }

                public boolean isEnabled() {
                    return enabled;
                }
            }
        }

        /**
         * What the recipient may do with the package, held as plain flags plus a legal notice
         * block. It has no setters, so within this code the values are only read.
         */
        public class Permissions implements Serializable {
            private boolean add_attachment;

            private boolean add_text;

            private boolean change_recipients;

            private boolean download;

            /**
             * Same shape as GetWorkflowPermissionsResponse.LegalNotice but a distinct type, so
             * values cannot be assigned from one to the other.
             */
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

            public boolean isChangeRecipients() {
                return change_recipients;
            }

            public boolean isDownload() {
                return download;
            }

            public boolean isPrint() {
                return print;
            }

            /**
             * Holds one default notice and an array of allowed ones, each with an id, a name and
             * an HTML body, under one enabled flag.
             */
            public class LegalNotice implements Serializable {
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
                 * Same three fields as AllowedNotice, but a separate type, so an AllowedNotice
                 * cannot be stored here as the default.
                 */
                public class DefaultNotice implements Serializable {

                    private String legal_notice_html;

                    private String legal_notice_id;

                    private String legal_notice_name;

                    /**
                     * Returns the HTML text exactly as stored; nothing here escapes or checks it.
                     */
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

                public class AllowedNotice implements Serializable {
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

        /**
         * Pairs an access window (AccessDuration) with authentication settings (a password flag
         * and an SMS OTP block).
         */
        public class Authentications implements Serializable {
            private AccessDuration access_duration;

            private Authentication authentication;

            public AccessDuration getAccessDuration() {
                return access_duration;
            }

            public Authentication getAuthentication() {
                return authentication;
            }

            /**
             * Offers two ways to bound access, by date range and by day count. Each has its own
             * enabled flag beneath this overall one.
             */
            public class AccessDuration implements Serializable {
                private DurationByDate duration_by_date;

                private DurationByDays duration_by_days;

                private boolean enabled;

                public DurationByDate getDurationByDate() {
                    return duration_by_date;
                }

                public DurationByDays getDurationByDays() {
                    return duration_by_days;
                }

                public boolean isEnabled() {
                    return enabled;
                }

                /**
                 * Unlike its counterpart in GetWorkflowSecurityAccessResponse, this class also
                 * carries an accessible flag.
                 */
                public class DurationByDate implements Serializable {
                    private Duration duration;

                    private boolean enabled;

                    private boolean accessible;

                    public Duration getDuration() {
                        return duration;
                    }

                    public boolean isAccessible() {
                        return accessible;
                    }

                    public boolean isEnabled() {
                        return enabled;
                    }


                    /**
                     * Start and end are kept as strings and are neither parsed nor compared here,
                     * so callers must parse them and cannot assume the start comes before the end.
                     */
                    public class Duration implements Serializable {
                        private String end_date_time;

                        private String start_date_time;

                        public String getEndDateTime() {
                            return end_date_time;
                        }

                        public String getStartDateTime() {
                            return start_date_time;
                        }

                    }
                }

                /**
                 * A different class from DurationByDate, with the same accessible and enabled
                 * flags but a different Duration inside.
                 */
                public class DurationByDays implements Serializable {
                    private boolean accessible;

                    private Duration duration;

                    private boolean enabled;

                    public Duration getDuration() {
                        return duration;
                    }

                    public boolean isAccessible() {
                        return accessible;
                    }

                    public boolean isEnabled() {
                        return enabled;
                    }

                    /**
                     * Not the same class as DurationByDate.Duration despite the name. It holds
                     * only a day count, kept as a string, so callers must parse it before doing
                     * arithmetic.
                     */
                    public class Duration implements Serializable {
                        private String total_days;

                        public String getTotalDays() {
                            return total_days;
                        }
                    }
                }
            }

            /**
             * An overall enabled flag over two settings: a password flag and an SMS OTP object of
             * the shared SmsOtp type.
             */
            public class Authentication implements Serializable {
                private boolean enabled;

                private Password password;

                /**
                 * Uses the same SmsOtp type as GetWorkflowSecurityAccessResponse.AccessSecurity.
                 */
                private SmsOtp sms_otp;

                public Password getPassword() {
                    return password;
                }

                public SmsOtp getSmsOtp() {
                    return sms_otp;
                }

                public boolean isEnabled() {
                    return enabled;
                }

                /**
                 * Only a flag. Unlike GetWorkflowSecurityAccessResponse.AccessSecurity.Security,
                 * it carries no password value.
                 */
                public class Password implements Serializable {
                    private boolean enabled;

                    public boolean isEnabled() {
                        return enabled;
                    }
                }
            }
        }

        /**
         * The setters here cover identity, status and ordering fields only; delegator,
         * permissions, reminders, authentications and the processed fields have none.
         */
        public void setProcessStatus(String status){
         this.process_status  = status;
        }

        public void setRole(String itemRole) {
            this.role = itemRole;
        }

        /**
         * Changes signing_order only; order is set separately through setOrder.
         */
        public void setSigning_order(int itemSign) {
            this.signing_order =  itemSign;
        }

        public void setUserEmail(String itemMail) {
            this.user_email = itemMail;
        }

        public void setUserNID(String itemId) {
            this.user_national_id = itemId;
        }

        public void setUserName(String userName) {
            this.user_name= userName;
        }

        /**
         * Has no effect on getUserType's result while group_name is non-empty.
         */
        public void setPlaceholder(String placeholderValue) {
            this.placeholder=placeholderValue;
        }

    }

    /**
     * One document in the package, with its size, page count, order, lock state and certify and
     * template blocks. As an inner class, each instance is bound to an enclosing response.
     */
    public class Documents implements Serializable {
        private Certify certify;

        private int document_height;

        private String document_id;

        private String document_name;

        /**
         * Kept as a string, unlike the integer page count and size, so parse it before comparing
         * orders numerically; as text, "10" sorts before "2".
         */
        private String document_order;

        private int document_pages;

        private int document_width;

        /**
         * Read through isFormFields; the separate lock_form_fields flag is read through
         * isFormLocked.
         */
        private boolean form_fields;

        private boolean lock_form_fields;

        private boolean locked;

        private Template template;

        public Certify getCertify() {
            return certify;
        }

        public int getDocumentHeight() {
            return document_height;
        }

        public String getDocumentId() {
            return document_id;
        }

        public String getDocumentName() {
            return document_name;
        }

        public String getDocumentOrder() {
            return document_order;
        }

        public int getDocumentPages() {
            return document_pages;
        }

        public int getDocumentWidth() {
            return document_width;
        }

        public Template getTemplate() {
            return template;
        }

        public boolean isFormFields() {
            return form_fields;
        }

        /**
         * Reports lock_form_fields, not locked; isLocked reads the document-level flag on its own.
         */
        public boolean isFormLocked() {
            return lock_form_fields;
        }

        public boolean isLocked() {
            return locked;
        }

        /**
         * Only order, form fields and locked have setters; the other document fields are only read
         * here.
         */
        public void setDocumentOrder(String itemOrder)  {this.document_order = itemOrder;}

        public void setFormFields(boolean itemFormfields)  {this.form_fields = itemFormfields;  }

        public void setLocked(boolean itemLocked) {
            this.locked = itemLocked;
        }

        /**
         * Certification options: an array of allowed permission strings, one default permission
         * and an enabled flag.
         */
        public class Certify implements Serializable {
            private String[] allowed_permissions;

            private String default_permission;

            private boolean enabled;

            public String[] getAllowed_permissions() {
                return allowed_permissions;
            }

            /**
             * Returns default_permission, even though the getter's name leaves out the word
             * default.
             */
            public String getPermission() {
                return default_permission;
            }

            public boolean isEnabled() {
                return enabled;
            }
        }

        /**
         * Also used as the list element type by GetTemplateResponse. As an inner class, each
         * instance is bound to an enclosing Documents.
         */
        public class Template implements Serializable {

            private boolean read_only;

            private String template_id;

            private String template_name;

            public String getTemplateId() {
                return template_id;
            }

            public String getTemplateName() {
                return template_name;
            }

            public boolean isReadOnly() {
                return read_only;
            }
        }
    }

    /**
     * Name and email of an upcoming signer. next_signer_email holds an array of these, while
     * next_signer is a separate plain string.
     */
    public class NextSigner implements Serializable {
        private String user_email;

        private String user_name;

        public String getUserEmail() {
            return user_email;
        }

        public String getUserName() {
            return user_name;
        }
    }

    /**
     * Workflow settings for the whole package; only message and workflow_mode have setters.
     */
    public class Workflow implements Serializable {
        private boolean continue_on_decline;

        private String message;

        private PostProcess post_process;

        private String workflow_mode;

        private String workflow_status;

        private String workflow_type;

        public String getMessage() {
            return message;
        }

        public PostProcess getPostProcess() {
            return post_process;
        }

        public String getWorkflowMode() {
            return workflow_mode;
        }

        public String getWorkflowStatus() {
            return workflow_status;
        }

        public String getWorkflowType() {
            return workflow_type;
        }

        public boolean isContinueOnDecline() {
            return continue_on_decline;
        }

        public void setMessage(String newMessage) {
            this.message = newMessage;
        }

        public void setWorkflowMode(String newWorkFlowMode) {
            this.workflow_mode = newWorkFlowMode;
        }

        /**
         * Post-processing options: a contact array and a message, plus Dropbox and Google Drive
         * flags, under one enabled flag.
         */
        public class PostProcess implements Serializable {

            private String[] contacts;

            private boolean dropbox;

            private boolean enabled;

            private boolean google_drive;

            private String message;

            public String[] getContacts() {
                return contacts;
            }

            public String getMessage() {
                return message;
            }

            public boolean isDropbox() {
                return dropbox;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public boolean isGoogleDrive() {
                return google_drive;
            }
        }
    }


    /**
     * Starts empty, not null, and getDocuments returns this same list. Callers can iterate without
     * a null check, and any edits they make change this response.
     */
    private ArrayList<Documents> documents = new ArrayList<>();


    private String folder;

    private String modified_on;

    /**
     * A single string, separate from the structured NextSigner array below.
     */
    private String next_signer;

    /**
     * Has no initializer, unlike the two lists, so it may be null; check before iterating.
     */
    private NextSigner[] next_signer_email;

    private String owner_name;

    private String package_id;

    private String package_name;

    private String package_owner;

    private String package_status;

    private String uploaded_on;

    /**
     * Same rules as documents: empty by default and shared with callers through getUsers.
     */
    private ArrayList<Users> users = new ArrayList<>();

    private Workflow workflow;

    public ArrayList<Documents> getDocuments() {
        return documents;
    }

    public String getFolder() {
        return folder;
    }

    public String getModifiedOn() {
        return modified_on;
    }

    public String getNextSigner() {
        return next_signer;
    }

    public NextSigner[] getNextSignerEmail() {
        return next_signer_email;
    }

    public String getOwnerName() {
        return owner_name;
    }

    public String getPackageId() {
        return package_id;
    }

    public String getPackageName() {
        return package_name;
    }

    public String getPackageOwner() {
        return package_owner;
    }

    public String getPackageStatus() {
        return package_status;
    }

    public String getUploadedOn() {
        return uploaded_on;
    }

    public ArrayList<Users> getUsers() {
        return users;
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    /**
     * The only setter on the top-level object; the other package fields are only read here.
     */
    public void setPackageStatus(String pckgStatus) {this.package_status=pckgStatus;}

}
