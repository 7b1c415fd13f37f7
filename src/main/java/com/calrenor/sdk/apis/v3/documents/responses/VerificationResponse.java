/*
 * Carries the signature verification result for a document field: the field name, an overall
 * status, one Verification and a list of them. Verification, a static nested Response subtype,
 * holds the detail for each signature. That detail covers certificate validity dates, issuer and
 * subject names, signing time, place and reason, timestamp data, policy id and uri, lei number and
 * role, page number, and the certified, qualified and ltv flags. Snake-case fields sit behind
 * camel-case getters, and many fields have getters only, so nothing in this code sets them.
 */
package com.calrenor.sdk.apis.v3.documents.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class VerificationResponse extends Response implements Serializable {

    /**
     * Read through getFieldName and written through setField_name; the two method names differ but
     * reach this same field.
     */
    private String field_name;

    /**
     * Readable only, because this class has no setter for it.
     */
    private String status;

    private Verification verification;

    /**
     * Initialised empty, so getVerifications returns an empty list on a fresh instance;
     * setVerifications can replace it, even with null.
     */
    private ArrayList<Verification> verifications = new ArrayList<>();

    public String getFieldName() {
        return field_name;
    }

    public String getStatus() {
        return status;
    }

    public Verification getVerification() {
        return verification;
    }

    public ArrayList<Verification> getVerifications() {
        return verifications;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public void setVerification(Verification verification) {
        this.verification = verification;
    }

    public void setVerifications(ArrayList<Verification> verifications) {
        this.verifications = verifications;
    }


    /**
     * Static, so it can be built without an outer VerificationResponse, which also lets Gson
     * construct it on its own.
     */
    public static class Verification extends Response implements Serializable {

        private String display;
        private String field_display;
        private String lei_number;
        private String lei_role;
        /**
         * A primitive int, so it holds 0 when it is never set.
         */
        private int page_number;
        /**
         * Read through getRecipientPhoto and written through setSignerPhoto; it is separate from
         * signer_photo_url, which has its own getter.
         */
        private String signer_photo;

        private String cert_valid_from;
        private String cert_valid_to;
        private String certify_permission;
        private String contact_information;
        private String field_name;
        private String issuer_dn;
        /**
         * These three flags are primitives that default to false when unset, and they are read
         * through is-prefixed getters.
         */
        private boolean certified;
        private boolean qualified;
        private boolean ltv;
        private String signature_algorithm;

        private String signature_policy_id;

        private String signature_policy_uri;

        private String signature_status;

        private String signing_location;

        private String signing_reason;

        private String signing_time;

        private String subject_dn;

        private String timestamp_at;

        private String timestamp_authority;

        private String signer_name;

        private String signer_photo_url;

        private String signature_type;

        private String signature_application;

        /**
         * The getters below map snake-case fields to camel-case names; only display,
         * field_display, lei_number, lei_role, page_number and signer_photo also have setters.
         */
        public String getCertValidFrom() {
            return cert_valid_from;
        }

        public String getCertValidTo() {
            return cert_valid_to;
        }

        public String getCertifyPermission() {
            return certify_permission;
        }

        public String getContactInformation() {
            return contact_information;
        }

        public String getDisplay() {
            return display;
        }

        public String getFieldDisplay() {
            return field_display;
        }

        public String getFieldName() {
            return field_name;
        }

        public String getIssuerDn() {
            return issuer_dn;
        }

        public String getLeiNumber() {
            return lei_number;
        }

        public String getLeiRole() {
            return lei_role;
        }

        /**
         * Boxes the int, so it never returns null; an unset page number comes back as 0.
         */
        public Integer getPageNumber() {
            return page_number;
        }

        public String getRecipientPhoto() {
            return signer_photo;
        }

        public String getSignatureAlgorithm() {
            return signature_algorithm;
        }

        public String getSignatureApplication() {
            return signature_application;
        }

        public String getSignaturePolicyId() {
            return signature_policy_id;
        }

        public String getSignaturePolicyUri() {
            return signature_policy_uri;
        }

        public String getSignatureStatus() {
            return signature_status;
        }

        public String getSignatureType() {
            return signature_type;
        }

        public String getSignerName() {
            return signer_name;
        }

        public String getSignerPhotoUrl() {
            return signer_photo_url;
        }

        public String getSigningLocation() {
            return signing_location;
        }

        public String getSigningReason() {
            return signing_reason;
        }

        public String getSigningTime() {
            return signing_time;
        }

        public String getSubjectDn() {
            return subject_dn;
        }

        public String getTimestampAt() {
            return timestamp_at;
        }

        public String getTimestampAuthority() {
            return timestamp_authority;
        }

        public boolean isCertified() {
            return certified;
        }

        public boolean isLtv() {
            return ltv;
        }

        public boolean isQualified() {
            return qualified;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public void setFieldDisplay(String field_display) {
            this.field_display = field_display;
        }

        public void setLeiNumber(String lei_number) {
            this.lei_number = lei_number;
        }

        public void setLeiRole(String lei_role) {
            this.lei_role = lei_role;
        }

        /**
         * The Integer is unboxed on assignment, so passing null throws NullPointerException.
         */
        public void setPageNumber(Integer integer) {
            this.page_number = integer;
        }

        public void setSignerPhoto(String signer_photo) {
            this.signer_photo = signer_photo;
        }
    }
}
