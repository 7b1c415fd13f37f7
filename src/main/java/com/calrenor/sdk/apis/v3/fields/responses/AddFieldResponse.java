/*
 * Result of adding a field: the shared Response plus the field_name returned, readable only
 * through its getter.
 */
package com.calrenor.sdk.apis.v3.fields.responses;

import com.calrenor.sdk.apis.Response;

public class AddFieldResponse extends Response {

    private String field_name;

    public String getFieldName() {
        return field_name;
    }
}
