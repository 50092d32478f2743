/*
 * Builds its content from the wancms_dialog_forget_pwd layout in onCreate, which runs when the
 * dialog is first shown. The close button only dismisses it. The theme passed in styles the
 * window.
 */
package com.melsara.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melsara.sdk.util.MResource;

/**
 * 忘记密码：提示联系客服找回。
 */
public class ForgetPwdDialog extends Dialog {
    private Context mContext;
    private Button btn_close;

    public ForgetPwdDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(mContext, "layout", "wancms_dialog_forget_pwd"));
        // The button is looked up by name, so the layout must contain forget_pwd_btn_close, or the
        // next line gets a null view.
        btn_close = (Button) findViewById(MResource.getIdByName(mContext, "id", "forget_pwd_btn_close"));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
