package com.calrenor.sdk.apis.v3.common;

import java.io.Serializable;

/**
 * A page's size in page units (keys width, height).
 */
public class Page implements Serializable {
    private float width;
    private float height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
