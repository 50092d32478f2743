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
class ChangeInfoActivity$3$1$1 extends AsyncTask<Void, Void, ResultCode> {
    final ChangeInfoActivity$3$1 this$2;

    final String val$realName;

    final String val$idNumber;

    ChangeInfoActivity$3$1$1(ChangeInfoActivity$3$1 this$2, String realName, String idNumber) {
        this.this$2 = this$2;
        this.val$realName = realName;
        this.val$idNumber = idNumber;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("i", WancmsSDKAppService.userInfo.username);
            jsonObject.put("r", this.val$realName);
            jsonObject.put("id", this.val$idNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(this.this$2.this$1.this$0.mContext).identify(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        Toast.makeText(this.this$2.this$1.this$0.mContext, resultCode.data, Toast.LENGTH_SHORT).show();
        if (resultCode.code == 1) {
            this.this$2.val$identifyDialog.dismiss();
        }
    }
}
