/*
 * Relays a login dialog's result for a password change. doBind starts a ChangePwdTask with the
 * entered text, handing it this callback and so its listener, then closes the dialog; doCancel
 * only closes it.
 */
package com.melsara.sdk.ui;

import com.melsara.sdk.view.LoginCallback;
import com.melsara.sdk.view.LoginDialog;

class ChangePwdCallback implements LoginCallback {
    final ChangePwdClickListener clickListener;
    
    final LoginDialog loginDialog;
    
    ChangePwdCallback(ChangePwdClickListener clickListener, LoginDialog loginDialog) {
        this.clickListener = clickListener;
        this.loginDialog = loginDialog;
    }
    
    @Override
    public void doBind(String input) {
        new ChangePwdTask(this, input).execute();
        loginDialog.dismiss();
    }
    
    @Override
    public void doCancel() {
        loginDialog.dismiss();
    }
}
