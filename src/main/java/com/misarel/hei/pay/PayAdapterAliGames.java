/*
 * Starts a payment through the game SDK once basic initialization has succeeded, building the SDK
 * parameters from the order response and the payment info. Each failure path calls the passed
 * callback with codes 0, 0 and a message. A successful hand-off to the SDK reports nothing here.
 */
package com.misarel.hei.pay;

import android.app.Activity;
import android.text.TextUtils;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.adapter.function.PayAdapterBase;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.basic.BasicAdapterAliGames;
import com.misarel.hei.basic.SdkConfigAliGames;

import org.json.JSONObject;

public class PayAdapterAliGames extends PayAdapterBase {

	private static final String TAG = "[PayAdapterAliGames] ";
	public static ChannelSDKCallback callback;

	@Override
	public void pay(final Activity context, PaymentInfo paymentInfo, final UserInfo userInfo, ChannelSDKCallback c) {
		// Set before the init check, so it holds the latest caller's callback even when this call
		// fails early.
		PayAdapterAliGames.callback = c;
		if (!BasicAdapterAliGames.initSuccess) {
			HeLog.d(TAG + " pay  初始化失败");
			c.onResult(0, 0, "初始化失败");
			return;
		}
		String responseString = paymentInfo.getResponse();
		try {
			// The order response must be JSON. A null or malformed string throws and is reported
			// through the outer catch with an empty message.
			JSONObject response = new JSONObject(responseString);
			String error = response.optString("error");
			// A non-empty "error" in the order response means no payment is started; the caller gets it back.
			if (TextUtils.isEmpty(error)) {
				String notifyUrl = response.optString("notifyUrl");
				SDKParams params = new SDKParams();


				params.put("app_name", SysUtils.getAppName(context));
				params.put("product_name", paymentInfo.getName());
				params.put("order_amount", paymentInfo.getPrice());
				params.put("notify_url", notifyUrl);
				// The order id is sent both as attach info and as the merchant order id.
				params.put("attach_info", paymentInfo.getOrderId());
				params.put("cp_order_id", paymentInfo.getOrderId());

				// 调用UC提供的支付界面并取得返回结果

				HeLog.d("Aligames  SDKParams " + params);
				try {
					// An exception thrown synchronously by the SDK is logged and reported with an
					// empty message.
					UCGameSdk.defaultSdk().pay(context, params);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
					c.onResult(0, 0, "");
				}

			} else {
				c.onResult(0, 0, error);
			}

		} catch (Exception e) {
			c.onResult(0, 0, "");

			HeLog.e("he-games", e.getMessage(), e);
		}
	}

	@Override
	public String getChannelAppId() {
		return SdkConfigAliGames.GAMEID;
	}

}
