/*
 * Logs the user out: the signed-in user's logout JSON is sent on a worker thread, then on the main
 * thread, only for result code 1, the login flag is cleared and the floating window closed. Any
 * other code leaves both as they were, so the user stays marked as logged in.
 */
package com.melsara.sdk;

import android.os.AsyncTask;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.floatwindow.FloatWindowManager;
import com.melsara.sdk.util.GetDataImpl;

class LogoutTask extends AsyncTask<Void, Void, ResultCode> {

    LogoutTask(WancmsSDKManager manager) {
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        String data = WancmsSDKAppService.userInfo.outInfoToJson().toString();
        return GetDataImpl.getInstance(WancmsSDKManager.acontext).loginOut(data);
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        if (resultCode.code == 1) {
            WancmsSDKAppService.isLogin = false;
            FloatWindowManager.getInstance().dismissWindow();
        }
    }
}
