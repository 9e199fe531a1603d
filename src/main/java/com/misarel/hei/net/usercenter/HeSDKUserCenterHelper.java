/*
 * Sends the account requests for login, verification code and real-name check to a login server as
 * POSTs, and reports each outcome to a HeSDKNetCallback. One shared instance caches the login host
 * and a header Parameter, and each is built from asset config values on first use. Every request
 * method builds its URL from the host that getLoginHost returns. setAccountVersion must run before
 * the first getLoginHost call for its value to appear in the host. Each response handler treats a
 * JSON code of 0 as success and otherwise passes back a message or the raw response.
 */
package com.misarel.hei.net.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.android.utils.UDIDUtils;
import com.misarel.hei.net.callback.HeSDKNetCallback;

import org.json.JSONObject;

/**
 * 功能：用户中心请求帮助类<br>
 */
public class HeSDKUserCenterHelper {

	private static final String TAG = "[HeSDKUserCenterHelper] ";

	private static final String LOGIN_TEST = "http://account-test.example/";
	private static final String LOGIN_CN = "https://account-cn.example/";
	private static final String LOGIN_OVERSEA = "https://account-us.example/";
	private static final String LOGIN_KO = "https://account-kr.example/";
	private static final String LOGIN_TW = "https://account-us.example/";
	private static final String LOGIN_SG = "https://account-sg.example/";
	/**
	 * Cached base URL. Empty means it has not been resolved yet; once set, it is reused for the
	 * life of the instance.
	 */
	private String loginHost = "";
	/**
	 * Path segment appended to the host when the host is first resolved. It stays empty unless
	 * setAccountVersion is called.
	 */
	private String version = "";

	private static HeSDKUserCenterHelper mInstance;

	/**
	 * Header set shared by all requests. It is built once from the first Context passed in, and
	 * later calls with another Context reuse those first values.
	 */
	private Parameter parameter = null;

	private HeSDKUserCenterHelper() {
	}

	public static HeSDKUserCenterHelper getInstance() {
		if (mInstance == null) {
			mInstance = new HeSDKUserCenterHelper();
		}
		return mInstance;
	}

	public void setAccountVersion(String version) {
		this.version = version;
	}

	private Parameter getHeSDKHeader(Context context) {

		if (parameter == null) {
			parameter = new Parameter();
			//添加请求头
			parameter.add("sdk-udid", UDIDUtils.getAndroidId(context));
			parameter.add("sdk-appid", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId"));
			parameter.add("sdk-channelname", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_channel_name"));
			parameter.add("sdk-gameversion", SysUtils.getVersionName(context));
			parameter.add("sdk-platform", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_platform"));
		}

		return parameter;
	}

	/**
	 * 获取登录服的请求host
	 */
	public String getLoginHost(Context context) {

		// Because of this early return, the version is appended only once, when the host is first
		// computed. A later setAccountVersion call does not change a host that is already
		// resolved.
		if (!TextUtils.isEmpty(loginHost)) {
			return loginHost;
		}

		// An explicit host in the config takes priority over the server-node mapping below.
		loginHost = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_login_host");

		String serverNode;
		// Maps node codes to hosts; for example, "SG" selects LOGIN_SG. An unknown code, or no
		// code at all, falls back to LOGIN_CN.
		if (TextUtils.isEmpty(loginHost)) {
			serverNode = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_serverNode");
			if (!TextUtils.isEmpty(serverNode)) {
				if (serverNode.equals("TW")) {
					loginHost = LOGIN_TW;
				} else if (serverNode.equals("OVERSEA")) {
					loginHost = LOGIN_OVERSEA;
				} else if (serverNode.equals("TEST")) {
					loginHost = LOGIN_TEST;
				} else if (serverNode.equals("KO")) {
					loginHost = LOGIN_KO;
				} else if (serverNode.equals("SG")) {
					loginHost = LOGIN_SG;
				} else {
					loginHost = LOGIN_CN;
				}
			} else {
				loginHost = LOGIN_CN;
			}
		}

		// With version "v2" and no configured host, LOGIN_CN becomes LOGIN_CN + "v2/", and each
		// endpoint path is then appended after that slash.
		if (!TextUtils.isEmpty(version)) {
			loginHost += version + "/";
		}

		return loginHost;
	}

	/**
	 * 登录服登录接口
	 */
	public void loginUserCenter(final Context context, Parameter params, final HeSDKNetCallback callback) {
		// The "api/login" path is joined to the host with no separator. The built-in constants and
		// the version suffix end in a slash, but a configured gsp_login_host is used exactly as
		// read.
		String urlStr = getLoginHost(context) + "api/login";
		HttpRequest.POST(context, urlStr, getHeSDKHeader(context), params, new ResponseListener() {
			@Override
			public void onResponse(String response, Exception error) {
				// A transport error or an empty body skips JSON parsing. The raw response, which
				// may be null or empty, is passed to the callback as FAILED.
				if (error == null && !TextUtils.isEmpty(response)) {
					HeLog.d(TAG + "loginUserCenter response : " + response);
					try {
						JSONObject responseJson = new JSONObject(response);
						// optInt yields 0 when "code" is missing or not numeric, so a body without
						// a code field counts as success.
						int code = responseJson.optInt("code");

						if (code == 0) {
							// 请求成功
							String result = responseJson.optString("ret");
							callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, result);
						} else {
							// 请求失败
							String result = responseJson.optString("message");
							HeLog.e(TAG + "loginUserCenter response 请求失败: " + response);
							callback.onResult(HeSDKNetCallback.ResultCode.FAILED, result);
						}

					} catch (Exception e) {
						// Malformed JSON lands here, and the raw response text is passed back as
						// the failure message.
						HeLog.e(TAG, "loginUserCenter failed " + response, e);
						callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
					}
				} else {
					// 请求失败
					HeLog.e(TAG + "loginUserCenter response 请求失败: " + response);
					callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
				}
			}
		});
	}


	/**
	 * 获取验证码
	 */
	public void getVerifyCode(Context context, Parameter params, final HeSDKNetCallback callback) {
		String urlStr = getLoginHost(context) + "api/code";
		HttpRequest.POST(context, urlStr, getHeSDKHeader(context), params, new ResponseListener() {
			@Override
			public void onResponse(String response, Exception error) {
				if (error == null && !TextUtils.isEmpty(response)) {
					try {
						JSONObject responseJson = new JSONObject(response);
						int code = responseJson.optInt("code");

						if (code == 0) {
							// 请求成功
							String result = responseJson.optString("ret");
							callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, result);
						} else {
							// 请求失败
							HeLog.e(TAG + "getVerifyCode response 请求失败: " + response);
							String result = responseJson.optString("message");
							callback.onResult(HeSDKNetCallback.ResultCode.FAILED, result);
						}

					} catch (Exception e) {
						HeLog.e(TAG, "loginUserCenter failed " + response, e);
						callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
					}
				} else {
					// 请求失败
					HeLog.e(TAG + "getVerifyCode response 请求失败: " + response);
					callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
				}
			}
		});
	}

	/**
	 * 实名认证接口，成功时返回年龄
	 */
	public void getRealName(Context context, Parameter params, final HeSDKNetCallback callback) {
		String urlStr = getLoginHost(context) + "api/realName";
		HttpRequest.POST(context, urlStr, getHeSDKHeader(context), params, new ResponseListener() {
			@Override
			public void onResponse(String response, Exception error) {
				if (error == null && !TextUtils.isEmpty(response)) {
					try {
						JSONObject responseJson = new JSONObject(response);
						int code = responseJson.optInt("code");

						if (code == 0) {
							// 请求成功
							JSONObject jsonRet = responseJson.optJSONObject("ret");
							int age = jsonRet.getInt("age");

							// The age is passed back as a decimal string; for example, 18 becomes
							// "18".
							callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, age + "");
						} else {
							// 请求失败
							HeLog.e(TAG + "getRealName response 请求失败: " + response);
							String result = responseJson.optString("message");
							callback.onResult(HeSDKNetCallback.ResultCode.FAILED, result);
						}

					} catch (Exception e) {
						HeLog.e(TAG, "getRealName failed " + response, e);
						callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
					}
				} else {
					// 请求失败
					HeLog.e(TAG + "getRealName response 请求失败: " + response);
					callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
				}
			}
		});
	}

}
