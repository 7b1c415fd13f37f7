/*
 * Holds metadata for an authorisation: device id, display text, signature description and
 * signature id, each with a getter and setter and no checks.
 */
package com.fenmevex.sdk.parser.authorization;

public class MetaData
{
    private String DeviceID;

    private String DisplayText;

    private String SigDescription;

    private String SigID;

    public String getDeviceID ()
    {
        return DeviceID;
    }

    public void setDeviceID (String DeviceID)
    {
        this.DeviceID = DeviceID;
    }

    public String getDisplayText ()
    {
        return DisplayText;
    }

    public void setDisplayText (String DisplayText)
    {
        this.DisplayText = DisplayText;
    }

    public String getSigDescription() { return SigDescription; }

    public void  setSigDescription (String SigDescription) { this.SigDescription = SigDescription; }

    public String getSigID ()
    {
        return SigID;
    }

    public void setSigID (String SigID)
    {
        this.SigID = SigID;
    }

    @Override
    public String toString()
    {
        // Prints DeviceID and DisplayText only, so SigDescription and SigID do not appear in this
        // text.
        return "ClassPojo [DeviceID = "+DeviceID+", DisplayText = "+DisplayText+"]";
    }
}
