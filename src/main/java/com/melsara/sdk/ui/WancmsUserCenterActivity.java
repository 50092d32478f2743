/*
 * Shows the logged-in user's name, with a link to the change-info screen and a back control.
 * FloatViewImpl.isUserCenterShow is true while this activity exists: onCreate sets it and
 * onDestroy clears it. The layout and view ids are looked up by name at runtime through MResource.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.floatwindow.FloatViewImpl;
import com.melsara.sdk.util.MResource;

public class WancmsUserCenterActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvUsername, tvChangeInfo, tvBack;

    /**
     * Starting an activity from a non-Activity context, such as an application or service, needs
     * FLAG_ACTIVITY_NEW_TASK, which Android requires there.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, WancmsUserCenterActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FloatViewImpl.isUserCenterShow = true;
        setContentView(MResource.getIdByName(this, "layout", "wancms_user_center"));
        initView();
    }

    private void initView() {
        tvUsername = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_username"));
        // userInfo is read without a null check, so it must be set before this screen opens.
        tvUsername.setText(WancmsSDKAppService.userInfo.username);
        tvChangeInfo = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_change_info"));
        tvChangeInfo.setOnClickListener(this);
        tvBack = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_back"));
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click, using the same names that initView wired.
        if (v.getId() == MResource.getIdByName(this, "id", "tv_change_info")) {
            startActivity(new Intent(this, ChangeInfoActivity.class));
        } else if (v.getId() == MResource.getIdByName(this, "id", "tv_back")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatViewImpl.isUserCenterShow = false;
    }
}
