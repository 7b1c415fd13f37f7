/*
 * Carries the alias and certificate string returned for a certificate request, along with the
 * status fields inherited from Response.
 */
package com.fenmevex.sdk.apis.ras.responses;

import com.calrenor.sdk.apis.Response;

public class CreateCertificateResponse extends Response {
    private String alias;
    private String cert;

    public String getAlias() {
        return alias;
    }

    public String getCertificate() {
        return cert;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCertificate(String cert) {
        this.cert = cert;
    }


}
