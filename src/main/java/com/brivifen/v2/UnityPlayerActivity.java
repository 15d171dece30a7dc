/*
 * Hosts a Unity player full-screen and bridges it to the XmwSDk, TitLogin, TitPay and TitGame
 * singletons for login, payment, video and interstitial ads, server time and reward lists.
 * onCreate builds the player, initialises the SDKs and installs the pay listener. The public
 * methods post SDK calls to the UI thread, and SDK callbacks report back by UnitySendMessage to
 * the object "Sdk" with a method name and a string payload. Start/stop, pause/resume, destroy,
 * new-intent, activity-result and permission callbacks go to both the player and XmwSDk.
 */
package com.brivifen.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.zenletia.sdk.game.TitGame;
import com.unity3d.player.UnityPlayer;
import com.talnefen.xmw_lib.XmwSDk;
import com.talnefen.xmw_lib.bean.ApiData;
import com.talnefen.xmw_lib.listener.ApiCallback;
import com.talnefen.xmw_lib.listener.OnTitListener;
import com.talnefen.xmw_lib.listener.VideoAdListener;
import com.talnefen.xmw_lib.login.TitLogin;
import com.talnefen.xmw_lib.login.bean.TitUseInfo;
import com.talnefen.xmw_lib.login.interfac.OnTitLoginInterface;
import com.talnefen.xmw_lib.pay.TitPay;
import com.talnefen.xmw_lib.pay.listener.OnPayBackListener;
import com.talnefen.xmw_lib.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity {
    /**
     * Assigned in onCreate; every lifecycle and input override below dereferences it without a
     * null check, relying on onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // Window features must be requested before any content is set, otherwise Android throws,
        // so this comes before setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        super.onCreate( savedInstanceState );

        // The possibly rewritten arguments are stored back under the same "unity" extra before the
        // player is constructed, so a subclass override of the hook takes effect through the
        // intent.
        String cmdLine = updateUnityCommandLineArguments( getIntent().getStringExtra( "unity" ) );
        getIntent().putExtra( "unity", cmdLine );

        mUnityPlayer = new UnityPlayer( this );
        setContentView( mUnityPlayer );
        mUnityPlayer.requestFocus();

        // onCreate runs on the UI thread, where runOnUiThread executes its action at once, so
        // these inits, the pay listener and TitPay.init all run in the written order.
        initSdk();
        initLogin();
        initGameSdk();

        // Only success notifies Unity, with an empty payload and without payCode; cancel and
        // failure send nothing.
        TitPay.getInstance().setPayListner( new OnPayBackListener() {
            @Override
            public void paySuccess( String payCode ) {
                UnityPlayer.UnitySendMessage( "Sdk", "SdkCallBuySuccess", "" );
            }

            @Override
            public void payCancel() {
            }

            @Override
            public void payFail( int errorCode, String errorMsg ) {
            }
        } );

        //调取支付sdk，先调init，才能调buy()
        TitPay.getInstance().init( this );
    }

    /**
     * Tit初始化
     */
    public void initSdk() {
        // runOnUiThread lets callers on other threads use this method, since the SDK call is
        // always moved onto the UI thread.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                XmwSDk.getInstance().init( UnityPlayerActivity.this );
            }
        } );
    }

    //登陆sdk
    public void initLogin() {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // The listener is registered before initLogin so no login result can arrive
                // without a handler.
                TitLogin.getInstance().setOnLoginListener( new OnTitLoginInterface() {
                    @Override
                    public void success( TitUseInfo titUseInfo ) {
                        //拼装json数据返回给Unity,家人们这里要拼装为json,然后发给unity，按照下面的格式
                        //SdkCallLoginSuccess 这个就是登陆成功回调，不然unity接收不到也会出错
                        try {
                            // For example, a uid "42" and name "ann" would give the payload
                            // {"userid":"42","username":"ann"}.
                            JSONObject object = new JSONObject();
                            object.put( "userid", titUseInfo.getUid() );
                            object.put( "username", titUseInfo.getuName() );
                            UnityPlayer.UnitySendMessage( "Sdk", "SdkCallLoginSuccess", object.toString() );
                        } catch ( JSONException e ) {
                            // If building the JSON fails, Unity receives no login message at all.
                            e.printStackTrace();
                        }
                    }

                    // titCode and titMsg are ignored, and Unity gets no message for a failed
                    // login.
                    @Override
                    public void fail( int titCode, String titMsg ) {
                        //登陆失败时退登
                        Loginout();
                    }
                } );
                TitLogin.getInstance().initLogin( UnityPlayerActivity.this );
            }
        } );
    }

    /**
     * Tit游戏Sdk初始化
     */
    public void initGameSdk() {
        // Unlike the other init methods this does not post to the UI thread; its only caller here
        // is onCreate, which already runs there.
        TitGame.getInstance().init( this );
    }

    public void showRewardVideo( String extra ) {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // The request always carries this one fixed "reward" entry, whose value is a
                // literal JSON-formatted string.
                map.put("reward", "{\n" +
                        "\t\"userId\": \"d4gs5d5ghs4d54h5\",\n" +
                        "\t\"content\": \"once again\"\n" +
                        "}" );
                XmwSDk.getInstance().showVideoAD( map, new VideoAdListener() {
                    @Override
                    public void onUserEarnedReward( Map<String, String> map ) {
                        // The payload is the map's toString text, not JSON built here; for a
                        // HashMap that looks like {key=value}.
                        UnityPlayer.UnitySendMessage( "Sdk", "GetRewardFormVideo", map.toString() );
                    }

                    @Override
                    public void onRewardAdClose() {
                        // Sent on every close callback, whether or not onUserEarnedReward fired
                        // before it.
                        UnityPlayer.UnitySendMessage( "Sdk", "GetRewardFormVideoFail", "" );
                    }
                } );
            }
        } );

    }

    public void login() {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                TitLogin.getInstance().login( UnityPlayerActivity.this, 0 );
            }
        } );
    }

    /**
     * Also reached from the login listener's fail callback, which already runs on the UI thread,
     * so there the logout runs immediately.
     */
    public void Loginout() {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                TitLogin.getInstance().logout();
            }
        } );
    }

    public void buy( String price ) {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // The price string goes to TitPay unchanged; the outcome arrives through the pay
                // listener set in onCreate.
                TitPay.getInstance().buy( UnityPlayerActivity.this, price );
            }
        } );

    }

    /**
     * 获取时间
     */
    public void GetSdkSeverTime() {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                XmwSDk.getInstance().getTime( UnityPlayerActivity.this, new OnTitListener() {
                    @Override
                    public void success( String timeStampMs ) {
                        // The SDK's timestamp string is forwarded as is; a failed lookup sends
                        // nothing to Unity.
                        UnityPlayer.UnitySendMessage( "Sdk", "SdkCallGetTimeSuccess", timeStampMs );
                    }

                    @Override
                    public void fail() {
                    }
                } );
            }
        } );
    }

    public void showInAD() {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                XmwSDk.getInstance().showInAD();
            }
        } );
    }

    public void getRewardList() {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                TitGame.getInstance().getRewardList( new ApiCallback() {
                    @Override
                    public void onApiData( ApiData apiData ) {
                        // Only a call without an exception forwards the raw response; otherwise
                        // Unity receives no message.
                        if( apiData.exception == null ) {
                            // 发送Json数据至Unity，然后从Unity端解析
                            UnityPlayer.UnitySendMessage( "Sdk", "SdkCallGetSevenLoginRewards", apiData.raw );
                        }
                    }
                } );
            }
        } );
    }

    public void uploadReward( int id ) {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // The numeric id is sent as its decimal string, so 7 becomes "7"; the result is
                // only logged, never sent to Unity.
                TitGame.getInstance().uploadReward( String.valueOf(id), new ApiCallback() {
                    @Override
                    public void onApiData( ApiData apiData ) {
                        if( apiData.isSuccess() ) {
                            Logger2.d( "UnityPlayerActivity: uploadReward: success" );
                        } else {
                            // Logs the server message when no exception was raised, else the
                            // exception's message.
                            Logger2.d("UnityPlayerActivity: uploadReward: failed: "+ (apiData.exception == null ? apiData.msg : apiData.exception.getMessage()));
                        }
                    }
                } );
            }
        } );
    }

    ////////////////////////////////////默认的生命周期
    @Override
    protected void onNewIntent( Intent intent ) {
        // Replace the launch intent with the one caught here.
        setIntent( intent );
        // setIntent above makes later getIntent calls return this intent rather than the launch
        // one.
        mUnityPlayer.newIntent( intent );
        XmwSDk.getInstance().onNewIntent( intent );
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        // The player is torn down before the SDK and before the Activity's own destroy.
        mUnityPlayer.destroy();
        XmwSDk.getInstance().onDestroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        // The framework callback runs first, then the player and the SDK are paused in that order;
        // onResume, onStart and onStop follow the same order.
        mUnityPlayer.pause();
        XmwSDk.getInstance().onPause();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        XmwSDk.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
        XmwSDk.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
        XmwSDk.getInstance().onStop();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory( int level ) {
        super.onTrimMemory( level );
        // Only the critical running level triggers Unity's low-memory handling; other trim levels
        // are passed to super only.
        if( level == TRIM_MEMORY_RUNNING_CRITICAL ) {
            mUnityPlayer.lowMemory();
        }
    }

    // Notify Unity of the configuration change.
    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
        mUnityPlayer.configurationChanged( newConfig );
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged( hasFocus );
        mUnityPlayer.windowFocusChanged( hasFocus );
    }

    // Force injection of ACTION_MULTIPLE key events.
    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) {
        // ACTION_MULTIPLE events are injected straight into the player instead of going through
        // normal dispatch.
        if( event.getAction() == KeyEvent.ACTION_MULTIPLE )
            return mUnityPlayer.injectEvent( event );
        return super.dispatchKeyEvent( event );
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event ) {
        // Key presses and releases bypass the default Activity handling and return whatever the
        // player reports.
        return mUnityPlayer.injectEvent( event );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        return mUnityPlayer.injectEvent( event );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        return mUnityPlayer.injectEvent( event );
    }

    @Override
    public boolean onGenericMotionEvent( MotionEvent event ) {
        return mUnityPlayer.injectEvent( event );
    }

    /**
     * Identity by default; subclasses can override it to rewrite the arguments before the player
     * starts.
     */
    protected String updateUnityCommandLineArguments( String cmdLine ) {
        return cmdLine;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Results come to this Activity, so they are forwarded for the SDK's own started
        // activities to receive them.
        XmwSDk.getInstance().onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        XmwSDk.getInstance().onRequestPermissionsResult( requestCode, permissions, grantResults );
    }
}
