/*
 * Checks role reporting and sign-out against the test server. One test reports roles before and
 * after sign-in and reads back what the server stored. The other signs out while the floating
 * button is showing, then follows the saved sign-out time until the next sign-in sends it.
 */
package com.melsara.sdk;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import com.melsara.sdk.util.SaveUserInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class RoleLogoutTest extends SdkTestCase {

    @Test
    public void rolesReportedAfterLoginAreKept() throws Exception {
        server.addAccount("alice01", "secret1", "20", false);
        startGame();
        manager.setRoleDate(game, "r0", "无名", "1", "s1", "一区", null);
        // A role set before sign-in is refused with a toast and never sent, so the first stored
        // role is r1.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        signIn("alice01", "secret1", 0);
        manager.setRoleDate(game, "r1", "剑客", "10", "s1", "一区", new JSONObject("{\"vip\":3}"));
        manager.setRoleDate(game, "r2", "法师", "20", "s2", "二区", new JSONObject("{\"vip\":5}"));
        waitUntil("both roles", () -> server.roles("alice01").size() == 2);
        List<JSONObject> roles = server.roles("alice01");
        JSONObject r = roles.get(0);
        // Besides the given fields, each report carries the app id 1001 and game id 2001 read at
        // startup, as x and d.
        assertEquals("r1|剑客|10|s1|一区|1001|2001", String.join("|", r.getString("roleid"), r.getString("rolename"),
                r.getString("grade"), r.getString("serverid"), r.getString("servername"), r.getString("x"), r.getString("d")));
        // ext arrives as a JSON string, not a nested object.
        assertEquals(3, new JSONObject(r.getString("ext")).getInt("vip"));
        assertEquals("r2", roles.get(1).getString("roleid"));
        assertEquals(5, new JSONObject(roles.get(1).getString("ext")).getInt("vip"));
    }

    /**
     * True if any window the window manager holds contains the floating button, whether visible or
     * not.
     */
    boolean floating() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews().stream().anyMatch(v -> view((View) v, "iv_float") != null);
    }

    @Test
    public void loginOutSignsOutAndTheNextLoginSendsTheTimeOnce() throws Exception {
        server.addAccount("alice01", "secret1", "20", false);
        startGame();
        signIn("alice01", "secret1", 0);
        manager.showFloatView();
        assertTrue(floating());
        manager.loginOut();
        // The sign-out time is stored locally right away, before the sign-out finishes.
        String time = new JSONObject(SaveUserInfoManager.getInstance(app).get("logout_time")).getString("time");
        waitUntil("signed out", () -> !WancmsSDKAppService.isLogin);
        assertEquals(1, server.logouts("alice01").size());
        assertFalse(floating());
        manager.showFloatView();
        // While signed out, showFloatView shows nothing.
        assertFalse(floating());
        signIn("alice01", "secret1", 0);
        // The next sign-in sends the stored time once and then clears it.
        assertEquals(time, server.reportedLogout("alice01"));
        assertEquals("", SaveUserInfoManager.getInstance(app).get("logout_time"));
    }
}
