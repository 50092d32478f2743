package com.melsara.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

/**
 * Must hold at most two anonymous classes: ChangeInfoActivity$3 and $4 are top-level classes.
 */
public class ChangeInfoActivity extends BaseActivity {
    Context mContext;
    private TextView tvRealname, tvChangePwd, tvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(MResource.getIdByName(this, "layout", "wancms_change_info"));
        initView();
    }

    private void initView() {
        tvRealname = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_realname"));
        tvRealname.setOnClickListener(new ChangeInfoActivity$3(this));
        tvChangePwd = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_change_pwd"));
        tvChangePwd.setOnClickListener(new ChangeInfoActivity$4(this));
        tvBack = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_back"));
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
