/*
 * Shows a title-less notice whose only button closes it; when the dialog was built with an
 * Activity, the button also finishes that activity and removes the floating window.
 */
package com.melsara.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melsara.sdk.floatwindow.FloatWindowManager;
import com.melsara.sdk.util.MResource;

/**
 * 未成年人防沉迷：今日游戏时间已结束的提示。
 */
public class OutTimeDialog extends Dialog {
    private Context mContext;
    private Button btn_confirm;

    public OutTimeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(mContext, "layout", "wancms_dialog_outtime"));
        btn_confirm = (Button) findViewById(MResource.getIdByName(mContext, "id", "outtime_btn_confirm"));
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With a non-Activity context the click only closes the dialog.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                    FloatWindowManager.getInstance().dismissWindow();
                }
            }
        });
    }
}
