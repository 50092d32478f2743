/*
 * Shows a notice in a scrollable text view with a single confirm button; the text is fixed at
 * construction and set in onCreate. Confirm calls the CancelCallback if one was set, which then
 * owns dismissal, and otherwise just dismisses.
 */
package com.melsara.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

/**
 * 公告对话框。
 */
public class NoticeBoardDialog extends Dialog {
    private Context mContext;
    private String content;
    private TextView tv_content;
    private Button btn_confirm;
    private CancelCallback cancelCallback;

    public NoticeBoardDialog(Context context, String content) {
        super(context);
        this.mContext = context;
        this.content = content;
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(mContext, "layout", "wancms_dialog_notice"));
        tv_content = (TextView) findViewById(MResource.getIdByName(mContext, "id", "notice_tv_content"));
        btn_confirm = (Button) findViewById(MResource.getIdByName(mContext, "id", "notice_btn_confirm"));
        tv_content.setText(content);
        // Lets a long notice scroll inside the TextView without a surrounding ScrollView.
        tv_content.setMovementMethod(new ScrollingMovementMethod());
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback set the dialog is not dismissed here; the callback must do it.
                if (cancelCallback != null) {
                    cancelCallback.doCancel();
                } else {
                    dismiss();
                }
            }
        });
    }
}
