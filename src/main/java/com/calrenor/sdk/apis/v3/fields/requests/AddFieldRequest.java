/*
 * Holds the request data shared by every add-field kind: FieldRequest's name, dimensions, page and
 * levels of assurance, plus OTP authentication, an order and a placeholder. Besides the empty
 * constructor, two constructors build a request from a signature or initial read out of
 * GetDocumentFieldsResponse. The setFieldData methods there copy request data back the other way.
 */
package com.calrenor.sdk.apis.v3.fields.requests;

import com.calrenor.sdk.apis.v3.common.OtpAuthentication;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

public class AddFieldRequest extends FieldRequest {

    private OtpAuthentication   authentication;
    /**
     * A primitive int, so it stays zero when never set.
     */
    private int                 order;
    private String              placeholder;

    public AddFieldRequest() {
    }

    public OtpAuthentication getAuthentication() {
        return authentication;
    }

    public int getOrder() {
        return order;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setAuthentication(OtpAuthentication authentication) {
        this.authentication = authentication;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    //init from field signature to field request
    public AddFieldRequest(GetDocumentFieldsResponse.DigitalSignature signature) {
        // Copies only the name, the inner field Dimension, the order and the page. Display, levels
        // of assurance and authentication stay unset, and a null signature.getDimensions() throws
        // NullPointerException here.
        setFieldName(signature.getFieldName());
        setDimensions(signature.getDimensions().getField());
        setOrder(signature.getOrder());
        setPageNo(signature.getPageNo());
    }

    /**
     * Takes the same four values from an initial. Initial.setFieldData copies dimensions, order
     * and page back, but not the name.
     */
    public AddFieldRequest(GetDocumentFieldsResponse.Initial initial) {
        setFieldName(initial.getFieldName());
        setDimensions(initial.getDimensions().getField());
        setOrder(initial.getOrder());
        setPageNo(initial.getPageNo());
    }
}
