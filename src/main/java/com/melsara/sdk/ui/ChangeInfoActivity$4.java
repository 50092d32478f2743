package com.melsara.sdk.ui;

import android.view.View;
import android.widget.EditText;

import com.melsara.sdk.view.LoginDialog;

class ChangeInfoActivity$4 implements View.OnClickListener {
    final ChangeInfoActivity this$0;
    
    ChangeInfoActivity$4(ChangeInfoActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(View view) {
        LoginDialog loginDialog = new LoginDialog(this.this$0.mContext, null, 2);
        // Same keyboard flag clearing as the identify dialog (131072 is FLAG_ALT_FOCUSABLE_IM).
        loginDialog.getWindow().clearFlags(131072);
        loginDialog.setView((View)new EditText(this.this$0.mContext));
        // Only outside taps are blocked here, and cancelability is left as it is.
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.show();
        loginDialog.setCallback(new ChangeInfoActivity$4$1(this, loginDialog));
    }
}
