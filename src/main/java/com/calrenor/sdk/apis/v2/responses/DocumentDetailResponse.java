/*
 * Carries the full metadata of one document: size, page count, folder, owner, status, source,
 * type, template, next signer and timestamps. Every field has a getter and a setter, so an
 * instance can be filled from a reply or built by hand. It differs from DocumentResponse in its
 * types: height, width and pages are ints here, and next_signer_email is an array rather than a
 * single string. Getters and setters give camelCase names to the snake_case fields.
 */
package com.calrenor.sdk.apis.v2.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class DocumentDetailResponse extends Response implements Serializable {

    /**
     * The int fields read 0 when the reply omits them, so a height of 0 cannot be told apart from
     * a missing height.
     */
    private int document_height;
    private String document_folder;
    private String document_id;
    private String document_name;
    private String document_owner;
    private int document_pages;
    private String document_source;
    private String document_status;
    private String document_type;
    private int document_width;
    private String enterprise_name;
    /**
     * False both when the reply says false and when the key is absent.
     */
    private boolean form_fields;
    /**
     * Timestamps are raw strings, with no parsing or time zone handling here.
     */
    private String modified_on;
    private String next_signer;
    /**
     * One entry per address, or null when absent; callers reading index 0 must check the length
     * first.
     */
    private String[] next_signer_email;
    private String owner_name;
    private String template_name;
    private String uploaded_on;

    public String getDocumentFolder() {
        return document_folder;
    }

    public int getDocumentHeight() {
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

    public int getDocumentPages() {
        return document_pages;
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

    public int getDocumentWidth() {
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

    /**
     * Unlike the other getters, this name keeps an underscore, and it pairs with
     * setNextSignerEmail; both reach the same field.
     */
    public String[] getNextSigner_email() {
        return next_signer_email;
    }

    public String getOwnerName() {
        return owner_name;
    }

    public String getTemplateName() {
        return template_name;
    }

    public String getUploadedOn() {
        return uploaded_on;
    }

    public boolean isFormFields() {
        return form_fields;
    }


    public void setDocumentFolder(String document_folder) {
        this.document_folder = document_folder;
    }

    public void setDocumentHeight(int document_height) {
        this.document_height = document_height;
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

    public void setDocumentPages(int document_pages) {
        this.document_pages = document_pages;
    }

    public void setDocumentSource(String document_source) {
        this.document_source = document_source;
    }

    public void setDocumentStatus(String document_status) {
        this.document_status = document_status;
    }

    public void setDocumentType(String document_type) {
        this.document_type = document_type;
    }

    public void setDocumentWidth(int document_width) {
        this.document_width = document_width;
    }

    public void setEnterpriseName(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    public void setFormFields(boolean form_fields) {
        this.form_fields = form_fields;
    }

    public void setModifiedOn(String modified_on) {
        this.modified_on = modified_on;
    }

    public void setNextSigner(String next_signer) {
        this.next_signer = next_signer;
    }

    /**
     * Stores the given array itself, so later changes the caller makes to that array show through
     * getNextSigner_email.
     */
    public void setNextSignerEmail(String[] next_signer_email) {
        this.next_signer_email = next_signer_email;
    }

    public void setOwnerName(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setTemplateName(String template_name) {
        this.template_name = template_name;
    }

    public void setUploadedOn(String uploaded_on) {
        this.uploaded_on = uploaded_on;
    }

}
