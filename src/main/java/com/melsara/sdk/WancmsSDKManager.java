/*
 * Acts as the single entry point the game calls into: getInstance builds one shared manager on its
 * first call, which runs WancmsSDKAppService.initService, installs the crash handler, reads game
 * and app ids and queues an InitTask on the thread pool. Later calls reuse that instance, and the
 * first Context passed is kept in the static acontext, which the toasts, LoginDao and the float
 * window all use. Login, payment, role reporting and logout each check network or login state from
 * WancmsSDKAppService before starting an activity or a task, so login has to complete before
 * paying, reporting role data or showing the float view.
 */
package com.melsara.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.floatwindow.FloatWindowManager;
import com.melsara.sdk.storage.LoginDao;
import com.melsara.sdk.ui.QuickLoginActivity;
import com.melsara.sdk.util.AppUtil;
import com.melsara.sdk.util.CrashHandler;
import com.melsara.sdk.util.NetworkImpl;
import com.melsara.sdk.util.SaveUserInfoManager;
import com.melsara.sdk.util.ThreadPoolManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WancmsSDKManager {

    private static WancmsSDKManager instance;

    /**
     * Context from the first getInstance call; showFloatView casts it to Activity, so that method
     * works only when the first context was an Activity.
     */
    static Context acontext;
    Intent pay_int;
    double discount = 1.0;

    private WancmsSDKManager(Context context) {
        WancmsSDKAppService.initService(context);
        init();
    }

    /**
     * Once instance exists the context argument is ignored: calling first with an Activity and
     * later with the Application context still leaves acontext as the Activity.
     */
    public static WancmsSDKManager getInstance(Context context) {
        if (instance == null) {
            acontext = context;
            instance = new WancmsSDKManager(context);
        }
        return instance;
    }

    /**
     * Runs from the constructor after initService, so the crash handler and the ids are set up
     * before InitTask is queued on the pool.
     */
    private void init() {
        CrashHandler.getInstance().init(acontext, "");
        AppUtil.getGameAndAppId(acontext);
        ThreadPoolManager.getInstance().addTask(new InitTask(this));
    }

    // 显示登录(登陆界面)
    public void showLogin(final Context context, final boolean showQuickLogin,
                          OnLoginListener onLoginListener) {
        // With no connection the listener gets loginError with code -9 and no activity starts; the
        // toast is shown on acontext, not on the caller's context.
        if (!NetworkImpl.isNetworkConnected(context)) {
            Toast.makeText(acontext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
            onLoginListener.loginError(new LoginErrorMsg(-9, "网络连接错误，请检查查网络连接!"));
            return;
        }
        // The listener is handed over through a static field on QuickLoginActivity, so a second
        // showLogin before the first finishes replaces the earlier listener.
        QuickLoginActivity.onLoginListener = onLoginListener;
        Intent intent = new Intent(context, QuickLoginActivity.class);
        intent.putExtra("isShowQuikLogin", showQuickLogin);
        // NEW_TASK lets the activity start even when context is not an Activity, such as an
        // Application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Picks the name to log out: the logged-in user when isLogin is set, otherwise the last stored
     * user; with an empty user table getLastUser's username is null, so name becomes null and the
     * whole block below is skipped.
     */
    public void loginOut() {
        String name = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    //初始化Formatter的转换格式。
        String date = formatter.format(new Date(System.currentTimeMillis()));
        if (WancmsSDKAppService.isLogin) {
            if (WancmsSDKAppService.userInfo.username != null) {
                name = WancmsSDKAppService.userInfo.username;
            }
        } else {
            if (LoginDao.getInstance(acontext).getLastUser() != null) {
                name = LoginDao.getInstance(acontext).getLastUser().username;
            }
        }

        if (name != null) {
            // An empty name skips only the logout_time record; LogoutTask and saveLoginTime below
            // still run.
            if (!TextUtils.isEmpty(name)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("username", name);
                    json.put("time", date);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored as JSON text with the username and the local time in the yyyy-MM-dd
                // HH:mm:ss form.
                SaveUserInfoManager.getInstance(acontext).save("logout_time", json.toString());
            }
            if (WancmsSDKAppService.userInfo != null) {
                new LogoutTask(this).execute();
            }
            // Records the logout keyed by the current Unix second with type "0" and is_out_time
            // "0"; if a row with that exact second already exists, saveLoginTime only updates its
            // is_out_time.
            LoginDao.getInstance(acontext).saveLoginTime(name,
                    System.currentTimeMillis() / 1000, "0", "0");
        }
    }

    /**
     * Returns silently when the stored Activity is finishing, or on API 17 and later also
     * destroyed, since isDestroyed exists only from that level; the window is shown only after
     * login.
     */
    public void showFloatView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) acontext).isDestroyed() || ((Activity) acontext).isFinishing()) {
                return;
            }
        } else if (((Activity) acontext).isFinishing()) {
            return;
        }
        if (WancmsSDKAppService.isLogin) {
            FloatWindowManager.getInstance().applyOrShowFloatWindow(acontext);
        }
    }

    public void removeFloatView() {
        FloatWindowManager.getInstance().dismissWindow();
    }

    /**
     * Role data is sent only while logged in; otherwise a toast appears on the caller's context
     * and the json is dropped.
     */
    public void setRoleDate(Context mContext, String roleid, String rolename, String grade,
                            String serverid, String servername, JSONObject json) {
        if (WancmsSDKAppService.isLogin) {
            new RoleDataTask(this, mContext, roleid, rolename, grade, serverid, servername, json).execute();
        } else {
            Toast.makeText(mContext, "请先登录!", Toast.LENGTH_SHORT).show();
        }
    }

    public void showPay(Context mContext, String productName, String money,
                        String userInfo, final String serverid, String productDesc, String serverName,
                        final OnPaymentListener onPaymentListener) {
        // Without a network only a toast is shown; unlike showLogin, onPaymentListener gets no
        // callback.
        if (!NetworkImpl.isNetworkConnected(mContext)) {
            Toast.makeText(acontext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!WancmsSDKAppService.isLogin) {
            Toast.makeText(acontext, "请先登录!", Toast.LENGTH_SHORT).show();
        } else if (money != null && !"".equals(money) && money.matches("[0-9]+\\.?[0-9]*|\\.[0-9]+")) {
            Double.parseDouble(money);
            // PayTask receives the amount as the original string, not a parsed number.
            new PayTask(this, mContext, money, onPaymentListener, productName, userInfo, serverid, productDesc, serverName).execute();
        } else {
            Toast.makeText(acontext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
        }
    }
}
