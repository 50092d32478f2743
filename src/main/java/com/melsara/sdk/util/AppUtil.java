/*
 * Collects settings and device facts for the SDK. getGameAndAppId copies manifest meta-data into
 * WancmsSDKAppService's static fields and GetDataImpl.serverUrl. getDeviceData fills a DeviceMsg
 * with screen density, model, carrier, network type and, only if permitted, the phone's identity.
 */
package com.melsara.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.DeviceMsg;

public class AppUtil {

    /**
     * Reads the settings from the manifest's meta-data: WANCMS_APPID, WANCMS_GAMEID, WANCMS_AGENT,
     * WANCMS_CPSNAME and WANCMS_SERVER (the server's address). An all-digit value comes back as
     * an Integer, so every value goes through String.valueOf.
     */
    public static void getGameAndAppId(Context context) {
        try {
            // A key absent from the meta-data reaches String.valueOf as null and is stored as the
            // text "null".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            WancmsSDKAppService.appId = String.valueOf(data.get("WANCMS_APPID"));
            WancmsSDKAppService.gameId = String.valueOf(data.get("WANCMS_GAMEID"));
            WancmsSDKAppService.agent = String.valueOf(data.get("WANCMS_AGENT"));
            WancmsSDKAppService.cpsName = String.valueOf(data.get("WANCMS_CPSNAME"));
            GetDataImpl.serverUrl = String.valueOf(data.get("WANCMS_SERVER"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The IMEI and phone number are read only with READ_PHONE_STATE granted.
     */
    public static DeviceMsg getDeviceData(Context context, int device) {
        DeviceMsg msg = new DeviceMsg();
        msg.device = device;
        msg.dpi = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        msg.devicename = Build.MODEL;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony or connectivity service, or no active network, gives empty strings
        // rather than null.
        msg.ProvidersName = tm == null ? "" : tm.getNetworkOperatorName();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        msg.net_type = net == null ? "" : net.getTypeName();
        // tm must also be non-null here, because both phone fields below are read from it.
        if (tm != null && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            msg.imei = tm.getDeviceId();
            msg.deviceinfo = tm.getLine1Number() + "||android" + Build.VERSION.RELEASE;
        } else {
            // Without the permission, the IMEI is the fixed "0000" and deviceinfo carries only the
            // system release, e.g. "android10" on release 10. With the permission, the line number
            // comes first, followed by "||".
            msg.imei = "0000";
            msg.deviceinfo = "android" + Build.VERSION.RELEASE;
        }
        return msg;
    }
}
