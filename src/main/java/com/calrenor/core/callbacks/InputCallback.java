package com.calrenor.core.callbacks;

/** Receives the value confirmed in DialogUtils.showInputDialog. */
public interface InputCallback {
    void onInput(String value);
}
