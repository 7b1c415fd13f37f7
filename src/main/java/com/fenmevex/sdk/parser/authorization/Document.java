/*
 * Describes one document entry by id, name, digest method and digest value, with getter and setter
 * pairs and a toString that prints all four. Capitalisation is mixed, with id lower case and the
 * other fields starting upper case.
 */
package com.fenmevex.sdk.parser.authorization;

public class Document
{
    private String id;

    private String Name;

    private String DigestMethod;

    private String DigestValue;

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getName ()
    {
        return Name;
    }

    public void setName (String Name)
    {
        this.Name = Name;
    }

    public String getDigestMethod ()
    {
        return DigestMethod;
    }

    public void setDigestMethod (String DigestMethod)
    {
        this.DigestMethod = DigestMethod;
    }

    public String getDigestValue ()
    {
        return DigestValue;
    }

    public void setDigestValue (String DigestValue)
    {
        this.DigestValue = DigestValue;
    }

    @Override
    public String toString()
    {
        // A null field prints as "null", for example "ClassPojo [id = 7, Name = null, DigestMethod
        // = null, DigestValue = null]" when only id is set.
        return "ClassPojo [id = "+id+", Name = "+Name+", DigestMethod = "+DigestMethod+", DigestValue = "+DigestValue+"]";
    }
}
