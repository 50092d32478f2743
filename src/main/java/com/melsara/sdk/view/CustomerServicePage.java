/*
 * Inflates a layout by name and gives the host its root to show and its back control to wire to
 * the host's click listener.
 */
package com.melsara.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

/**
 * A page of text from its layout, with a back control; ChargeDescriptionPage shows another layout.
 */
public class CustomerServicePage {
    private View contentView;
    private TextView tvPageBack;

    public CustomerServicePage(Activity activity) {
        this(activity, "wancms_customer_service");
    }

    /**
     * A subclass passes its own layout name. That layout needs a view named tv_page_back,
     * otherwise tvPageBack is null when setClickListener uses it.
     */
    CustomerServicePage(Activity activity, String layout) {
        contentView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", layout), null);
        tvPageBack = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_page_back"));
    }

    public View getContentView() {
        return contentView;
    }

    public void setClickListener(View.OnClickListener listener) {
        tvPageBack.setOnClickListener(listener);
    }
}
