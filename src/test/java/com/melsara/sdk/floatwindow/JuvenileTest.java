/*
 * Tests the play-time limit for minors. at fixes the local clock at a chosen hour by swapping the
 * default time zone, records writes login records for teen001 straight into LoginDao, and stopped
 * checks whether an OutTimeDialog is showing. The cases cover the daily total, a holiday, an adult
 * account, and the night check that repeats each minute while the button is shown.
 */
package com.melsara.sdk.floatwindow;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.melsara.sdk.SdkTestCase;
import com.melsara.sdk.storage.LoginDao;
import com.melsara.sdk.domain.LoginTimeStampInfo;
import com.melsara.sdk.util.TimeUtil;
import com.melsara.sdk.view.OutTimeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class JuvenileTest extends SdkTestCase {

    /** Runs body with the local time now at hour:00. */
    static void at(int hour, Runnable body) {
        TimeZone zone = TimeZone.getDefault();
        // Picks the offset in [-12 h, +12 h) that puts now plus offset on hour:00. For example,
        // with 10:00 UTC and hour 14, floorMod(4 h + 12 h, 24 h) − 12 h gives +4 h. The clock
        // keeps moving, so the body starts just after hour:00.
        long off = Math.floorMod(hour * 3600000L - System.currentTimeMillis() + 43200000L, 86400000L) - 43200000L;
        TimeZone.setDefault(new SimpleTimeZone((int) off, "T"));
        try {
            body.run();
        } finally {
            // Restored in finally so that a failing assertion does not leave the zone changed for
            // later tests.
            TimeZone.setDefault(zone);
        }
    }

    /** Replaces the login records with (seconds ago, type) pairs. */
    void records(long... r) {
        LoginDao dao = LoginDao.getInstance(app);
        // Long.MAX_VALUE is passed as the time bound before the given pairs are saved; each is
        // saved with "0" as the mark that the second test expects to become "1".
        dao.deleteLoginTime(Long.MAX_VALUE, "teen001");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < r.length; i += 2) {
            // Times are seconds since the epoch: now minus the first value of each pair.
            dao.saveLoginTime("teen001", now - r[i], "" + r[i + 1], "0");
        }
    }

    static boolean stopped() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing OutTimeDialog counts; an earlier dismissed one does not.
        return d instanceof OutTimeDialog && d.isShowing();
    }

    /**
     * The limit is checked when the button is shown after sign-in, so both steps are needed.
     */
    boolean stoppedAfterLogin(String user) {
        signIn(user, "pw", 0);
        manager.showFloatView();
        return stopped();
    }

    void teen() {
        server.addAccount("teen001", "pw", "16", false);
        startGame();
    }

    @Test
    public void aMinorPastNinetyMinutesIsStoppedButNotAnAdultNorOnAHoliday() {
        server.addAccount("adult01", "pw", "20", false);
        at(14, () -> {
            teen();
            // Type 1 at 6300 s ago and 0 at 300 s ago form a span of 6000 s, or 100 minutes, past
            // 90.
            records(6300, 1, 300, 0);
            server.setHoliday(true);
            // On a holiday the same records do not stop the minor.
            assertFalse(stoppedAfterLogin("teen001"));
            server.setHoliday(false);
            assertFalse(stoppedAfterLogin("adult01"));
            // The same records without the holiday do stop the minor.
            assertTrue(stoppedAfterLogin("teen001"));
            Dialog d = ShadowDialog.getLatestDialog();
            view(d.getWindow().getDecorView(), "outtime_btn_confirm").performClick();
            assertFalse(d.isShowing());
            // Confirm closes the dialog and finishes the game activity.
            assertTrue(game.isFinishing());
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            // After a minute nothing is shown again and the button is gone.
            assertFalse(stopped());
            assertFalse(FloatViewImpl.isShow());
        });
    }

    @Test
    public void theCountAddsClosedSpansAndTheOpenOneAndMarksTheRecord() {
        at(14, () -> {
            teen();
            signIn("teen001", "pw", 0);
            // Pairing each 1 with the next 0 gives closed spans 9000−7000 and 6000−4000, 2000 s
            // each, plus the open span from 1300 s ago; that is 5300 s in all, under the 5400 s of
            // 90 minutes.
            records(9000, 1, 7000, 0, 6000, 1, 4000, 0, 3000, 0, 1300, 1);
            manager.showFloatView();
            assertFalse(stopped());
            // With the open span at 1500 s the total is 5500 s, past the limit.
            records(9000, 1, 7000, 0, 6000, 1, 4000, 0, 3000, 0, 1500, 1);
            manager.showFloatView();
            assertTrue(stopped());
            List<LoginTimeStampInfo> data = LoginDao.getInstance(app).getLoginTimeStamps();
            // The stop marks the newest record with "1".
            assertEquals("1", data.get(data.size() - 1).getIs_out_time());
        });
    }

    static long night() {
        at(23, () -> ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS));
        // Counts every shown OutTimeDialog still open after a minute at 23:00, so a second dialog
        // on top of the first would give 2.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof OutTimeDialog && d.isShowing()).count();
    }

    @Test
    public void eachMinuteWhileTheButtonIsThereTheNightStopsAnyPlayOnce() {
        at(14, () -> {
            teen();
            signIn("teen001", "pw", 0);
            manager.showFloatView();
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            // At 14:00 a minute passes without a stop.
            assertFalse(stopped());
        });
        assertEquals(1, night());
        // A second night minute adds no dialog while the first is still open.
        assertEquals(1, night());
        ShadowDialog.getLatestDialog().dismiss();
        manager.removeFloatView();
        // With the dialog closed and the button removed, a night minute shows nothing.
        assertEquals(0, night());
        // A range whose end is before its start wraps past midnight: 22:00 and 07:00 fall inside
        // 22:00–08:00 and 08:00 does not, so the end is exclusive; 08:00–22:00 includes 8 and
        // excludes 22.
        at(22, () -> assertTrue(TimeUtil.isCurrentInTimeScope(22, 0, 8, 0)));
        at(7, () -> assertTrue(TimeUtil.isCurrentInTimeScope(22, 0, 8, 0)));
        at(8, () -> assertFalse(TimeUtil.isCurrentInTimeScope(22, 0, 8, 0)));
        at(8, () -> assertTrue(TimeUtil.isCurrentInTimeScope(8, 0, 22, 0)));
        at(22, () -> assertFalse(TimeUtil.isCurrentInTimeScope(8, 0, 22, 0)));
    }
}
