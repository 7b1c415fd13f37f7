package com.calrenor.textstyle;

import android.content.Context;

import com.calrenor.core.AppStrings;

/**
 * Date text settings. Unlike the other text styles there is no max width, and visible starts
 * false.
 */
public class DateTextStyle {
    private String format;
    private int fontSize;
    private int color;
    private int spacing;
    private boolean visible;
    private String fontFamily;
    private String text;

    /**
     * format is left null until setFormat is called. text stays null, so getText returns the
     * default date string.
     */
    public DateTextStyle() {
        fontSize = 22;
        color = 127;
        spacing = 12;
        fontFamily = "HELVETICA";
        text = null;
    }

    /**
     * Null until setFormat is called, so callers must handle a null format.
     */
    public String getFormat() {
        return this.format;
    }

    /**
     * Get text size
     *
     * @return text size
     */
    public int getFontSize() {
        return this.fontSize;
    }

    /**
     * Get text color
     *
     * @return text color
     */
    public int getColor() {
        return this.color;
    }

    /**
     * Get spacing
     *
     * @return spacing
     */
    public int getSpacing() {
        return this.spacing;
    }

    /**
     * Get font family
     *
     * @return font family
     */
    public String getFontFamily() {
        return this.fontFamily;
    }

    /**
     * Get text, or the default string if no text is set
     *
     * @param context Android context
     * @return resolved text
     */
    public String getText(Context context) {
        // Only null falls back; an empty string is returned unchanged.
        if (text == null) {
            return context.getString(AppStrings.defaultDateText);
        }
        return this.text;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Stored as given; no pattern check is made here.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Set font size
     *
     * @param fontSize font size
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Set text color
     *
     * @param color color
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Set spacing
     *
     * @param spacing spacing
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Set font name
     *
     * @param fontFamily name
     */
    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    /**
     * Set text
     *
     * @param text text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Set visibility
     *
     * @param visible visibility
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
