/*
 * Checks the real name and ID number typed into the identify dialog. If either is empty, it shows
 * a long toast on the listener's activity context and stops. Otherwise it starts a
 * BindRealNameTask and passes itself, so the task can reach both the listener and the dialog.
 */
package com.melsara.sdk.ui;

import android.widget.Toast;

import com.melsara.sdk.view.IdentifyCallback;
import com.melsara.sdk.view.IdentifyDialog;

class BindRealNameCallback implements IdentifyCallback {
    final RealNameClickListener clickListener;
    
    final IdentifyDialog identifyDialog;
    
    BindRealNameCallback(RealNameClickListener clickListener, IdentifyDialog identifyDialog) {
        this.clickListener = clickListener;
        this.identifyDialog = identifyDialog;
    }
    
    @Override
    public void doBind(String realName, String idNumber) {
        // Both values must be non-null. Only the empty string is rejected, so whitespace passes.
        if (realName.equals("")) {
            Toast.makeText(clickListener.activity.mContext, "请填写真实姓名", Toast.LENGTH_LONG).show();
            return;
        } 
        if (idNumber.equals("")) {
            Toast.makeText(clickListener.activity.mContext, "请填写身份证号", Toast.LENGTH_LONG).show();
            return;
        } 
        new BindRealNameTask(this, realName, idNumber).execute();
    }
}
