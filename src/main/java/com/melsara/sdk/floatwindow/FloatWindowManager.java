/*
 * Single shared controller for the floating button. Showing it first checks that the app may draw
 * overlays, then shows the view and starts a check that reruns every minute on the main looper
 * until the window is dismissed. The timer and the view are kept together, so dismissing stops the
 * timer before removing the view.
 */
package com.melsara.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class FloatWindowManager {
    /**
     * Gap between checks, 60 × 1000 ms, one minute.
     */
    private static final long DETECT_INTERVAL = 60 * 1000;
    private static FloatWindowManager instance;
    private FloatViewImpl floatView;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //防沉迷检测，悬浮窗显示期间每分钟一次
    private Runnable detectRunnable = new Runnable() {
        @Override
        public void run() {
            FloatViewImpl.juvenilesDetect();
            mHandler.postDelayed(this, DETECT_INTERVAL);
        }
    };

    private FloatWindowManager() {
    }

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * On Android 6.0 and later without overlay permission this only opens the system settings page
     * and returns; the caller must call again once permission is granted.
     */
    public void applyOrShowFloatWindow(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        floatView = FloatViewImpl.getInstance(context);
        FloatViewImpl.showFloat();
        // Removing any queued run first keeps a single timer alive even when this is called twice
        // in a row.
        mHandler.removeCallbacks(detectRunnable);
        // The first check runs at once; the posted runnable follows a minute later and then
        // reposts itself.
        FloatViewImpl.juvenilesDetect();
        mHandler.postDelayed(detectRunnable, DETECT_INTERVAL);
    }

    public void dismissWindow() {
        mHandler.removeCallbacks(detectRunnable);
        // floatView only marks that a view was shown, so a second dismiss removes nothing.
        if (floatView != null) {
            FloatViewImpl.removeFloat();
            floatView = null;
        }
    }
}
