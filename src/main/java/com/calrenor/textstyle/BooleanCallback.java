/*
 * Holds an onResult hook for a boolean result, and the default hook does nothing.
 */
package com.calrenor.textstyle;

public class BooleanCallback {

    public BooleanCallback() {
    }

    public void onResult(boolean confirm) {

    }
}
