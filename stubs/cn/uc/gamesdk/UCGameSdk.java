// Stand-in for the UC game SDK (a sign-in and billing SDK that no registry serves). Its answers
// reach every registered receiver's @Subscribe methods by event number, posted to the main looper:
// 1 init ok, 2 init failed, 4 login ok (session id), 5 login failed, 7 paid (Bundle with
// "response"), 8 pay failed, 15 exit, 16 exit canceled. Pay answers unpaid and exit is confirmed
// unless a test's own call says otherwise.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private ParamInfo game;
    private boolean answerPaid;
    private boolean cancelExit;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    /** For tests only: whether pay answers paid. */
    public void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** For tests only: whether the exit dialog is canceled. */
    public void setCancelExit(boolean cancel) {
        cancelExit = cancel;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        ParamInfo info = (ParamInfo) params.get("gameParams");
        if (info == null || info.getGameId() <= 0) {
            game = null;
            post(2, "invalid game id");
        } else {
            game = info;
            post(1, null);
        }
    }

    public void login(Activity activity, SDKParams params) {
        if (game == null) {
            post(5, "sdk not initialized");
        } else {
            post(4, game.getGameId() + "-" + UUID.randomUUID());
        }
    }

    public void pay(Activity activity, SDKParams params) {
        if (game == null || !answerPaid) {
            post(8, game == null ? "sdk not initialized" : "not paid");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("response", "cp_order_id=" + params.get("cp_order_id") + "&order_amount=" + params.get("order_amount"));
        post(7, bundle);
    }

    public void exit(Activity activity, SDKParams params) {
        post(cancelExit ? 16 : 15, null);
    }

    private void post(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : receivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        if (method.getParameterCount() == 0) {
                            method.invoke(receiver);
                        } else {
                            method.invoke(receiver, arg);
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
