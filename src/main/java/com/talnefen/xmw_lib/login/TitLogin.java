/*
 * Sends a login request through HttpManager, parses the JSON reply and, on status 200, copies pid,
 * uid and login type into static fields here, in TITloginSDK and in TitLoginConfig. Every outcome
 * goes to one replaceable listener and then to each added listener, and logout clears the same
 * fields.
 */
package com.talnefen.xmw_lib.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnefen.xmw_lib.bean.TitLoginConfig;
import com.talnefen.xmw_lib.http.Callback;
import com.talnefen.xmw_lib.http.HttpManager;
import com.talnefen.xmw_lib.login.bean.TitUseInfo;
import com.talnefen.xmw_lib.login.interfac.OnTitLoginInterface;
import com.talnefen.xmw_lib.utils.Logger2;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs in through the API server (plat_type 1 account login, other types fast login with the
 * advertising id) and holds the one login state: pid/logintype here, uid/logintype in TITloginSDK.
 */
public class TitLogin {
    public static String pid;
    public static int logintype;

    /**
     * Created lazily; getInstance also points TITloginSDK.mLoginApi at it, so that field is set as
     * soon as anyone obtains the login.
     */
    private static TitLogin instance;

    private OnTitLoginInterface onLoginListener;
    /**
     * Copy-on-write, so iteration in a callback sees a snapshot and a listener may remove itself
     * while being notified.
     */
    private final List<OnTitLoginInterface> loginListeners = new CopyOnWriteArrayList<>();

    public static synchronized TitLogin getInstance() {
        if (instance == null) {
            instance = new TitLogin();
            TITloginSDK.mLoginApi = instance;
        }
        return instance;
    }

    private TitLogin() {
    }

    /**
     * Replaces the one slot listener; it is notified in addition to, and before, the listeners
     * added with addLoginListener.
     */
    public void setOnLoginListener(OnTitLoginInterface listener) {
        onLoginListener = listener;
    }

    public void addLoginListener(OnTitLoginInterface listener) {
        if (!loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void removeLoginListener(OnTitLoginInterface listener) {
        loginListeners.remove(listener);
    }

    /**
     * Registers this login as the SDK's login API.
     */
    public void initLogin(Activity activity) {
        TITloginSDK.mLoginApi = this;
    }

    public void login(Context context, final int loginType) {
        // The form body encodes every value, so no value may be null.
        String gid = TITloginSDK.gaid == null ? "" : TITloginSDK.gaid;
        HttpManager.getInstance().login(context, "", "", "", loginType, gid, new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    // A reply without status reads -1 and goes to onFail, as does any status other
                    // than 200, e.g. 401 with its msg.
                    int status = reply.optInt("status", -1);
                    if (status != 200) {
                        onFail(status, reply.optString("msg"));
                        return;
                    }
                    // getJSONObject throws when data is missing or not an object, so the catch
                    // reports fail(-1) with that exception's message.
                    JSONObject data = reply.getJSONObject("data");
                    TitUseInfo info = new TitUseInfo(data.optString("uid"), data.optString("uname"),
                            data.optString("pid"), loginType);
                    // State is set before any listener runs, so a listener calling isLogin() sees
                    // the new login.
                    pid = info.getpId();
                    logintype = loginType;
                    TITloginSDK.uid = info.getUid();
                    TITloginSDK.logintype = loginType;
                    TitLoginConfig.TitIsLogin = true;
                    Logger2.d("TitLogin: success: " + pid);
                    if (onLoginListener != null) onLoginListener.success(info);
                    for (OnTitLoginInterface l : loginListeners) l.success(info);
                } catch (Exception e) {
                    // A null or empty result makes the JSONObject constructor throw, which is
                    // reported as -1 with "network error".
                    onFail(-1, TextUtils.isEmpty(result) ? "network error" : e.getMessage());
                }
            }
        });
    }

    private void onFail(int code, String msg) {
        Logger2.e("TitLogin: failed: " + code + " " + msg);
        if (onLoginListener != null) onLoginListener.fail(code, msg);
        for (OnTitLoginInterface l : loginListeners) l.fail(code, msg);
    }

    /**
     * Clears local state only; neither the server nor any listener is told.
     */
    public void logout() {
        pid = null;
        logintype = 0;
        TITloginSDK.uid = null;
        TITloginSDK.logintype = 0;
        TitLoginConfig.TitIsLogin = false;
    }

    /**
     * Reads only pid, so a success whose data lacked pid (optString gives "") still counts as
     * logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(pid);
    }

    /**
     * This login opens no activity of its own, so no result is for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
