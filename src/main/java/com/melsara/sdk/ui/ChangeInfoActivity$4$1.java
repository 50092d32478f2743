package com.melsara.sdk.ui;

import com.melsara.sdk.view.LoginCallback;
import com.melsara.sdk.view.LoginDialog;

class ChangeInfoActivity$4$1 implements LoginCallback {
    final ChangeInfoActivity$4 this$1;
    
    final LoginDialog val$loginDialog;
    
    ChangeInfoActivity$4$1(ChangeInfoActivity$4 outer, LoginDialog loginDialog) {
        this.this$1 = outer;
        this.val$loginDialog = loginDialog;
    }
    
    /**
     * Dismisses right after starting the task, without waiting for its result, so the task must
     * not rely on the dialog staying open.
     */
    @Override
    public void doBind(String input) {
        (new ChangeInfoActivity$4$1$1(this, input)).execute(new Void[0]);
        this.val$loginDialog.dismiss();
    }
    
    @Override
    public void doCancel() {
        this.val$loginDialog.dismiss();
    }
}
