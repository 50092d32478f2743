/*
 * Receives the real name and ID number the user submitted, both trimmed.
 */
package com.melsara.sdk.view;

public interface IdentifyCallback {
    void doBind(String realName, String idNumber);
}
