/*
 * Tests the floating button and the screens it opens, against the test server. Each test signs in,
 * shows the button and finds it among the window manager's views. The shake test feeds
 * accelerometer events through the shadow SensorManager, and the permission test turns overlay
 * drawing off. The settings test drives the real-name and password dialogs of ChangeInfoActivity,
 * then quick login after the change.
 */
package com.melsara.sdk.floatwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.melsara.sdk.SdkTestCase;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.storage.LoginDao;
import com.melsara.sdk.ui.*;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class FloatTest extends SdkTestCase {

    View button() {
        // Returns the iv_float view of the first visible window that holds one, or null when the
        // button is hidden or removed.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (view(v, "iv_float") != null && v.getVisibility() == View.VISIBLE) {
                return view(v, "iv_float");
            }
        }
        return null;
    }

    /**
     * Adds the account, starts the game, signs in and opens the user centre by clicking the
     * button; the centre's start intent is consumed here.
     */
    WancmsUserCenterActivity openCentre() {
        server.addAccount("alice01", "secret1", "20", false);
        startGame();
        signIn("alice01", "secret1", 0);
        manager.showFloatView();
        button().performClick();
        return started(WancmsUserCenterActivity.class);
    }

    static View dialogView(String id) {
        // Looks inside the most recently shown dialog, which is the one the preceding click
        // opened.
        return view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    void changePwd(ChangeInfoActivity info, String old, String reply) {
        // Sets the in-memory password to old before the change, so one call tries a wrong old
        // password and the next the real one.
        WancmsSDKAppService.userInfo.password = old;
        click(info, "tv_change_pwd");
        ((TextView) dialogView("login_dialog_et_pwd")).setText("newpass1");
        dialogView("login_dialog_btn_confirm").performClick();
        // Waits until the toast shows the expected reply, or fails after the timeout.
        waitUntil(reply, () -> reply.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theButtonOpensTheUserCentreOnceAndAShakeHidesAndShowsIt() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registered before openCentre, so the sensor is present when the button is shown.
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        WancmsUserCenterActivity centre = openCentre();
        assertEquals("alice01", ((TextView) view(centre, "tv_username")).getText().toString());
        // A second click while the centre is open only toasts that it is already open and starts
        // nothing.
        button().performClick();
        assertEquals("用户中心已打开", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // About 1 g along one axis counts as holding still, so the button stays.
        SensorEvent still = SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{0, 9.8f, 0}).build();
        shadowOf(sm).sendSensorEventToListeners(still);
        assertNotNull("held still", button());
        // 20 on the same axis counts as a shake: the first shake hides the button and the next
        // brings it back.
        SensorEvent shake = SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{0, 20, 0}).build();
        shadowOf(sm).sendSensorEventToListeners(shake);
        assertNull(button());
        shadowOf(sm).sendSensorEventToListeners(shake);
        assertNotNull(button());
        manager.removeFloatView();
        assertNull(button());
        // After the button is removed and shown again, shakes still toggle it.
        manager.showFloatView();
        shadowOf(sm).sendSensorEventToListeners(shake);
        assertNull(button());
        shadowOf(sm).sendSensorEventToListeners(shake);
        assertNotNull(button());
    }

    @Test
    public void theButtonWaitsForLoginAndOverlayPermission() {
        server.addAccount("alice01", "secret1", "20", false);
        startGame();
        manager.showFloatView();
        // Before sign-in, showFloatView shows nothing.
        assertNull(button());
        signIn("alice01", "secret1", 0);
        ShadowSettings.setCanDrawOverlays(false);
        manager.showFloatView();
        assertNull(button());
        // Without overlay permission no button appears and the overlay permission settings screen
        // is requested.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void accountSettingsBindARealNameAndChangeThePasswordForQuickLogin() {
        click(openCentre(), "tv_change_info");
        ChangeInfoActivity info = started(ChangeInfoActivity.class);
        click(info, "tv_realname");
        Dialog bind = ShadowDialog.getLatestDialog();
        dialogView("identify_btn_confirm").performClick();
        // Confirming with an empty name is refused with a toast.
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) dialogView("identify_et_name")).setText("张三");
        ((TextView) dialogView("identify_et_idnumber")).setText("110101199001011234");
        dialogView("identify_btn_confirm").performClick();
        // The dialog closes once the bind succeeds.
        waitUntil("the bind", () -> !bind.isShowing());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        changePwd(info, "guess", "原密码错误");
        // A refused change leaves the saved password as it was.
        assertEquals("secret1", LoginDao.getInstance(app).getLastUser().password);
        changePwd(info, "secret1", "修改密码成功");
        assertEquals("newpass1", WancmsSDKAppService.userInfo.password);
        manager.showLogin(game, true, loginListener);
        QuickLoginActivity q = started(QuickLoginActivity.class);
        // Idling 2.5 s of looper time lets the quick-login screen's timed posts run before the
        // test waits for the sub-account list.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        waitUntil("the sub-accounts", () -> shadowOf(app).peekNextStartedActivity() != null);
        back(pickSubAccount(started(TrumpetActivity.class), 0), q);
        // Two successes for the sub-account alice01_1: one from the sign-in in openCentre and one
        // from this quick login.
        assertEquals(Arrays.asList("success:alice01_1", "success:alice01_1"), logins);
        // Age now comes from the birth date in the bound ID number, 1 January 1990.
        assertEquals(ChronoUnit.YEARS.between(LocalDate.of(1990, 1, 1), LocalDate.now()), WancmsSDKAppService.userInfo.age);
    }
}
