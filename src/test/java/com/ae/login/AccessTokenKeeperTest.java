/*
 * Checks that AccessTokenKeeper round-trips the last login user and the WeChat token through the
 * application context, and that clear() leaves empty defaults instead of null.
 */
package com.ae.login;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ae.login.bean.User;
import com.ae.login.bean.WXAccessToken;
import com.ae.login.constants.Code;
import com.ae.login.utils.AccessTokenKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessTokenKeeperTest {

    @Test
    public void keepsAndClearsTheLastUserAndTheWeChatToken() {
        Context context = RuntimeEnvironment.getApplication();
        // Both values are written before either is read, so the test also shows that writing one
        // does not erase the other.
        AccessTokenKeeper.writeCurrentLoginUser(new User("u-1", "Robin", "http://q/1.png", Code.PLATFORM_QQ), context);
        WXAccessToken token = new WXAccessToken();
        token.setOpenid("wx-open");
        token.setAccess_token("access");
        token.setRefresh_token("refresh");
        // The expiry is stored and read back as the string "7200", not as a number.
        token.setExpires_in("7200");
        token.setScope("snsapi_userinfo");
        AccessTokenKeeper.writeWXAccessToken(context, token);

        User user = AccessTokenKeeper.readLastLoginUser(context);
        assertEquals("u-1", user.getUserid());
        assertEquals("Robin", user.getNickname());
        assertEquals("http://q/1.png", user.getHeadimgurl());
        assertEquals(Code.PLATFORM_QQ, user.getPlatform());
        WXAccessToken read = AccessTokenKeeper.readWXAccessToken(context);
        assertEquals("wx-open", read.getOpenid());
        assertEquals("access", read.getAccess_token());
        assertEquals("refresh", read.getRefresh_token());
        assertEquals("7200", read.getExpires_in());
        assertEquals("snsapi_userinfo", read.getScope());

        // Reads after clear still return objects, so their fields are checked directly: an empty
        // user id, PLATFORM_NONE and an empty access token.
        AccessTokenKeeper.clear(context);
        assertEquals("", AccessTokenKeeper.readLastLoginUser(context).getUserid());
        assertEquals(Code.PLATFORM_NONE, AccessTokenKeeper.readLastLoginUser(context).getPlatform());
        assertEquals("", AccessTokenKeeper.readWXAccessToken(context).getAccess_token());
    }
}
