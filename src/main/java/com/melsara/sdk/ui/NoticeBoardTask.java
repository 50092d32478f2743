/*
 * Fetches the notice for the current app, game and user, and shows it in a NoticeBoardDialog when
 * the server marks it active. Closing that dialog goes through NoticeConfirmListener, which
 * reports the notice back via NoticeChangeTask.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.view.NoticeBoardDialog;

import org.json.JSONException;
import org.json.JSONObject;

class NoticeBoardTask extends  AsyncTask<Void,Void,ResultCode> {
    final TrumpetActivity activity;

    NoticeBoardTask(TrumpetActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {

        JSONObject jo = new JSONObject();

        try {
            jo.put("c", WancmsSDKAppService.appId);
            jo.put("b", WancmsSDKAppService.gameId);
            jo.put("z", WancmsSDKAppService.userInfo.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(activity).getNoticeBoard(jo.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        if (resultCode.code == 1) {
            try {
                // data is itself a JSON string holding content and status; a missing key or bad
                // JSON lands in the catch, and no dialog is shown.
                JSONObject jsonObject = new JSONObject(resultCode.data);
                String content = jsonObject.getString("content");
                int status = jsonObject.getInt("status");

                // Only status 1 shows the dialog; any other status, such as 0, returns without
                // showing anything.
                if (status == 1) {
                    NoticeBoardDialog boardDialog = new NoticeBoardDialog(activity, content);
                    boardDialog.setCanceledOnTouchOutside(false);
                    boardDialog.show();
                    // The parsed object goes to the listener so that NoticeChangeTask can later
                    // read the notice id from it.
                    boardDialog.setCancelCallback(
                            new NoticeConfirmListener(this, boardDialog, jsonObject)
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
