/*
 * Content and views come from the wancms_dialog_identify layout by name once onCreate runs on the
 * first show. The confirm button passes the trimmed name and ID number to the callback set through
 * setBindCallback. The button itself never dismisses the dialog.
 */
package com.melsara.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melsara.sdk.util.MResource;

/**
 * 实名认证对话框：真实姓名、身份证号、提交按钮。
 */
public class IdentifyDialog extends AlertDialog {
    private Context mContext;
    private EditText et_name;
    private EditText et_idnumber;
    private Button btn_confirm;
    private IdentifyCallback callback;

    public IdentifyDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * Can be set before or after show, because the button reads the field at tap time.
     */
    public void setBindCallback(IdentifyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so this layout replaces the AlertDialog's built-in content
        // and becomes the dialog's whole body.
        setContentView(MResource.getIdByName(mContext, "layout", "wancms_dialog_identify"));
        et_name = (EditText) findViewById(MResource.getIdByName(mContext, "id", "identify_et_name"));
        et_idnumber = (EditText) findViewById(MResource.getIdByName(mContext, "id", "identify_et_idnumber"));
        btn_confirm = (Button) findViewById(MResource.getIdByName(mContext, "id", "identify_btn_confirm"));
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The values may be empty after trimming; no check is made here, so the
                    // callback receives them as typed.
                    callback.doBind(et_name.getText().toString().trim(),
                            et_idnumber.getText().toString().trim());
                }
            }
        });
    }
}
