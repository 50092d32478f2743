package com.melsara.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.melsara.sdk.SdkTestCase;
import com.melsara.sdk.WancmsSDKAppService;

import org.junit.Test;

import java.util.Arrays;

public class LoginTest extends SdkTestCase {

    @Test
    public void theFormSignsInTwoAccountsInTurn() {
        server.addAccount("alice01", "secret1", "20", false);
        server.addAccount("bob0002", "secret2", "20", false);
        startGame();
        signIn("alice01", "secret1", 0);
        signIn("bob0002", "secret2", 0);
        assertEquals(Arrays.asList("success:alice01_1", "success:bob0002_1"), logins);
        assertEquals(true, WancmsSDKAppService.isLogin);
    }
}
