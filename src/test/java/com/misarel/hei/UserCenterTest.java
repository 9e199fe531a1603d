/*
 * Runs HeSDKUserCenterHelper's verify-code, login and real-name calls against the local
 * GameServer, one call at a time. The callback writes "CODE text" into the one-slot result, and
 * answer waits for that text, then clears it.
 */
package com.misarel.hei;

import static com.misarel.hei.ChannelDemo.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.Period;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private final HeSDKUserCenterHelper helper = HeSDKUserCenterHelper.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] result = new String[1];
    private final HeSDKNetCallback callback = (code, text) -> result[0] = code + " " + text;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
    }

    private String answer() throws InterruptedException {
        await(() -> result[0] != null);
        String answer = result[0];
        result[0] = null;
        return answer;
    }

    @Test
    public void verifyCodeThenLoginWithIt() throws Exception {
        helper.getVerifyCode(app, new Parameter().add("phone", "13900000001"), callback);
        String code = answer();
        // The success text is SUCCESS plus a six-digit code, such as "SUCCESS 482913";
        // substring(8) strips the eight-character "SUCCESS " prefix.
        assertTrue(code, code.matches("SUCCESS \\d{6}"));
        helper.loginUserCenter(app, new Parameter().add("phone", "13900000001").add("code", code.substring(8)), callback);
        assertTrue(answer().startsWith("SUCCESS {\"uid\":\"u13900000001\""));
        // GameServer.lastHeaders holds the latest request's headers, so these checks show that the
        // login call carried the app id, channel name and platform.
        assertEquals("10001", GameServer.lastHeaders.getFirst("sdk-appid"));
        assertEquals("aligames_offline", GameServer.lastHeaders.getFirst("sdk-channelname"));
        assertEquals("android", GameServer.lastHeaders.getFirst("sdk-platform"));
    }

    @Test
    public void wrongCodeOrNoPhoneFails() throws Exception {
        helper.loginUserCenter(app, new Parameter().add("phone", "13900000002").add("code", "000000"), callback);
        // Failures come through the same callback, as FAILED plus the server's message.
        assertEquals("FAILED wrong verification code", answer());
        helper.getVerifyCode(app, new Parameter(), callback);
        assertEquals("FAILED phone is required", answer());
    }

    @Test
    public void realNameGivesTheAge() throws Exception {
        helper.getRealName(app, new Parameter().add("name", "Li Lei").add("idCard", "110101200001011234"), callback);
        // The expected age follows from the birth date in the ID number and today's date, so it
        // changes over time.
        int age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears();
        assertEquals("SUCCESS " + age, answer());
        helper.getRealName(app, new Parameter().add("name", "Li Lei").add("idCard", "1101012000130112"), callback);
        // A malformed ID number comes back as FAILED with the server's message.
        assertEquals("FAILED invalid ID number", answer());
    }
}
