package com.calrenor.sdk.apis.v3.common;

import java.io.Serializable;

/**
 * A text field's font (keys name, size, embedded_size).
 */
public class Font implements Serializable {
    private String name;
    private int size;
    private double embedded_size;

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setEmbedded_size(double embedded_size) {
        this.embedded_size = embedded_size;
    }
}
