/*
 * Checks the TrumpetActivity screen that opens after a form login. It covers which row reaches
 * loginSuccess and how its signature is formed, picking a row after scrolling, real-name entry
 * before a pick, a notice shown only once, and the list growing or failing to load. login opens
 * the quick screen and the form with a listener that stores successes in backs and error messages
 * in errors, signs in with password secret1 and returns the started screen. pick chooses a row and
 * unwinds TrumpetActivity, the form and the quick screen.
 */
package com.melsara.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.SdkTestCase;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.TrumpetResult.DataBean;
import com.melsara.sdk.util.Md5Util;
import com.melsara.sdk.view.IdentifyDialog;
import com.melsara.sdk.view.NoticeBoardDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrumpetTest extends SdkTestCase {
    /**
     * Filled by the listener in login and shared by every login in a test, so a second login adds
     * to the same list.
     */
    private final List<LogincallBack> backs = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private NormalLoginActivity form;

    private TrumpetActivity login(String user, boolean clear) {
        manager.showLogin(game, false, new OnLoginListener() {
            public void loginSuccess(LogincallBack back) { backs.add(back); }
            public void loginError(LoginErrorMsg msg) { errors.add(msg.msg); }
        });
        quick = started(QuickLoginActivity.class);
        form = started(NormalLoginActivity.class);
        waitUntil("the logo", () -> ((ImageView) view(form, "iv_logo")).getDrawable() != null);
        type(form, "et_username", user);
        type(form, "et_pwd", "secret1");
        click(form, "btn_login");
        waitUntil("the sub-account screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // With clear, a second click with an empty name is made while TrumpetActivity is only
        // queued, so the screen that started() then creates comes after that click.
        if (clear) {
            type(form, "et_username", "");
            click(form, "btn_login");
        }
        return started(TrumpetActivity.class);
    }

    private void pick(TrumpetActivity t, int i) {
        pickSubAccount(t, i);
        assertTrue(t.isFinishing());
        back(t, form);
        back(form, quick);
    }

    /**
     * SERIAL_EXECUTOR runs tasks one at a time in order, so once this no-op has run, every
     * AsyncTask queued on it before has finished.
     */
    private static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil("the tasks", done::get);
    }

    /**
     * Dialog views are not in any activity's tree, so lookups go through the dialog window's decor
     * view.
     */
    private static View in(Dialog d, String id) {
        return view(d.getWindow().getDecorView(), id);
    }

    @Test
    public void theSecondSubAccountReachesLoginSuccess() {
        server.addAccount("dave0001", "secret1", "20", false);
        startGame();
        server.addSubAccount("dave0001", WancmsSDKAppService.gameId);
        // Two sub-accounts, so row 1 is the second one, dave0001_2.
        server.addSubAccount("dave0001", WancmsSDKAppService.gameId);
        TrumpetActivity t = login("dave0001", false);
        pick(t, 1);
        LogincallBack back = backs.get(0);
        assertEquals("dave0001_2", back.username);
        // logintime is in seconds and must lie within a minute of now.
        assertTrue(Math.abs(back.logintime - System.currentTimeMillis() / 1000) < 60);
        // The sign is the MD5 of "username=<name>&logintime=<time>", built from the same name and
        // time that the callback carries.
        assertEquals(Md5Util.md5("username=dave0001_2&logintime=" + back.logintime), back.sign);
        assertTrue(WancmsSDKAppService.isLogin);
        // A success also starts a service carrying login_success, and the app's manifest must
        // declare a service that resolves it.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("login_success", service.getStringExtra("login_success"));
        assertNotNull(app.getPackageManager().resolveService(service, 0));
    }

    @Test
    public void aScrolledRowPicksItsOwnSubAccount() {
        server.addAccount("wendy515", "secret1", "20", false);
        startGame();
        for (int i = 0; i < 9; i++) {
            server.addSubAccount("wendy515", WancmsSDKAppService.gameId);
        }
        TrumpetActivity t = login("wendy515", false);
        ListView list = view(t, "trumpet_listview");
        waitUntil("the list", () -> list.getChildCount() > 0);
        // Nine rows do not all fit at first, so the list has to scroll before row 8 is shown.
        assertTrue(list.getLastVisiblePosition() < 8);
        while (list.getLastVisiblePosition() < 8) {
            // Scrolls 100 pixels at a time until the ninth row is visible.
            list.scrollListBy(100);
        }
        Button last = view(list.getChildAt(list.getChildCount() - 1), "trumpet_btn_name");
        // Names are shown as given, not upper-cased.
        assertFalse(last.isAllCaps());
        // After scrolling, the last child shows row 8. Picking it by child index checks that a
        // reused row view picks its own sub-account, wendy515_9.
        pick(t, list.getChildCount() - 1);
        LogincallBack back = backs.get(0);
        assertEquals("wendy515_9", back.username);
        assertEquals(Md5Util.md5("username=wendy515_9&logintime=" + back.logintime), back.sign);
    }

    @Test
    public void realNameIsAskedBeforeTheChoice() {
        server.addAccount("erin0001", "secret1", "20", true);
        startGame();
        TrumpetActivity t = login("erin0001", false);
        pickSubAccount(t, 0);
        // With a real name required, the pick does not finish the screen; an IdentifyDialog opens
        // instead.
        assertFalse(t.isFinishing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof IdentifyDialog && d.isShowing());
        ((TextView) in(d, "identify_et_idnumber")).setText("11010120100101001X");
        in(d, "identify_btn_confirm").performClick();
        // A missing name is refused with a toast. settle lets queued tasks run, so the dialog
        // staying open is not just a matter of timing.
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(d.isShowing());
        ((TextView) in(d, "identify_et_name")).setText("张三");
        in(d, "identify_btn_confirm").performClick();
        // With a name filled in, the confirmation goes through and the dialog closes, after which
        // picking row 0 succeeds.
        waitUntil("the dialog to close", () -> !d.isShowing());
        pick(t, 0);
        assertEquals("erin0001_1", backs.get(0).username);
    }

    @Test
    public void theNoticeShowsOnceUntilConfirmed() {
        server.addAccount("fran0001", "secret1", "20", false);
        startGame();
        server.setNotice(WancmsSDKAppService.gameId, "今晚维护");
        TrumpetActivity t = login("fran0001", false);
        // The notice arrives after the screen opens, so its dialog is polled for.
        waitUntil("the notice", () -> ShadowDialog.getLatestDialog() instanceof NoticeBoardDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("今晚维护", ((TextView) in(d, "notice_tv_content")).getText().toString());
        in(d, "notice_btn_confirm").performClick();
        assertFalse(d.isShowing());
        pick(t, 0);
        pick(login("fran0001", false), 0);
        settle();
        // Across both logins only one notice dialog was ever shown, while both logins reached
        // loginSuccess.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof NoticeBoardDialog).count());
        assertEquals(2, backs.size());
    }

    @Test
    public void theListGrowsOrClosesWithTheServersMessage() {
        server.addAccount("gina0001", "secret1", "20", false);
        startGame();
        TrumpetActivity t = login("gina0001", false);
        // The list starts with one sub-account, although the test added none.
        waitUntil("the list", () -> t.mDatas.size() == 1);
        // Passes an empty name; the new entry comes back as gina0001_2.
        t.addTrumpet("");
        waitUntil("the new sub-account", () -> t.mDatas.size() > 1);
        assertEquals(2, t.mDatas.size());
        assertEquals("gina0001_2", ((DataBean) t.mDatas.get(1)).getUsername());
        // The form's login click clears the shared user's name before the list is fetched.
        TrumpetActivity t2 = login("gina0001", true);
        // The failed fetch closes the screen itself. The listener gets the server's message as an
        // error, and no success is recorded.
        waitUntil("the screen to close", t2::isFinishing);
        back(t2, form);
        back(form, quick);
        assertEquals("[用户不存在]", errors.toString());
        assertTrue(backs.isEmpty());
    }
}
