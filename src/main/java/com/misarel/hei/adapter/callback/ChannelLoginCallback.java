/*
 * Receives a channel login's token, uid and extra, or a failure.
 */
package com.misarel.hei.adapter.callback;

public interface ChannelLoginCallback {

    void onLogin(String token, String uid, String extra);

    void onFailed(int code, String msg);
}
