/*
 * Plain data holder for an authorisation: certificate, originator and user ids, a salt, and nested
 * Documents, MetaData, Signature and ValidityPeriod objects. Each field has a matching getter and
 * setter with no checks, so any of them can be null. toString joins every field, calling the
 * nested objects' own toString; MetaData, Signature and ValidityPeriod print in the same
 * "ClassPojo [...]" layout.
 */
package com.fenmevex.sdk.parser.authorization;

public class AuthorisationData
{
    private String CertificateID;

    /**
     * Several fields share their type's name; Java resolves the name by context, so inside
     * expressions such as the getters it refers to the field.
     */
    private Documents Documents;

    private MetaData MetaData;

    private String OriginatorID;

    private String Salt;

    private Signature Signature;

    private String UserID;

    private ValidityPeriod ValidityPeriod;

    public String getCertificateID ()
    {
        return CertificateID;
    }

    public void setCertificateID (String CertificateID)
    {
        this.CertificateID = CertificateID;
    }

    public Documents getDocuments ()
    {
        return Documents;
    }

    public void setDocuments (Documents Documents)
    {
        this.Documents = Documents;
    }

    public MetaData getMetaData ()
    {
        return MetaData;
    }

    public void setMetaData (MetaData MetaData)
    {
        this.MetaData = MetaData;
    }

    public String getOriginatorID ()
    {
        return OriginatorID;
    }

    public void setOriginatorID (String OriginatorID)
    {
        this.OriginatorID = OriginatorID;
    }

    public String getSalt ()
    {
        return Salt;
    }

    public void setSalt (String Salt)
    {
        this.Salt = Salt;
    }

    public Signature getSignature ()
    {
        return Signature;
    }

    public void setSignature (Signature Signature)
    {
        this.Signature = Signature;
    }

    public String getUserID ()
    {
        return UserID;
    }

    public void setUserID (String UserID)
    {
        this.UserID = UserID;
    }

    public ValidityPeriod getValidityPeriod ()
    {
        return ValidityPeriod;
    }

    public void setValidityPeriod (ValidityPeriod ValidityPeriod)
    {
        this.ValidityPeriod = ValidityPeriod;
    }

    @Override
    public String toString()
    {
        // Fields print in this order, not declaration order, and a null prints as "null": with
        // only UserID "u1" set the text starts "ClassPojo [CertificateID = null, ValidityPeriod =
        // null, MetaData = null, UserID = u1".
        return "ClassPojo [CertificateID = "+CertificateID+", ValidityPeriod = "+ValidityPeriod+", MetaData = "+MetaData+", UserID = "+UserID+", Documents = "+Documents+", Salt = "+Salt+", OriginatorID = "+OriginatorID+", Signature = "+Signature+"]";
    }
}
