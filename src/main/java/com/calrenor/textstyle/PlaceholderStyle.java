package com.calrenor.textstyle;

/**
 * Options for the placeholder box.
 */
public class PlaceholderStyle {
    private int timeout;
    private int minHeight;
    private int maxHeight;
    private int fontSize;
    private String fontFamily;
    private String label;
    private boolean visible;

    /**
     * Constructor sets default values
     */
    public PlaceholderStyle() {
        // timeout defaults to 5000 and the heights to 80 and 200. visible stays false until
        // setVisible(true) is called.
        timeout = 5000;
        minHeight = 80;
        maxHeight = 200;
        fontSize = 12;
        fontFamily = "HELVETICA";
        // The label starts empty rather than null, so getLabel returns non-null unless
        // setLabel(null) is called.
        label = "";
    }

    /**
     * Get timeout for placeholder box
     *
     * @return timeout
     */
    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Get minimum height
     *
     * @return minimum height
     */
    public int getMinHeight() {
        return this.minHeight;
    }

    /**
     * Get maximum height
     *
     * @return maximum height
     */
    public int getMaxHeight() {
        return this.maxHeight;
    }

    /**
     * Get font size
     *
     * @return font size
     */
    public int getFontSize() {
        return this.fontSize;
    }

    /**
     * Get font family
     *
     * @return font family as string
     */
    public String getFontFamily() {
        return this.fontFamily;
    }

    /**
     * Get text label
     *
     * @return string
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Get visible
     *
     * @return boolean
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Set timeout for placeholder box
     *
     * @param timeout timeout value
     */
    public void setTimeout(int timeout) {
        // Stored as given; zero or negative values are not checked.
        this.timeout = timeout;
    }

    /**
     * Set minimum height
     *
     * @param minHeight minimum height
     */
    public void setMinHeight(int minHeight) {
        // minHeight is not checked against maxHeight, so a value above 200 leaves minHeight
        // greater than maxHeight.
        this.minHeight = minHeight;
    }

    /**
     * Set maximum height
     *
     * @param maxHeight maximum height
     */
    public void setMaxHeight(int maxHeight) {
        // Any int is stored, even one below minHeight.
        this.maxHeight = maxHeight;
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
     * Set font family
     *
     * @param fontFamily font family as string
     */
    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    /**
     * Set text label
     *
     * @param label string
     */
    public void setLabel(String label) {
        // Null is stored as is and replaces the empty default.
        this.label = label;
    }

    /**
     * Set visible
     *
     * @param visible boolean
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
