/*
 * Holds the field layout of a document as five lists, one for each field kind: signature,
 * hand-signature, initial, in-person and form fields. Each element of a list is an instance of one
 * of the inner classes declared below. Every accessor, in the outer class and in each inner class,
 * only reads or assigns one member, with no validation, conversion or copying. The four
 * signature-like kinds share placement members (x, y, width, height, page_no, order) and
 * processing-status strings. Form fields instead carry input settings such as choices, max_length
 * and visibility, and each element class is a non-static inner class tied to an enclosing
 * FieldsResponse.
 */
package com.calrenor.sdk.apis.v2.responses;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable itself, which matters because each inner-class element holds an implicit
 * reference to its enclosing FieldsResponse. Serializing an element therefore also writes that
 * enclosing response.
 */
public class FieldsResponse extends  Response implements Serializable {

    /**
     * The five lists have package-private access, so other classes in this package can read or
     * replace them without going through the accessors. Each starts as an empty ArrayList, so a
     * getter on a fresh instance returns an empty list rather than null. A list becomes null only
     * if a setter is handed null.
     */
    ArrayList<SignatureField> signature_fields = new ArrayList<>();
    ArrayList<HandSignatureField> hand_signature_fields = new ArrayList<>();
    ArrayList<Initial> initials = new ArrayList<>();
    ArrayList<InPerson> in_persons = new ArrayList<>();
    ArrayList<FormField> form_fields = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy. Adding or removing elements through the returned
     * list changes this response, and the same holds for the other four list getters.
     */
    public ArrayList<FormField> getFormFields() {
        return form_fields;
    }


    public ArrayList<HandSignatureField> getHandSignatureFields() {
        return hand_signature_fields;
    }

    public ArrayList<InPerson> getInPersons() {
        return in_persons;
    }

    public ArrayList<Initial> getInitials() {
        return initials;
    }



    public ArrayList<SignatureField> getSignatureFields() {
        return signature_fields;
    }


    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show through
     * getFormFields. Passing null makes getFormFields return null until a list is set again.
     */
    public void setFormFields(ArrayList<FormField> form_fields) {
        this.form_fields = form_fields;
    }


    public void setHandSignatureFields(ArrayList<HandSignatureField> hand_signature_fields) {
        this.hand_signature_fields = hand_signature_fields;
    }


    /**
     * Like the other list setters, this replaces the whole list rather than merging, so any
     * in-person entries held before are no longer reachable from this response.
     */
    public void setInPersons(ArrayList<InPerson> in_persons) {
        this.in_persons = in_persons;
    }


    public void setInitials(ArrayList<Initial> initials) {
        this.initials = initials;
    }


    public void setSignatureFields(ArrayList<SignatureField> signature_fields) {
        this.signature_fields = signature_fields;
    }

    /**
     * Initial field: it has only placement and processing members. It has none of the mobile
     * number, placeholder, SMS-OTP or verification members of the other signature kinds. As a
     * non-static inner class it can only be created against an existing FieldsResponse, as in
     * response.new Initial().
     */
    public class Initial implements Serializable{
        private String field_name;
        /**
         * Geometry is held as plain ints with no range checks. An unset dimension reads as 0, so a
         * zero width or height cannot be told apart from one that was never set.
         */
        private int height;
        private int order;
        /**
         * page_no is a String here and in the other signature kinds, but an int in FormField. Code
         * that compares pages across field kinds has to convert one side first, for example
         * Integer.parseInt("3") == 3.
         */
        private String page_no;
        /**
         * process_status, processed_as, processed_by, processed_on, reason and type are free-form
         * Strings. This class enforces no set of allowed values, and each stays null until its
         * setter runs.
         */
        private String process_status;
        private String processed_as;
        private String processed_by;
        /**
         * processed_on is kept as text; no date parsing or format check happens in this class.
         */
        private String processed_on;
        private String reason;
        private String type;
        private int width;
        private int x;
        private int y;


        public String getFieldName() {
            return field_name;
        }


        public int getHeight() {
            return height;
        }


        public int getOrder() {
            return order;
        }


        public String getPageNo() {
            return page_no;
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


        public String getReason() {
            return reason;
        }


        public String getType() {
            return type;
        }


        public int getWidth() {
            return width;
        }


        public int getX() {
            return x;
        }


        public int getY() {
            return y;
        }



        public void setFieldName(String field_name) {
            this.field_name = field_name;
        }


        public void setHeight(int height) {
            this.height = height;
        }


        /**
         * order is a plain int with no check against the order of other fields in the same list;
         * two entries may carry the same value.
         */
        public void setOrder(int order) {
            this.order = order;
        }


        public void setPageNo(String page_no) {
            this.page_no = page_no;
        }


        public void setProcessStatus(String process_status) {
            this.process_status = process_status;
        }


        public void setProcessedAs(String processed_as) {
            this.processed_as = processed_as;
        }


        public void setProcessedBy(String processed_by) {
            this.processed_by = processed_by;
        }


        public void setProcessedOn(String processed_on) {
            this.processed_on = processed_on;
        }


        public void setReason(String reason) {
            this.reason = reason;
        }


        public void setType(String type) {
            this.type = type;
        }


        public void setWidth(int width) {
            this.width = width;
        }


        public void setX(int x) {
            this.x = x;
        }


        public void setY(int y) {
            this.y = y;
        }


    }

    /**
     * In-person field: it has the placement and processing members of Initial plus certification,
     * mobile number, placeholder, an SMS-OTP flag, a signature sub-type and a verification object.
     * It lacks the embedded, signature_type and sub_type members found on SignatureField.
     */
    public class InPerson implements Serializable{
        /**
         * The boolean members default to false when never set, so isCertified and isSignSmsOtp
         * cannot distinguish an explicit false from a missing value.
         */
        private boolean certified;
        private String field_name;
        private int height;
        private String mobile_number;
        private int order;
        private String page_no;
        private String placeholder;
        private String process_status;
        private String processed_as;
        private String processed_by;
        private String processed_on;
        private String reason;
        private boolean sign_sms_otp;
        private String signature_sub_type;
        private String type;
        /**
         * Reuses the nested Verification type of the v3 VerificationResponse. The reference is
         * stored and returned as-is and stays null unless setVerification is called.
         */
        private VerificationResponse.Verification verification;
        private int width;
        private int x;
        private int y;

        public String getFieldName() {
            return field_name;
        }


        public int getHeight() {
            return height;
        }


        public String getMobileNumber() {
            return mobile_number;
        }


        public int getOrder() {
            return order;
        }


        public String getPageNo() {
            return page_no;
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


        public String getReason() {
            return reason;
        }


        public String getSignatureSubType() {
            return signature_sub_type;
        }


        public String getType() {
            return type;
        }


        public VerificationResponse.Verification getVerification() {
            return verification;
        }


        public int getWidth() {
            return width;
        }


        public int getX() {
            return x;
        }


        public int getY() {
            return y;
        }


        /**
         * Boolean getters in these field classes use the is prefix, unlike the get-prefixed
         * boolean getters of PermissionsResponse.
         */
        public boolean isCertified() {
            return certified;
        }


        public boolean isSignSmsOtp() {
            return sign_sms_otp;
        }



        public void setFieldName(String field_name) {
            this.field_name = field_name;
        }


        public void setHeight(int height) {
            this.height = height;
        }


        public void setMobileNumber(String mobile_number) {
            this.mobile_number = mobile_number;
        }


        public void setOrder(int order) {
            this.order = order;
        }


        public void setPageNo(String page_no) {
            this.page_no = page_no;
        }


        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }


        public void setProcessStatus(String process_status) {
            this.process_status = process_status;
        }


        public void setProcessedAs(String processed_as) {
            this.processed_as = processed_as;
        }


        public void setProcessedBy(String processed_by) {
            this.processed_by = processed_by;
        }


        public void setProcessedOn(String processed_on) {
            this.processed_on = processed_on;
        }


        public void setReason(String reason) {
            this.reason = reason;
        }


        /**
         * Takes a primitive boolean, whereas UsersWorkFlowResponse.User keeps its sign_sms_otp as
         * a String.
         */
        public void setSignSmsOtp(boolean sign_sms_otp) {
            this.sign_sms_otp = sign_sms_otp;
        }


        public void setSignatureSubType(String signature_sub_type) {
            this.signature_sub_type = signature_sub_type;
        }


        public void setType(String type) {
            this.type = type;
        }


        public void setVerification(VerificationResponse.Verification verification) {
            this.verification = verification;
        }


        public void setWidth(int width) {
            this.width = width;
        }


        public void setX(int x) {
            this.x = x;
        }


        public void setY(int y) {
            this.y = y;
        }


    }

    /**
     * Hand-signature field: it has the same members as SignatureField except certified, so there
     * is no isCertified accessor here. The two classes share no base type, so a member common to
     * both must be changed in each.
     */
    public class HandSignatureField implements Serializable{
        /**
         * embedded is a String in the signature kinds but a boolean in FormField, so the two
         * cannot be read through a shared accessor type.
         */
        private String embedded;
        private String field_name;
        private int height;
        private String mobile_number;
        private int order;
        private String page_no;
        private String placeholder;
        private String process_status;
        private String processed_as;
        private String processed_by;
        private String processed_on;
        private String reason;
        private boolean sign_sms_otp;
        private String signature_sub_type;
        /**
         * signature_type, signature_sub_type, sub_type and type are four independent Strings, each
         * with its own getter and setter. Setting one never changes another.
         */
        private String signature_type;

        private String sub_type;
        private String type;
        private VerificationResponse.Verification verification;
        private int width;
        private int x;
        private int y;

        public String getEmbedded() {
            return embedded;
        }


        public String getFieldName() {
            return field_name;
        }


        public int getHeight() {
            return height;
        }


        public String getMobileNumber() {
            return mobile_number;
        }


        public int getOrder() {
            return order;
        }


        public String getPageNo() {
            return page_no;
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


        public String getReason() {
            return reason;
        }


        public String getSignatureSubType() {
            return signature_sub_type;
        }

        public String getSignatureType() {
            return signature_type;
        }


        public String getSubType() {
            return sub_type;
        }


        public String getType() {
            return type;
        }


        public VerificationResponse.Verification getVerification() {
            return verification;
        }


        public int getWidth() {
            return width;
        }


        public int getX() {
            return x;
        }


        public int getY() {
            return y;
        }


        /**
         * Reads false both when the flag was set to false and when it was never set.
         */
        public boolean isSignSmsOtp() {
            return sign_sms_otp;
        }


        public void setEmbedded(String embedded) {
            this.embedded = embedded;
        }


        public void setFieldName(String field_name) {
            this.field_name = field_name;
        }


        public void setHeight(int height) {
            this.height = height;
        }


        public void setMobileNumber(String mobile_number) {
            this.mobile_number = mobile_number;
        }


        public void setOrder(int order) {
            this.order = order;
        }


        public void setPageNo(String page_no) {
            this.page_no = page_no;
        }


        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }


        public void setProcessStatus(String process_status) {
            this.process_status = process_status;
        }


        public void setProcessedAs(String processed_as) {
            this.processed_as = processed_as;
        }


        public void setProcessedBy(String processed_by) {
            this.processed_by = processed_by;
        }


        public void setProcessedOn(String processed_on) {
            this.processed_on = processed_on;
        }


        public void setReason(String reason) {
            this.reason = reason;
        }


        public void setSignSmsOtp(boolean sign_sms_otp) {
            this.sign_sms_otp = sign_sms_otp;
        }


        public void setSignatureSubType(String signature_sub_type) {
            this.signature_sub_type = signature_sub_type;
        }


        public void setSignatureType(String signature_type) {
            this.signature_type = signature_type;
        }

        public void setSubType(String sub_type) {
            this.sub_type = sub_type;
        }


        public void setType(String type) {
            this.type = type;
        }


        /**
         * Stores the given Verification by reference, so later changes to that object are visible
         * through getVerification.
         */
        public void setVerification(VerificationResponse.Verification verification) {
            this.verification = verification;
        }


        public void setWidth(int width) {
            this.width = width;
        }


        public void setX(int x) {
            this.x = x;
        }


        public void setY(int y) {
            this.y = y;
        }


    }

    /**
     * Widest signature kind: every member of HandSignatureField plus the certified flag. Because
     * it, HandSignatureField, InPerson and Initial share no base type, a change to a common member
     * such as x, y or page_no must be repeated in each class where it appears.
     */
    public class SignatureField implements Serializable {
        private boolean certified;
        private String embedded;
        private String field_name;
        /**
         * x, y, width and height are independent ints. Nothing here checks that the box stays on
         * the page or that the values are non-negative.
         */
        private int height;
        private String mobile_number;
        private int order;
        private String page_no;
        private String placeholder;
        private String process_status;
        private String processed_as;
        private String processed_by;
        private String processed_on;
        private String reason;
        private boolean sign_sms_otp;
        private String signature_sub_type;
        private String signature_type;

        private String sub_type;
        private String type;
        private VerificationResponse.Verification verification;
        private int width;
        private int x;
        private int y;

        public String getEmbedded() {
            return embedded;
        }


        public String getFieldName() {
            return field_name;
        }


        public int getHeight() {
            return height;
        }


        public String getMobileNumber() {
            return mobile_number;
        }


        public int getOrder() {
            return order;
        }


        public String getPageNo() {
            return page_no;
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


        public String getReason() {
            return reason;
        }


        public String getSignatureSubType() {
            return signature_sub_type;
        }

        public String getSignatureType() {
            return signature_type;
        }


        public String getSubType() {
            return sub_type;
        }


        public String getType() {
            return type;
        }


        public VerificationResponse.Verification getVerification() {
            return verification;
        }


        public int getWidth() {
            return width;
        }


        public int getX() {
            return x;
        }


        public int getY() {
            return y;
        }


        /**
         * certified defaults to false when never set, so an unset flag reads the same as an
         * explicit false.
         */
        public boolean isCertified() {
            return certified;
        }


        public boolean isSignSmsOtp() {
            return sign_sms_otp;
        }


        public void setEmbedded(String embedded) {
            this.embedded = embedded;
        }


        public void setFieldName(String field_name) {
            this.field_name = field_name;
        }


        public void setHeight(int height) {
            this.height = height;
        }


        public void setMobileNumber(String mobile_number) {
            this.mobile_number = mobile_number;
        }


        public void setOrder(int order) {
            this.order = order;
        }


        public void setPageNo(String page_no) {
            this.page_no = page_no;
        }


        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }


        public void setProcessStatus(String process_status) {
            this.process_status = process_status;
        }


        public void setProcessedAs(String processed_as) {
            this.processed_as = processed_as;
        }


        public void setProcessedBy(String processed_by) {
            this.processed_by = processed_by;
        }


        public void setProcessedOn(String processed_on) {
            this.processed_on = processed_on;
        }


        public void setReason(String reason) {
            this.reason = reason;
        }


        public void setSignSmsOtp(boolean sign_sms_otp) {
            this.sign_sms_otp = sign_sms_otp;
        }


        public void setSignatureSubType(String signature_sub_type) {
            this.signature_sub_type = signature_sub_type;
        }


        public void setSignatureType(String signature_type) {
            this.signature_type = signature_type;
        }

        public void setSubType(String sub_type) {
            this.sub_type = sub_type;
        }


        public void setType(String type) {
            this.type = type;
        }


        /**
         * Stores the Verification reference as given, so later changes to that object are visible
         * through getVerification; passing null clears it.
         */
        public void setVerification(VerificationResponse.Verification verification) {
            this.verification = verification;
        }


        public void setWidth(int width) {
            this.width = width;
        }


        public void setX(int x) {
            this.x = x;
        }


        public void setY(int y) {
            this.y = y;
        }


    }

    /**
     * Form input field: besides placement, it holds page dimensions, input settings and the
     * current value. The input settings are choices, max_length, multiline, read_only, visible,
     * tab_order and validation_rule. Nothing here checks that value fits max_length, matches
     * validation_rule or is one of choices.
     */
    public class FormField  implements Serializable{
        /**
         * choices is an array stored and returned by reference and is null until set. An empty
         * array and null are distinct states that callers may need to handle separately.
         */
        private String[] choices;
        /**
         * date_formate and formate_type keep this spelling in both the fields and their accessors
         * (getDateFormate, getFormateType, setDateFormate, setFormateType).
         */
        private String date_formate;
        private boolean embedded;
        private String field_name;
        private String formate_type;
        private int height;
        /**
         * isAnimate and isFilled carry the is prefix in the field names themselves. Their getters
         * are isAnimate() and isFilled(), while their setters are setIsAnimate and setIsFilled.
         */
        private boolean isAnimate;
        private boolean isFilled;
        /**
         * max_length reads 0 when never set, which this class does not distinguish from an
         * explicit limit of zero.
         */
        private int max_length;
        private boolean multiline;
        private int order;
        /**
         * page_height, page_no and page_width are ints here; page_no is an int in this class but a
         * String in the four signature kinds.
         */
        private int page_height;
        private int page_no;
        private int page_width;
        private String placeholder;
        /**
         * group_name is exposed only as getRadioGroupName and setRadioGroupName, so a search for a
         * getGroupName accessor on this class will not find it.
         */
        private String group_name;
        private boolean read_only;
        /**
         * tab_order and order are separate ints, and this class does not check either for
         * uniqueness among fields.
         */
        private int tab_order;
        private String type;
        private String validation_rule;
        private String value;
        private boolean visible;
        private int width;
        private int x;
        private int y;


        public String[] getChoices() {
            return choices;
        }


        public String getDateFormate() {
            return date_formate;
        }


        public String getFieldName() {
            return field_name;
        }


        public String getFormateType() {
            return formate_type;
        }


        public int getHeight() {
            return height;
        }


        public int getMaxLength() {
            return max_length;
        }


        public int getOrder() {
            return order;
        }


        public int getPageHeight() {
            return page_height;
        }


        public int getPageNo() {
            return page_no;
        }


        public int getPageWidth() {
            return page_width;
        }


        public String getPlaceholder() {
            return placeholder;
        }

        public String getRadioGroupName() {
            return group_name;
        }


        public int getTabOrder() {
            return tab_order;
        }


        public String getType() {
            return type;
        }


        public String getValidationRule() {
            return validation_rule;
        }

        public String getValue() {
            return value;
        }


        public int getWidth() {
            return width;
        }


        public int getX() {
            return x;
        }


        public int getY() {
            return y;
        }


        public boolean isAnimate() {
            return isAnimate;
        }


        public boolean isEmbedded() {
            return embedded;
        }


        public boolean isFilled() {
            return isFilled;
        }


        public boolean isMultiline() {
            return multiline;
        }


        public boolean isReadOnly() {
            return read_only;
        }


        public boolean isVisible() {
            return visible;
        }


        /**
         * Stores the caller's array itself, so later writes into that array change the choices
         * seen through getChoices.
         */
        public void setChoices(String[] choices) {
            this.choices = choices;
        }


        public void setDateFormate(String date_formate) {
            this.date_formate = date_formate;
        }


        public void setEmbedded(boolean embedded) {
            this.embedded = embedded;
        }


        public void setFieldName(String field_name) {
            this.field_name = field_name;
        }


        public void setFormateType(String formate_type) {
            this.formate_type = formate_type;
        }


        public void setHeight(int height) {
            this.height = height;
        }


        public void setIsAnimate(boolean isAnimate) {
            this.isAnimate = isAnimate;
        }


        public void setIsFilled(boolean isFilled) {
            this.isFilled = isFilled;
        }


        public void setMaxLength(int max_length) {
            this.max_length = max_length;
        }


        public void setOrder(int order) {
            this.order = order;
        }


        public void setPageHeight(int page_height) {
            this.page_height = page_height;
        }


        public void setPageNo(int page_no) {
            this.page_no = page_no;
        }


        public void setPageWidth(int page_width) {
            this.page_width = page_width;
        }


        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }

        /**
         * Assigns group_name despite the RadioGroupName method name; both accessors map to that
         * one field.
         */
        public void setRadioGroupName(String group_name) {
            this.group_name = group_name;
        }


        public void setReadOnly(boolean read_only) {
            this.read_only = read_only;
        }


        public void setTabOrder(int tab_order) {
            this.tab_order = tab_order;
        }


        public void setType(String type) {
            this.type = type;
        }


        public void setValidationRule(String validation_rule) {
            this.validation_rule = validation_rule;
        }


        /**
         * value is held as a String whatever type says, so non-text content arrives as text and
         * must be parsed by the caller.
         */
        public void setValue(String value) {
            this.value = value;
        }


        public void setVisible(boolean visible) {
            this.visible = visible;
        }


        public void setWidth(int width) {
            this.width = width;
        }


        public void setX(int x) {
            this.x = x;
        }


        public void setY(int y) {
            this.y = y;
        }

    }
}
