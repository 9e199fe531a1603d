/*
 * Robolectric tests that drive the AliGames channel the way the SDK's core does. Adapters are
 * built by reflection from the classes the channel hands over, and then lifecycle, login, pay and
 * exit run against UCGameSdk, whose setAnswerPaid and setCancelExit switches steer the outcomes.
 * Results live in static fields, so setUp resets them and tearDown calls onDestroy before the next
 * test. Every callback writes into the one-slot result array, and answer pumps the main looper
 * until that slot is filled.
 */
package com.misarel.hei;

import static com.misarel.hei.ChannelDemo.await;
import static com.misarel.hei.ChannelDemo.create;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.misarel.hei.account.AccountAdapterAliGames;
import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.callback.ChannelLoginCallback;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.adapter.function.BasicAdapterBase;
import com.misarel.hei.adapter.function.PayAdapterBase;
import com.misarel.hei.basic.BasicAdapterAliGames;
import com.misarel.hei.basic.SdkConfigAliGames;
import com.misarel.hei.channel.ChannelAdapterAliGames;
import com.misarel.hei.ui.UIAdapterAliGames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    private final ChannelAdapterBase channel = new ChannelAdapterAliGames();
    /**
     * A one-slot holder that lambdas and the anonymous callback can write into from a callback;
     * null means no answer yet.
     */
    private final String[] result = new String[1];
    private AccountAdapterAliGames account;
    private BasicAdapterBase basic;
    private PayAdapterBase pay;
    private UIAdapterAliGames ui;
    private Activity activity;

    private final ChannelLoginCallback loginCallback = new ChannelLoginCallback() {
        @Override
        public void onLogin(String token, String uid, String extra) {
            result[0] = "login " + token + "|" + uid + "|" + extra;
        }

        @Override
        public void onFailed(int code, String msg) {
            result[0] = "failed " + code + " " + msg;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Static state survives between tests in one JVM, so the init flag and both SDK switches
        // are reset before each test.
        BasicAdapterAliGames.initSuccess = false;
        UCGameSdk.defaultSdk().setAnswerPaid(false);
        UCGameSdk.defaultSdk().setCancelExit(false);
        account = create(channel.getAccountAdapterClass());
        basic = create(channel.getBasicAdapterClass());
        pay = create(channel.getPayAdapterClass());
        ui = create(channel.getUIAdapterClass());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs for every test, so the game id and orientation are in place before any onCreate.
        basic.onCreateApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Called after every test, including one that has already called onDestroy itself.
        basic.onDestroy(activity);
    }

    private void init() throws InterruptedException {
        basic.onCreate(activity);
        // Init finishes asynchronously. await pumps the main looper until the flag flips or ten
        // seconds pass, so a stuck init shows up as a failed assertion instead of a hang.
        await(() -> BasicAdapterAliGames.initSuccess);
    }

    private String answer() throws InterruptedException {
        // If nothing arrives within ten seconds, await gives up and returns null, which fails the
        // caller's assertEquals.
        await(() -> result[0] != null);
        return result[0];
    }

    private void pay(String response) {
        PaymentInfo order = new PaymentInfo("order-7", "gems", "6.00", response);
        // Flattens the result into "code,errorCode,msg", so a paid order with an empty message
        // reads "1,0,".
        pay.pay(activity, order, new UserInfo(), (code, errorCode, msg) -> result[0] = code + "," + errorCode + "," + msg);
    }

    @Test
    public void channelHandsOverItsFourAdapters() {
        // The channel name is fixed; the class checks confirm that create built the concrete
        // AliGames adapters from the classes the channel returned.
        assertEquals("aligames_offline", channel.getChannelName());
        assertTrue(basic instanceof BasicAdapterAliGames);
        assertEquals(UIAdapterAliGames.class, ui.getClass());
        assertEquals(AccountAdapterAliGames.class, account.getClass());
    }

    @Test
    public void applicationSetupReadsGameIdAndOrientation() {
        // Set during onCreateApplication in setUp; pay's channel app id mirrors the same game id.
        assertEquals("1234567", SdkConfigAliGames.GAMEID);
        assertEquals("1234567", pay.getChannelAppId());
        assertTrue(SdkConfigAliGames.isLandscape);
    }

    @Test
    public void initSucceedsAndDestroyUnregistersTheReceiver() throws Exception {
        init();
        assertTrue(BasicAdapterAliGames.initSuccess);
        // After onDestroy, the login event no longer reaches the adapter, so no callback fires and
        // result stays null.
        basic.onDestroy(activity);
        account.login(activity, loginCallback);
        // Queued main-looper work is drained first, so the null check below is not just early.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result[0]);
    }

    @Test
    public void initFailureLeavesFlagFalseAndLoginFails() throws Exception {
        // A game id of "0" makes init fail. onCreate is therefore called directly, because waiting
        // for initSuccess would only time out.
        SdkConfigAliGames.GAMEID = "0";
        basic.onCreate(activity);
        account.login(activity, loginCallback);
        // A login without a finished init fails through onFailed with code 0.
        assertEquals("failed 0 sdk not initialized", answer());
        assertFalse(BasicAdapterAliGames.initSuccess);
    }

    @Test
    public void loginStoresSessionIdAndCallsBack() throws Exception {
        init();
        account.login(activity, loginCallback);
        String answer = answer();
        // The uid and extra are empty, so the text ends in "||"; the session id starts with the
        // game id and a dash.
        assertEquals("login " + AccountAdapterAliGames.token + "||", answer);
        assertTrue(AccountAdapterAliGames.token.startsWith("1234567-"));
    }

    @Test
    public void payBeforeInitIsRefused() {
        pay("{}");
        // Refused at once with code 0, before any looper work is needed.
        assertEquals("0,0,初始化失败", result[0]);
    }

    @Test
    public void payWithOrderErrorStartsNoPayment() throws Exception {
        init();
        // An order response that carries an error field starts no payment; its text becomes the
        // callback message.
        pay("{\"error\":\"order closed\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0,0,order closed", result[0]);
    }

    @Test
    public void payResultReachesTheCallback() throws Exception {
        init();
        pay("{\"notifyUrl\":\"http://127.0.0.1/notify\"}");
        // With setAnswerPaid off the SDK reports unpaid, code 0; switched on, the same order
        // reports 1.
        assertEquals("0,0,", answer());
        // Cleared so the next answer waits for a fresh callback instead of returning the old one.
        result[0] = null;
        UCGameSdk.defaultSdk().setAnswerPaid(true);
        pay("{\"notifyUrl\":\"http://127.0.0.1/notify\"}");
        assertEquals("1,0,", answer());
    }

    @Test
    public void exitIsConfirmedOrCanceled() throws Exception {
        init();
        ui.exit(activity, (code, errorCode, msg) -> result[0] = "exit " + code);
        // A confirmed exit reports 1; with setCancelExit(true) the same call reports 2.
        assertEquals("exit 1", answer());
        result[0] = null;
        UCGameSdk.defaultSdk().setCancelExit(true);
        ui.exit(activity, (code, errorCode, msg) -> result[0] = "exit " + code);
        assertEquals("exit 2", answer());
    }
}
