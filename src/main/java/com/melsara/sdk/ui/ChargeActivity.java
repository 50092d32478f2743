/*
 * Charge screen for one purchase. It reads the product, amount, buyer info, server fields and
 * discount from the intent, shows the list price next to the discounted price, and on pay posts an
 * order request in the background. The result goes to the static listener, either as success with
 * the discounted amount or as an error, and then the screen closes. The reported flag keeps the
 * listener to a single report: closing the screen any other way reports a cancel with code -2.
 */
package com.melsara.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.DialogUtil;
import com.melsara.sdk.util.DimensionUtil;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChargeActivity extends BaseActivity {
    /**
     * Static, set by PayTask before this screen starts; nothing here clears it.
     */
    public static OnPaymentListener paymentListener;
    List<String> menus;
    PopupWindow popupWindow;
    View.OnClickListener onclick;
    String productname;
    String productdesc;
    String money;
    String userinfo;
    String serverid;
    String servername;
    /**
     * Multiplier applied to money; 1.0 when the intent carries no discount extra.
     */
    double discount;
    double payMoney;
    /**
     * True once the listener has heard the outcome, so onDestroy does not add a second, cancel
     * report.
     */
    boolean reported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_activity_charge"));
        productname = getIntent().getStringExtra("productname");
        productdesc = getIntent().getStringExtra("productdesc");
        money = getIntent().getStringExtra("money");
        userinfo = getIntent().getStringExtra("userinfo");
        serverid = getIntent().getStringExtra("serverid");
        servername = getIntent().getStringExtra("servername");
        // money must parse as a number; null or text with a unit throws, and onCreate fails.
        // Example: money "6" with discount 0.8 gives 6 × 0.8 × 100, which rounds to 480, so
        // payMoney is 4.8; the rounding absorbs floating-point error in the product.
        discount = getIntent().getDoubleExtra("discount", 1.0);
        // amount charged, rounded to cents
        payMoney = Math.round(Double.parseDouble(money) * discount * 100) / 100.0;

        // Rows for the popup menu, in display order.
        menus = new ArrayList<String>();
        menus.add("充值记录");
        menus.add("联系客服");
        menus.add("充值说明");

        // One listener serves every button and dispatches on the view id, looked up by resource
        // name, so a new button needs its id added here and the listener set in initView.
        onclick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == MResource.getIdByName(ChargeActivity.this, "id", "btn_pay")) {
                    pay();
                } else if (id == MResource.getIdByName(ChargeActivity.this, "id", "tv_menu")) {
                    showMenu(view);
                } else if (id == MResource.getIdByName(ChargeActivity.this, "id", "tv_back")) {
                    finish();
                } else if (id == MResource.getIdByName(ChargeActivity.this, "id", "tv_page_back")) {
                    popOneView();
                }
            }
        };
        initView();
    }

    private void initView() {
        TextView tvProductName = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_productname"));
        TextView tvMoney = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_money"));
        TextView tvPayMoney = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_pay_money"));
        tvProductName.setText(productname);
        tvMoney.setText(money + "元");
        // The list price is shown as given and the charged price always with two decimals, for
        // example 4.80元.
        tvPayMoney.setText(String.format("%.2f", payMoney) + "元");
        findViewById(MResource.getIdByName(this, "id", "btn_pay")).setOnClickListener(onclick);
        findViewById(MResource.getIdByName(this, "id", "tv_menu")).setOnClickListener(onclick);
        findViewById(MResource.getIdByName(this, "id", "tv_back")).setOnClickListener(onclick);
    }

    void pay() {
        // The progress dialog opens before the request; PayOrderTask closes it when the answer
        // comes back.
        DialogUtil.showDialog(this, "正在支付...");
        new PayOrderTask().execute();
    }

    void showMenu(View target) {
        // The popup is built on first use and then reused for later taps.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(MResource.getIdByName(this, "layout", "wancms_charge_menu"), null);
            ListView lvMenu = (ListView) view.findViewById(MResource.getIdByName(this, "id", "lv_menu"));
            // light theme so the rows get dark text on the white menu
            lvMenu.setAdapter(new ArrayAdapter<String>(new ContextThemeWrapper(this, android.R.style.Theme_Light),
                    android.R.layout.simple_list_item_1, menus));
            lvMenu.setOnItemClickListener(new ChargeMenuClickListener(this));
            // Width is 120dp converted to pixels and height follows the list; focusable true
            // together with the transparent background lets an outside tap or back close it.
            popupWindow = new PopupWindow(view, DimensionUtil.dip2px(this, 120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        popupWindow.showAsDropDown(target);
    }

    @Override
    protected void onDestroy() {
        // A popup still showing is dismissed first so its window doesn't outlive the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Back, tv_back or any other close before a result arrives reaches here with reported
        // still false and becomes a cancel with code -2.
        if (!reported && paymentListener != null) {
            reported = true;
            paymentListener.paymentError(new PaymentErrorMsg(-2, "用户取消支付"));
        }
        super.onDestroy();
    }

    class PayOrderTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... voids) {
            JSONObject json = new JSONObject();
            try {
                json.put("z", WancmsSDKAppService.userInfo.username);
                json.put("x", WancmsSDKAppService.appId);
                json.put("d", WancmsSDKAppService.gameId);
                json.put("productname", productname);
                json.put("productdesc", productdesc);
                // The list money is sent, not payMoney; the discounted figure is used only for
                // display and for the success callback.
                json.put("money", money);
                json.put("userinfo", userinfo);
                json.put("serverid", serverid);
                json.put("servername", servername);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return GetDataImpl.getInstance(ChargeActivity.this).pay(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if (DialogUtil.isShowing()) {
                // Errors from dismissing are printed and ignored, so the result is still reported.
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With no listener the outcome is dropped, but reported is still set, so onDestroy
            // won't report a cancel.
            if (paymentListener != null) {
                if (result.code == 1) {
                    // Success carries the server's order id and the discounted payMoney, for
                    // example 4.8 for money 6 at discount 0.8.
                    paymentListener.paymentSuccess(new PaymentCallbackInfo(result.orderid, payMoney));
                } else {
                    paymentListener.paymentError(new PaymentErrorMsg(result.code, result.msg));
                }
            }
            // Set before finish, so the onDestroy that finish leads to skips the cancel report.
            reported = true;
            finish();
        }
    }
}
