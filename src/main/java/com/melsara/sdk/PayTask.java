/*
 * Opens the charge screen for one purchase. On the main thread it packs the product, money, buyer
 * info, server fields and the manager's current discount into an intent. It hands the payment
 * listener to ChargeActivity through that class's static field, then starts the screen.
 */
package com.melsara.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.ui.ChargeActivity;

class PayTask extends AsyncTask<Void, Void, Void> {
    final WancmsSDKManager manager;
    final Context context;
    final String money;
    final OnPaymentListener listener;
    final String productName;
    final String userInfo;
    final String serverid;
    final String productDesc;
    final String serverName;

    PayTask(WancmsSDKManager manager, Context context, String money, OnPaymentListener listener,
            String productName, String userInfo, String serverid, String productDesc, String serverName) {
        this.manager = manager;
        this.context = context;
        this.money = money;
        this.listener = listener;
        this.productName = productName;
        this.userInfo = userInfo;
        this.serverid = serverid;
        this.productDesc = productDesc;
        this.serverName = serverName;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        manager.pay_int = new Intent(context, ChargeActivity.class);
        manager.pay_int.putExtra("productname", productName);
        manager.pay_int.putExtra("money", money);
        manager.pay_int.putExtra("userinfo", userInfo);
        manager.pay_int.putExtra("serverid", serverid);
        manager.pay_int.putExtra("productdesc", productDesc);
        manager.pay_int.putExtra("servername", serverName);
        // The discount is read when the task finishes, not when it was built, so a value stored by
        // InitTask in the meantime still applies.
        manager.pay_int.putExtra("discount", manager.discount);
        // The listener goes through a static that ChargeActivity reads, so it must be set before
        // startActivity, and a newer payment replaces it.
        ChargeActivity.paymentListener = listener;
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an
        // Activity context starts it in the caller's own task.
        if (!(context instanceof Activity)) {
            manager.pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(manager.pay_int);
    }
}
