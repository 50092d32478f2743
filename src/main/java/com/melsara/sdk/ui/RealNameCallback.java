/*
 * Checks the name and ID card number typed into IdentifyDialog and starts IdentifyTask only when
 * both are non-empty.
 */
package com.melsara.sdk.ui;

import android.widget.Toast;

import com.melsara.sdk.view.IdentifyCallback;
import com.melsara.sdk.view.IdentifyDialog;

class RealNameCallback implements IdentifyCallback {

    final IdentifyDialog identifyDialog;
    final TrumpetActivity activity;

    RealNameCallback(TrumpetActivity activity, IdentifyDialog identifyDialog) {
        this.activity = activity;
        this.identifyDialog = identifyDialog;
    }

    @Override
    public void doBind(String username, String idcard) {
        // Each empty field gets its own long toast, with the name checked first, and no request is
        // sent.
        if (username.equals("")) {
            Toast.makeText(activity, "请填写真实姓名", Toast.LENGTH_LONG).show();
        } else if (idcard.equals("")) {
            Toast.makeText(activity, "请填写身份证号", Toast.LENGTH_LONG).show();
        } else {
            new IdentifyTask(this,username,idcard).execute();
        }
    }
}
