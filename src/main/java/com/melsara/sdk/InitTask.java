/*
 * Runnable that sends the device info JSON to the discount call. Only when the result code is 1
 * does it store the returned discount on the manager; any other code keeps the earlier value.
 */
package com.melsara.sdk;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.util.GetDataImpl;

/**
 * Run at start: fetches the app's discount, which payment uses.
 */
class InitTask implements Runnable {
    final WancmsSDKManager manager;

    InitTask(WancmsSDKManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        String data = new WancmsUserInfo().deviceInfoToJson().toString();
        ResultCode code = GetDataImpl.getInstance(WancmsSDKManager.acontext).getDiscount(data);
        if (code.code == 1) {
            manager.discount = code.discount;
        }
    }
}
