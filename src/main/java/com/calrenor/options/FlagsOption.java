/*
 * Carries a labelled option with enabled, selected and hidden flags, all fixed at construction
 * except selected, which setSelected can change afterwards; label, enabled and hidden have no
 * setters.
 */
package com.calrenor.options;

public class FlagsOption {

    private String label;
    private boolean enabled;
    private boolean selected;
    private boolean hidden;

    public FlagsOption(String label, boolean enabled, boolean selected, boolean hidden) {
        this.label = label;
        this.enabled = enabled;
        this.selected = selected;
        this.hidden = hidden;
    }


    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
