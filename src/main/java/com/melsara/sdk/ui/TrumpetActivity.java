/*
 * Lists the trumpet accounts of the logged-in user and lets the user pick one, which finishes
 * login and is returned to the caller; while isRz is "1", a pick opens the real-name check
 * instead. onCreate creates mDatas before initView because the adapter keeps that same list, and
 * GetTrumpetTask later refills it in place. The list load and the notice board request both start
 * at the end of onCreate and finish independently.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.domain.TrumpetResult.DataBean;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.Md5Util;
import com.melsara.sdk.view.IdentifyDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TrumpetActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lvTrumpet;
    private TextView tvUsername;
    private Button btnAdd;
    /**
     * Shared by reference with TrumpetAdapter, so tasks must change its contents rather than
     * replace it, or the adapter keeps showing the old list.
     */
    List mDatas;
    /**
     * Comes from the launching intent; "1" routes list taps to the real-name dialog, and
     * IdentifyTask sets it to "0" after a successful check.
     */
    String isRz;
    TrumpetAdapter adapter;
    /**
     * Result code used both for a chosen account and for GetTrumpetTask's error exit, which puts
     * an empty username in the intent.
     */
    public static final int TRUMPET_RESULT = 900;

    private void getNoticeBoard() {
        NoticeBoardTask noticeBoardTask = new NoticeBoardTask(this);
        noticeBoardTask.execute();
    }

    private void initView() {
        tvUsername = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_username"));
        tvUsername.setText(WancmsSDKAppService.userInfo.username);
        btnAdd = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_add"));
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                realName();
            }
        });
        lvTrumpet = (ListView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_listview"));
        adapter = new TrumpetAdapter(this, this, mDatas);
        lvTrumpet.setAdapter(adapter);
        lvTrumpet.setOnItemClickListener(this);
    }

    private void realName() {
        IdentifyDialog identifyDialog = new IdentifyDialog(this,
                MResource.getIdByName(this, "style", "dialog_style"));
        identifyDialog.setCanceledOnTouchOutside(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's text fields bring up the soft keyboard.
        identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        identifyDialog.setView(new EditText(this));
        // Back and outside touches don't close it; IdentifyTask dismisses it after a successful
        // check.
        identifyDialog.setCancelable(false);
        identifyDialog.show();
        identifyDialog.setBindCallback(new RealNameCallback(this, identifyDialog));
    }

    /**
     * Sends app id, game id and username to addTrumpet; on code 1 the whole list is reloaded
     * through getTrumpet, otherwise the server's data text is shown.
     */
    public void addTrumpet(String msg) {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("c", WancmsSDKAppService.appId);
                    jsonObject.put("e", WancmsSDKAppService.gameId);
                    jsonObject.put("z", WancmsSDKAppService.userInfo.username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(TrumpetActivity.this).addTrumpet(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode.code == 1) {
                    getTrumpet();
                } else {
                    Toast.makeText(TrumpetActivity.this, resultCode.data, Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();
    }

    public void getTrumpet() {
        new GetTrumpetTask(this).execute();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_activity_trumpet"));
        mDatas = new ArrayList();
        // A missing extra leaves isRz null, which takes the login path, since only "1" opens the
        // dialog.
        isRz = getIntent().getStringExtra("isRz");
        initView();
        getTrumpet();
        getNoticeBoard();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Putting the constant first in equals keeps a null isRz from throwing.
        if ("1".equals(isRz)) {
            realName();
        } else {

            // Marks the session as logged in and notifies WancmsSDKAppService through startService
            // with a login_success extra before the result is built.
            WancmsSDKAppService.isLogin = true;
            Intent intent = new Intent(this, WancmsSDKAppService.class);
            intent.putExtra("login_success", "login_success");
            startService(intent);
            String now = String.valueOf(System.currentTimeMillis());
            // Dropping the last three digits turns the millisecond count into seconds, as a
            // string; for example "1234567" becomes "1234".
            String logintime = now.substring(0, now.length() - 3);
            StringBuffer buffer = new StringBuffer();
            // The signed text is username=<name>&appkey=<key>&logintime=<seconds>; it is hashed by
            // Md5Util.md5 and stored on the shared userInfo with the same timestamp.
            buffer.append("username=" + WancmsSDKAppService.userInfo.username).append("&").append("appkey").append("=YOUR_APP_KEY")
                    .append("&").append("logintime=" + logintime);
            String sign = Md5Util.md5(buffer.toString());
            WancmsSDKAppService.userInfo.sign = sign;
            WancmsSDKAppService.userInfo.timeStamp = logintime;
            // The chosen row's username and uid become the active sub-account on the shared
            // userInfo.
            WancmsSDKAppService.userInfo.trumpetusername = ((DataBean) mDatas.get(i)).getUsername();
            WancmsSDKAppService.userInfo.uid = ((DataBean) mDatas.get(i)).getUid();
            Intent intent2 = new Intent();
            intent2.putExtra("username", ((DataBean) mDatas.get(i)).getUsername());
            // logintime and sign in the result come from the server's row, not from the values
            // computed above; Long.parseLong throws if login_time isn't a plain decimal number.
            intent2.putExtra("logintime", Long.parseLong(((DataBean) mDatas.get(i)).getLogin_time()));
            intent2.putExtra("sign", ((DataBean) mDatas.get(i)).getSign());
            setResult(TRUMPET_RESULT, intent2);
            finish();
        }
    }

    class TrumpetAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Activity mActivity;
        List list;

        public TrumpetAdapter(Context context, Activity activity, List mDatas) {
            mActivity = activity;
            inflater = (LayoutInflater) context
                    .getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            list = mDatas;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing in this adapter reads ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TrumpetHolder holder = null;
            // Newly inflated rows keep their holder in the view's tag, so recycled views skip
            // findViewById.
            if (convertView == null) {
                holder = new TrumpetHolder();
                convertView = inflater.inflate(MResource.getIdByName(mActivity, "layout", "wancms_trumpet_listview_item"), null);
                holder.btnName = (Button) convertView.findViewById(MResource.getIdByName(mActivity, "id", "trumpet_btn_name"));
                convertView.setTag(holder);

            } else {
                holder = (TrumpetHolder) convertView.getTag();
            }
            // The listener is set again on every bind, so a recycled button uses its current
            // position; onItemClick gets a null AdapterView, which it never reads.
            holder.btnName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(null, view, position, 0);
                }
            });

            holder.btnName.setText(((DataBean) list.get(position)).getUsername());
            return convertView;
        }
    }

    /**
     * Caches a row's button so recycled views can reuse it.
     */
    class TrumpetHolder {
        Button btnName;
    }
}
