/*
 * Base for update requests: FieldRequest's data plus OTP authentication and a placeholder. Unlike
 * AddFieldRequest it has no order field and no getters of its own.
 */
package com.calrenor.sdk.apis.v3.fields.requests;

import com.calrenor.sdk.apis.v3.common.OtpAuthentication;

public class UpdateFieldRequest extends FieldRequest {

    private OtpAuthentication   authentication;
    private String              placeholder;

    public void setAuthentication(OtpAuthentication authentication) {
        this.authentication = authentication;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
}
