package com.calrenor.textstyle;

/**
 * Numeric range whose defaults run from 70 to 170, with active true. The bounds are not kept in
 * order.
 */
public class RangeStyle {
    private int lowerBound;
    private int upperBound;
    private boolean active;

    /**
     * Constructor sets default values
     */
    public RangeStyle() {
        lowerBound = 70;
        upperBound = 170;
        active = true;
    }

    /**
     * Get lower bound
     *
     * @return lower bound
     */
    public int getLowerBound() {
        return this.lowerBound;
    }

    /**
     * Get upper bound
     *
     * @return upper bound
     */
    public int getUpperBound() {
        return this.upperBound;
    }

    /**
     * Check if active
     *
     * @return active
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * Set lower bound
     *
     * @param lowerBound lower bound
     */
    public void setLowerBound(int lowerBound) {
        // Accepts any int, including one above upperBound.
        this.lowerBound = lowerBound;
    }

    /**
     * Set upper bound
     *
     * @param upperBound upper bound
     */
    public void setUpperBound(int upperBound) {
        this.upperBound = upperBound;
    }

    /**
     * Set active
     *
     * @param active active
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
