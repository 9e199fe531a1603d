/*
 * Opens the channel's exit flow through UCGameSdk; the callback waits in a static field for the
 * code that handles the SDK's exit event.
 */
package com.misarel.hei.ui;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSdk;

import com.misarel.hei.adapter.callback.ChannelSDKCallback;

public class UIAdapterAliGames {

    public static ChannelSDKCallback callback;

    public void exit(Activity activity, ChannelSDKCallback c) {
        callback = c;
        UCGameSdk.defaultSdk().exit(activity, null);
    }
}
