package com.melsara.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.melsara.sdk.view.ChargeDescriptionPage;
import com.melsara.sdk.view.ChargeRecordPage;
import com.melsara.sdk.view.CustomerServicePage;

class ChargeActivity$2 implements AdapterView.OnItemClickListener {
    final ChargeActivity this$0;
    
    ChargeActivity$2(ChargeActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries are matched by their displayed text. A renamed label no longer opens its page,
        // and the tap only closes the popup.
        String str = this.this$0.menus.get(position);
        // The popup closes for every item, before any page is pushed.
        this.this$0.popupWindow.dismiss();
        if ("充值记录".equals(str)) {
            ChargeRecordPage chargeRecordPage = new ChargeRecordPage(this.this$0);
            // Each page's view goes onto the activity's view stack and shares the activity's
            // onclick handler.
            this.this$0.pushView2Stack(chargeRecordPage.getContentView());
            chargeRecordPage.setClickListener(this.this$0.onclick);
        } else if ("联系客服".equals(str)) {
            CustomerServicePage customerServicePage = new CustomerServicePage(this.this$0);
            this.this$0.pushView2Stack(customerServicePage.getContentView());
            customerServicePage.setClickListener(this.this$0.onclick);
        } else if ("充值说明".equals(str)) {
            ChargeDescriptionPage chargeDescriptionPage = new ChargeDescriptionPage(this.this$0);
            this.this$0.pushView2Stack(chargeDescriptionPage.getContentView());
            chargeDescriptionPage.setClickListener(this.this$0.onclick);
        } 
    }
}
