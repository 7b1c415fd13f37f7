/*
 * Mutable holder for a single boolean flag, which stays false until setEnabled changes it.
 */
package com.calrenor.textstyle;

public class BooleanSetting {
    private boolean enabled;

    public BooleanSetting() {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
