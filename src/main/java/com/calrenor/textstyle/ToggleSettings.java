/*
 * Holds one boolean flag, false by default, plus a mutable static padding shared by all instances.
 */
package com.calrenor.textstyle;

public class ToggleSettings {
    public static int defaultPadding = 16;
    private boolean enabled;

    public ToggleSettings() {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
