/*
 * Runs the same registration flow as RegisterAsyTask and keeps its result handling. The only
 * difference is that the user's JSON goes to the mobile registration path.
 */
package com.melsara.sdk.ui;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

class MobileRegisterAsyTask extends RegisterAsyTask {

    MobileRegisterAsyTask(RegisterActivity activity) {
        super(activity);
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        return GetDataImpl.getInstance(activity).mobileRegister(activity.userinfo.buildJson(activity).toString());
    }
}
