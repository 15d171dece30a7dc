/*
 * Shows the host's in ad once the activity exists. Each shown event is counted under "p_y_2", and
 * closing the ad moves the host to the next screen.
 */
package com.zenletia.sdk.ads.wel;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.base.CommonAdCallback;
import com.zenletia.sdk.db.TitCacheDB;

public class Fragment_in extends BaseFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        splashHost.getTitAds().getInAd().setCallback(new CommonAdCallback() {
            @Override
            public void onClosed(ChannelAd channelAd) {
                splashHost.onNextScreen();
            }

            @Override
            public void onShown(ChannelAd channelAd) {
                TitCacheDB.getInstance(getContext()).addLaunchScreenShowCount("p_y_2");
            }
        });
        // The callback is set before showing so no show or close event is missed.
        splashHost.getTitAds().showInAd(null);
    }
}
