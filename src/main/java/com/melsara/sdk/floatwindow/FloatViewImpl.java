/*
 * Keeps one overlay button drawn above other apps. A tap opens the user center, a strong shake
 * hides or shows the button, and juvenilesDetect shows an OutTimeDialog to minors at night or past
 * a play-time limit. getInstance creates the object lazily; construction builds the dialog, adds
 * the inflated layout to WindowManager and then registers an accelerometer listener. showFloat,
 * removeFloat and juvenilesDetect use the static window, layout, context and dialog without null
 * checks, so getInstance must have run first.
 */
package com.melsara.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.Consts;
import com.melsara.sdk.storage.LoginDao;
import com.melsara.sdk.domain.LoginTimeStampInfo;
import com.melsara.sdk.ui.WancmsUserCenterActivity;
import com.melsara.sdk.util.DimensionUtil;
import com.melsara.sdk.util.GlobalParams;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.PortraitUtil;
import com.melsara.sdk.util.TimeUtil;
import com.melsara.sdk.view.OutTimeDialog;

import java.util.List;

/**
 * Singleton overlay button. All state is static. removeFloat unregisters the instance's sensor
 * listener, so the next getInstance builds a new window with the only registered listener.
 */
public class FloatViewImpl {
    protected static final String TAG = "FloatActivity";
    /**
     * Read by the click handler so the user center is not opened twice. Nothing in this class sets
     * it.
     */
    public static boolean isUserCenterShow = false;
    static WindowManager mWindowManager;
    static WindowManager.LayoutParams wmParams;
    static RelativeLayout mFloatLayout;
    static Context mContext;
    ImageView mFloatView;
    private static FloatViewImpl instance = null;
    private static OutTimeDialog outTimeDialog;
    SensorManager mSensorManager = null;
    AccelerometerSilentListener mAccelerometerSilentListener = null;
    /**
     * Holds the requested visibility. Shakes flip it through hideOrShowFloat, and taps are ignored
     * while it is false.
     */
    static boolean isShow = false;
    String flag = "other";
    private LayoutInflater inflater;
    /**
     * Counts the delayed Flyme toggles still pending, and only the runnable that brings it back to
     * zero toggles. Example: events at 0, 50 and 100 ms post runnables for 200, 250 and 300 ms. k
     * then falls 3, 2, 1, 0, so the burst flips the button once.
     */
    private int k = 0;
    boolean isOne = true;



    public static void showFloat() {
        Log.e("FloatViewImpl", "showFloat");
        isShow = true;
        mFloatLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls ignore
     * their context until removeFloat clears the instance.
     */
    public static synchronized FloatViewImpl getInstance(Context context) {
        if (instance == null) {
            instance = new FloatViewImpl(context);
        }
        return instance;
    }

    public static void hideFloat() {
        Log.e("FloatViewImpl", "hideFloat");
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
        isShow = false;

    }

    private FloatViewImpl(Context context) {
        init(context);
    }

    /**
     * The dialog exists before the window is added, and the shake listener is registered last,
     * once the layout it toggles has been created.
     */
    protected void init(Context context) {
        mContext = context;
        outTimeDialog = new OutTimeDialog(context);
        outTimeDialog.setCanceledOnTouchOutside(false);
        createFloatView();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mAccelerometerSilentListener = new AccelerometerSilentListener();
        mSensorManager.registerListener(mAccelerometerSilentListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        Log.e(TAG, "mWindowManager--->" + mWindowManager);
        // Apps targeting Android 8.0 or later must use TYPE_APPLICATION_OVERLAY instead of
        // TYPE_SYSTEM_ALERT. Both types need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // With this flag the overlay never takes key input, and touches outside the button reach
        // the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFloatLayout = (RelativeLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "wancms_float_layout"), null);
        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        init();
    }


    private void init() {
        mFloatView = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_float"));

        // Measuring with UNSPECIFIED specs fills in the button's measured size, which the drag
        // code uses to center it under the finger.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //获取浮动窗口视图的测量宽高

        mFloatView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("WrongConstant")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging happens only while flag is "moving"; with the initial "other", touches
                // are passed through unchanged.
                switch (flag) {
                    case "moving":
                        if (isOne) {
                            isOne = false;
                            Toast.makeText(mContext, "您当前已进入拖动模式", Toast.LENGTH_SHORT).show();
                        }
                        // Example: rawX 500 with a 100 px wide button gives x 450. rawY 800, a 100
                        // px tall button and a 60 px status bar give y 690.
                        wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                        wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - DimensionUtil.getStatusBarHeight(mContext);
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        break;

                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // receives taps.
                return false;
            }
        });

        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatViewImpl.isShow) {
                    if (!FloatViewImpl.isUserCenterShow) {
                        WancmsUserCenterActivity.openActivity(mContext);
                    } else {
                        Toast.makeText(mContext, "用户中心已打开", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    class AccelerometerSilentListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent se) {
            float x = se.values[SensorManager.DATA_X];
            float y = se.values[SensorManager.DATA_Y];
            // In landscape, x must pass ±17 m/s² (well above gravity's 9.8) while y stays between
            // -3 and 7. So x 18 with y 2 toggles, but x 18 with y 8 does not. Portrait swaps the
            // axes.
            if (Consts.LANDSCAPE.equals(PortraitUtil.getOrientation(mContext))) {
                //横屏正摇、反摇
                if ((x > 17 || x < -17) && (y < 7 && y > -3)
                        ) {
                    // On Flyme each qualifying event is delayed 200 ms and counted in k, so a
                    // burst of readings toggles once instead of flipping back and forth.
                    if (WancmsSDKAppService.deviceMsg.deviceinfo.contains(GlobalParams.FLYME)) {
                        //魅族设备需要延时处理
                        ++k;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                --k;
                                if (k == 0) {
                                    hideOrShowFloat();
                                }
                            }
                        }, 200);
                    } else {//非魅族
                        hideOrShowFloat();
                    }
                }
            } else {//竖屏正摇、反摇
                if ((y > 17 || y < -17) && (x < 7 && x > -3)
                        ) {
                    if (WancmsSDKAppService.deviceMsg.deviceinfo.contains(GlobalParams.FLYME)) {
                        //魅族设备需要延时处理
                        ++k;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                --k;
                                if (k == 0) {
                                    hideOrShowFloat();
                                }
                            }
                        }, 200);
                    } else {//非魅族
                        hideOrShowFloat();
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }


    /**
     * 显示或隐藏浮窗
     */
    private void hideOrShowFloat() {
        if (isShow()) {
            hideFloat();
        } else {
            showFloat();
        }
    }

    public static boolean isShow() {
        return isShow;
    }

    /**
     * Requires a live instance because it dereferences instance. mContext, outTimeDialog and
     * isUserCenterShow keep their values until the next getInstance.
     */
    public static void removeFloat() {
        Log.e("FloatViewImpl", "removeFloat");
        mWindowManager.removeView(mFloatLayout);
        instance.mSensorManager.unregisterListener(instance.mAccelerometerSilentListener);
        instance = null;
        isShow = false;
    }


    //未成年人防沉迷：夜间时段或累计在线时长超限时弹出提示
    static void juvenilesDetect() {
        // Applies only to a signed-in user under 18. Between 22:00 and 08:00 the dialog shows
        // regardless of play time.
        if (!TextUtils.isEmpty(WancmsSDKAppService.userInfo.username) && WancmsSDKAppService.userInfo.age < 18) {
            if (TimeUtil.isCurrentInTimeScope(22, 00, 8, 00)) {
                outTimeAction(mContext);
            } else {
                // Timestamps are in seconds. Walking back from the newest record, each "0" whose
                // previous record is "1" adds their difference. Example: 1@1000, 0@1600, 1@2000,
                // 0@2300 adds 300 and 600, so time is 900, under both limits.
                List<LoginTimeStampInfo> data = LoginDao.getInstance(mContext).getLoginTimeStamps();
                long time = 0;
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        if ("0".equals(data.get(data.size() - 1 - i).getType())) {
                            if (data.size() > i + 1) {
                                if ("1".equals(data.get(data.size() - i - 2).getType())) {
                                    time += data.get(data.size() - 1 - i).getTimestamp() - data.get(data.size() - 2 - i).getTimestamp();
                                }
                            }
                        }
                    }
                    // If no pair contributed, everything since the oldest record counts as one
                    // span up to now. Otherwise, a newest record of "1" adds its still-open span.
                    if (time == 0) {
                        time += (System.currentTimeMillis() / 1000) - data.get(0).getTimestamp();
                    } else {
                        if ("1".equals(data.get(data.size() - 1).getType())) {
                            time += (System.currentTimeMillis() / 1000) - data.get(data.size() - 1).getTimestamp();
                        }
                    }
                    //时长超限时补记一条登录时间记录
                    if ("1".equals(data.get(data.size() - 1).getType())) {
                        if ("1".equals(WancmsSDKAppService.holidayFlag)) {
                            if (time >= 3 * 60 * 60) {
                                LoginDao.getInstance(mContext).saveLoginTime(WancmsSDKAppService.userInfo.username,
                                        (data.get(data.size() - 1).getTimestamp()), "1", "1");
                            }
                        } else {
                            if (time >= 90 * 60) {
                                LoginDao.getInstance(mContext).saveLoginTime(WancmsSDKAppService.userInfo.username,
                                        (data.get(data.size() - 1).getTimestamp()), "1", "1");
                            }
                        }
                    }
                    if ("1".equals(WancmsSDKAppService.holidayFlag)) {
                        if (time >= 3 * 60 * 60) {
                            outTimeAction(mContext);
                        }
                    } else {
                        if (time >= 90 * 60) {
                            outTimeAction(mContext);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing while the dialog is already visible. Clearing FLAG_ALT_FOCUSABLE_IM lets it
     * work with the soft keyboard, and its size is set after show so it spans the full size
     * DimensionUtil reports.
     */
    private static void outTimeAction(Context context) {
        if (!outTimeDialog.isShowing()) {
            outTimeDialog.show();
            Window window = outTimeDialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DimensionUtil.getWidth(context);
            params.height = DimensionUtil.getHeight(context);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

        }
    }

}
