/*
 * Callback with one action, run when the user cancels.
 */
package com.melsara.sdk.view;

public interface CancelCallback {
    void doCancel();
}
