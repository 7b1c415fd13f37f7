/*
 * Pairs a signature value with its digest method as plain strings with getters and setters;
 * toString prints both. It is the type of AuthorisationData's Signature field, whose toString
 * embeds this output.
 */
package com.fenmevex.sdk.parser.authorization;

public class Signature
{
    private String SignatureValue;

    private String DigestMethod;

    public String getSignatureValue ()
    {
        return SignatureValue;
    }

    public void setSignatureValue (String SignatureValue)
    {
        this.SignatureValue = SignatureValue;
    }

    public String getDigestMethod ()
    {
        return DigestMethod;
    }

    public void setDigestMethod (String DigestMethod)
    {
        this.DigestMethod = DigestMethod;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [SignatureValue = "+SignatureValue+", DigestMethod = "+DigestMethod+"]";
    }
}
