package com.calrenor.textstyle;

/**
 * Bounds and choices for a list option. active starts true, unlike the text styles, whose visible
 * flag starts false.
 */
public class OptionStyle {
    private int lowerBound;
    private int upperBound;
    private String[] choices;
    private boolean active;

    /**
     * Constructor sets default values
     */
    public OptionStyle() {
        // Defaults are 70 and 170. Nothing keeps lowerBound at or below upperBound once either is
        // set.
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
     * Get choices
     *
     * @return choices
     */
    public String[] getChoices() {
        // Returns the stored array itself. It is null until setChoices is called.
        return this.choices;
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
     * Set choices
     *
     * @param choices choices
     */
    public void setChoices(String[] choices) {
        this.choices = choices;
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
