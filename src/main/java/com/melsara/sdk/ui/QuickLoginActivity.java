/*
 * Runs the entry login screen. It requests runtime permissions, collects device data, then either
 * logs in automatically with the last stored account after a delay or hands over to
 * NormalLoginActivity. login() posts UserLoginAsyTask through a Handler. On success the task
 * re-saves the account, publishes userInfo, records under-18 stamps and opens TrumpetActivity; on
 * failure it opens NormalLoginActivity. Each child activity is started with QUICK_LOGIN, and
 * onActivityResult turns a NORMAL_LOGIN or TRUMPET_RESULT result into loginError or loginSuccess
 * on the static onLoginListener.
 */
package com.melsara.sdk.ui;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.LoginTimeStampInfo;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.storage.LoginDao;
import com.melsara.sdk.util.AppUtil;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.SaveUserInfoManager;

import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuickLoginActivity extends BaseActivity implements View.OnClickListener {
	private Button exchangeBtn;
    private TextView tv_quick_username;
    private RelativeLayout quickLoginRl;
    ImageView loadingIv;
    WancmsUserInfo userInfo;
    /**
     * Request code for every child activity started here.
     */
    public static int QUICK_LOGIN = 200;
    /**
     * Keeps the pending auto-login so that both onClick and onDestroy can cancel it before it
     * runs.
     */
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_quick_login"));
        initView();
        permission();
    }

    private void initView() {
        userInfo = new WancmsUserInfo();
        quickLoginRl = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "ll_quick_login"));
        // The quick-login panel stays hidden until the permission step reaches getSqliteUser.
        quickLoginRl.setVisibility(View.INVISIBLE);
        tv_quick_username = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_quick_username"));
        loadingIv = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_loading"));
        exchangeBtn = (Button) findViewById(MResource.getIdByName(this, "id", "btn_normal_login"));
        exchangeBtn.setOnClickListener(this);
    }

    private void permission() {
        //获取读取电话状态、读写SD卡、短信、拨打电话权限
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE};
        // When requestRunPermission returns 0, setup runs immediately; otherwise it runs from
        // onGranted. A denial only shows a toast and leaves the panel hidden.
        int requestOK = requestRunPermission(permissions, new QuickLoginActivity.PermissionListener() {
            @Override
            public void onGranted() {
                WancmsSDKAppService.deviceData = AppUtil.getDeviceData(QuickLoginActivity.this,
                        1);
                getSqliteUser();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                Toast.makeText(QuickLoginActivity.this, "游戏SDK[ExampleSdk]无法在您的手机上正常运行.权限被拒绝游戏盒用户系统无法登录，请重启游戏.", Toast.LENGTH_LONG).show();
            }
        });
        if (requestOK == 0) {
            WancmsSDKAppService.deviceData = AppUtil.getDeviceData(this, 1);
            getSqliteUser();
        }
    }

    final void getSqliteUser() {
        quickLoginRl.setVisibility(View.VISIBLE);
        // A non-empty "imei" stored in SaveUserInfoManager takes precedence over the freshly
        // collected device IMEI.
        userInfo.imeil = SaveUserInfoManager.getInstance(this).get("imei").equals("") ? WancmsSDKAppService.deviceData.imei : SaveUserInfoManager.getInstance(this).get("imei");
        userInfo.deviceinfo = WancmsSDKAppService.deviceData.deviceinfo;
        WancmsUserInfo info = LoginDao.getInstance(this).getLastUser();
        // The isShowQuikLogin extra defaults to false, in which case NormalLoginActivity always
        // opens, carrying the stored username and pwd when an account exists.
        if (getIntent().getBooleanExtra("isShowQuikLogin", false)) {
            if (info != null && !TextUtils.isEmpty(info.username) &&
                    !TextUtils.isEmpty(info.password)) {
                tv_quick_username.setText(info.username);
                // Automatic login only happens when both stored fields are non-empty; otherwise
                // NormalLoginActivity opens with no extras.
                login(info.username, info.password);
            } else {
                startActivityForResult(new Intent(this, NormalLoginActivity.class), QUICK_LOGIN);
            }
        } else {
            Intent intent = new Intent(QuickLoginActivity.this, NormalLoginActivity.class);
            //通过intent给login传递用户名和密码
            if (info != null) {
                intent.putExtra("username", info.username);
                intent.putExtra("pwd", info.password);
            }
            startActivityForResult(intent, QUICK_LOGIN);
        }
    }
    /**
     * Receives the final outcome; if it is null, results are ignored and this activity stays open.
     */
    public static OnLoginListener onLoginListener;

    /**
     * Stores the credentials, starts the spinner and posts the login task 2500 ms later. During
     * that delay onClick can still cancel it with removeCallbacks.
     */
    public void login(String username, String password) {
        userInfo.username = username;
        userInfo.password = password;
        loadingIv.startAnimation(DialogUtil.rotateAnimation());
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                new QuickLoginActivity.UserLoginAsyTask(QuickLoginActivity.this).execute();
            }
        };
        handler.postDelayed(runnable, 2500);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result codes carry extras, so data is read directly here.
        if (requestCode == QUICK_LOGIN && (resultCode == NormalLoginActivity.NORMAL_LOGIN || resultCode == TrumpetActivity.TRUMPET_RESULT)) {
            quickLoginRl.setVisibility(View.INVISIBLE);

            if (onLoginListener != null) {
                // An empty username means failure, reported with code -1 and the relayed msg.
                // Otherwise loginSuccess gets username, logintime (-1 when absent) and sign.
                if (TextUtils.isEmpty(data.getStringExtra("username"))) {
                    LoginErrorMsg errorMsg = new LoginErrorMsg(-1, data.getStringExtra("msg"));
                    onLoginListener.loginError(errorMsg);
                } else {
                    LogincallBack back = new LogincallBack(data.getStringExtra("username"), data.getLongExtra("logintime", -1), data.getStringExtra("sign"));
                    onLoginListener.loginSuccess(back);
                }
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Switching to normal login first cancels any auto-login still waiting on the handler.
        if (view.getId() == MResource.getIdByName(this, "id", "btn_normal_login")) {
            if (handler != null && runnable != null)
                handler.removeCallbacks(runnable);
            startActivityForResult(new Intent(this, NormalLoginActivity.class), QUICK_LOGIN);
        }
    }

    public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
        private final QuickLoginActivity activity;

        public UserLoginAsyTask(QuickLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        protected ResultCode doInBackground(Void[] params) {
            JSONObject root = this.activity.userInfo.buildJson(activity);
            return GetDataImpl.getInstance(QuickLoginActivity.this).login(root.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            // The spinner stops on both outcomes.
            loadingIv.clearAnimation();
            if (code != null && code.code == 1) {
                // Same bookkeeping as NormalLoginActivity's task: an existing entry is deleted
                // before the server's username and password are saved.
                if (!LoginDao.getInstance(QuickLoginActivity.this).hasUser(code.username))
                    LoginDao.getInstance(QuickLoginActivity.this).saveUser(code.username, code.password);
                else {
                    LoginDao.getInstance(QuickLoginActivity.this).deleteUser(code.username);
                    LoginDao.getInstance(QuickLoginActivity.this).saveUser(code.username, code.password);
                }

                WancmsSDKAppService.userInfo = userInfo;
                WancmsSDKAppService.userInfo.username =  code.username;//code.username 返回的是用户名
                if (!TextUtils.isEmpty(code.age))
                    WancmsSDKAppService.userInfo.age = Integer.valueOf(code.age);
                else
                    WancmsSDKAppService.userInfo.age = -1;

                WancmsSDKAppService.holidayFlag = code.holiday;
                if (!TextUtils.isEmpty(code.age) && Integer.valueOf(code.age) < 18) {

                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Cuts the current time back to local midnight, e.g. 14:30 becomes 00:00, then
                    // converts it to seconds for deleteLoginTime.
                    Date now = simpleDateFormat.parse(simpleDateFormat.format(date.getTime()), new ParsePosition(0));

                    LoginDao.getInstance(QuickLoginActivity.this).deleteLoginTime(now.getTime() / 1000, code.username);

                    // A new type "1" stamp is saved unless the newest stored stamp has type "1"
                    // and is_out_time "1", or when no stamps exist.
                    List<LoginTimeStampInfo> times = LoginDao.getInstance(QuickLoginActivity.this).getLoginTimeStamps();
                    if (times.size() > 0) {
                        if ("1".equals(times.get(times.size() - 1).getType())) {
                            if (!"1".equals(times.get(times.size() - 1).getIs_out_time())) {
                                LoginDao.getInstance(QuickLoginActivity.this).saveLoginTime(code.username, System.currentTimeMillis() / 1000, "1", "0");
                            }
                        } else {
                            LoginDao.getInstance(QuickLoginActivity.this).saveLoginTime(code.username, System.currentTimeMillis() / 1000, "1", "0");
                        }
                    } else {
                        //没有记录的情况下保存一条登陆信息
                        LoginDao.getInstance(QuickLoginActivity.this).saveLoginTime(code.username, System.currentTimeMillis() / 1000, "1", "0");
                    }
                }

                Intent intent = new Intent(activity, TrumpetActivity.class);
                intent.putExtra("isRz", code.rz);
                // QUICK_LOGIN brings TrumpetActivity's TRUMPET_RESULT back to onActivityResult,
                // which reports it as a success.
                activity.startActivityForResult(intent, QUICK_LOGIN);
            } else {
                // A failed quick login falls back to the manual screen without showing the
                // server's message.
                Intent intent = new Intent(activity, NormalLoginActivity.class);
                activity.startActivityForResult(intent, QUICK_LOGIN);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending auto-login so that the task is not started after the activity is
        // destroyed.
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
        handler = null;
        runnable = null;
    }
}
