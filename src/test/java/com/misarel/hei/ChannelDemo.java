/*
 * A runnable walkthrough that plays both the SDK's core and the game. It starts the local
 * GameServer, points crash reports at a folder and stores a user id. It then builds the channel's
 * adapters by reflection and runs init, login, pay and exit, followed by the user-center flow, and
 * finally the log service and the crash upload. Each step's callback fills the one-slot result,
 * and show waits for it, prints it and clears it for the next step. The other tests reuse await
 * and create.
 */
package com.misarel.hei;

import android.app.Activity;
import android.app.Application;

import com.misarel.hei.account.AccountAdapterAliGames;
import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.callback.ChannelLoginCallback;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.adapter.function.BasicAdapterBase;
import com.misarel.hei.adapter.function.PayAdapterBase;
import com.misarel.hei.android.crash.CrashConfig;
import com.misarel.hei.android.crash.CrashUpload;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.basic.BasicAdapterAliGames;
import com.misarel.hei.channel.ChannelAdapterAliGames;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;
import com.misarel.hei.ui.UIAdapterAliGames;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The start: does the part of the SDK's core and of the game, and prints what each job gives.
 * Run with `mvn -q test -Dtest=ChannelDemo`.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelDemo {

    private final String[] result = new String[1];

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time. Each pass idles the main looper so that callbacks
        // posted there, such as HttpRequest's, actually run, then sleeps 20 ms to let background
        // threads move on. On timeout the method returns quietly and leaves the check to the
        // caller.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Creates an adapter from the class that the channel hands over, as the SDK's core does. */
    @SuppressWarnings("unchecked")
    public static <T> T create(Class<?> adapterClass) throws ReflectiveOperationException {
        // Needs an accessible no-argument constructor. Because the cast is unchecked, a wrong
        // target type fails only where the result is assigned.
        return (T) adapterClass.getDeclaredConstructor().newInstance();
    }

    private String show(String job) throws InterruptedException {
        await(() -> result[0] != null);
        System.out.println(job + ": " + result[0]);
        String shown = result[0];
        // Cleared after reading, so the next show waits for a new result.
        result[0] = null;
        return shown;
    }

    @Test
    public void run() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        File reports = new File(app.getFilesDir(), "reports");
        reports.mkdirs();
        // Set before anything logs, so ErrorLogHelper and the crash upload have a folder to use.
        CrashConfig.setReportPath(reports.getPath());
        // CrashUploadTest shows this stored id sent as the uid query parameter, and that an empty
        // id stops uploads.
        HeSharedPreferences.putString(app, "he_userId", "10086");

        ChannelAdapterBase channel = new ChannelAdapterAliGames();
        AccountAdapterAliGames account = create(channel.getAccountAdapterClass());
        BasicAdapterBase basic = create(channel.getBasicAdapterClass());
        PayAdapterBase pay = create(channel.getPayAdapterClass());
        UIAdapterAliGames ui = create(channel.getUIAdapterClass());
        System.out.println("channel: " + channel.getChannelName() + " " + channel.getSDKVersion());

        basic.onCreateApplication(app);
        System.out.println("game id: " + pay.getChannelAppId());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        basic.onCreate(activity);
        // Without this wait, login would run before init finishes and fail.
        await(() -> BasicAdapterAliGames.initSuccess);
        System.out.println("init success: " + BasicAdapterAliGames.initSuccess);

        account.login(activity, new ChannelLoginCallback() {
            @Override
            public void onLogin(String token, String uid, String extra) {
                result[0] = "session id " + token;
            }

            @Override
            public void onFailed(int code, String msg) {
                result[0] = "failed " + code + " " + msg;
            }
        });
        show("login");
        PaymentInfo order = new PaymentInfo("order-1", "60 gems", "6.00", "{\"notifyUrl\":\"http://127.0.0.1:18765/notify\"}");
        pay.pay(activity, order, new UserInfo(), (code, errorCode, msg) -> result[0] = code + (code == 1 ? " (paid)" : " (not paid)"));
        show("pay");
        ui.exit(activity, (code, errorCode, msg) -> result[0] = code + (code == 1 ? " (exit)" : " (canceled)"));
        show("exit");
        basic.onDestroy(activity);

        HeSDKUserCenterHelper helper = HeSDKUserCenterHelper.getInstance();
        helper.getVerifyCode(app, new Parameter().add("phone", "13800000000"), (code, text) -> result[0] = code + " " + text);
        // The callback text looks like "SUCCESS 123456"; split(" ")[1] takes the six-digit code
        // for the login call.
        String verifyCode = show("verify code").split(" ")[1];
        helper.loginUserCenter(app, new Parameter().add("phone", "13800000000").add("code", verifyCode), (code, text) -> result[0] = code + " " + text);
        show("account login");
        helper.getRealName(app, new Parameter().add("name", "Li Lei").add("idCard", "11010119900307123X"), (code, text) -> result[0] = code + " age " + text);
        show("real name");

        CrashUpload.getInstance().init(app);
        HeLog.e("demo: an error line for the log service");
        // HeLog.e has just put a line in ErrorLogHelper's cache; logService writes it out, and
        // GameServer records the upload.
        CrashUpload.getInstance().logService();
        // The log service's upload is the first one, so index 0 below is its request.
        await(() -> GameServer.uploads.size() == 1);
        System.out.println("log service sent: " + GameServer.uploads.get(0).path() + " " + new String(GameServer.uploads.get(0).body()).trim());

        // One file of each kind; uploadCrashFile sends and deletes all three, so the last line
        // prints an empty list.
        for (String name : new String[] {"a.crash", "b.dmp", "c.log"}) {
            Files.write(new File(reports, name).toPath(), ("content of " + name).getBytes());
        }
        CrashUpload.getInstance().uploadCrashFile(reports.getPath());
        // Starts at 1 to skip the log service's upload.
        for (GameServer.Upload upload : GameServer.uploads.subList(1, GameServer.uploads.size())) {
            System.out.println("crash upload received: " + upload.path() + "?" + upload.query());
        }
        System.out.println("left on disk: " + Arrays.toString(reports.list()));
    }
}
