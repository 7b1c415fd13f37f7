/*
 * Describes a text input field to add, putting font, format, length, multiline, type, value and
 * validation settings on top of AddFieldRequest. One constructor reads these from a fetched
 * InputField, and InputField.setFieldData copies a request back into a response field. The two
 * directions copy different subsets: max length and multiline go only from field to request, and
 * format goes only from request to field. A round trip therefore keeps neither max length nor
 * format.
 */
package com.calrenor.sdk.apis.v3.fields.requests;

import com.calrenor.sdk.apis.v3.common.Font;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

public class AddFieldTextBoxRequest extends AddFieldRequest {

    private String  field_type;
    private Font    font;
    private String  format;
    /**
     * Zero when never set, because it is a primitive int.
     */
    private int     max_length;
    private boolean multiline;
    private String  type;
    private String  validation_rule;
    private String  value;

    public AddFieldTextBoxRequest() {
    }

    public String getFieldType() {
        return field_type;
    }

    public Font getFont() {
        return font;
    }

    public String getFormat() {
        return format;
    }

    public int getMaxLength() {
        return max_length;
    }

    public String getType() {
        return type;
    }

    public String getValidation_rule() {
        return validation_rule;
    }

    public String getValue() {
        return value;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public void setFieldType(String field_type) {
        this.field_type = field_type;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setMaxLength(int max_length) {
        this.max_length = max_length;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidationRule(String validation_rule) {
        this.validation_rule = validation_rule;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Copies placement, type, value, validation rule, font, max length and multiline from the
     * fetched field. The field's format type, not its field_type, fills this request's field type,
     * and format and placeholder stay unset. A null field.getDimensions() throws
     * NullPointerException.
     */
    public AddFieldTextBoxRequest(GetDocumentFieldsResponse.InputField field) {
        setFieldName(field.getFieldName());
        setDimensions(field.getDimensions().getField());
        setOrder(field.getOrder());
        setPageNo(field.getPageNo());
        setType(field.getType());
        setValue(field.getValue());
        setValidationRule(field.getValidationRule());
        setFont(field.getFont());
        setMaxLength(field.getMaxLength());
        setFieldType(field.getFormatType());
        setMultiline(field.isMultiline());
    }
}
