package com.calrenor.textstyle;

/**
 * X and Y offsets, both 85 by default. The setters accept any int, including negative values.
 */
public class PositionStyle {
    private int offsetX;
    private int offsetY;

    /**
     * Constructor sets default values
     */
    public PositionStyle() {
        offsetX = 85;
        offsetY = 85;
    }

    /**
     * Get offsetX
     *
     * @return offset x
     */
    public int getOffsetX() {
        return this.offsetX;
    }

    /**
     * Get offsetY
     *
     * @return offsetY
     */
    public int getOffsetY() {
        return this.offsetY;
    }

    /**
     * Set offsetX (default = 85)
     *
     * @param offsetX offsetX
     */
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Set offsetY (default = 85)
     *
     * @param offsetY offsetY
     */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
