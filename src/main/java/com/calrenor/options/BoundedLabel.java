/*
 * Holds a text label with an integer minimum and maximum, all set once in the constructor and read
 * only through getters; the constructor accepts any pair, even a minimum above the maximum.
 */
package com.calrenor.options;

/**
 * Object containing a label that has min and max values
 */
public class BoundedLabel {
    private String label;

    private int minValue;
    private int maxValue;

    public BoundedLabel(String label, int minValue, int maxValue) {
        this.label = label;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }


    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public String getLabel() {
        return label;
    }


}
