/*
 * Holds the start and end of a validity period as two plain strings, ValidFrom and ValidTo, with
 * no parsing or check that one comes before the other; toString prints both.
 */
package com.fenmevex.sdk.parser.authorization;

public class ValidityPeriod
{
    private String ValidFrom;

    private String ValidTo;

    public String getValidFrom ()
    {
        return ValidFrom;
    }

    public void setValidFrom (String ValidFrom)
    {
        this.ValidFrom = ValidFrom;
    }

    public String getValidTo ()
    {
        return ValidTo;
    }

    public void setValidTo (String ValidTo)
    {
        this.ValidTo = ValidTo;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [ValidFrom = "+ValidFrom+", ValidTo = "+ValidTo+"]";
    }
}
