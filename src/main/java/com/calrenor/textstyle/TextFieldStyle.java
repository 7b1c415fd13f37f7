package com.calrenor.textstyle;

import android.content.Context;

/**
 * Input field settings. Unlike the text styles there is no text, only a hint, and visible starts
 * false.
 */
public class TextFieldStyle {
    private boolean visible;
    private int maxWidth;
    private int fontSize;
    private int color;
    private String inputType;
    private String hint;
    private int spacing;
    private String fontFamily;

    /**
     * hint starts empty rather than null, and inputType starts as "TEXT".
     */
    public TextFieldStyle() {
        fontSize = 22;
        color = 127;
        spacing = 12;
        fontFamily = "HELVETICA";
        hint = "";
        maxWidth = 1000;
        inputType = "TEXT";
    }

    /**
     * Get max width of text
     *
     * @return max width
     */
    public int getMaxWidth() {
        return this.maxWidth;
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
     * Get input type
     *
     * @return input type
     */
    public String getInputType() {
        return this.inputType;
    }

    /**
     * Get hint
     *
     * @return hint
     */
    public String getHint() {
        return this.hint;
    }

    /**
     * Get hint; the context is not used
     *
     * @param context Android context
     * @return hint
     */
    public String getHintText(Context context) {
        // Returns the same value as getHint. Unlike getText in the other styles, there is no
        // resource fallback even when the hint is empty.
        return this.hint;
    }

    /**
     * Check visibility
     *
     * @return visibility
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Set max width
     *
     * @param maxWidth max width
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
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
     * Set input type
     *
     * @param inputType input type
     */
    public void setInputType(String inputType) {
        // Stored as a plain string; nothing limits it to known type names.
        this.inputType = inputType;
    }

    /**
     * Set hint
     *
     * @param hint hint
     */
    public void setHint(String hint) {
        // Null is stored as is, so getHint and getHintText then return null instead of the empty
        // default.
        this.hint = hint;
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
