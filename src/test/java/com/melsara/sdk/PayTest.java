/*
 * Drives the payment screen end to end against the test server. An account gets a 0.8 discount,
 * the game starts, the user signs in, showPay opens ChargeActivity, and its buttons and menu pages
 * are clicked. Each report the game's OnPaymentListener receives goes into pays as a string, so a
 * test can compare the whole sequence with one list. The server's stored orders show which
 * payments reached it.
 */
package com.melsara.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.ui.ChargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayTest extends SdkTestCase {
    /**
     * Reports in arrival order, as "ok:<orderid>:<money>" or "error:<code>:<msg>".
     */
    final List<String> pays = new ArrayList<>();
    final OnPaymentListener listener = new OnPaymentListener() {
        public void paymentSuccess(PaymentCallbackInfo i) { pays.add("ok:" + i.orderid + ":" + i.money); }
        public void paymentError(PaymentErrorMsg m) { pays.add("error:" + m.code + ":" + m.msg); }
    };

    /**
     * Adds the account and discount and starts the game, but does not sign in; it waits for the
     * discount fetched at startup so that later amounts are already discounted.
     */
    void signedIn() {
        server.addAccount("alice01", "secret1", "20", false);
        server.setDiscount("1001", 0.8);
        startGame();
        waitUntil("the discount", () -> manager.discount == 0.8);
    }

    /**
     * Consumes the queued start intent without checking its class and builds the screen from it,
     * created and resumed.
     */
    ActivityController<ChargeActivity> pay(String product, String money) {
        manager.showPay(game, product, money, "ext", "s1", "desc", "一区", listener);
        waitUntil("the pay screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ChargeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    String text(ChargeActivity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * Opens the menu popup and clicks the list row at position item; in these tests 0 shows the
     * records, 1 customer service and 2 the charge description.
     */
    void menu(ChargeActivity charge, int item) {
        click(charge, "tv_menu");
        ((ListView) view(shadowOf(app).getLatestPopupWindow().getContentView(), "lv_menu")).performItemClick(null, item, item);
    }

    @Test
    public void paymentsReachTheGameAndTheRecordListsThem() {
        signedIn();
        signIn("alice01", "secret1", 0);
        ActivityController<ChargeActivity> first = pay("60钻石", "6");
        // 6 at a 0.8 discount shows 4.80 to pay.
        ChargeActivity charge = first.get();
        assertEquals(Arrays.asList("60钻石", "6元", "4.80元"),
                Arrays.asList(text(charge, "tv_productname"), text(charge, "tv_money"), text(charge, "tv_pay_money")));
        click(charge, "btn_pay");
        // Paying an order the server has not marked paid reports error 0 and finishes the screen.
        waitUntil("the unpaid report", () -> pays.size() == 1);
        assertTrue(charge.isFinishing());
        first.destroy();
        // Destroying the finished screen adds no second report.
        assertEquals(1, pays.size());
        server.markNextOrderPaid();
        click(pay("300钻石", "30").get(), "btn_pay");
        // This order is marked paid: 30 at 0.8 reports 24.0 with the order id the server stored.
        waitUntil("the paid report", () -> pays.size() == 2);
        String paid = server.orders("alice01").get(1).optString("orderid");
        assertEquals(Arrays.asList("error:0:未支付", "ok:" + paid + ":24.0"), pays);

        charge = pay("60钻石", "6").get();
        menu(charge, 0);
        ListView records = view(charge, "lv_record");
        waitUntil("the records", () -> records.getAdapter().getCount() == 2);
        // Records are listed oldest first, as "<paid amount>  <product>  <status>".
        assertEquals("4.80元  60钻石  未支付", records.getAdapter().getItem(0));
        assertEquals("24.00元  300钻石  已支付", records.getAdapter().getItem(1));
        click(charge, "tv_page_back");
        // Going back takes the records page out of the view tree.
        assertNull(view(charge, "lv_record"));
    }

    @Test
    public void leavingWrongAmountsSignedOutAndTheOtherPages() {
        signedIn();
        manager.showPay(game, "60钻石", "6", "ext", "s1", "desc", "一区", listener);
        // Before sign-in, showPay only shows a toast asking the user to log in first.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        signIn("alice01", "secret1", 0);
        manager.showPay(game, "60钻石", "abc", "ext", "s1", "desc", "一区", listener);
        // A non-numeric amount is refused with a toast.
        assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());

        ActivityController<ChargeActivity> c = pay("60钻石", "6");
        ChargeActivity charge = c.get();
        assertEquals("6元", text(charge, "tv_money"));
        menu(charge, 1);
        assertTrue(text(charge, "tv_customer_service").startsWith("客服QQ"));
        click(charge, "tv_page_back");
        menu(charge, 2);
        assertTrue(text(charge, "tv_charge_description").contains("立即支付"));
        click(charge, "tv_page_back");
        assertNull(view(charge, "tv_charge_description"));
        // Leaving without paying reports one cancel with code -2 and creates no order on the
        // server.
        click(charge, "tv_back");
        c.pause().stop().destroy();
        assertEquals(Arrays.asList("error:-2:用户取消支付"), pays);
        assertTrue(server.orders("alice01").isEmpty());
    }
}
