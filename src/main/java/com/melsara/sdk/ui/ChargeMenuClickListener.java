/*
 * Handles a tap on the charge screen's popup menu. It closes the popup and, by the tapped label,
 * opens the charge record, customer service or charge description page. It pushes that page's
 * content view onto the activity's view stack and gives the page the activity's shared click
 * listener. Labels must match exactly, so any other label only closes the popup.
 */
package com.melsara.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.melsara.sdk.view.ChargeDescriptionPage;
import com.melsara.sdk.view.ChargeRecordPage;
import com.melsara.sdk.view.CustomerServicePage;

class ChargeMenuClickListener implements AdapterView.OnItemClickListener {
    final ChargeActivity activity;
    
    ChargeMenuClickListener(ChargeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap position indexes menus, so menus must list the labels in the order the menu
        // shows them.
        String str = activity.menus.get(position);
        activity.popupWindow.dismiss();
        if ("充值记录".equals(str)) {
            ChargeRecordPage chargeRecordPage = new ChargeRecordPage(activity);
            activity.pushView2Stack(chargeRecordPage.getContentView());
            chargeRecordPage.setClickListener(activity.onclick);
        } else if ("联系客服".equals(str)) {
            CustomerServicePage customerServicePage = new CustomerServicePage(activity);
            activity.pushView2Stack(customerServicePage.getContentView());
            customerServicePage.setClickListener(activity.onclick);
        } else if ("充值说明".equals(str)) {
            ChargeDescriptionPage chargeDescriptionPage = new ChargeDescriptionPage(activity);
            activity.pushView2Stack(chargeDescriptionPage.getContentView());
            chargeDescriptionPage.setClickListener(activity.onclick);
        } 
    }
}
