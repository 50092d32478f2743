/*
 * Sends the signed-in username, real name and ID number as JSON to the identify call on a worker
 * thread. On the main thread it shows the result's data text as a toast and closes the identify
 * dialog only when the code is 1, so a failure leaves the form open for another try.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the real name and ID number from the user center, as IdentifyTask does at login.
 */
class BindRealNameTask extends AsyncTask<Void, Void, ResultCode> {
    final BindRealNameCallback callback;

    final String realName;

    final String idNumber;

    BindRealNameTask(BindRealNameCallback callback, String realName, String idNumber) {
        this.callback = callback;
        this.realName = realName;
        this.idNumber = idNumber;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("i", WancmsSDKAppService.userInfo.username);
            jsonObject.put("r", realName);
            jsonObject.put("id", idNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(callback.clickListener.activity.mContext).identify(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        // The toast shows the data field, not msg as the password task does.
        Toast.makeText(callback.clickListener.activity.mContext, resultCode.data, Toast.LENGTH_SHORT).show();
        if (resultCode.code == 1) {
            callback.identifyDialog.dismiss();
        }
    }
}
