package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.storage.LoginDao;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the password. The dialog is already gone when this runs.
 */
class ChangeInfoActivity$4$1$1 extends AsyncTask<Void, Void, ResultCode> {
    final ChangeInfoActivity$4$1 this$2;

    final String val$input;

    ChangeInfoActivity$4$1$1(ChangeInfoActivity$4$1 this$2, String input) {
        this.this$2 = this$2;
        this.val$input = input;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", WancmsSDKAppService.userInfo.username);
            jsonObject.put("b", WancmsSDKAppService.userInfo.password);
            jsonObject.put("c", this.val$input);
            jsonObject.put("x", WancmsSDKAppService.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(this.this$2.this$1.this$0.mContext).changePwd(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        Toast.makeText(this.this$2.this$1.this$0.mContext, resultCode.msg, Toast.LENGTH_SHORT).show();
        if (resultCode.code == 1) {
            //保存新密码，快速登录使用
            WancmsSDKAppService.userInfo.password = this.val$input;
            LoginDao.getInstance(this.this$2.this$1.this$0.mContext).deleteUser(WancmsSDKAppService.userInfo.username);
            LoginDao.getInstance(this.this$2.this$1.this$0.mContext).saveUser(WancmsSDKAppService.userInfo.username, this.val$input);
        }
    }
}
