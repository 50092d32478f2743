/*
 * Inflates the agreement layout once in the constructor and exposes it through getContentView for
 * a caller to place. The close button reports through a CancelCallback that is set later.
 */
package com.melsara.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.melsara.sdk.util.MResource;

/**
 * 用户协议页面，由注册页压入显示。
 */
public class UserAgreementView {
    private View contentView;
    private Button btn_close;
    private CancelCallback closeCallback;

    public UserAgreementView(Context context) {
        // Inflated with no parent, so the root's layout attributes take effect only once a caller
        // adds the view to a container.
        contentView = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "wancms_user_agreement"), null);
        btn_close = (Button) contentView.findViewById(MResource.getIdByName(context, "id", "agreement_btn_close"));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the close button does nothing.
                if (closeCallback != null) {
                    closeCallback.doCancel();
                }
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

    public void setCloseCallback(CancelCallback closeCallback) {
        this.closeCallback = closeCallback;
    }
}
