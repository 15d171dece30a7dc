/*
 * Base for ad managers that move through ad channels. Each constructor links an AdException to the
 * subclass, routing showNextchannel to showchannel, and then calls initAd. Because initAd runs
 * inside the superclass constructor, subclass fields are still unset when it runs.
 */
package com.talnefen.xmw_lib.base;

import android.content.Context;

import com.talnefen.xmw_lib.listener.OnAdChannelListener;
import com.talnefen.xmw_lib.model.AdException;

public abstract  class BaseAdManager {
    protected  AdException adException=new AdException();

    public BaseAdManager(Context context, int type){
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
        initAd(context,type,0);
    }

    /**
     * With this constructor a total failure is ignored, so adfail is not called from this
     * listener, and loadmod is passed on to initAd.
     */
    public BaseAdManager(Context context, int type, int loadmod){
        adException.init(new OnAdChannelListener() {
            @Override
            public void showNextchannel(int type) {
                showchannel(type);
            }

            @Override
            public void fail() { }
        });
        initAd(context,type,loadmod);
    }

    protected abstract void showchannel(int type);

    protected abstract void initAd(Context context, int type, int loadmod);

    //全部广告失败
    protected abstract void adfail();

}
