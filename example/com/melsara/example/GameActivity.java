/*
 * Example game screen that calls the SDK in a fixed order. On creation it gets the manager and
 * asks for login. Only inside the login success callback does it show the floating view, report a
 * role with a small JSON extra, and open payment. Both payment outcomes end with a logout, so a
 * session finishes after one payment attempt. A login error is only printed, and the flow stops
 * there.
 */
package com.melsara.example;

import android.app.Activity;
import android.os.Bundle;

import com.melsara.sdk.WancmsSDKManager;
import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's part only: start the SDK, sign in, then show the floating button, report the role,
 * pay, and log out once the payment is answered.
 */
public class GameActivity extends Activity {
    WancmsSDKManager sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = WancmsSDKManager.getInstance(this);
        sdk.showLogin(this, true, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
                System.out.println("loginSuccess: " + back.username + " logintime=" + back.logintime + " sign=" + back.sign);
                sdk.showFloatView();
                JSONObject extra = new JSONObject();
                // JSONObject.put declares the checked JSONException, so even this constant put
                // needs the try; if it failed, the role would be sent without the vip key.
                try {
                    extra.put("vip", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sdk.setRoleDate(GameActivity.this, "r1", "勇者", "10", "s1", "一区", extra);
                sdk.showPay(GameActivity.this, "60钻石", "6", "player-ext", "s1", "60颗钻石", "一区", new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo info) {
                        System.out.println("paymentSuccess: order " + info.orderid + " amount " + info.money);
                        // Logging out here ends the session as soon as the payment result is
                        // known; ExampleRun waits for exactly this logout.
                        sdk.loginOut();
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg msg) {
                        System.out.println("paymentError: " + msg.code + " " + msg.msg);
                        sdk.loginOut();
                    }
                });
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                System.out.println("loginError: " + msg.code + " " + msg.msg);
            }
        });
    }
}
