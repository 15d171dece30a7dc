package com.talnefen.xmw_lib.http;

import android.content.Context;

import com.talnefen.xmw_lib.utils.CommonUtils;

import java.util.HashMap;

/**
 * http请求控制类
 *
 */
public class HttpController {
	
	/**
	 * Single shared instance, created by init on first use.
	 */
	private static HttpController mHttpController;

	private static final int HTTP_READ_TIMEOUT = 15;  //读取超时
	private static final int HTTP_CONNECT_TIMEOUT = 10; //链接超时
	private static final int HTTP_WRITE_TIMEOUT = 15;  //写超时

	private HttpController() {
	}

	/**
	 * Creation happens under the class lock so only one instance is made. getInstance skips the
	 * lock once the instance exists.
	 */
	private static HttpController init() {

		//加入双重校验锁
		synchronized (HttpController.class) {
			if (mHttpController == null) {
				mHttpController = new HttpController();
			}
		}
		return mHttpController;
	}

	public static HttpController getInstance() {
		return (mHttpController == null) ? init() : mHttpController;
	}

	/**
	 * get请求,map -> str
	 *
	 * @param context
	 * @param url
	 * @param params
	 * @param callback
	 * @param isEncrypted
	 * @param isDecrypt
	 */
	public void getRequest(Context context, String url,
						   HashMap<String, String> params, Callback callback,
						   boolean isEncrypted, boolean isDecrypt) {
		// The encoded params are appended after '?', so url must not already carry a query string.
		HttpTask task = new HttpTask(context, isEncrypted);
		String map2str = CommonUtils.map2str(params);
		String concat_url = url + "?" + map2str;
		task.getJson(concat_url, callback, isDecrypt);
	}

	/**
	 * post请求,map->str
	 *
	 * @param context
	 * @param url
	 * @param params
	 * @param callback
	 * @param isEncrypted
	 * @param isDecrypt
	 */
	public void postRequest(Context context, String url,
							HashMap<String, String> params, Callback callback,
							boolean isEncrypted, boolean isDecrypt) {
		// Only the encryption flag is passed on. The map is sent as the POST body.
		HttpTask task = new HttpTask(context, isEncrypted);
		task.postMap(url, params, callback);
	}

	/**
	 * get
	 *
	 * @param context
	 * @param url
	 * @param callback
	 * @param isencrypted
	 */
	public void getRequest(Context context, String url, Callback callback,
						   boolean isencrypted) {
		// Plain GET with the url used as given and no parameter encoding.
		HttpTask task = new HttpTask(context, isencrypted);
		task.getJson(url, callback);
	}

	/**
	 * post
	 *
	 * @param context
	 * @param url
	 * @param json
	 * @param callback
	 * @param isEncry
	 * @param isDecrypt
	 */
	public void postRequest(Context context, String url, String json,
							Callback callback, boolean isEncry, boolean isDecrypt) {
		HttpTask task = new HttpTask(context, isEncry);
		task.postJson(url, json, callback);// 使用json
	}

	/**
	 * @param context
	 * @param url
	 * @param params
	 * @param callback
	 * @param isEncrypted
	 * @param isDecrypt
	 */
	public void postReq(Context context, String url,
			HashMap<String, String> params, Callback callback,
			boolean isEncrypted, boolean isDecrypt) {
		// Sends the same request as the map form of postRequest.
		HttpTask task = new HttpTask(context, isEncrypted);
		task.postMap(url, params, callback);
	}
}
