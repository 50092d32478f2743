/*
 * Shows a dialog with one text field and confirm and cancel buttons, built from a layout and view
 * ids looked up by name at runtime. The constructor only stores its arguments. onCreate inflates
 * the views, pre-fills the field and wires the buttons to the LoginCallback, so setCallback can be
 * called any time before the user clicks. Confirm hands over the trimmed text and leaves the
 * dialog open. Cancel leaves closing to the callback when one is set, and dismisses the dialog
 * itself otherwise.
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
 * 输入对话框。type 2：输入新密码，确定/取消。
 */
public class LoginDialog extends AlertDialog {
    private Context mContext;
    private String text;
    private int type;
    private EditText et_pwd;
    private Button btn_confirm;
    private Button btn_cancel;
    /**
     * May stay null; confirm then does nothing and cancel only dismisses.
     */
    private LoginCallback callback;

    public LoginDialog(Context context, String text, int type) {
        super(context);
        this.mContext = context;
        this.text = text;
        this.type = type;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids come from names through MResource rather than R constants, so this layout and these
        // ids must exist under these names in the app's resources.
        setContentView(MResource.getIdByName(mContext, "layout", "wancms_dialog_login"));
        et_pwd = (EditText) findViewById(MResource.getIdByName(mContext, "id", "login_dialog_et_pwd"));
        btn_confirm = (Button) findViewById(MResource.getIdByName(mContext, "id", "login_dialog_btn_confirm"));
        btn_cancel = (Button) findViewById(MResource.getIdByName(mContext, "id", "login_dialog_btn_cancel"));
        if (text != null) {
            et_pwd.setText(text);
        }
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Read at click time, so it holds what the user typed; the dialog stays open
                    // and the callback decides whether to dismiss it.
                    callback.doBind(et_pwd.getText().toString().trim());
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.doCancel();
                } else {
                    dismiss();
                }
            }
        });
    }
}
