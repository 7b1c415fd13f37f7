/*
 * Pairs a string key with a string value; the key is fixed at construction, while setValue can
 * replace the value later.
 */
package com.calrenor.options;

public class KeyValueOption {
    private String key;

    private String value;

    public KeyValueOption(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
