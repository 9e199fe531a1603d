/*
 * Defines a channel's payment: pay takes the order and reports through the callback, and
 * getChannelAppId gives the game's id on the channel.
 */
package com.misarel.hei.adapter.function;

import android.app.Activity;

import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.adapter.entity.UserInfo;

public abstract class PayAdapterBase {

    public abstract void pay(Activity context, PaymentInfo paymentInfo, UserInfo userInfo, ChannelSDKCallback callback);

    public abstract String getChannelAppId();
}
