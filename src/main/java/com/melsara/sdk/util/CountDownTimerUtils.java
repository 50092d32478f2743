/*
 * Turns a button into a resend countdown: it is disabled and shows the seconds left while ticking,
 * then is re-enabled with a resend label when done.
 */
package com.melsara.sdk.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownTimerUtils extends CountDownTimer {
    private Button button;

    // activity 未使用,保留以匹配调用方的构造参数
    public CountDownTimerUtils(Activity activity, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 59,800 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取验证码");
    }
}
