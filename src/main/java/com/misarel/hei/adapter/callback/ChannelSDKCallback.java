/*
 * One-method callback through which pay and exit report their results.
 */
package com.misarel.hei.adapter.callback;

/**
 * Result of a channel call such as pay or exit: a result code, an error code and a message.
 */
public interface ChannelSDKCallback {

    void onResult(int code, int errorCode, String msg);
}
