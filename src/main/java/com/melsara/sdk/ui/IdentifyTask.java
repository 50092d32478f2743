/*
 * Sends the real-name details typed into the identify dialog for the logged-in account; on success
 * it marks the activity as verified and closes the dialog.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class IdentifyTask extends AsyncTask<Void,Void,ResultCode>{

    final RealNameCallback callback;
    final String username;
    final String id;

    IdentifyTask(RealNameCallback callback, String username, String id) {
        this.callback = callback;
        this.username = username;
        this.id = id;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Key i is the logged-in account, r the entered real name and id the entered ID card
            // number.
            jsonObject.put("i", WancmsSDKAppService.userInfo.username);
            jsonObject.put("r", username);
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(callback.activity).identify(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        if (resultCode.code == 1) {
            // Setting isRz to "0" makes later list taps in TrumpetActivity log in instead of
            // reopening this dialog.
            callback.activity.isRz = "0";
            Toast.makeText(callback.activity, resultCode.data, Toast.LENGTH_SHORT).show();
            callback.identifyDialog.dismiss();
        } else {
            // On failure the dialog stays open, so the user can correct the input and retry.
            Toast.makeText(callback.activity, resultCode.data, Toast.LENGTH_SHORT).show();
        }
    }
}
