package com.talnefen.xmw_lib.http;

/**
 * http请求返回数据回调
 *
 */
public interface Callback {

	/**
	 * 回调内容
	 * @param result
	 */
	public void callback(String result);
}
