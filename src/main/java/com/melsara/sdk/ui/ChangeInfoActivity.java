/*
 * Account settings screen with three entries: real name opens the identify flow, change password
 * opens the password dialog, and back closes the screen. The click listeners reach this activity
 * through mContext.
 */
package com.melsara.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

public class ChangeInfoActivity extends BaseActivity {
    Context mContext;
    private TextView tvRealname, tvChangePwd, tvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView, since the listeners read mContext when clicked.
        mContext = this;
        setContentView(MResource.getIdByName(this, "layout", "wancms_change_info"));
        initView();
    }

    private void initView() {
        tvRealname = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_realname"));
        tvRealname.setOnClickListener(new RealNameClickListener(this));
        tvChangePwd = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_change_pwd"));
        tvChangePwd.setOnClickListener(new ChangePwdClickListener(this));
        tvBack = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_back"));
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
