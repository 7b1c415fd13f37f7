package com.calrenor.options;

/**
 * The label and minimum are fixed at construction, and only the maximum can change later.
 */
public class DrawerMenuItem {

    private String label;

    private int minValue;
    private int maxValue;

    /**
     * Nothing checks that minValue is at most maxValue.
     */
    public DrawerMenuItem(String label, int minValue, int maxValue) {
        this.label = label;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public String getLabel() {
        return label;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
