/*
 * Update request for a radio box carrying a group name, validation rule and value on top of
 * UpdateFieldRequest. Like the other update requests it has setters only and no getters.
 */
package com.calrenor.sdk.apis.v3.fields.requests;

public class UpdateFieldRadioBoxRequest extends UpdateFieldRequest {

    private String  radio_group_name;
    private String  validation_rule;
    private String  value;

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
