/*
 * Sends one role report. On a worker thread it builds a JSON of the signed-in username, the app
 * and game ids and the role fields, and posts it through the role-data call. On the main thread
 * the server's message is shown as a toast only when the code is not 1, so success is silent.
 */
package com.melsara.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the player's role to the server.
 */
class RoleDataTask extends AsyncTask<Void, Void, ResultCode> {
    final Context context;
    final String roleid, rolename, grade, serverid, servername;
    final JSONObject json;

    RoleDataTask(WancmsSDKManager manager, Context context, String roleid, String rolename, String grade,
                 String serverid, String servername, JSONObject json) {
        this.context = context;
        this.roleid = roleid;
        this.rolename = rolename;
        this.grade = grade;
        this.serverid = serverid;
        this.servername = servername;
        this.json = json;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads the static signed-in user, so this task must run after login has set userInfo.
            jsonObject.put("z", WancmsSDKAppService.userInfo.username);
            jsonObject.put("x", WancmsSDKAppService.appId);
            jsonObject.put("d", WancmsSDKAppService.gameId);
            jsonObject.put("roleid", roleid);
            jsonObject.put("rolename", rolename);
            jsonObject.put("grade", grade);
            jsonObject.put("serverid", serverid);
            jsonObject.put("servername", servername);
            // The extra object is sent as a JSON string inside this field, not as a nested object;
            // a null extra becomes the empty string.
            jsonObject.put("ext", json == null ? "" : json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(context).roleData(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        if (resultCode.code != 1) {
            Toast.makeText(context, resultCode.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
