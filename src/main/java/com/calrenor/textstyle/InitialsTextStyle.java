package com.calrenor.textstyle;

import android.content.Context;

import com.calrenor.core.AppStrings;

/**
 * Text settings for initials. The defaults match the other text styles, and visible starts false
 * until setVisible(true) is called.
 */
public class InitialsTextStyle {
    private int maxWidth;
    private int fontSize;
    private int color;
    private int spacing;
    private boolean visible;
    private String fontFamily;
    private String text;

    /**
     * text stays null so that getText returns the default initials string from AppStrings.
     */
    public InitialsTextStyle() {
        maxWidth = 1000;
        fontSize = 22;
        color = 127;
        spacing = 12;
        fontFamily = "HELVETICA";
        text = null;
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
     * Get text, or the default string if no text is set
     *
     * @param context Android context
     * @return resolved text
     */
    public String getText(Context context) {
        // Only null falls back; an empty string set through setText is returned unchanged.
        if (text == null) {
            return context.getString(AppStrings.defaultInitialsText);
        }
        return this.text;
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
        // Any int is stored. Nothing here enforces a positive width or a relation to fontSize.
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
     * Set text
     *
     * @param text text to set
     */
    public void setText(String text) {
        // Setting null restores the AppStrings default on the next getText call.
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
