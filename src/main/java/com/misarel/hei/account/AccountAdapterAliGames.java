/*
 * Hands a login to UCGameSdk's default instance and parks the callback in a static field, where
 * the code that handles the SDK's login event can reach it.
 */
package com.misarel.hei.account;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSdk;

import com.misarel.hei.adapter.callback.ChannelLoginCallback;

public class AccountAdapterAliGames {

    /** Session id of the last login, set by BasicAdapterAliGames' login event. */
    public static String token = "";
    public static ChannelLoginCallback loginCallback;

    public void login(Activity activity, ChannelLoginCallback callback) {
        loginCallback = callback;
        UCGameSdk.defaultSdk().login(activity, null);
    }
}
