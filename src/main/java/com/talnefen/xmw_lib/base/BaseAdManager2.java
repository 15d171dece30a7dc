/*
 * Same channel wiring as BaseAdManager, except that construction also calls loadchannel right
 * after initAd, while subclass fields are still unset.
 */
package com.talnefen.xmw_lib.base;

import android.content.Context;

import com.talnefen.xmw_lib.listener.OnAdChannelListener;
import com.talnefen.xmw_lib.model.AdException;

public abstract class BaseAdManager2 {
    protected AdException adException = new AdException();



    public BaseAdManager2(Context context, int type) {
        adException.init(new OnAdChannelListener() {
            @Override
            public void showNextchannel(int type) {
                showchannel(type);
            }

            @Override
            public void fail() {
                adfail();
            }
        });
        initAd(context, type, 0);
        loadchannel();
    }

    /**
     * loadmod is not forwarded, so initAd always receives 0 and adfail stays wired.
     */
    public BaseAdManager2(Context context, int type, int loadmod) {
        this(context, type);
    }

    protected abstract void loadchannel();

    protected abstract void showchannel(int type);

    protected abstract void initAd(Context context, int type, int loadmod);

    //全部广告失败
    protected abstract void adfail();

}
