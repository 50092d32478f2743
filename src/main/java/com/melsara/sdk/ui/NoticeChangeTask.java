/*
 * Reports a closed notice back to the server, identified by the id from the notice JSON, and
 * ignores the response.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class NoticeChangeTask extends AsyncTask<Void,Void,ResultCode>{

    final NoticeConfirmListener listener;

    NoticeChangeTask( NoticeConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("c", WancmsSDKAppService.appId);
            jsonObject1.put("b", WancmsSDKAppService.gameId);
            jsonObject1.put("z", WancmsSDKAppService.userInfo.username);
            // tt carries the notice id; getString throws JSONException if the notice has no id,
            // and the request is then sent without it.
            jsonObject1.put("tt", listener.jsonObject.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The activity reached through the listener's NoticeBoardTask supplies the Context for
        // GetDataImpl.
        return GetDataImpl.getInstance(listener.noticeBoardTask.activity).getNoticeBoardMsgChange(jsonObject1.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
    }
}
