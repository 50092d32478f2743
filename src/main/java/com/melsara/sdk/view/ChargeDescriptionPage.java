package com.melsara.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

public class ChargeDescriptionPage {
    private View contentView;
    private TextView tvPageBack;

    public ChargeDescriptionPage(Activity activity) {
        contentView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "wancms_charge_description"), null);
        tvPageBack = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_page_back"));
        TextView tvContent = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_charge_description"));
        tvContent.setText(MResource.getIdByName(activity, "string", "wancms_charge_description"));
    }

    public View getContentView() {
        return contentView;
    }

    public void setClickListener(View.OnClickListener listener) {
        tvPageBack.setOnClickListener(listener);
    }
}
