/*
 * Drives one whole session of the example game under Robolectric: it adds an account on the test
 * server, launches GameActivity, fills in and submits the login form, picks the first sub-account,
 * steps back to the game, presses pay and waits for the logout. Each wait polls hasNext, so the
 * screens must open in exactly this order.
 */
package com.melsara.example;

import com.melsara.sdk.SdkTestCase;
import com.melsara.sdk.ui.ChargeActivity;
import com.melsara.sdk.ui.NormalLoginActivity;
import com.melsara.sdk.ui.QuickLoginActivity;
import com.melsara.sdk.ui.TrumpetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs GameActivity under Robolectric against the stand-in server, using the SDK's screens as a
 * player would: mvn -q -Pexample test
 */
public class ExampleRun extends SdkTestCase {

    @Test
    public void run() {
        server.addAccount("player01", "pass0001", "20", false);
        Robolectric.buildActivity(GameActivity.class).setup();
        QuickLoginActivity quick = started(QuickLoginActivity.class);
        NormalLoginActivity form = started(NormalLoginActivity.class);
        type(form, "et_username", "player01");
        type(form, "et_pwd", "pass0001");
        click(form, "btn_login");
        waitUntil("the sub-account screen", this::hasNext);
        TrumpetActivity trumpet = pickSubAccount(started(TrumpetActivity.class), 0);
        back(trumpet, form);
        back(form, quick);
        waitUntil("the pay screen", this::hasNext);
        ChargeActivity charge = started(ChargeActivity.class);
        click(charge, "btn_pay");
        // The game logs out from both payment callbacks, so a recorded logout marks the end of the
        // flow whichever way payment ended.
        waitUntil("the logout", () -> !server.logouts("player01").isEmpty());
        System.out.println("stand-in kept: roles " + server.roles("player01")
                + ", orders " + server.orders("player01") + ", logouts " + server.logouts("player01"));
    }

    /**
     * True once the app has queued an activity start that the test has not taken yet, which is how
     * each waitUntil sees the next screen.
     */
    private boolean hasNext() {
        return org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null;
    }
}
