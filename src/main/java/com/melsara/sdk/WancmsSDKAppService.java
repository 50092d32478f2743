/*
 * Service whose static fields hold the SDK's shared state: ids, device data, the signed-in user
 * and the login flag, which tasks and screens read and write directly without locking. Starting
 * the service does nothing, binding returns null, and START_NOT_STICKY keeps the system from
 * restarting it after it is killed.
 */
package com.melsara.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melsara.sdk.domain.DeviceMsg;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.util.AppUtil;

/**
 * Holds the SDK's state. TrumpetActivity starts it with "login_success" once a sub-account is
 * chosen.
 */
public class WancmsSDKAppService extends Service {
    public static String appId;
    public static String gameId;
    public static String agent;
    public static String cpsName;
    public static DeviceMsg deviceMsg;
    public static DeviceMsg deviceData;
    public static WancmsUserInfo userInfo;
    /**
     * LogoutTask sets this back to false after a logout that returns code 1.
     */
    public static boolean isLogin = false;
    public static String holidayFlag;

    /**
     * Fills only deviceMsg; deviceData is left untouched here.
     */
    public static void initService(Context context) {
        deviceMsg = AppUtil.getDeviceData(context, 1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
