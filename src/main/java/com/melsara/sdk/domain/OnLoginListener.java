/*
 * Game-side login callback, called with either a success result or an error message.
 */
package com.melsara.sdk.domain;

public interface OnLoginListener {

    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
