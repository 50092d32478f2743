/*
 * Receives a dialog's outcome: the entered text on confirm, or a cancel.
 */
package com.melsara.sdk.view;

public interface LoginCallback {
    void doBind(String text);

    void doCancel();
}
