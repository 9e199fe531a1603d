/*
 * Receives HttpRequest.POST's outcome; HttpRequest always invokes it on the main thread.
 */
package com.misarel.hei.android.okhttp.listener;

public interface ResponseListener {

    /**
     * @param response the reply's body, or null when none came
     * @param error    null on a 2xx reply, else the transport error or the HTTP status
     */
    void onResponse(String response, Exception error);
}
