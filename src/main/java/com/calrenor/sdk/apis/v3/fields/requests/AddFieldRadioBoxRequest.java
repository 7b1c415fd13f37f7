/*
 * Adds a radio group name, validation rule and value to AddFieldRequest's placement, order and
 * placeholder data. RadioBox.setFieldData in GetDocumentFieldsResponse copies all three, with the
 * placement, into an existing response field.
 */
package com.calrenor.sdk.apis.v3.fields.requests;

public class AddFieldRadioBoxRequest extends AddFieldRequest{

    private String  radio_group_name;
    private String  validation_rule;
    private String  value;

    public String getRadioGroupName() {
        return radio_group_name;
    }

    public String getValidationRule() {
        return validation_rule;
    }

    public String getValue() {
        return value;
    }

    public void setRadioGroupName(String radio_group_name) {
        this.radio_group_name = radio_group_name;
    }

    public void setValidationRule(String validation_rule) {
        this.validation_rule = validation_rule;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
