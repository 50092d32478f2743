/*
 * Exercises the registration screen opened from the normal login form, in name mode and in phone
 * mode with an SMS code, along with the agreement toggle, local checks and server refusals.
 * openRegister keeps the form so that signInAfter can unwind the registration screen, the form and
 * the quick screen after a success. expectRefused checks that a refusal keeps the screen open and
 * hides the progress dialog. The logins list shows each new account signing in as its first
 * sub-account.
 */
package com.melsara.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.melsara.sdk.SdkTestCase;
import com.melsara.sdk.util.DialogUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class RegisterTest extends SdkTestCase {
    /**
     * Set by openRegister; signInAfter and the second registration in normalRegistrationSignsIn
     * return to it.
     */
    private NormalLoginActivity form;

    private RegisterActivity openRegister() {
        startGame();
        form = openLoginForm();
        click(form, "tv_register");
        return started(RegisterActivity.class);
    }

    /**
     * A success finishes the screen with REGISTER_RESULT. Once that result is back on the form,
     * the sub-account screen follows and row 0 is picked.
     */
    private void signInAfter(RegisterActivity reg) {
        waitUntil("the registration", reg::isFinishing);
        assertEquals(RegisterActivity.REGISTER_RESULT, shadowOf(reg).getResultCode());
        back(reg, form);
        waitUntil("the sub-account screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        back(pickSubAccount(started(TrumpetActivity.class), 0), form);
        back(form, quick);
    }

    private void expectRefused(RegisterActivity reg, String toast) {
        // The refusal arrives after the request, so the toast is polled for by its exact text.
        waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertFalse(DialogUtil.isShowing());
    }

    @Test
    public void normalRegistrationSignsIn() {
        RegisterActivity reg = openRegister();
        click(reg, "tv_user_aggrement");
        click(reg, "agreement_btn_close");
        // After closing, the agreement's close button is gone from the activity's view tree.
        assertNull(view(reg, "agreement_btn_close"));
        // Switches to name registration, which needs no SMS code.
        click(reg, "btn_normalregister");
        type(reg, "et_username", "newuser1");
        type(reg, "et_pwd", "secret1");
        click(reg, "btn_game_in");
        signInAfter(reg);
        assertEquals(Collections.singletonList("success:newuser1_1"), logins);
        // The next screen starts in phone mode, as its layout does.
        click(form, "tv_register");
        RegisterActivity again = started(RegisterActivity.class);
        type(again, "et_username", "13600136002");
        // No code was requested for this number, so the made-up code is refused.
        type(again, "et_yzm", "000000");
        type(again, "et_pwd", "reef8642");
        click(again, "btn_game_in");
        expectRefused(again, "验证码错误");
        click(again, "btn_normalregister");
        // Name mode hides the SMS code row as GONE, not INVISIBLE.
        assertEquals(View.GONE, view(again, "rl_yzm").getVisibility());
    }

    @Test
    public void mobileRegistrationSignsInWithTheSmsCode() {
        RegisterActivity reg = openRegister();
        Button get = view(reg, "btn_get_identifycode");
        type(reg, "et_username", "13800138000");
        click(reg, "btn_get_identifycode");
        // The countdown starts only once the code request returns, so the disabled state is polled
        // for.
        waitUntil("the countdown", () -> !get.isEnabled());
        assertTrue(get.getText().toString().endsWith("秒后重新获取"));
        type(reg, "et_yzm", server.smsCode("13800138000"));
        type(reg, "et_pwd", "secret2");
        click(reg, "btn_game_in");
        signInAfter(reg);
        assertEquals(Collections.singletonList("success:13800138000_1"), logins);
        // After 61 seconds of main-looper time the countdown is over and the button is enabled
        // again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(get.isEnabled());
    }

    @Test
    public void refusals() {
        server.addAccount("taken01", "secret1", "20", false);
        RegisterActivity reg = openRegister();
        String phone = "13900139000";
        type(reg, "et_username", phone);
        click(reg, "btn_get_identifycode");
        waitUntil("the code", () -> server.smsCode(phone) != null);
        // A leading "1" makes a seven-digit code that cannot match.
        type(reg, "et_yzm", "1" + server.smsCode(phone));
        type(reg, "et_pwd", "secret3");
        click(reg, "btn_game_in");
        // The progress dialog is up while the request is out; expectRefused then checks that it is
        // gone.
        assertTrue(DialogUtil.isShowing());
        expectRefused(reg, "验证码错误");

        type(reg, "et_yzm", server.smsCode(phone));
        // iv_agree toggles the agreement. While it is unticked, the click is stopped locally with
        // a toast and no dialog, and the click after the check ticks it again.
        click(reg, "iv_agree");
        click(reg, "btn_game_in");
        assertEquals("您还没有同意用户协议!", ShadowToast.getTextOfLatestToast());
        assertFalse(DialogUtil.isShowing());
        click(reg, "iv_agree");

        click(reg, "btn_normalregister");
        // Five characters is below the 6 to 12 length rule.
        type(reg, "et_username", "abcde");
        click(reg, "btn_game_in");
        assertEquals("账号只能由6到12位英文或数字组成", ShadowToast.getTextOfLatestToast());
        assertFalse(DialogUtil.isShowing());

        type(reg, "et_username", "taken01");
        click(reg, "btn_game_in");
        expectRefused(reg, "用户名已存在");
        // The refused attempts leave the number's code in place.
        assertNotNull(server.smsCode(phone));
    }
}
