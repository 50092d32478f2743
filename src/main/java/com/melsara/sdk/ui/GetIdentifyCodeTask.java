/*
 * Requests an identify code for the number stored in RegisterActivity.userinfo on a background
 * thread, then reports the outcome on the UI thread.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.CountDownTimerUtils;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONObject;

class GetIdentifyCodeTask extends AsyncTask<Void,Void,ResultCode>{

    final RegisterActivity activity;

    GetIdentifyCodeTask( RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        JSONObject jo = activity.userinfo.buildIdentifyJson();
        return GetDataImpl.getInstance(activity).getIdentifyCode(jo.toString());
    }

    @Override
    protected void onPostExecute(ResultCode s) {
        super.onPostExecute(s);
        // A null result is the success case here: it starts a 60-second countdown (60 * 1000 ms,
        // ticking every 1000 ms) on the get-code button and shows a success toast.
        if(s==null){
            CountDownTimerUtils t = new CountDownTimerUtils(
                    activity,
                    activity.btn_get_identifycode, 60 * 1000, 1000
            );
            t.start(); //启动倒计时
            Toast.makeText(
                    activity, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT
            ).show();
        }else{
            // Any non-null result is a failure; its password field, when set, carries the message
            // shown instead of the default text.
            String msg = "参数错误";
            if(s.password!=null){
                msg = s.password;
            }
            Toast.makeText(activity,msg, Toast.LENGTH_SHORT).show();
        }
    }
}
