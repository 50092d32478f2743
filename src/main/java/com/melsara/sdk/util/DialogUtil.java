package com.melsara.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * One progress dialog at a time, shown over the screen that asked for it.
 */
public class DialogUtil {

    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        if (isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    // An endless turn about the view's centre, for the loading icon.
    public static Animation rotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
