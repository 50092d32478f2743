/*
 * Opens the real-name dialog when its view is tapped, inside the ChangeInfoActivity it was built
 * with. The dialog is shown first. It then gets a BindRealNameCallback holding this listener and
 * the dialog, so the submitted name and ID number reach that callback.
 */
package com.melsara.sdk.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.IdentifyDialog;

class RealNameClickListener implements View.OnClickListener {
    final ChangeInfoActivity activity;
    
    RealNameClickListener(ChangeInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        IdentifyDialog identifyDialog = new IdentifyDialog(activity.mContext, MResource.getIdByName(activity.mContext, "style", "dialog_style"));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard serve the dialog's fields.
        identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // This EditText is not one of the dialog's fields. IdentifyDialog.onCreate sets its own
        // layout as the content.
        identifyDialog.setView(new EditText(activity.mContext));
        // Back and outside taps don't close this dialog.
        identifyDialog.setCancelable(false);
        identifyDialog.show();
        // Set after show. The dialog's confirm button checks for a callback, so a tap before this
        // line does nothing.
        identifyDialog.setBindCallback(new BindRealNameCallback(this, identifyDialog));
    }
}
