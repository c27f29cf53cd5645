/*
 * Calls HotCloudMgr's static methods in the order an app would: init, register, login, events,
 * exit. After each call it checks the fields the Tracking class exposes. Init passes the key and
 * channel through and starts tracking, and an empty register id is replaced by the device id.
 * Events collect in call order, and exit stops tracking.
 */
package com.example.libhotcloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.reyun.tracking.sdk.Tracking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HotCloudMgrTest {

    @Test
    public void initRegisterLoginEventAndExitReachTracking() {
        HotCloudMgr.initSdk(RuntimeEnvironment.getApplication(), "reyun-key", "_default_");
        assertEquals("reyun-key", Tracking.appKey);
        assertEquals("_default_", Tracking.channelId);
        assertTrue(Tracking.running);

        HotCloudMgr.setRegisterWithAccountID("");
        assertNotNull(Tracking.getDeviceId());
        assertEquals(Tracking.getDeviceId(), Tracking.registeredAccountId);
        HotCloudMgr.setRegisterWithAccountID("player-7");
        assertEquals("player-7", Tracking.registeredAccountId);

        HotCloudMgr.setLoginSuccessBusiness("player-7");
        assertEquals("player-7", Tracking.loginAccountId);
        HotCloudMgr.setEvent("event_1");
        HotCloudMgr.setEvent("event_2");
        assertEquals(Arrays.asList("event_1", "event_2"), Tracking.events);

        HotCloudMgr.exitSdk();
        assertFalse(Tracking.running);
    }
}
