/*
 * Update request for a text input field carrying field type, font, format, max length, type, value
 * and validation rule; format is the only one with a getter. Unlike AddFieldTextBoxRequest it has
 * no multiline flag and no constructor from a fetched InputField, so every value comes through its
 * setters.
 */
package com.calrenor.sdk.apis.v3.fields.requests;

import com.calrenor.sdk.apis.v3.common.Font;

public class UpdateInputFieldRequest extends UpdateFieldRequest {

    private String  field_type;
    private Font    font;
    private String  format;
    /**
     * A primitive int, so it holds zero until setMaxLength is called.
     */
    private int     max_length;
    private String  type;
    private String  validation_rule;
    private String  value;

    public String getFormat() {
        return format;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setValidationRule(String validation_rule) {
        this.validation_rule = validation_rule;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
