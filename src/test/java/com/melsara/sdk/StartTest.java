/*
 * Checks that creating the SDK manager reads the app, game and agent settings and fills device
 * data at once, then fetches the app's discount from the server in the background.
 */
package com.melsara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends SdkTestCase {

    @Test
    public void getInstanceReadsTheSettingsFillsDeviceDataAndFetchesTheDiscount() {
        server.setDiscount("1001", 0.8);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final WancmsSDKManager manager = WancmsSDKManager.getInstance(game);
        assertEquals("1001", WancmsSDKAppService.appId);
        assertEquals("2001", WancmsSDKAppService.gameId);
        assertEquals("default", WancmsSDKAppService.agent);
        assertNotNull(WancmsSDKAppService.deviceMsg.deviceinfo);
        // The discount set on the server arrives only after the looper runs.
        waitUntil("the discount", () -> manager.discount == 0.8);
    }
}
