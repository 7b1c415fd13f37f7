/*
 * Names one field and an order value. Unlike the other requests it does not extend FieldRequest,
 * so it carries no dimensions, page or levels of assurance.
 */
package com.calrenor.sdk.apis.v3.fields.requests;

public class AssignFieldRequest {

    private String  field_name;
    private int     order;

    public String getFieldName() {
        return field_name;
    }

    public int getOrder() {
        return order;
    }

    public void setFieldName(String field_name) {
        this.field_name = field_name;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
