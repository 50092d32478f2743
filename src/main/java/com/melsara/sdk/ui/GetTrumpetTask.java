/*
 * Loads the trumpet entries for the logged-in user, then either refills TrumpetActivity's list in
 * place or closes the activity with an error result.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class GetTrumpetTask extends AsyncTask<Void,Void,ResultCode> {
    final TrumpetActivity activity;

    GetTrumpetTask( TrumpetActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the trace is printed and the keys added so far are still sent.
        try {
            jsonObject.put("z", WancmsSDKAppService.userInfo.username);
            jsonObject.put("c", WancmsSDKAppService.appId);
            jsonObject.put("e", WancmsSDKAppService.gameId);
            jsonObject.put("f", WancmsSDKAppService.agent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(activity).gettrumpet(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        // Nothing happens when the response code is null; code "1" is success and any other code
        // ends the activity.
        if(resultCode.datas.getCode()!=null) {
            if (resultCode.datas.getCode().equals("1")) {
                // Clear and addAll keep the same list object, which the adapter also holds, so
                // notifyDataSetChanged sees the new rows.
                activity.mDatas.clear();
                activity.mDatas.addAll(resultCode.mdatas);
                activity.adapter.notifyDataSetChanged();
            } else {
                Intent i = new Intent();
                i.putExtra("username", "");
                i.putExtra("msg", resultCode.datas.getMsg());
                // The error result carries an empty username plus the server message, under the
                // same TRUMPET_RESULT code used for a chosen account.
                activity.setResult(TrumpetActivity.TRUMPET_RESULT, i);
                activity.finish();
            }
        }
    }
}
