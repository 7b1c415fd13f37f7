/*
 * One entry of a document list, with lighter typing than DocumentDetailResponse: height and width
 * are strings, next_signer_email is a single string, and the page count is read through
 * getTotalPages. It also carries an isChecked flag that is set and read through setChecked and
 * isChecked. Only id, name, owner, status, modification time, next signer, owner name and upload
 * time have setters; the other fields are read-only.
 */
package com.calrenor.sdk.apis.v2.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class DocumentResponse extends Response implements Serializable {

    private String document_folder;
    /**
     * Stored as a string here but as an int in DocumentDetailResponse, so moving a value between
     * the two needs parsing.
     */
    private String document_height;
    private String document_id;
    private String document_name;
    private String document_owner;
    private int document_pages;
    private String document_source;
    private String document_status;
    private String document_type;
    private String document_width;
    private String enterprise_name;
    private boolean form_fields;
    private String modified_on;
    private String next_signer;
    /**
     * A single string here, against an array in DocumentDetailResponse.
     */
    private String next_signer_email;
    private String owner_name;
    private String template_name;
    private String uploaded_on;
    /**
     * Unlike the other fields, this name is not snake_case. It defaults to false, and a name-based
     * mapper fills it only if the reply has an isChecked key.
     */
    private boolean isChecked;

    public String getDocumentHeight() {
        return document_height;
    }

    public String getDocumentId() {
        return document_id;
    }

    public String getDocumentName() {
        return document_name;
    }

    public String getDocumentOwner() {
        return document_owner;
    }

    public String getDocumentSource() {
        return document_source;
    }

    public String getDocumentStatus() {
        return document_status;
    }

    public String getDocumentType() {
        return document_type;
    }

    public String getDocumentWidth() {
        return document_width;
    }

    public String getEnterpriseName() {
        return enterprise_name;
    }

    public String getModifiedOn() {
        return modified_on;
    }

    public String getNextSigner() {
        return next_signer;
    }

    public String getNextSignerEmail() {
        return next_signer_email;
    }

    public String getOwnerName() {
        return owner_name;
    }

    public String getTemplateName() {
        return template_name;
    }

    /**
     * Returns document_pages: 3 when the reply holds 3, and 0 when the key is missing.
     */
    public int getTotalPages() {
        return document_pages;
    }

    public String getUploadedOn() {
        return uploaded_on;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isFormFields() {
        return form_fields;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setDocumentId(String document_id) {
        this.document_id = document_id;
    }

    public void setDocumentName(String document_name) {
        this.document_name = document_name;
    }

    public void setDocumentOwner(String document_owner) {
        this.document_owner = document_owner;
    }

    public void setDocumentStatus(String document_status) {
        this.document_status = document_status;
    }

    public void setModifiedOn(String modified_on) {
        this.modified_on = modified_on;
    }

    public void setNextSigner(String next_signer) {
        this.next_signer = next_signer;
    }

    public void setOwnerName(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setUploadedOn(String uploaded_on) {
        this.uploaded_on = uploaded_on;
    }

}
