package com.fenmevex.sdk.parser.authorization;

/**
 * The Documents element of the authorisation data, holding its Document entry.
 */
public class Documents
{
    private Document Document;

    public Document getDocument ()
    {
        return Document;
    }

    public void setDocument (Document Document)
    {
        this.Document = Document;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Document = "+Document+"]";
    }
}
