package com.melsara.sdk.ui;

import android.view.View;
import android.widget.EditText;

import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.IdentifyDialog;

class ChangeInfoActivity$3 implements View.OnClickListener {
    final ChangeInfoActivity this$0;
    
    ChangeInfoActivity$3(ChangeInfoActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(View view) {
        IdentifyDialog identifyDialog = new IdentifyDialog(this.this$0.mContext, MResource.getIdByName(this.this$0.mContext, "style", "dialog_style"));
        // 131072 is FLAG_ALT_FOCUSABLE_IM. Clearing it lets the soft keyboard serve the dialog's
        // fields.
        identifyDialog.getWindow().clearFlags(131072);
        identifyDialog.setView((View)new EditText(this.this$0.mContext));
        // Back and outside taps don't close this dialog.
        identifyDialog.setCancelable(false);
        identifyDialog.show();
        identifyDialog.setBindCallback(new ChangeInfoActivity$3$1(this, identifyDialog));
    }
}
