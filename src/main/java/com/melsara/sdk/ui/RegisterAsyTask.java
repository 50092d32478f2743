/*
 * Registers an account off the main thread from RegisterActivity's user info. Back on the main
 * thread it closes the progress dialog. It then either returns the new username and password to
 * whoever started RegisterActivity, or shows the server's message.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.GetDataImpl;

class RegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {

    final RegisterActivity activity;

    RegisterAsyTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        return GetDataImpl.getInstance(activity).register(activity.userinfo.buildJson(activity).toString());
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        if (DialogUtil.isShowing()) {
            DialogUtil.dismissDialog();
        }
        // Only code 1 counts as success. When the post fails, GetDataImpl returns code 0 with a
        // network error message, so that case also ends in the toast.
        if (result.code == 1) {
            //注册成功,把账号密码交给登录页
            Intent intent = new Intent();
            intent.putExtra("username", result.username);
            intent.putExtra("pwd", result.password);
            // The result is set before finish so it reaches the activity that started
            // RegisterActivity for a result.
            activity.setResult(RegisterActivity.REGISTER_RESULT, intent);
            activity.finish();
        } else {
            Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
