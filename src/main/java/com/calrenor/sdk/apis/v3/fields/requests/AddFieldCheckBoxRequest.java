/*
 * Carries a check box's validation rule and value on top of AddFieldRequest's placement data, and
 * CheckBox.setFieldData in GetDocumentFieldsResponse copies both into a response field.
 */
package com.calrenor.sdk.apis.v3.fields.requests;

public class AddFieldCheckBoxRequest extends AddFieldRequest {

    private String  validation_rule;
    private String  value;

    public String getValidationRule() {
        return validation_rule;
    }

    public String getValue() {
        return value;
    }

    public void setValidationRule(String validation_rule) {
        this.validation_rule = validation_rule;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
