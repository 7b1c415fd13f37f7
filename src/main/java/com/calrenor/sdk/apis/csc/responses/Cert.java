/*
 * Plain holder for certificate details nested in a credential-info response: status, subject and
 * issuer names, serial number, validity bounds and an array of certificate strings, all mapped by
 * Gson from keys named like the fields.
 */
package com.calrenor.sdk.apis.csc.responses;

public class Cert {
    private String status;
    private String subjectDN;
    private String issuerDN;
    private String serialNumber;
    /**
     * Validity bounds stay raw strings, and nothing in this class parses or compares them, so
     * callers must convert them to dates themselves.
     */
    private String validFrom;
    private String validTo;
    /**
     * The getter and setter pass this array reference itself, so a caller's changes to its
     * elements show up here; it stays null when the key is absent.
     */
    private String[] certificates;

    public String[] getCertificates() {
        return certificates;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setCertificates(String[] certificates) {
        this.certificates = certificates;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }
}
