/*
 * On click, opens a LoginDialog on the activity's context, built with null and 2, that stays open
 * on outside touches. After the dialog is shown, a ChangePwdCallback holding this listener and the
 * dialog is attached to it.
 */
package com.melsara.sdk.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.melsara.sdk.view.LoginDialog;

class ChangePwdClickListener implements View.OnClickListener {
    final ChangeInfoActivity activity;
    
    ChangePwdClickListener(ChangeInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        LoginDialog loginDialog = new LoginDialog(activity.mContext, null, 2);
        // Same keyboard flag clearing as the identify dialog.
        loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        loginDialog.setView(new EditText(activity.mContext));
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.show();
        loginDialog.setCallback(new ChangePwdCallback(this, loginDialog));
    }
}
