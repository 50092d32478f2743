package com.melsara.sdk.ui;

import android.widget.Toast;

import com.melsara.sdk.view.IdentifyCallback;
import com.melsara.sdk.view.IdentifyDialog;

/**
 * Checks the real-name form before starting the bind task.
 */
class ChangeInfoActivity$3$1 implements IdentifyCallback {
    final ChangeInfoActivity$3 this$1;
    
    final IdentifyDialog val$identifyDialog;
    
    ChangeInfoActivity$3$1(ChangeInfoActivity$3 outer, IdentifyDialog identifyDialog) {
        this.this$1 = outer;
        this.val$identifyDialog = identifyDialog;
    }
    
    @Override
    public void doBind(String realName, String idNumber) {
        // Both values must be non-null. Only the empty string is rejected, so whitespace passes.
        // Toast duration 1 is LENGTH_LONG.
        if (realName.equals("")) {
            Toast.makeText(this.this$1.this$0.mContext, "请填写真实姓名", 1).show();
            return;
        } 
        if (idNumber.equals("")) {
            Toast.makeText(this.this$1.this$0.mContext, "请填写身份证号", 1).show();
            return;
        } 
        (new ChangeInfoActivity$3$1$1(this, realName, idNumber)).execute(new Void[0]);
    }
}
