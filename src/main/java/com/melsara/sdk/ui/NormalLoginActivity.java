/*
 * Runs an account-and-password login screen. It fills in the last stored account, offers a
 * dropdown of saved accounts and sends the login request on a background task. onCreate binds the
 * views, then initData seeds the shared userInfo with device data and starts two async loads: the
 * last stored user and the logo. A login click validates the fields, copies them into userInfo and
 * runs UserLoginAsyTask. On success the task re-saves the account, publishes userInfo to
 * WancmsSDKAppService, records login stamps for under-18 accounts and opens TrumpetActivity for a
 * result. onActivityResult either logs in straight away with a newly registered account or relays
 * the TRUMPET_RESULT extras to this activity's caller and finishes.
 */
package com.melsara.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.LoginTimeStampInfo;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.storage.LoginDao;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.DimensionUtil;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.NetworkImpl;
import com.melsara.sdk.view.ForgetPwdDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class NormalLoginActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_login;
    private Button btn_forget;
    private ImageView iv_userselect;
    private ImageView iv_pwdishow;
    EditText et_username;
    EditText et_pwd;
    /**
     * The request object both login paths share. initData fills its device fields, each login
     * overwrites its username and password, and on success the object itself is assigned to
     * WancmsSDKAppService.userInfo.
     */
    WancmsUserInfo userInfo;
    PopupWindow pw_select_user;
    /**
     * Raw list of saved accounts, reloaded from LoginDao each time the dropdown opens. PwAdapter
     * reads this field directly, and its delete button removes entries from it by position.
     */
    List userLoginInfos;
    PwAdapter pw_adapter;
    WancmsUserInfo userinfo_select;
    /**
     * Whether the password is currently shown in plain text; only iv_pwdishow clicks flip it.
     */
    private boolean is_pwdshow = false;
    /**
     * Used both as the request code for activities started from here and as the result code this
     * activity returns on cancel or failure; QuickLoginActivity matches on it.
     */
    public final static int NORMAL_LOGIN = 800;
    ImageView mIvLogo;
    private TextView tvRegister;
    /**
     * Tapping while the dropdown is open only closes it. Otherwise the saved accounts are
     * reloaded, the popup is built on the first call and reused afterwards, and it is shown under
     * the tapped view.
     */
    private void userselect(View target) {
        if (pw_select_user != null && pw_select_user.isShowing()){
            pw_select_user.dismiss();
            return;
        }
        if (userLoginInfos != null)
            userLoginInfos.clear();

        userLoginInfos = LoginDao.getInstance(this).getLoginUsers();
        // A null result leaves the field null, so nothing is shown and PwAdapter would report zero
        // items.
        if (userLoginInfos == null) {
            return;
        }
        if (pw_adapter == null) {
            pw_adapter = new PwAdapter(this);
        }
        // Popup width is the screen width less 100dp; if dip2px(100) returned 300 on a 1080px
        // screen, the width would be 780px.
        int width = DimensionUtil.getWidth(this) - DimensionUtil.dip2px(this, 100);// 设置选择弹出窗口的宽度
        if (pw_select_user== null) {
            View view = LayoutInflater.from(this).inflate(MResource.getIdByName(this, "layout", "wancms_pw_list"),null); // 加载布局文件
            ListView lv = (ListView) view.findViewById(MResource.getIdByName(this,"id","lv_pw"));
            lv.setCacheColorHint(Color.TRANSPARENT);
            lv.setAdapter(pw_adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Copies the chosen account into both input fields and closes the dropdown.
                    WancmsUserInfo u = (WancmsUserInfo) pw_adapter.getItem(position);
                    if (u != null) {
                        et_username.setText(u.username);
                        et_pwd.setText(u.password);
                    }
                    pw_select_user.dismiss();
                }
            });
            // Focusable popup with a non-null background, so a touch outside it dismisses it.
            pw_select_user = new PopupWindow(view,width, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pw_select_user.setContentView(view);
        } else {
            // On later opens the same popup is reused; the adapter only has to re-read the
            // reloaded list.
            pw_adapter.notifyDataSetChanged();
        }
        // An x offset of -width + 39dp puts the popup's right edge 39dp right of the anchor's left
        // edge. For example, width 780px and 39dp = 117px gives an offset of -663px.
        pw_select_user.showAsDropDown(target, -width + DimensionUtil.dip2px(this,39),  0);
    }

    /**
     * Views are found by resource name through MResource, and every click is routed to onClick.
     * tv_register and tv_back are told apart there by id lookup, not by field.
     */
    private void initView() {
        et_username = (EditText) findViewById(MResource.getIdByName(this,"id","et_username"));
        et_pwd = (EditText) findViewById(MResource.getIdByName(this,"id","et_pwd"));
        iv_userselect = (ImageView) findViewById(MResource.getIdByName(this,"id","iv_userselect"));
        btn_login = (Button) findViewById(MResource.getIdByName(this,"id","btn_login"));
        btn_forget = (Button) findViewById(MResource.getIdByName(this,"id","btn_forget"));
        iv_pwdishow = (ImageView) findViewById(MResource.getIdByName(this,"id","iv_pwdishow"));
        mIvLogo = (ImageView) findViewById(MResource.getIdByName(this,"id","iv_logo"));
        tvRegister = (TextView) findViewById(MResource.getIdByName(this,"id","tv_register"));
        tvRegister.setOnClickListener(this);
        findViewById(MResource.getIdByName(this,"id","tv_back")).setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        iv_userselect.setOnClickListener(this);
        iv_pwdishow.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    /**
     * Reads the last stored account off the UI thread. The fields are filled only when both
     * username and password are non-empty; an exception yields null and leaves the fields as they
     * were.
     */
    private void getSqliteUser() {
        new AsyncTask<Void,Void,WancmsUserInfo>(){
            @Override
            protected WancmsUserInfo doInBackground(Void... params) {
                WancmsUserInfo info = null;
                try {
                    info = LoginDao.getInstance(NormalLoginActivity.this).getLastUser();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                return info;
            }

            @Override
            protected void onPostExecute(WancmsUserInfo userInfo) {
                super.onPostExecute(userInfo);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.username) && !TextUtils.isEmpty(userInfo.password)) {
                    et_username.setText(userInfo .username);
                    et_pwd.setText(userInfo.password);
                }
            }
        }.execute();
    }

    /**
     * Sends {"cpsname": cpsName} to getLogo. When the result code is 1, code.data is loaded as an
     * image URI with Glide; otherwise the bundled wancms_quick_login drawable is shown.
     */
    private void getLoginImg() {
        new AsyncTask<Void,Void,ResultCode>(){
            @Override
            protected ResultCode doInBackground(Void... ve) {
                JSONObject root = new JSONObject();
                try {
                    root.put("cpsname", WancmsSDKAppService.cpsName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(NormalLoginActivity.this).getLogo(root.toString());
            }

            @Override
            protected void onPostExecute(ResultCode code) {
                super.onPostExecute(code);
                if (code.code == 1){
                    Glide.with(NormalLoginActivity.this).load(Uri.parse(code.data)).into(mIvLogo);
                }else {
                    mIvLogo.setImageResource(MResource.getIdByName(NormalLoginActivity.this,"drawable","wancms_quick_login"));
                }
            }
        }.execute();
    }

    /**
     * The fields are read here before getSqliteUser's prefill arrives, so they hold only the
     * layout's initial text. onClick reads both again before any login.
     */
    private void initData() {
        userInfo = new WancmsUserInfo();
        userInfo.imeil = WancmsSDKAppService.deviceData.imei;
        userInfo.deviceinfo = WancmsSDKAppService.deviceData.deviceinfo;
        String username = et_username.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        userInfo.username = TextUtils.isEmpty(username) ? null : username;
        userInfo.password = TextUtils.isEmpty(pwd) ? null : pwd;
        getSqliteUser();
        getLoginImg();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData reads et_username and et_pwd.
        setContentView(MResource.getIdByName(this, "layout", "aiqu_activity_normal_login"));
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration returns its username and pwd extras, which go straight into userInfo; login
        // then starts without the input checks that onClick applies.
        if (requestCode == NORMAL_LOGIN && resultCode == RegisterActivity.REGISTER_RESULT) {
            userInfo.username = data.getStringExtra("username");
            userInfo.password = data.getStringExtra("pwd");

            DialogUtil.showDialog(this, "登录中...");
            new UserLoginAsyTask(this).execute();

        }

        // Relays username, logintime (-1 when absent), sign and msg under the same TRUMPET_RESULT
        // code, so the caller sees the same data as if it had started TrumpetActivity itself.
        if (requestCode == NORMAL_LOGIN && resultCode == TrumpetActivity.TRUMPET_RESULT) {
            Intent intent = new Intent();
            intent.putExtra("username", data.getStringExtra("username"));
            intent.putExtra("logintime",data.getLongExtra("logintime", -1));
            intent.putExtra("sign",data.getStringExtra("sign"));
            intent.putExtra("msg",data.getStringExtra("msg"));
            setResult(TrumpetActivity.TRUMPET_RESULT,intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // This check runs before any branch, so while offline even the back and show-password taps
        // only show the toast.
        if (!NetworkImpl.isNetworkConnected(this)) {
            Toast.makeText(this, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (btn_login != null && view.getId() == btn_login.getId()) {
            String username = et_username.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            // userInfo is updated before validation, so a rejected attempt still leaves the
            // trimmed values (or null) in it.
            userInfo.username = TextUtils.isEmpty(username) ? null : username;
            userInfo.password = TextUtils.isEmpty(pwd) ? null : pwd;
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Matches one character in the CJK range U+4E00 to U+9FA5. find() rejects the input if
            // one appears anywhere, so "ab中1" fails while other non-ASCII characters pass.
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
            if (p.matcher(username).find()) {
                Toast.makeText(this, "账号只能由英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            }
            if (p.matcher(pwd).find()) {
                Toast.makeText(this, "密码只能由英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            }

            // This progress dialog is closed in UserLoginAsyTask.onPostExecute.
            DialogUtil.showDialog(this, "登录中...");
            new UserLoginAsyTask(this).execute();
        }
        else if (iv_userselect != null && view.getId() == iv_userselect.getId()) {
            userselect(view);
        }
        else if (btn_forget != null && view.getId() == btn_forget.getId()) {
            new ForgetPwdDialog(this, MResource.getIdByName(this,"style","corner_dialog_style")).show();
        }

        else if (iv_pwdishow != null && view.getId() == iv_pwdishow.getId()){
            // Hiding restores text plus the password variation; showing sets only the
            // visible-password variation. Either way the caret is then moved to the end of the
            // text.
            if (is_pwdshow){
                is_pwdshow = false;
                iv_pwdishow.setImageResource(MResource.getIdByName(this,"drawable","wancms_eye_close"));
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable,etable.length());
            }else {
                iv_pwdishow.setImageResource(MResource.getIdByName(this,"drawable","wancms_eye_open"));
                is_pwdshow = true;
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable,etable.length());
            }
        }
        else if (view.getId() == MResource.getIdByName(this,"id","tv_register")) {
            // Started with NORMAL_LOGIN so that RegisterActivity's REGISTER_RESULT reaches
            // onActivityResult.
            startActivityForResult(new Intent(this, RegisterActivity.class), NORMAL_LOGIN);
        }
        else if (view.getId() == MResource.getIdByName(this,"id","tv_back")) {
            // An empty username plus a close message under NORMAL_LOGIN; QuickLoginActivity
            // reports an empty username as a login error.
            Intent intent = new Intent();
            intent.putExtra("username", "");
            intent.putExtra("msg", "用户关闭登录");
            setResult(NormalLoginActivity.NORMAL_LOGIN,intent);
            finish();
        }
    }

    /**
     * getView inflates a fresh row on every call without reusing convertView. Tapping a row fills
     * the login fields; its delete icon removes the account from LoginDao and from userLoginInfos.
     */
    class PwAdapter extends BaseAdapter {

        private Context context;

        public PwAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return userLoginInfos == null ? 0 : userLoginInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userLoginInfos == null ? null : userLoginInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(this.context)
                    .inflate(MResource.getIdByName(this.context,"layout","wancms_pw_item"), null);
            TextView tv_username = (TextView) convertView.findViewById(MResource.getIdByName(this.context,"id","tv_name"));
            final WancmsUserInfo userInfo = (WancmsUserInfo) getItem(position);
            tv_username.setText(userInfo.username);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_username.setText(userInfo.username);
                    et_pwd.setText(userInfo.password);
                    pw_select_user.dismiss();
                }
            });

            ImageView delete = (ImageView) convertView.findViewById(MResource.getIdByName(this.context,"id","iv_delete"));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes when the deleted row is the last one (position >= size -
                    // 1). With 3 accounts, deleting position 2 closes it, while deleting position
                    // 0 leaves it open with 2 rows.
                    if (position >= userLoginInfos.size() - 1 && pw_select_user != null)
                        pw_select_user.dismiss();

                    LoginDao.getInstance(NormalLoginActivity.this).deleteUser(userInfo.username);
                    userLoginInfos.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Serialises the activity's userInfo with buildJson and posts it to login off the main thread;
     * onPostExecute runs on the UI thread.
     */
    public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
        private final NormalLoginActivity activity;

        public UserLoginAsyTask(NormalLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        protected ResultCode doInBackground(Void[] params) {
            JSONObject root = this.activity.userInfo.buildJson(activity);
            return GetDataImpl.getInstance(NormalLoginActivity.this).login(root.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            // Closes the progress dialog opened by the login click or by onActivityResult; any
            // exception from dismissing is only printed.
            if(DialogUtil.isShowing()) {
                try {
                    DialogUtil.dismissDialog();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            // Success requires a non-null response with code 1; everything else goes to the
            // failure branch below.
            if (code != null && code.code == 1){
                // Both branches end by saving the server's username and password; an entry that
                // already exists is deleted first.
                if (!LoginDao.getInstance(NormalLoginActivity.this).hasUser(code.username))
                    LoginDao.getInstance(NormalLoginActivity.this).saveUser(code.username, code.password);
                else{
                    LoginDao.getInstance(NormalLoginActivity.this).deleteUser(code.username);
                    LoginDao.getInstance(NormalLoginActivity.this).saveUser(code.username, code.password);
                }
                // The shared object itself is published, not a copy, with username replaced by the
                // one the server returned.
                WancmsSDKAppService.userInfo = userInfo;
                WancmsSDKAppService.userInfo.username =  code.username;//code.username 返回的是用户名

                // An age of -1 marks that the server sent no age.
                if (!TextUtils.isEmpty(code.age))
                    WancmsSDKAppService.userInfo.age = Integer.valueOf(code.age);
                else
                    WancmsSDKAppService.userInfo.age = -1;

                WancmsSDKAppService.holidayFlag = code.holiday;
                if (!TextUtils.isEmpty(code.age) && Integer.valueOf(code.age) < 18){

                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Formatting then reparsing with yyyy-MM-dd cuts the current time back to
                    // local midnight, e.g. 14:30 becomes 00:00 the same day. Dividing by 1000
                    // gives the seconds value passed to deleteLoginTime.
                    Date now = simpleDateFormat.parse(simpleDateFormat.format(date.getTime()),new ParsePosition(0));

                    LoginDao.getInstance(NormalLoginActivity.this).deleteLoginTime(now.getTime()/1000,code.username);

                    // A new stamp (type "1", flag "0", current time in seconds) is saved unless
                    // the newest stored stamp has type "1" and is_out_time "1". A stamp is also
                    // saved when none are stored.
                    List<LoginTimeStampInfo> times = LoginDao.getInstance(NormalLoginActivity.this).getLoginTimeStamps();
                    if (times.size() > 0){
                        if ("1".equals(times.get(times.size()-1).getType())){
                            if (!"1".equals(times.get(times.size()-1).getIs_out_time())){
                                LoginDao.getInstance(NormalLoginActivity.this).saveLoginTime(code.username,System.currentTimeMillis()/1000,"1","0");
                            }
                        }else {
                            LoginDao.getInstance(NormalLoginActivity.this).saveLoginTime(code.username,System.currentTimeMillis()/1000,"1","0");
                        }
                    }else {
                        //没有记录的情况下保存一条登陆信息
                        //type 1:代表登陆
                        LoginDao.getInstance(NormalLoginActivity.this).saveLoginTime(code.username,System.currentTimeMillis()/1000,"1","0");
                    }

                }
                // Started with NORMAL_LOGIN so that TrumpetActivity's TRUMPET_RESULT comes back to
                // onActivityResult, which relays it on.
                Intent intent = new Intent(activity, TrumpetActivity.class);
                intent.putExtra("isRz", code.rz);
                activity.startActivityForResult(intent,NormalLoginActivity.NORMAL_LOGIN);
            }else{
                // Failure returns an empty username with the server's message, or null when there
                // was no response, and closes the screen.
                Intent intent = new Intent();
                intent.putExtra("username", "");
                intent.putExtra("msg", code == null ? null : code.msg);
                activity.setResult(NormalLoginActivity.NORMAL_LOGIN,intent);
                activity.finish();
            }
        }
    }
}
