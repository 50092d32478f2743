/*
 * Registration screen with two modes, mobile (phone number plus identify code) and normal (account
 * name), switched by one button and tracked in the static isMobileRegister. Views are looked up by
 * name through MResource. Every click goes to onClick, which validates input into the shared
 * WancmsUserInfo and starts GetIdentifyCodeTask, RegisterAsyTask or MobileRegisterAsyTask.
 * initData fills the device fields of userinfo in onCreate, before any of these clicks can happen.
 */
package com.melsara.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.CancelCallback;
import com.melsara.sdk.view.UserAgreementView;

import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_username, et_pwd, et_yzm;
	private RelativeLayout rl_username, rl_yzm;
	private TextView tvBack;
	private ImageView iv_user,iv_pwdisshow, iv_agree;

	private Button btn_game_in,normal_register;
	/**
	 * Package-visible so that GetIdentifyCodeTask can run its countdown on this button.
	 */
	Button btn_get_identifycode;
	private String uname = "";
	private TextView tv_user_aggrement, tv_logo;
	private boolean is_pwdshow = false, isAgree = true;
	private SharedPreferences sp;
	/**
	 * These are static, so the mode flag is shared across instances; onCreate forces mobile mode
	 * each time.
	 */
	public static boolean isSelfRegister = false,isMobileRegister = true;
	public static String username, pwd;
	public static final int REGISTER_RESULT = 1000;
	/**
	 * GetIdentifyCodeTask builds its request from this object, so it must be filled before that
	 * task starts.
	 */
	WancmsUserInfo userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "wancms_register"));
		// Resets the static mode so that each new screen starts in mobile registration.
		isMobileRegister = true;
		initView();
		initData();
	}

	private void initData() {
		userinfo = new WancmsUserInfo();
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id and line number are read only when READ_PHONE_STATE is granted; otherwise
		// fixed strings are stored instead.
		int i = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE);
		if(i== PackageManager.PERMISSION_GRANTED){
			userinfo.imeil = telephonyManager.getDeviceId();
			// deviceinfo joins the line number, the text ||android and the OS release into one
			// string.
			userinfo.deviceinfo = telephonyManager.getLine1Number()+"||android"+Build.VERSION.RELEASE;
		}else{
			userinfo.imeil = "0000";
			userinfo.deviceinfo = "amdroid4.4";
		}
	}

	private void initView() {
		et_username = (EditText) findViewById(MResource.getIdByName(this, "id", "et_username"));
		et_pwd = (EditText) findViewById(MResource.getIdByName(this, "id", "et_pwd"));
		tvBack = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_back"));
		tv_user_aggrement = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_user_aggrement"));
		tv_logo = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_logo"));
		iv_agree = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_agree"));
		iv_user = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_user"));
		iv_pwdisshow = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_pwdishow"));
		btn_game_in = (Button) findViewById(MResource.getIdByName(this, "id", "btn_game_in"));
		btn_get_identifycode = (Button) findViewById(MResource.getIdByName(this,"id", "btn_get_identifycode"));
		normal_register = (Button) findViewById(MResource.getIdByName(this, "id", "btn_normalregister"));
		et_yzm = (EditText) findViewById(MResource.getIdByName(this, "id", "et_yzm"));
		rl_username = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "rl_username"));
		rl_yzm = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "rl_yzm"));

		normal_register.setOnClickListener(this);
		btn_game_in.setOnClickListener(this);
		tv_user_aggrement.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		iv_agree.setOnClickListener(this);
		iv_pwdisshow.setOnClickListener(this);
		btn_get_identifycode.setOnClickListener(this);

		et_username.setText(uname);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		// The play button is matched by looking its id up by name on each click. The blocks after
		// this one are separate ifs, so one click is checked against each of them.
		if (v.getId() == MResource.getIdByName(this, "id", "btn_game_in")) {
			// Both modes require the agreement toggle to be on; isAgree starts true.
			if (!isAgree) {
				Toast.makeText(this, "您还没有同意用户协议!", Toast.LENGTH_SHORT).show();
				return;
			}
			String usernames = et_username.getText().toString().trim();
			String pwds = et_pwd.getText().toString().trim();
			// find() rejects any input that contains a character from U+4E00 to U+9FA5, the common
			// CJK ideograph range.
			Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
			if(!isMobileRegister) {
			if (TextUtils.isEmpty(usernames)) {
				Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(pwds)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}

			// Lengths are checked after trim: 6 to 12 characters pass, so "abc12" (5 characters)
			// fails, and so does a 13-character name.
			if(usernames.length()<6||usernames.length()>12||pattern.matcher(usernames).find()){
				Toast.makeText(this, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
				return;
			}
			if(pwds.length()<6||pwds.length()>12||pattern.matcher(pwds).find()){
				Toast.makeText(this, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
				return;
			}
			// Recreates userinfo, with its device fields, if it is null before the credentials are
			// copied in.
			if (userinfo == null) {
				initData();
			}
			userinfo.username = usernames;
			userinfo.password = pwds;
			DialogUtil.showDialog(this, "正在注册帐号...");
			RegisterAsyTask registerAsyTask = new RegisterAsyTask(this);
			registerAsyTask.execute();
			}else{
			// In mobile mode the number field only has to be non-empty here; the 11-character
			// check happens when the code is requested.
			if (TextUtils.isEmpty(usernames)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			String identify = et_yzm.getText().toString().trim();
				if (identify.equals("")) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}

			if (TextUtils.isEmpty(pwds)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(pwds.length()<6||pwds.length()>12||pattern.matcher(pwds).find()){
				Toast.makeText(this, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
				return;
			}

			// userinfo.username is not assigned in this branch; it still holds the number stored
			// when the identify code was requested.
			userinfo.password = pwds;
			userinfo.identifycode = et_yzm.getText().toString().trim();
			DialogUtil.showDialog(this, "正在注册帐号...");
			MobileRegisterAsyTask mobileRegisterAsyTask = new MobileRegisterAsyTask(this);
			mobileRegisterAsyTask.execute();
			}
		}
		// Each tap flips isAgree and swaps the icon: wancms_corner_square while unchecked,
		// wancms_crossout while checked.
		if (iv_agree != null && iv_agree.getId() == v.getId()) {
			if(isAgree){
				isAgree = false;
				iv_agree.setImageResource(
						MResource.getIdByName(
								this, "drawable", "wancms_corner_square"));
			}else {
				isAgree = true;
				iv_agree.setImageResource(
						MResource.getIdByName(
								this, "drawable", "wancms_crossout"));
			}
		}
		if (iv_pwdisshow != null && v.getId() == iv_pwdisshow.getId()) {
			// Showing or hiding the password swaps the input type, and the selection is then put
			// back at the end so the cursor stays after the last character.
			if (is_pwdshow) {
				is_pwdshow = false;
				iv_pwdisshow.setImageResource(
						MResource.getIdByName(
								this, "drawable", "wancms_eye_close"));
				et_pwd.setInputType(
						InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = et_pwd.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				iv_pwdisshow.setImageResource(
						MResource.getIdByName(
								this, "drawable", "wancms_eye_open"));
				is_pwdshow = true;
				et_pwd.setInputType(
						InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = et_pwd.getText();
				Selection.setSelection(etable, etable.length());
			}
		}
		// Switching to normal mode hides the code row, allows plain text and clears the field.
		// Switching back to mobile mode restores number input and focuses the code field, but
		// keeps the typed text.
		if (normal_register != null && normal_register.getId() == v.getId()) {
			if(isMobileRegister){
				isMobileRegister = false;
				rl_yzm.setVisibility(View.GONE);
				et_username.setHint("请输入6-12位账号");
				et_username.setInputType(InputType.TYPE_CLASS_TEXT);
				tv_logo.setText("普通注册");
				normal_register.setText("手机注册");
				et_username.setText("");
			}else{
				rl_yzm.setVisibility(View.VISIBLE);
				et_username.setHint("请输入手机号");
				et_username.setInputType(InputType.TYPE_CLASS_NUMBER);
				tv_logo.setText("手机注册");
				normal_register.setText("普通注册");
				et_yzm.requestFocus();
				isMobileRegister = true;
			}
		}
		if(btn_get_identifycode!=null&&v.getId()==btn_get_identifycode.getId()){
			// The number must be exactly 11 characters; a 10- or 12-character entry gets the
			// toast. It is copied into userinfo first because GetIdentifyCodeTask builds its
			// request from there on a background thread.
			if(et_username.getText()!=null&&et_username.getText().toString().length()==11){
				userinfo.username = et_username.getText().toString();
				GetIdentifyCodeTask getIdentifyCodeTask = new GetIdentifyCodeTask(this);
				getIdentifyCodeTask.execute();
			}else{
				Toast.makeText(this,"手机号码为空或者非11位数字号码",Toast.LENGTH_SHORT).show();
			}


		}else if (v.getId() == MResource.getIdByName(this, "id", "tv_user_aggrement")) {
			// The agreement page is pushed as a view onto this activity's stack, and its close
			// callback pops one view off again.
			UserAgreementView agreementView = new UserAgreementView(this);
			agreementView.setCloseCallback(new CancelCallback() {
				@Override
				public void doCancel() {//关闭页面
					popOneView();
				}
			});
			pushView2Stack(agreementView.getContentView());

		}
		else if(tvBack!=null&&v.getId()==tvBack.getId()){
			finish();
		}
	}
}
