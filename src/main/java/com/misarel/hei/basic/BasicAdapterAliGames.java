/*
 * Connects a third-party game SDK to the BasicAdapterBase lifecycle. onCreateApplication reads the
 * game ID and orientation from the assets config into SdkConfigAliGames. onCreate then, on the UI
 * thread, initialises the SDK with those values and registers eventReceiver, which onDestroy
 * unregisters. The receiver turns SDK events into state and callbacks: it sets initSuccess, stores
 * the login session ID, and forwards login, payment and exit results to callbacks held by the
 * account, pay and UI adapters, each only when that callback is non-null.
 */
package com.misarel.hei.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.misarel.hei.account.AccountAdapterAliGames;
import com.misarel.hei.adapter.function.BasicAdapterBase;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.pay.PayAdapterAliGames;
import com.misarel.hei.ui.UIAdapterAliGames;

public class BasicAdapterAliGames extends BasicAdapterBase {

    private static final String TAG = "[BasicAdapterAliGames] ";
    
    /**
     * Set to true by the init-success event; nothing shown here resets it to false.
     */
    public static boolean initSuccess = false;
    public static boolean createOrder = false;

    @Override
    public void onCreateApplication(Application application) {

        // Must run before onCreate, because ucSdkInit parses GAMEID.
        SdkConfigAliGames.GAMEID = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, SdkConfigAliGames.UC_GAMEID);

        String orientation = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, SdkConfigAliGames.CONFIG_KEY_COMMON_ORIENT);
        // Only the exact value "landscape" switches to landscape; any other value, or a missing
        // one, keeps the portrait default.
        if ("landscape".equals(orientation)) {
            SdkConfigAliGames.isLandscape = true;
        }
    }

    @Override
    public void attachBaseContextApplication(Application application, Context base) {

    }

    @Override
    public void onCreate(final Activity activity) {

        // SDK init and receiver registration both run inside this posted runnable, in that order,
        // on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                
                ucSdkInit(activity);

                UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
            }
        });

    }

    /**
     * GAMEID must hold a decimal integer; otherwise Integer.valueOf throws NumberFormatException,
     * which this method does not catch.
     */
    private void ucSdkInit(Activity activity) {

        //1.创建ParamInfo对象
        ParamInfo gameParamInfo = new ParamInfo();
        /*设置游戏ID
         */
        gameParamInfo.setGameId(Integer.valueOf(SdkConfigAliGames.GAMEID));

        /*
         * 设置横竖屏
         */
        if(SdkConfigAliGames.isLandscape) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }

        //2.创建SDKParams，并把ParamInfo传进去
        SDKParams sdkParams = new SDKParams();
        // The SDK receives the ParamInfo under the "gameParams" key.
        sdkParams.put("gameParams", gameParamInfo);

        // An AliLackActivityException is only printed, and the caller is not told.
        try {
            //初始化SDK
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Pairs with the registration done in onCreate.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        /**
         * 初始化成功时执行该方法
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            initSuccess = true;
            HeLog.d(TAG + "   初始化成功");
        }
        /**
         * 初始化失败时执行该方法
         * @param errorMsg 初始化失败错误信息
         */
        @Subscribe(event = 2)
        private void onInitFailed(String errorMsg) {
            HeLog.e(TAG + "   初始化失败:" + errorMsg);
        }

        /**
         * 登录成功时执行该方法
         * @param sid 当前登录用户的sessionid
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            HeLog.i(TAG + "   登录成功,sid:" + sid);
            // The session ID is stored even when no login callback is set.
            AccountAdapterAliGames.token = sid;

            if (AccountAdapterAliGames.loginCallback != null) {
                // The session ID goes in as the first argument; the other two are always empty
                // strings.
                AccountAdapterAliGames.loginCallback.onLogin(sid, "", "");
            }
        }
        /**
         * 登录失败时执行该方法
         * @param msg 错误提示
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            HeLog.e(TAG + "   登录失败:" + msg);

            if (AccountAdapterAliGames.loginCallback != null) {
                // The failure code is always 0; only the message varies.
                AccountAdapterAliGames.loginCallback.onFailed(0, msg);
            }
        }

        @Subscribe(event = 7)
        private void onPaySucc(Bundle responseBundle) {
            HeLog.d(TAG + "支付成功： " + responseBundle.getString("response"));
            // Adds "result" = "00" to the bundle the SDK supplied; the caller learns of the
            // outcome only through the callback code below.
            responseBundle.putString("result", "00");

            if (PayAdapterAliGames.callback != null) {
                // Pay results use 1 for success and 0 for failure; the other two arguments are
                // always 0 and "".
                PayAdapterAliGames.callback.onResult(1, 0, "");
            }
        }

        @Subscribe(event = 8)
        private void onPayFail(String errorMsg) {
            HeLog.e(TAG + "支付失败： " + errorMsg);

            if (PayAdapterAliGames.callback != null) {
                PayAdapterAliGames.callback.onResult(0, 0, "");
            }
        }

        @Subscribe(event = 15)
        private void onExit(String error) {
            if (UIAdapterAliGames.callback != null) {
                // A confirmed exit reports 1 and a cancelled exit reports 2 through the same UI
                // callback; the error string is ignored in both.
                UIAdapterAliGames.callback.onResult(1, 0, "");
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String error) {
            if (UIAdapterAliGames.callback != null) {
                UIAdapterAliGames.callback.onResult(2, 0, "");
            }
        }
    };
    
}
