/*
 * Builds the charge-record page: it inflates the layout, binds a list view to an in-memory list of
 * strings and starts fetching the user's records from the constructor. The fetch posts the
 * username and app id off the main thread. On the main thread it turns each record into one text
 * row and switches between the list and an empty message. The host shows getContentView and wires
 * the back control through setClickListener.
 */
package com.melsara.sdk.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChargeRecordPage {
    private Activity activity;
    private View contentView;
    private TextView tvPageBack;
    private ListView lvRecord;
    private TextView tvEmpty;
    /**
     * Backing list of the adapter. It is only changed in onPostExecute, on the main thread, and
     * the adapter is then notified.
     */
    private List<String> records = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public ChargeRecordPage(Activity activity) {
        this.activity = activity;
        // Inflated without a parent; the host that shows the page attaches it.
        contentView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "wancms_charge_record"), null);
        tvPageBack = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_page_back"));
        lvRecord = (ListView) contentView.findViewById(MResource.getIdByName(activity, "id", "lv_record"));
        tvEmpty = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_record_empty"));
        // light theme so the rows get dark text on the white page
        adapter = new ArrayAdapter<String>(new ContextThemeWrapper(activity, android.R.style.Theme_Light),
                android.R.layout.simple_list_item_1, records);
        lvRecord.setAdapter(adapter);
        // The request starts as soon as the page is built, so WancmsSDKAppService.userInfo must
        // already be set.
        getChargeRecord();
    }

    public View getContentView() {
        return contentView;
    }

    public void setClickListener(View.OnClickListener listener) {
        tvPageBack.setOnClickListener(listener);
    }

    private void getChargeRecord() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                // A JSONException here only leaves a key out; the request is still sent.
                try {
                    json.put("z", WancmsSDKAppService.userInfo.username);
                    json.put("x", WancmsSDKAppService.appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(activity).getChargeRecord(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // Cleared first, so a failed or empty reply shows the empty message instead of
                // rows from before.
                records.clear();
                // On success, data holds the text of a JSON array with one object per record.
                if (resultCode.code == 1 && !TextUtils.isEmpty(resultCode.data)) {
                    try {
                        JSONArray array = new JSONArray(resultCode.data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // optString gives "" for a missing key. For example,
                            // {"amount":"6","productname":"Gems","state":"paid"} becomes "6元  Gems
                            // paid".
                            records.add(item.optString("amount") + "元  " + item.optString("productname")
                                    + "  " + item.optString("state"));
                        }
                    } catch (JSONException e) {
                        // A malformed entry stops the loop; rows added before it are kept and
                        // shown.
                        e.printStackTrace();
                    }
                } else if (resultCode.code != 1 && !TextUtils.isEmpty(resultCode.msg)) {
                    Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
                }
                // The list was changed in place, so the adapter must be notified for the rows to
                // redraw.
                adapter.notifyDataSetChanged();
                // Both views are set each time, so the result never depends on the layout's
                // initial visibility.
                if (records.isEmpty()) {
                    lvRecord.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                    lvRecord.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }
}
