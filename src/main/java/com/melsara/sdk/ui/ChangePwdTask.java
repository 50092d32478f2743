/*
 * Sends the username, current password, new password and app id to the change-password call, then
 * shows the server's message as a toast. On code 1 the new password becomes the current one, both
 * in memory and in the saved accounts.
 */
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
class ChangePwdTask extends AsyncTask<Void, Void, ResultCode> {
    final ChangePwdCallback callback;

    final String input;

    ChangePwdTask(ChangePwdCallback callback, String input) {
        this.callback = callback;
        this.input = input;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", WancmsSDKAppService.userInfo.username);
            // The old password is taken from the in-memory user, so it is whatever was last stored
            // there after login or a change.
            jsonObject.put("b", WancmsSDKAppService.userInfo.password);
            jsonObject.put("c", input);
            jsonObject.put("x", WancmsSDKAppService.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(callback.clickListener.activity.mContext).changePwd(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        Toast.makeText(callback.clickListener.activity.mContext, resultCode.msg, Toast.LENGTH_SHORT).show();
        if (resultCode.code == 1) {
            //保存新密码，快速登录使用
            WancmsSDKAppService.userInfo.password = input;
            // Deleting and then saving replaces the stored entry for this username with the new
            // password rather than keeping the old one.
            LoginDao.getInstance(callback.clickListener.activity.mContext).deleteUser(WancmsSDKAppService.userInfo.username);
            LoginDao.getInstance(callback.clickListener.activity.mContext).saveUser(WancmsSDKAppService.userInfo.username, input);
        }
    }
}
