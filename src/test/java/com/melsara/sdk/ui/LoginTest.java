/*
 * Drives the SDK's login screens under Robolectric. It checks what a game receives through the
 * recorded logins list, whose expected entries read "success:<sub-account>" or
 * "error:<code>:<message>". Each test seeds the server or the saved-user store and calls
 * startGame. It then walks QuickLoginActivity, NormalLoginActivity and TrumpetActivity in the
 * order they are started, using the inherited helpers to claim each started activity and to return
 * to the screen beneath it.
 */
package com.melsara.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.SdkTestCase;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.storage.LoginDao;
import com.melsara.sdk.view.ForgetPwdDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class LoginTest extends SdkTestCase {

    @Test
    public void theFormSignsInTwoAccountsInTurn() {
        server.addAccount("alice01", "secret1", "20", false);
        server.addAccount("bob0002", "secret2", "20", false);
        startGame();
        signIn("alice01", "secret1", 0);
        signIn("bob0002", "secret2", 0);
        // Each sign-in is reported under the picked sub-account's name, which is the account name
        // plus "_1". A second sign-in while the first is in place adds its own success instead of
        // being refused.
        assertEquals(Arrays.asList("success:alice01_1", "success:bob0002_1"), logins);
        assertTrue(WancmsSDKAppService.isLogin);
    }

    /**
     * Runs the quick screen three times: left alone it signs in, switched to the form it must not,
     * and destroyed early it must not.
     */
    @Test
    public void quickLoginSignsInWithTheLastSavedAccountAfterTwoAndAHalfSeconds() throws Exception {
        server.addAccount("alice01", "secret1", "20", false);
        startGame();
        signIn("alice01", "secret1", 0);
        // In this test the quick screen opened with true shows the name just signed in and then
        // signs in by itself once its delay passes.
        manager.showLogin(game, true, loginListener);
        QuickLoginActivity quick = started(QuickLoginActivity.class);
        assertEquals("alice01", ((TextView) view(quick, "tv_quick_username")).getText().toString());
        // Nothing may be started before the delay, so an early sign-in would fail here.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Moves the main looper's clock to exactly 2500 ms. The sign-in it triggers may finish
        // later, so the next screen is polled for rather than asserted at once.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        waitUntil("the sub-account screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // Picking row 0 finishes TrumpetActivity back to the quick screen and adds the same entry
        // as the form sign-in, since both used the first sub-account.
        back(pickSubAccount(started(TrumpetActivity.class), 0), quick);
        assertEquals(Arrays.asList("success:alice01_1", "success:alice01_1"), logins);

        manager.showLogin(game, true, loginListener);
        quick = started(QuickLoginActivity.class);
        click(quick, "btn_normal_login");
        // started() claims the queued form intent, so the null check below fails only if something
        // new is queued after the switch.
        started(NormalLoginActivity.class);
        // Three seconds is past the 2.5 s delay, so a countdown still running would have queued
        // the sub-account screen by now.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull("the quick login was stopped", shadowOf(app).peekNextStartedActivity());

        manager.showLogin(game, true, loginListener);
        // Builds the quick screen from its queued intent by hand, so the test can finish and
        // destroy it before its delay ends.
        ActivityController<QuickLoginActivity> closed = Robolectric.buildActivity(QuickLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        closed.get().finish();
        closed.pause().stop().destroy();
        // Idles past the delay, sleeps one real second and idles again, so work on other threads
        // has time to post back to the main looper; the destroyed screen must still start nothing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull("the closed screen signed in", shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void quickLoginWaitsForItsPermissions() {
        // CALL_PHONE is denied up front, so the quick screen has to ask for it before going on.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        startGame();
        manager.showLogin(game, false, loginListener);
        QuickLoginActivity quick = started(QuickLoginActivity.class);
        // The request names CALL_PHONE and nothing else. Robolectric also queues the system
        // permission activity, which getNextStartedActivity consumes so that started() below finds
        // the form.
        String[] asked = shadowOf(quick).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(asked));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // Hands back request code 1. A denial shows a toast, and the normal form is expected only
        // after the grant that follows.
        quick.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("权限被拒绝"));
        quick.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        started(NormalLoginActivity.class);
    }

    /**
     * The three refusals are asserted together at the end, in the order they happen: wrong
     * password, closing the form, no network.
     */
    @Test
    public void refusedLoginsReachTheListenerAsErrors() {
        server.addAccount("alice01", "secret1", "20", false);
        startGame();
        NormalLoginActivity form = openLoginForm();
        type(form, "et_username", "alice01");
        // An empty password is refused with a toast that is checked straight after the click,
        // without waiting for any request.
        click(form, "btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Chinese characters break the letters-or-digits rule for passwords.
        type(form, "et_pwd", "密码");
        click(form, "btn_login");
        assertEquals("密码只能由英文或数字组成", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong password closes the form, and the refusal becomes error -1.
        type(form, "et_pwd", "wrong12");
        click(form, "btn_login");
        waitUntil("the form to close", form::isFinishing);
        back(form, quick);

        form = openLoginForm();
        // Closing the form with its back link is also reported as error -1, with its own message.
        click(form, "tv_back");
        back(form, quick);

        // With no active network, error -9 is already in the list when showLogin returns.
        shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        manager.showLogin(game, false, loginListener);
        assertEquals(Arrays.asList("error:-1:用户名或密码错误", "error:-1:用户关闭登录",
                "error:-9:网络连接错误，请检查查网络连接!"), logins);
    }

    @Test
    public void theFormOffersSavedAccountsThePasswordEyeTheLogoAndHelp() {
        // bob0002 is saved second, and it is the name the form prefills.
        LoginDao.getInstance(app).saveUser("alice01", "secret1");
        LoginDao.getInstance(app).saveUser("bob0002", "secret2");
        startGame();
        NormalLoginActivity form = openLoginForm();
        EditText name = view(form, "et_username");
        EditText pwd = view(form, "et_pwd");
        assertEquals("bob0002", name.getText().toString());
        // Drawable instances differ between loads, so the logo is compared by the resource id each
        // was created from.
        assertEquals(shadowOf(form.getResources().getDrawable(form.getResources().getIdentifier(
                "wancms_quick_login", "drawable", form.getPackageName()))).getCreatedFromResId(),
                shadowOf(((ImageView) view(form, "iv_logo")).getDrawable()).getCreatedFromResId());

        click(form, "iv_userselect");
        ListView list = view(form.pw_select_user.getContentView(), "lv_pw");
        // populateItems lays out the rows so that getChildAt can return them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds alice01, so the later saved user is listed first. Clicking a row fills in
        // both the name and the saved password.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("alice01", name.getText().toString());
        assertEquals("secret1", pwd.getText().toString());
        click(form, "iv_userselect");
        // Deleting row 0 removes bob0002 from the store, not just from the list.
        click(list.getChildAt(0), "iv_delete");
        assertFalse(LoginDao.getInstance(app).hasUser("bob0002"));

        click(form, "iv_pwdishow");
        // The shown state is the bare visible-password variation without the text-class bit.
        // Hiding again restores the class and the variation together.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        click(form, "iv_pwdishow");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        click(form, "btn_forget");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ForgetPwdDialog);
        click(form, "tv_register");
        started(RegisterActivity.class);
    }
}
