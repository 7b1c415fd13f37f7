/*
 * Models a document's field listing as one list per field kind (digital, hand and in-person
 * signatures, initials, text inputs, radio boxes, check boxes, dropdowns and list boxes), plus an
 * image URL and a PDF page. The nested types form a hierarchy. FieldResponse holds placement and
 * ordering, SignatureField adds processing data, VerificationSignatureField adds display and
 * verification, and FormField adds value, validation and visibility. Several nested types have
 * setFieldData methods that copy placement and settings from an add-field request into an existing
 * response object, the reverse of the request constructors that read from these types. Each
 * setFieldData writes into the existing dimensions object, so dimensions must be set before it is
 * called.
 */
package com.calrenor.sdk.apis.v3.fields.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.common.Dimension;
import com.calrenor.sdk.apis.v3.common.Font;
import com.calrenor.sdk.apis.v3.common.OtpAuthentication;
import com.calrenor.sdk.apis.v3.common.Page;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;
import com.calrenor.sdk.apis.v3.fields.requests.AddFieldCheckBoxRequest;
import com.calrenor.sdk.apis.v3.fields.requests.AddFieldRadioBoxRequest;
import com.calrenor.sdk.apis.v3.fields.requests.AddFieldRequest;
import com.calrenor.sdk.apis.v3.fields.requests.AddFieldTextBoxRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object also writes every list element and nested object. Any non-null
 * Dimension, Font, Page, OtpAuthentication or verification value reached this way must itself be
 * Serializable, or writing fails with NotSerializableException.
 */
public class GetDocumentFieldsResponse extends Response implements Serializable {

    /**
     * A signature field that also carries levels of assurance and a hand-signature flag.
     * AddFieldRequest has a constructor that turns one of these back into a request.
     */
    public static class DigitalSignature extends VerificationSignatureField implements Serializable {

        /**
         * HandSignature overrides the getter and ignores this field.
         */
        private boolean     isHandSignature;

        @SerializedName("level_of_assurance")
        private String[]    listLevelOfAssurance;

        public String[] getListLevelOfAssurance() {
            return listLevelOfAssurance;
        }

        public boolean isHandSignature() {
            return isHandSignature;
        }

        /**
         * Copies placement from an add request. The request's Dimension becomes the inner field of
         * the existing dimensions, whose Page part is kept, and order and page are overwritten.
         * Name, display and the hand flag stay as they were.
         */
        public void setFieldData(AddFieldRequest addFieldRequest) {
            // Writes into the current dimensions object rather than replacing it, so this throws
            // NullPointerException if dimensions was never set.
            dimensions.setField(addFieldRequest.getDimensions());
            setOrder(addFieldRequest.getOrder());
            setPageNo(addFieldRequest.getPageNo());

            // A null array in the request keeps the current levels. For example, current levels
            // ["X"] with request levels null stay ["X"]. A non-null array is shared by reference,
            // not copied.
            if(addFieldRequest.getListLevelOfAssurance() != null) {
                this.listLevelOfAssurance = addFieldRequest.getListLevelOfAssurance();
            }
        }

        public void setHandSignature(boolean handSignature) {
            isHandSignature = handSignature;
        }

        public void setListLevelOfAssurance(String[] listLevelOfAssurance) {
            this.listLevelOfAssurance = listLevelOfAssurance;
        }
    }

    /**
     * A hand-signature field: a digital signature field (display, levels of assurance, verification)
     * that is always a hand signature, so the viewer draws and signs it as one.
     */
    public static class HandSignature extends DigitalSignature implements Serializable {
        /**
         * Returns true whatever the inherited isHandSignature field holds, so
         * setHandSignature(false) on a HandSignature changes nothing seen through this getter.
         */
        @Override
        public boolean isHandSignature() {
            return true;
        }
    }

    /**
     * A signature field with OTP authentication and a placeholder in place of levels of assurance
     * or a hand flag.
     */
    public static class InPersonSignature extends VerificationSignatureField implements Serializable {

        private OtpAuthentication   authentication;
        private String              placeholder;

        public OtpAuthentication getAuthentication() {
            return authentication;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public void setAuthentication(OtpAuthentication authentication) {
            this.authentication = authentication;
        }

        /**
         * Copies dimensions, order, page, authentication and placeholder from the request. Unlike
         * DigitalSignature.setFieldData, it overwrites authentication and placeholder even when
         * the request holds null.
         */
        public void setFieldData(AddFieldRequest addFieldRequest) {
            // Needs a non-null dimensions object, as every setFieldData here does.
            this.dimensions.setField(addFieldRequest.getDimensions());
            setOrder(addFieldRequest.getOrder());
            setPageNo(addFieldRequest.getPageNo());
            setAuthentication(addFieldRequest.getAuthentication());
            setPlaceholder(addFieldRequest.getPlaceholder());
        }

        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }
    }

    /**
     * An initials field: SignatureField's processing data without display or verification.
     * AddFieldRequest has a constructor that reads from it.
     */
    public static class Initial extends SignatureField implements Serializable {

        /**
         * Copies only the Dimension, order and page from the request. Name, type and processing
         * data are unchanged.
         */
        public void setFieldData(AddFieldRequest addFieldRequest) {
            dimensions.setField(addFieldRequest.getDimensions());
            setOrder(addFieldRequest.getOrder());
            setPageNo(addFieldRequest.getPageNo());
        }
    }

    /**
     * Shared base for DigitalSignature and InPersonSignature that adds a display text, a signature
     * sub type and a verification result.
     */
    public static class VerificationSignatureField extends SignatureField implements Serializable {

        private String display;
        private String signature_sub_type;
        /**
         * Has no access modifier, so other classes in this package can read and write it directly
         * as well as through the getter and setter.
         */
        VerificationResponse.Verification verification;

        /**
         * A getter with a side effect: a null display is replaced by an empty string and stored.
         * After the first call the field itself holds "", and this method never returns null.
         */
        public String getDisplay() {
            if (display == null) {
                display = "";
            }
            return display;
        }

        public String getSignatureSubType() {
            return signature_sub_type;
        }

        public VerificationResponse.Verification getVerification() {
            return verification;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public void setSignature_sub_type(String signature_sub_type) {
            this.signature_sub_type = signature_sub_type;
        }

        public void setVerification(VerificationResponse.Verification verification) {
            this.verification = verification;
        }
    }

    /**
     * Base for signature fields that adds processing status, how, by whom and when a field was
     * processed, and a type. Only process_status has a setter, so the other four can be set only
     * from outside this code, for example by reflection.
     */
    public static class SignatureField extends FieldResponse implements Serializable {

        private String process_status;
        private String processed_as;
        private String processed_by;
        private String processed_on;
        private String type;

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

        public String getType() {
            return type;
        }

        public void setProcessStatus(String process_status) {
            this.process_status = process_status;
        }
    }

    /**
     * Base for form fields, adding read-only and visible flags, a value, a validation rule and an
     * edited flag. The fields are protected, so subclasses such as InputField and RadioBox can
     * read them directly.
     */
    public static class FormField extends FieldResponse implements Serializable {

        protected boolean read_only;
        protected String validation_rule;
        protected String value;
        protected boolean visible;
        protected boolean isEdited;

        public String getValidationRule() {
            return validation_rule;
        }

        public String getValue() {
            return value;
        }

        public boolean isEdited() {
            return isEdited;
        }

        public boolean isReadOnly() {
            return read_only;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setEdited(boolean edited) {
            isEdited = edited;
        }

        public void setReadOnly(boolean read_only) {
            this.read_only = read_only;
        }

        public void setValidationRule(String validation_rule) {
            this.validation_rule = validation_rule;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

    /**
     * A text input field with alignment, colour, font, format, length, multiline, placeholder and
     * type settings. AddFieldTextBoxRequest has a constructor that reads from this type, and
     * setFieldData copies a request back into it.
     */
    public static class InputField extends FormField implements Serializable {

        private String align;
        private String color;
        private String field_type;
        private Font font;
        private String format;
        /**
         * Kept apart from field_type. The AddFieldTextBoxRequest constructor copies this value,
         * not field_type, into the request's field type.
         */
        private String format_type;
        private int max_length;
        private boolean multiline;
        private String placeholder;
        private String type;

        public String getAlign() {
            return align;
        }

        public String getColor() {
            return color;
        }

        public String getField_type() {
            return field_type;
        }

        public Font getFont() {
            return font;
        }

        public String getFormat() {
            return format;
        }

        public String getFormatType() {
            return format_type;
        }

        public int getMaxLength() {
            return max_length;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public String getType() {
            return type;
        }

        public boolean isMultiline() {
            return multiline;
        }

        public void setAlign(String align) {
            this.align = align;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Copies placement, type, value, validation rule, font, field type and format from a text
         * box request. Max length, multiline, placeholder and name are not copied, so a field
         * holding max length 50 keeps 50 whatever the request says.
         */
        public void setFieldData(AddFieldTextBoxRequest addFieldTextBoxRequest) {
            // Throws NullPointerException if dimensions was never set, since it writes into that
            // object.
            dimensions.setField(addFieldTextBoxRequest.getDimensions());
            setOrder(addFieldTextBoxRequest.getOrder());
            setPageNo(addFieldTextBoxRequest.getPageNo());
            setType(addFieldTextBoxRequest.getType());
            setValue(addFieldTextBoxRequest.getValue());
            setValidationRule(addFieldTextBoxRequest.getValidation_rule());
            setFont(addFieldTextBoxRequest.getFont());
            // The request's field type goes into field_type, while the request constructor reads
            // format_type. A round trip from field to request and back therefore moves format_type
            // into field_type.
            setField_type(addFieldTextBoxRequest.getFieldType());
            setFormat(addFieldTextBoxRequest.getFormat());
        }

        public void setField_type(String field_type) {
            this.field_type = field_type;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setFormatType(String format_type) {
            this.format_type = format_type;
        }

        public void setMaxLength(int max_length) {
            this.max_length = max_length;
        }

        public void setMultiline(boolean multiline) {
            this.multiline = multiline;
        }

        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * A radio box: FormField data plus a checked flag and a group name.
     */
    public static class RadioBox extends FormField implements Serializable {

        private boolean checked;
        private String  radio_group_name;

        public String getRadioGroupName() {
            return radio_group_name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * Copies placement, value, validation rule and group name from the radio request. Checked
         * and the name stay unchanged, and dimensions must already be non-null.
         */
        public void setFieldData(AddFieldRadioBoxRequest addFieldRadioBoxRequest) {
            dimensions.setField(addFieldRadioBoxRequest.getDimensions());
            setOrder(addFieldRadioBoxRequest.getOrder());
            setPageNo(addFieldRadioBoxRequest.getPageNo());
            setValue(addFieldRadioBoxRequest.getValue());
            setValidationRule(addFieldRadioBoxRequest.getValidationRule());
            setRadioGroupName(addFieldRadioBoxRequest.getRadioGroupName());
        }

        public void setRadioGroupName(String radio_group_name) {
            this.radio_group_name = radio_group_name;
        }
    }

    /**
     * A check box: FormField data plus a checked flag.
     */
    public static class CheckBox extends FormField implements Serializable {

        private boolean checked;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * Copies placement, value and validation rule from the check box request and leaves
         * checked and the field name as they were. Dimensions must already be set.
         */
        public void setFieldData(AddFieldCheckBoxRequest addFieldCheckBoxRequest) {
            dimensions.setField(addFieldCheckBoxRequest.getDimensions());
            setOrder(addFieldCheckBoxRequest.getOrder());
            setPageNo(addFieldCheckBoxRequest.getPageNo());
            setValue(addFieldCheckBoxRequest.getValue());
            setValidationRule(addFieldCheckBoxRequest.getValidationRule());
        }
    }

    /**
     * A dropdown whose choices have no setter here. getChoices returns the stored array itself, so
     * writing into it changes this object.
     */
    public static class Dropdown extends FormField implements Serializable {

        private String[] choices;

        public String[] getChoices() {
            return choices;
        }
    }

    /**
     * Same shape as Dropdown, but the outer response keeps these in their own list.
     */
    public static class ListBox extends FormField implements Serializable {

        private String[] choices;

        public String[] getChoices() {
            return choices;
        }
    }

    /**
     * Pairs the field's own Dimension with a Page. The setFieldData methods replace only the
     * Dimension part.
     */
    public static class GetDocumentFieldDimension implements Serializable{

        private Dimension field;
        private Page page;

        public Dimension getField() {
            return field;
        }

        public Page getPage() {
            return page;
        }

        public void setField(Dimension field) {
            this.field = field;
        }

        public void setPage(Page page) {
            this.page = page;
        }
    }

    /**
     * Root of the field hierarchy, holding placement and ordering. It keeps three ordering numbers
     * apart (display_order, order and tab_order). Only order has a setter, and it is the one the
     * setFieldData methods overwrite.
     */
    public static class FieldResponse implements Serializable {

        /**
         * Null until setDimensions or outside code sets it. Each subclass setFieldData
         * dereferences it.
         */
        protected GetDocumentFieldDimension dimensions;
        protected int display_order;
        protected boolean embedded;
        protected String field_name;
        protected String field_renamed_as;
        protected int order;
        protected int page_no;
        protected int tab_order;

        /**
         * documentID and isActive are private, so subclasses reach them only through their
         * accessors, while isAnimated and packageIndex are protected.
         */
        private String documentID;
        protected boolean isAnimated;
        private boolean isActive;
        protected int packageIndex;

        public GetDocumentFieldDimension getDimensions() {
            return dimensions;
        }

        public int getDisplayOrder() {
            return display_order;
        }

        public String getDocumentID() {
            return documentID;
        }

        public String getFieldName() {
            return field_name;
        }

        public String getFieldRenamedAs() {
            return field_renamed_as;
        }

        public int getOrder() {
            return order;
        }

        public int getPackageIndex() {
            return packageIndex;
        }

        public int getPageNo() {
            return page_no;
        }

        public int getTabOrder() {
            return tab_order;
        }

        public boolean isActive() {
            return isActive;
        }

        public boolean isAnimated() {
            return isAnimated;
        }

        public boolean isEmbedded() {
            return embedded;
        }

        public void setActive(boolean active) {
            isActive = active;
        }

        public void setAnimated(boolean animated) {
            isAnimated = animated;
        }

        public void setDimensions(GetDocumentFieldDimension dimensions) {
            this.dimensions = dimensions;
        }

        public void setDocumentID(String documentID) {
            this.documentID = documentID;
        }

        public void setEmbedded(boolean embedded) {
            this.embedded = embedded;
        }

        public void setFieldName(String field_name) {
            this.field_name = field_name;
        }

        public void setFieldRenamedAs(String field_renamed_as) {
            this.field_renamed_as = field_renamed_as;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setPackageIndex(int packageIndex) {
            this.packageIndex = packageIndex;
        }

        public void setPageNo(int page_no) {
            this.page_no = page_no;
        }


    }

    /**
     * Each list starts empty rather than null, so a newly built object's getters return empty
     * lists. The setters replace the list object itself, so passing null makes the matching getter
     * return null.
     */
    private ArrayList<DigitalSignature> signature           = new ArrayList<DigitalSignature>();
    private ArrayList<HandSignature>    hand_signature      = new ArrayList<HandSignature>();
    private ArrayList<InPersonSignature>in_person_signature = new ArrayList<InPersonSignature>();
    private ArrayList<Initial>          initials            = new ArrayList<Initial>();
    private ArrayList<InputField>       text                = new ArrayList<InputField>();
    private ArrayList<RadioBox>         radio               = new ArrayList<RadioBox>();
    private ArrayList<CheckBox>         checkbox            = new ArrayList<CheckBox>();
    private ArrayList<Dropdown>         dropdown            = new ArrayList<Dropdown>();
    private ArrayList<ListBox>          listbox             = new ArrayList<ListBox>();
    private String                      imageUrl;
    private Page                        pdfPage;

    /**
     * Each getter returns the stored list itself, not a copy, so adding or removing through it
     * changes this response.
     */
    public ArrayList<CheckBox> getCheckBoxes() {
        return checkbox;
    }

    public ArrayList<DigitalSignature> getDigitalSignatures() {
        return signature;
    }

    public ArrayList<Dropdown> getDropDowns() {
        return dropdown;
    }

    public ArrayList<HandSignature> getHandSignatures() {
        return hand_signature;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<InPersonSignature> getInPersonSignatures() {
        return in_person_signature;
    }

    public ArrayList<Initial> getInitials() {
        return initials;
    }

    public ArrayList<InputField> getInputFields() {
        return text;
    }

    public ArrayList<ListBox> getListBoxes() {
        return listbox;
    }

    public Page getPdfPage() {
        return pdfPage;
    }

    public ArrayList<RadioBox> getRadioBoxes() {
        return radio;
    }

    public void setCheckboxes(ArrayList<CheckBox> checkbox) {
        this.checkbox = checkbox;
    }

    public void setDigitalSignature(ArrayList<DigitalSignature> signature) {
        this.signature = signature;
    }

    public void setDropdown(ArrayList<Dropdown> dropdown) {
        this.dropdown = dropdown;
    }

    public void setHandSignatures(ArrayList<HandSignature> hand_signature) {
        this.hand_signature = hand_signature;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInPersonSignature(ArrayList<InPersonSignature> in_person_signature) {
        this.in_person_signature = in_person_signature;
    }

    public void setInitials(ArrayList<Initial> initials) {
        this.initials = initials;
    }

    public void setInputFields(ArrayList<InputField> text) {
        this.text = text;
    }

    public void setListbox(ArrayList<ListBox> listbox) {
        this.listbox = listbox;
    }

    public void setPdfPage(Page pdfPage) {
        this.pdfPage = pdfPage;
    }

    public void setRadioBoxes(ArrayList<RadioBox> radio) {
        this.radio = radio;
    }
}
