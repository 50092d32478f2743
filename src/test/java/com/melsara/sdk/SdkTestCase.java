/*
 * Base class for the SDK's Robolectric tests. Before each test it clears the SDK's static
 * singletons and flags by reflection, starts a fresh StandInServer and writes its URL into the
 * app's manifest meta-data, so the SDK created by startGame talks to it. Helpers act as the user:
 * they open the login form, type, click, pick a sub-account and hand each finished screen's result
 * back to the screen that launched it. Start intents are consumed in order from the application's
 * queue, so each call to started must match the next screen launched. waitUntil pumps the paused
 * main looper while background work finishes.
 */
package com.melsara.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.ui.NormalLoginActivity;
import com.melsara.sdk.ui.QuickLoginActivity;
import com.melsara.sdk.ui.TrumpetActivity;
import com.melsara.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server, points the WANCMS_SERVER setting at it and clears the SDK's
 * singletons, which otherwise live on between tests. Drives the SDK's screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Started in startServer and stopped in stopServer, once per test.
     */
    protected StandInServer server;
    protected Application app;
    /**
     * Null until startGame; the SDK gets this activity as its context.
     */
    protected Activity game;
    protected WancmsSDKManager manager;
    /**
     * Set by openLoginForm; signIn hands the form's result back to it.
     */
    protected QuickLoginActivity quick;
    /** What the game's OnLoginListener got, as "success:<username>" or "error:<code>:<msg>". */
    protected final List<String> logins = new ArrayList<String>();
    /**
     * Passed to showLogin here and in other tests, so logins collects reports from every sign-in
     * in a test.
     */
    protected final OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack back) {
            logins.add("success:" + back.username);
        }

        @Override
        public void loginError(LoginErrorMsg msg) {
            logins.add("error:" + msg.code + ":" + msg.msg);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Each pair names a class and one of its static fields; nulling them makes the next
        // getInstance build a new object instead of reusing one from an earlier test in the same
        // JVM.
        String[][] statics = {{"com.melsara.sdk.WancmsSDKManager", "instance"},
                {"com.melsara.sdk.storage.LoginDao", "instance"},
                {"com.melsara.sdk.util.SaveUserInfoManager", "instance"},
                {"com.melsara.sdk.floatwindow.FloatViewImpl", "instance"},
                {"com.melsara.sdk.floatwindow.FloatWindowManager", "instance"},
                {"com.melsara.sdk.util.DialogUtil", "dialog"},
                {"com.melsara.sdk.WancmsSDKAppService", "userInfo"}};
        for (String[] s : statics) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Resets login state, the holiday flag and the user-centre flag, so no test starts signed
        // in or with the centre marked open.
        WancmsSDKAppService.isLogin = false;
        WancmsSDKAppService.holidayFlag = null;
        com.melsara.sdk.floatwindow.FloatViewImpl.isUserCenterShow = false;
        server = new StandInServer().start();
        app = RuntimeEnvironment.getApplication();
        // The SDK reads its server address from this meta-data, so it must be set before startGame
        // calls getInstance.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("WANCMS_SERVER", server.url());
        // Granted up front so the SDK's checks for these permissions succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.CALL_PHONE);
        // Overlay drawing is allowed by default; FloatTest turns it off to test the refusal path.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The game's activity and the SDK, started as the game starts them. */
    protected Activity startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        manager = WancmsSDKManager.getInstance(game);
        return game;
    }

    /** showLogin without quick login: the form opens, once its saved user and logo have loaded. */
    protected NormalLoginActivity openLoginForm() {
        // false asks for the form rather than quick login; QuickLoginActivity starts first and
        // then NormalLoginActivity, and both intents are consumed here in that order.
        manager.showLogin(game, false, loginListener);
        quick = started(QuickLoginActivity.class);
        NormalLoginActivity form = started(NormalLoginActivity.class);
        // The logo loads in the background; waiting for it ensures the form's startup work is done
        // before typing.
        waitUntil("the logo", () -> ((ImageView) view(form, "iv_logo")).getDrawable() != null);
        return form;
    }

    /** Signs in through the form and picks the sub-account at index pick; returns the form. */
    protected NormalLoginActivity signIn(String user, String pwd, int pick) {
        NormalLoginActivity form = openLoginForm();
        type(form, "et_username", user);
        type(form, "et_pwd", pwd);
        click(form, "btn_login");
        // The login reply arrives asynchronously, so this waits until the next screen is queued.
        waitUntil("the sub-account screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        TrumpetActivity trumpet = pickSubAccount(started(TrumpetActivity.class), pick);
        // Results go back in reverse order of launch: the sub-account list to the form, then the
        // form to the quick-login screen.
        back(trumpet, form);
        back(form, quick);
        return form;
    }

    protected TrumpetActivity pickSubAccount(TrumpetActivity trumpet, int pick) {
        ListView list = view(trumpet, "trumpet_listview");
        // Rows exist only once the list has laid them out, so this waits for more children than
        // pick; pick 0 needs at least one.
        waitUntil("the sub-accounts", () -> list.getChildCount() > pick);
        click((View) list.getChildAt(pick), "trumpet_btn_name");
        return trumpet;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, while AsyncTasks and the server work. */
    public static void waitUntil(String what, BooleanSupplier done) {
        // The paused looper runs nothing on its own; idle runs whatever is due now.
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // A wall-clock limit of 10 s, because server replies come from real threads.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (true) {
            main.idle();
            // Checked after each idle, so a condition that already holds returns after one pass.
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Waits up to 50 ms for work posted from other threads before idling again.
            main.poll(50);
        }
    }

    /** The activity that was started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T started(Class<T> type) {
        // Takes and removes the oldest start intent not yet read, so calls must follow the order
        // in which screens were launched.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // setup runs create, start, postCreate, resume and visible, so the screen is ready for
        // clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void back(Activity child, Activity parent) {
        // Delivers the child's result code and data to the parent's onActivityResult, using the
        // child's intent to match the request.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /**
     * Ids are found by name in the app's resources; the result is null when no view in the tree
     * has that id, which tests use to check that a page has closed.
     */
    public static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /**
     * The same lookup inside a window, dialog, popup or list row.
     */
    public static <T extends View> T view(View parent, String id) {
        return parent.findViewById(parent.getResources().getIdentifier(id, "id", parent.getContext().getPackageName()));
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    public static void click(View parent, String id) {
        view(parent, id).performClick();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    public static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }
}
