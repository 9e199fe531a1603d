/*
 * Callback for user-center requests: a SUCCESS or FAILED code plus text.
 */
package com.misarel.hei.net.callback;

public interface HeSDKNetCallback {

    enum ResultCode {
        SUCCESS, FAILED
    }

    void onResult(ResultCode code, String result);
}
