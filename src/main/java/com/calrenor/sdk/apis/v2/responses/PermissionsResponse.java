/*
 * Carries a document's access and action permissions as plain values. These are an access window,
 * password and SMS-OTP flags, a mobile number, a legal notice in plain and HTML form, and String
 * settings for adding attachments or text, downloading and printing. Each accessor reads or
 * assigns one field with no checks.
 */
package com.calrenor.sdk.apis.v2.responses;

import com.calrenor.sdk.apis.Response;

public class PermissionsResponse extends Response {

    /**
     * Stays null unless set. AccessDuration is a non-static inner class, so an instance needs an
     * enclosing PermissionsResponse to be created.
     */
    private AccessDuration access_duration;
    /**
     * Both access flags are primitive booleans read through get-prefixed methods; they read false
     * when never set.
     */
    private boolean access_password;
    private boolean  access_sms_otp;
    /**
     * add_attachment, add_text, download and print are Strings, not booleans. Nothing here maps
     * their text to true or false.
     */
    private String add_attachment;
    private String  add_text;
    private String download;
    private String  legal_notice;
    private String legal_notice_html;
    private String mobile_number;
    private String  print;


    public AccessDuration getAccessDuration() {
        return access_duration;
    }


    public boolean getAccessPassword() {
        return access_password;
    }


    public boolean getAccessSmsOtp() {
        return access_sms_otp;
    }


    public String getAddAttachment() {
        return add_attachment;
    }


    public String getAddText() {
        return add_text;
    }


    public String getDownload() {
        return download;
    }


    public String getLegalNotice() {
        return legal_notice;
    }


    public String getLegalNoticeHtml() {
        return legal_notice_html;
    }


    public String getMobileNumber() {
        return mobile_number;
    }


    public String getPrint() {
        return print;
    }


    public void setAccessDuration(AccessDuration access_duration) {
        this.access_duration = access_duration;
    }


    public void setAccessPassword(boolean access_password) {
        this.access_password = access_password;
    }


    public void setAccessSmsOtp(boolean access_sms_otp) {
        this.access_sms_otp = access_sms_otp;
    }


    public void setAddAttachment(String add_attachment) {
        this.add_attachment = add_attachment;
    }


    public void setAddText(String add_text) {
        this.add_text = add_text;
    }


    public void setDownload(String download) {
        this.download = download;
    }


    public void setLegalNotice(String legal_notice) {
        this.legal_notice = legal_notice;
    }


    public void setLegalNoticeHtml(String legal_notice_html) {
        this.legal_notice_html = legal_notice_html;
    }


    public void setMobileNumber(String mobile_number) {
        this.mobile_number = mobile_number;
    }


    public void setPrint(String print) {
        this.print = print;
    }

    /**
     * Start and end are kept as raw Strings. No parsing happens here, and nothing checks that
     * start comes before end. Unlike the inner classes of FieldsResponse, this one does not
     * implement Serializable.
     */
    public class AccessDuration
    {
        private String end_date_time;
        private String start_date_time;

        public String getEndDateTime() {
            return end_date_time;
        }

        public String getStartDateTime() {
            return start_date_time;
        }

        public void setEndDateTime(String end_date_time) {
            this.end_date_time = end_date_time;
        }

        public void setStartDateTime(String start_date_time) {
            this.start_date_time = start_date_time;
        }


    }
}
