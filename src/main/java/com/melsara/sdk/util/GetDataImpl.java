/*
 * One shared client whose public methods each pass a fixed path to call. call posts through post
 * and then picks a ResultCode parser by that same path. The path is appended directly to
 * serverUrl, so AppUtil.getGameAndAppId must have set serverUrl beforehand. post blocks on the
 * network, and the callers shown run these methods in AsyncTask.doInBackground, off the main
 * thread.
 */
package com.melsara.sdk.util;

import android.content.Context;

import com.melsara.sdk.domain.ResultCode;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The server calls. Each POSTs the request's JSON text to serverUrl + its path and parses the
 * reply with the ResultCode method whose fields its caller reads. When the server can't be
 * reached the ResultCode has code 0 and the error as msg.
 */
public class GetDataImpl {

    private static GetDataImpl instance;
    /**
     * The server's address, the manifest setting WANCMS_SERVER, read by AppUtil.getGameAndAppId.
     */
    public static String serverUrl;
    public static GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    /**
     * Throws on any status other than 200, on I/O failure and on a body that isn't a JSON object.
     * call turns each of these into code 0.
     */
    private JSONObject post(String path, String data) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        // Connecting and reading may each take up to 10 seconds before a timeout exception.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(data.getBytes("UTF-8"));
        out.close();
        // getResponseCode waits for the reply, so the request body must be fully written and
        // closed above first.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("服务器错误:" + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        conn.disconnect();
        // The whole body must be one JSON object: an array or an empty body makes JSONObject
        // throw.
        return new JSONObject(bytes.toString("UTF-8"));
    }

    private ResultCode call(String path, String data) {
        ResultCode code = new ResultCode();
        try {
            JSONObject json = post(path, data);
            // Each path's parser fills the fields its caller reads. notice and notice_read share
            // one parser, and role and charge_record share another.
            switch (path) {
                case "login":
                    code.parseLoginJson(json);
                    break;
                case "trumpet":
                    code.parseTrumpetJson(json);
                    break;
                case "trumpet_add":
                    code.parseTTBTwoJson(json);
                    break;
                case "identify":
                    code.parseidentify(json);
                    break;
                case "notice":
                case "notice_read":
                    code.parseNoticeBoardJson(json);
                    break;
                case "logo":
                    code.parseLogoJson(json);
                    break;
                case "change_pwd":
                    code.parseChangePwdJson(json);
                    break;
                case "discount":
                    code.parseDiscountJson(json);
                    break;
                case "logout":
                    code.loginoutJson(json);
                    break;
                case "pay":
                    code.parseTTBJson(json);
                    break;
                case "role":
                case "charge_record":
                    code.parseOfficialJson(json);
                    break;
                // register, mobile_register and identify_code have no case of their own and are
                // parsed here with regJson.
                default:
                    code.regJson(json);
            }
        } catch (Exception e) {
            // Replaces anything a parser set before it threw. For example, a timeout gives code 0
            // and a msg that starts "网络连接错误:" followed by the exception's message.
            code.code = 0;
            code.msg = "网络连接错误:" + e.getMessage();
        }
        return code;
    }

    public ResultCode login(String data) {
        return call("login", data);
    }

    public ResultCode register(String data) {
        return call("register", data);
    }

    public ResultCode mobileRegister(String data) {
        return call("mobile_register", data);
    }

    /**
     * null when the code was sent; otherwise the reply parsed with regJson, its message in
     * password ("c"), as GetIdentifyCodeTask reads it.
     */
    public ResultCode getIdentifyCode(String data) {
        // A reply with code 1 becomes null. Any other code, including the 0 from a network
        // failure, returns the ResultCode itself.
        ResultCode code = call("identify_code", data);
        return code.code == 1 ? null : code;
    }

    public ResultCode gettrumpet(String data) {
        return call("trumpet", data);
    }

    public ResultCode addTrumpet(String data) {
        return call("trumpet_add", data);
    }

    public ResultCode identify(String data) {
        return call("identify", data);
    }

    public ResultCode getNoticeBoard(String data) {
        return call("notice", data);
    }

    public ResultCode getNoticeBoardMsgChange(String data) {
        return call("notice_read", data);
    }

    public ResultCode getLogo(String data) {
        return call("logo", data);
    }

    public ResultCode changePwd(String data) {
        return call("change_pwd", data);
    }

    public ResultCode getDiscount(String data) {
        return call("discount", data);
    }

    public ResultCode loginOut(String data) {
        return call("logout", data);
    }

    public ResultCode roleData(String data) {
        return call("role", data);
    }

    public ResultCode pay(String data) {
        return call("pay", data);
    }

    public ResultCode getChargeRecord(String data) {
        return call("charge_record", data);
    }
}
