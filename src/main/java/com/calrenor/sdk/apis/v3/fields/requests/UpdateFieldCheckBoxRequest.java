/*
 * Update request for a check box with a validation rule and value. It has setters only, so these
 * values can be read back only by reflection, as field-based serialization does.
 */
package com.calrenor.sdk.apis.v3.fields.requests;

public class UpdateFieldCheckBoxRequest extends UpdateFieldRequest {

    private String  validation_rule;
    private String  value;

    public void setValidationRule(String validation_rule) {
        this.validation_rule = validation_rule;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
