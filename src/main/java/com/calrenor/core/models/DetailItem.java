package com.calrenor.core.models;

/**
 * One row of a details list: a label and its value, or a section heading when not enabled.
 */
public class DetailItem {
    private String label;
    private String value;
    private boolean enabled = true;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
