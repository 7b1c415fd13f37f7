/*
 * Keeps one Settings object per kind of field, plus a map of Settings per radio group, as default
 * properties for newly placed fields. Each fixed Settings is created once and returned by its
 * getter. Callers therefore change a default by calling setters on the returned object, not by
 * replacing it. Radio groups are the only entries that can be added or moved, through
 * renameRadioGroup. The whole object, including the nested Settings and the map, implements
 * Serializable, so it can be passed or stored in one piece.
 */
package com.calrenor.account;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Default settings given to new fields of each type in the field editor, kept per viewer and
 * handed to FieldSettings through SharedDataStore.
 */
public class OverlayManager implements Serializable {

    /**
     * Plain holder of one field kind's defaults. Until a setter runs, the strings and the array
     * are null, the numbers 0 and the flags false. The levelOfAssurance array is stored and
     * returned as the same reference, so edits to it show through.
     */
    public static class Settings implements Serializable {
        private String fontName;
        private int fontSize;
        private int maxLength;
        private String placeholder;
        private boolean mandatory;
        private String format;
        private String fieldType;
        private boolean visible;
        private String[] levelOfAssurance;

        public String getFontName() { return fontName; }
        public void setFontName(String fontName) { this.fontName = fontName; }
        public int getFontSize() { return fontSize; }
        public void setFontSize(int fontSize) { this.fontSize = fontSize; }
        public int getMaxLength() { return maxLength; }
        public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
        public String getPlaceholder() { return placeholder; }
        public void setPlaceholder(String placeholder) { this.placeholder = placeholder; }
        public boolean isMandatory() { return mandatory; }
        public void setMandatory(boolean mandatory) { this.mandatory = mandatory; }
        public String getFormat() { return format; }
        public void setFormat(String format) { this.format = format; }
        public String getFieldType() { return fieldType; }
        public void setFieldType(String fieldType) { this.fieldType = fieldType; }
        public boolean isVisible() { return visible; }
        public void setVisible(boolean visible) { this.visible = visible; }
        public String[] getLevelOfAssurance() { return levelOfAssurance; }
        public void setLevelOfAssurance(String[] levelOfAssurance) { this.levelOfAssurance = levelOfAssurance; }
    }

    /**
     * These fields are final and built eagerly, so no getter below ever returns null.
     */
    private final Settings nameSettings = new Settings();
    private final Settings emailSettings = new Settings();
    private final Settings jobTitleSettings = new Settings();
    private final Settings companySettings = new Settings();
    private final Settings textSettings = new Settings();
    private final Settings multilineSettings = new Settings();
    private final Settings dateSettings = new Settings();
    private final Settings checkBoxSettings = new Settings();
    private final Settings radioSettings = new Settings();
    private final Settings signatureSettings = new Settings();
    private final Settings electronicSignatureSettings = new Settings();
    private final Settings inPersonSettings = new Settings();
    /** Settings of each radio group, by group name. */
    private final HashMap<String, Settings> radioGroups = new HashMap<>();

    public Settings getNameSettings() { return nameSettings; }
    public Settings getEmailSettings() { return emailSettings; }
    public Settings getJobTitleSettings() { return jobTitleSettings; }
    public Settings getCompanySettings() { return companySettings; }
    public Settings getTextSettings() { return textSettings; }
    public Settings getMultilineSettings() { return multilineSettings; }
    public Settings getDateSettings() { return dateSettings; }
    public Settings getCheckBoxSettings() { return checkBoxSettings; }
    public Settings getRadioSettings() { return radioSettings; }
    public Settings getSignatureSettings() { return signatureSettings; }
    public Settings getElectronicSignatureSettings() { return electronicSignatureSettings; }
    public Settings getInPersonSettings() { return inPersonSettings; }

    /**
     * Moves the settings kept for a radio group to its new name.
     */
    public void renameRadioGroup(String oldName, String newName) {
        Settings settings = radioGroups.remove(oldName);
        // If oldName has no entry, newName gets the shared radioSettings object itself, so later
        // edits to that group also change the radio defaults. An existing entry under newName is
        // overwritten. Renaming a group to its own name leaves it as it was.
        radioGroups.put(newName, settings != null ? settings : radioSettings);
    }
}
