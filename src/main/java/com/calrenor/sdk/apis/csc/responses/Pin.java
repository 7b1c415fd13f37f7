package com.calrenor.sdk.apis.csc.responses;

/**
 * The PIN part of credentials/info. presence stays a String ("true", "false", "optional").
 */
public class Pin {
    private String presence;
    private String format;
    private String description;

    public String getPresence() {
        return presence;
    }

    public String getFormat() {
        return format;
    }

    public String getDescription() {
        return description;
    }
}
