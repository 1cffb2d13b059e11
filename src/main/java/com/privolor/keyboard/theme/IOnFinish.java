package com.privolor.keyboard.theme;

/**
 * Declares one no-argument, no-result method, so a caller can hand over code for someone else to
 * run.
 */
public interface IOnFinish {
    void callback();
}
