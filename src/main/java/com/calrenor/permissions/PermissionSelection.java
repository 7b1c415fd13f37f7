/*
 * Holds a description and a selected flag, filled only through setters; until a setter runs,
 * description is null and selected is false.
 */
package com.calrenor.permissions;

public class PermissionSelection{
    private String description;
    private boolean selected;

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
