/*
 * Builds the request parameters for each server call and hands them to HttpController, whose
 * Callback delivers the reply. Account, order and payment calls put a plat_type and a func name
 * into a map, pass it through RequestParameter.getrequestInfo, and post the returned map to
 * BaseUrl.TIT_LOGIN_URL with encryption and decryption off. The remaining calls GET or POST fixed
 * BaseUrl endpoints or a URL given by the caller. One shared instance is created on first access.
 */
package com.talnefen.xmw_lib.http;

import android.content.Context;

import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.login.TITloginSDK;
import com.talnefen.xmw_lib.utils.CommonUtils;
import com.talnefen.xmw_lib.utils.PackageInfoUtils;

import java.util.HashMap;

/**
 * http请求管理类
 */
public class HttpManager {
	
	private static HttpManager mHttpManager;

	public static boolean isLoad =  true;

	/**
	 * Reached only while the instance is still null, and creates it then.
	 */
	private static HttpManager create() {

			if (mHttpManager == null) {
				mHttpManager = new HttpManager();
			}
		return mHttpManager;
	}

	public static HttpManager getInstance() {
		return (mHttpManager == null) ? create() : mHttpManager;
	}

	/**
	 * 初始化请求
	 */
	public void initReauest(Context context, String sign, String packagename,
			String time, Callback callback, boolean isDecryption) {
		// These five values become the query string: HttpController joins them with
		// CommonUtils.map2str after a '?' on BaseUrl.INITURL, with encryption off and isDecryption
		// forwarded.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", sign);
		map.put("package", packagename);
		map.put("time", time);
		map.put("version", CommonUtils.getWadsVersionFromApp(context));
		map.put("g_version", PackageInfoUtils.getVersionName(context));
		HttpController.getInstance().getRequest(context, BaseUrl.INITURL, map,
				callback, false, isDecryption);
	}

	/**
	 * 悬浮墙请求
	 */
	public void wallReauest(Context context, Callback callback) {
		// 广告墙
		HttpController.getInstance().getRequest(context, BaseUrl.WALL_ADS,
				callback, false);
	}

	/**
	 * 上传记录请求
	 */
	public void uploadLogRequest(Context context, String json, String url,Callback cb) {
		// The JSON string is posted as the body to the caller's URL, unencrypted.
		HttpController.getInstance().postRequest(context, url, json,
				cb, false, false);
	}

	/**
	 * 上传记录请求
	 */
	public void uploadLogRequest(Context context, HashMap<String, String> map,
			String url,Callback cb) {
		// Map variant of the upload: the map goes to the caller's URL as given, without passing
		// through RequestParameter.
		HttpController.getInstance().postReq(context, url, map, cb,
				false, false);
	}

	/**
	 * 获取ip
	 */
	public void getIP(Context context, Callback callback) {
		// Posts an empty string as the JSON body to the IP endpoint.
		HttpController.getInstance().postRequest(context,
				BaseUrl.GET_IP_ADDRESS, "",
				callback, false, false);
	}

	/**
	 * 下单
	 */
	public void payOder(Context context, int plat_type, int is_ad, float money,
			String pid, Callback callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("plat_type", plat_type + "");
		map.put("func", "PlaceOrder");
		map.put("is_ad", is_ad + "");
		// The float is turned into text by string concatenation, so 6f becomes "6.0" and 0.99f
		// becomes "0.99".
		map.put("money", money + "");
		map.put("pid", pid);

		// The map returned here, not the local one, is what gets posted.
		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);
			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, callback, false, false);

	}

	public void payresult(Context context, int plat_type, int is_ad,
			String product_id, String pid, String purchase_token,
			String order_id, int pay_type, Callback callback) {

		// Reports a completed purchase under func Pay, with product id, purchase token, order id
		// and pay type; the ints become decimal strings.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("plat_type", plat_type + "");
		map.put("func", "Pay");
		map.put("is_ad", is_ad + "");
		map.put("product_id", product_id);
		map.put("pid", pid);
		map.put("purchase_token", purchase_token);
		map.put("order_id", order_id);
		map.put("pay_type", pay_type + "");
		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);
			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, callback, false, false);
	}

	/** 快速登录或登录 **/
	public void login(Context context, String username, String pwd,
			String g_token, int plat_type, String g_id, Callback callback) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("plat_type", plat_type + "");
		// plat_type 1 sends func Login with username and password; any other value sends FastLogin
		// with g_token and g_id, and the other pair is left out of the map.
		if (plat_type == 1) {
			// 账号登录
			map.put("func", "Login");
			map.put("username", username);
			map.put("password", pwd);
		} else {
			// 快速登录
			map.put("func", "FastLogin");
			map.put("g_token", g_token);
			map.put("g_id", g_id);
		}
		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, callback, false, false);

	}

	/** 注册 **/
	public void register(Context context, String username, String pwd,
			Callback callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Registration always uses plat_type 1, as does quick registration, which sends only the
		// func name.
		map.put("plat_type", 1 + "");
		map.put("func", "Reg");
		map.put("username", username);
		map.put("password", pwd);

		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, callback, false, false);

	}

	/** 快速注册 **/
	public void quickRegister(Context context, Callback callback) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("plat_type", 1 + "");
		map.put("func", "FastReg");
		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, callback, false, false);

	}

	public void orderProps(Context context, int plat_type, int is_ad,
			String pid, String order_id, String product_id,
			String purchase_token, int pay_type, Callback cb) {

		// Carries the same fields as payresult but under func Props.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("plat_type", plat_type + "");
		map.put("func", "Props");
		map.put("is_ad", is_ad + "");
		map.put("pid", pid);
		map.put("order_id", order_id);
		map.put("product_id", product_id);
		map.put("purchase_token", purchase_token);
		map.put("pay_type", pay_type + "");

		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, cb, false, false);

	}

	public void checkOrder(Context context, int is_ad, String orderId,
			Callback cb) {

		// plat_type and pid are fixed at 1 and 0, order_id is sent empty, and the caller's id goes
		// under the separate key orderId.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("plat_type", "1");
		map.put("func", "CheckOrder");
		map.put("is_ad", is_ad + "");
		map.put("pid", "0");
		map.put("order_id", "");
		map.put("orderId", orderId);

		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, cb, false, false);

	}

	/**
	 * 获取商品列表
	 * 
	 * @param context
	 * @param plat_type
	 * @param cb
	 */
	public void goodsList(Context context, int plat_type, Callback cb) {
		// plat_type comes from the caller here, unlike the account calls below, which read
		// TITloginSDK.logintype.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("plat_type", plat_type + "");
		map.put("func", "GoodsList");

		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, cb, false, false);
	}

	/**
	 * 月卡领取金币
	 * 
	 * @param context
	 * @param pid
	 * @param cb
	 */
	public void subscribe(Context context, String pid, Callback cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		// plat_type is read from TITloginSDK.logintype at call time, so the value sent is whatever
		// login type is current when the call is made.
		map.put("plat_type", TITloginSDK.logintype + "");
		map.put("func", "Subscribe");
		map.put("pid", pid);

		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, cb, false, false);
	}

	/**
	 * 获取玩家云联信息
	 * 
	 * @param context
	 * @param pid
	 * @param cb
	 */
	public void playerInfo(Context context, String pid, Callback cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("plat_type", TITloginSDK.logintype + "");
		map.put("func", "PlayerInfo");
		map.put("pid", pid);

		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, cb, false, false);
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param pid
	 * @param newPwd
	 * @param cb
	 */
	public void updatePwd(Context context, String pid, String newPwd, Callback cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("plat_type", TITloginSDK.logintype + "");
		map.put("func", "ChangePwd");
		map.put("pid", pid);
		map.put("new_password", newPwd);

		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, cb, false, false);
	}

	/**
	 * 绑定邮箱
	 * 
	 * @param context
	 * @param pid
	 * @param email
	 * @param cb
	 */
	public void bindEmail(Context context, String pid,
						  String email, Callback cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("plat_type", TITloginSDK.logintype + "");
		map.put("func", "BindEmail");
		map.put("pid", pid);
		map.put("email", email);

		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, cb, false, false);
	}

	/**
	 * 绑定邮箱获取验证码
	 * 
	 * @param context
	 * @param email
	 * @param cb
	 */
	public void emailCode(Context context, String email, Callback cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Uses func BindEmail like bindEmail, but with plat_type fixed at 1 and no pid.
		map.put("plat_type", "1");
		map.put("func", "BindEmail");
		map.put("email", email);

		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, cb, false, false);
	}

	/**
	 * 邮箱修改密码
	 * 
	 * @param context
	 * @param email
	 * @param cb
	 */
	public void emailpwd(Context context, String email, Callback cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Fixed plat_type 1 and func EmailChangePwd, carrying only the email address.
		map.put("plat_type", "1");
		map.put("func", "EmailChangePwd");
		map.put("email", email);

		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, cb, false, false);
	}

	/**
	 * 获取个人信息
	 * 
	 * @param context
	 * @param cb
	 */
	public void userInfo(Context context, Callback cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("plat_type", TITloginSDK.logintype + "");
		map.put("func", "UserInfo");
		// uid is read from TITloginSDK.uid when the call is made.
		map.put("uid", TITloginSDK.uid + "");

		HashMap<String, String> param = RequestParameter.getrequestInfo(
				context, map);

			HttpController.getInstance().postRequest(context,
					BaseUrl.TIT_LOGIN_URL, param, cb, false, false);
	}
	
	/**
	 * 获取系统时间
	 * 
	 * @param context
	 * @param cb
	 */
	public void getTime(Context context, Callback cb) {
		// Plain unencrypted GET of the server time endpoint with no parameters.
		HttpController.getInstance().getRequest(context,
				BaseUrl.SY_TIME, cb, false);
	}

}
