/*
 * Builds the JSON request bodies for the account flows. Each builder starts a fresh JSONObject and
 * fills it from this object's fields, the static values on WancmsSDKAppService and its deviceMsg,
 * and entries saved through SaveUserInfoManager. The same value can sit under different one-letter
 * keys in different builders; username is "b" in buildIdentifyJson but "z" in buildJson. A
 * JSONException is only printed, so callers always get an object back, though some keys may be
 * missing.
 */
package com.melsara.sdk.domain;

import android.content.Context;
import android.text.TextUtils;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.util.SaveUserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WancmsUserInfo implements JsonParseInterface {
    public String uid;
    public String username; //用户名
    public String trumpetusername;
    public String password;
    /**
     * Starts as an empty string, so buildJson and outInfoToJson send "" when it is never set,
     * rather than dropping the key.
     */
    public String imeil = "";
    public String sign;
    /**
     * Defaults to 2. It is sent under "c" in buildJson and under "b" in outInfoToJson, while
     * buildVisitorJson sends deviceMsg.device instead.
     */
    public int device = 2;
    public String timeStamp;
    public String identifycode;
    public String deviceinfo;
    public int age;


    public WancmsUserInfo() {
    }

    /**
     * Sends the username, the app id and a fixed "4". If username is null, key "b" is left out,
     * because Android's JSONObject.put removes a key whose value is null.
     */
    public JSONObject buildIdentifyJson() {


        JSONObject root = new JSONObject();
        try {
            root.put("b", username);
            root.put("z", WancmsSDKAppService.appId);
            root.put("c", "4");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject root = new JSONObject();
        try {
            root.put("z", username);
            root.put("b", password);//密码
            root.put("c", device);
            root.put("d", WancmsSDKAppService.gameId);
            root.put("e", imeil);
            root.put("f", WancmsSDKAppService.agent);
            root.put("x", WancmsSDKAppService.appId);
            root.put("h", deviceinfo);
            root.put("i", identifycode);
            root.put("o", WancmsSDKAppService.deviceMsg.dpi);
            root.put("p", WancmsSDKAppService.deviceMsg.devicename);
            //网络类型
            root.put("q", WancmsSDKAppService.deviceMsg.net_type);
            //网络运营商名称
            root.put("r", WancmsSDKAppService.deviceMsg.ProvidersName);
            root.put("s", WancmsSDKAppService.deviceMsg.deviceinfo);
            String data = SaveUserInfoManager.getInstance(context).get("logout_time");
            // If no logout record is saved, "t" and "u" are simply absent. If the saved text is
            // not valid JSON, or lacks "username" or "time", the JSONException skips the remove
            // below, so the entry survives for the next call.
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                root.put("t", jsonObject.get("username"));
                root.put("u", jsonObject.get("time"));
            }
            // Runs even when nothing was saved, so each call that gets this far clears the record
            // and it is reported at most once.
            SaveUserInfoManager.getInstance(context).remove("logout_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    public JSONObject buildVisitorJson(Context context) {
        JSONObject root = new JSONObject();
        try {
            // Prefers the IMEI saved under "imei" and falls back to deviceMsg.imei only when the
            // saved value equals the empty string.
            root.put("h", SaveUserInfoManager.getInstance(context).get("imei").equals("") ? WancmsSDKAppService.deviceMsg.imei : SaveUserInfoManager.getInstance(context).get("imei"));
            root.put("c", WancmsSDKAppService.deviceMsg.device);
            root.put("d", WancmsSDKAppService.gameId);
            root.put("f", WancmsSDKAppService.agent);
            root.put("x", WancmsSDKAppService.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Chooses the IMEI the same way as buildVisitorJson but puts it under "k".
     */
    public JSONObject buildVisitorBindingJson(Context context) {
        JSONObject root = new JSONObject();
        try {
            root.put("k", SaveUserInfoManager.getInstance(context).get("imei").equals("") ? WancmsSDKAppService.deviceMsg.imei : SaveUserInfoManager.getInstance(context).get("imei"));
            root.put("i", identifycode);
            root.put("h", username);
            root.put("j", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public JSONObject deviceInfoToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("z", WancmsSDKAppService.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


    /**
     * Carries buildJson's user and device fields without password, identifycode, deviceinfo or the
     * logout record, and places device, gameId, imeil, agent and appId under keys "b" to "f".
     */
    public JSONObject outInfoToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("z", username);
            json.put("b", device);
            json.put("c", WancmsSDKAppService.gameId);
            json.put("d", imeil);
            json.put("e", WancmsSDKAppService.agent);
            json.put("f", WancmsSDKAppService.appId);
            json.put("o", WancmsSDKAppService.deviceMsg.dpi);
            json.put("p", WancmsSDKAppService.deviceMsg.devicename);
            //网络类型
            json.put("q", WancmsSDKAppService.deviceMsg.net_type);
            //网络运营商名称
            json.put("r", WancmsSDKAppService.deviceMsg.ProvidersName);
            json.put("s", WancmsSDKAppService.deviceMsg.deviceinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Left empty, so parsing a response into this object changes none of its fields.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    @Override
    public String getShortName() {
        return null;
    }
}
