/*
 * Plays Facebook rewarded videos through a ready slot and a playing slot. load starts a fetch and
 * discards the old ready ad, unless a load is already running, the unit id is empty or tryWaitLoad
 * returns true. show moves a loaded ad into the playing slot and starts it with a listener that
 * records completion. When the video closes, that listener reports either completion or a plain
 * close. On both close and error it frees the slot and calls tickWaitLoad. Each show listener
 * compares its own captured ad with the playing slot, so callbacks from a replaced ad are ignored.
 */
package com.zenletia.sdk.ads.channels.fackbook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.videoad.VideoChannelAd;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.Logger2;

public class FacebookVideoAd extends VideoChannelAd {
	private RewardedVideoAd rewardedVideoAd;
	private RewardedVideoAd shownRewardedVideoAd;//播放中视频广告
	private boolean loading;//是否在加载

	public FacebookVideoAd(Context context, TitAd titAd, FacebookChannel channel, AdUnit adUnit) {
		super(context, titAd, channel, adUnit);
	}

	@Override
	public boolean isReady() {
		return rewardedVideoAd!=null && rewardedVideoAd.isAdLoaded();
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public boolean isShown() {
		// Stays true from show until a close or error callback, or destroy, so a second show is a
		// no-op meanwhile.
		return shownRewardedVideoAd!=null;
	}

	@Override
	public void clear() {
		loading = false;
		if(rewardedVideoAd !=null){
			rewardedVideoAd.setAdListener(null);
			rewardedVideoAd.destroy();
			rewardedVideoAd = null;
		}
	}

	@Override
	public void load() {
		if(isLoading()){
			return;
		}
		if(emptyUnitId()){
			return;
		}
		if(tryWaitLoad()){
			return;
		}

		clear();
		loading = true;

		rewardedVideoAd = new RewardedVideoAd(context,adUnit.id);
		rewardedVideoAd.setAdListener(new SimpleListener(){
			// Load failures end the loading state and report through onLoadFailed; no ad is kept
			// as ready.
			public void onError(Ad ad, AdError adError) {
				Logger2.e(getLogTag() + "onError: "+adError.getErrorMessage());
				loading = false;
				onLoadFailed();
			}

			public void onAdLoaded(Ad ad) {
				Logger2.d(getLogTag()+"onAdLoaded");

				loading = false;
				onLoadSuccess();
			}
		});
		rewardedVideoAd.loadAd();

		Logger2.d(getLogTag()+"start loading...");
	}

	@Override
	public void show() {
		// Show does nothing while another video plays or when no loaded ad is waiting.
		if(isShown()){
			return;
		}
		if(!isReady()){
			return;
		}
		if(shownRewardedVideoAd !=null){
			shownRewardedVideoAd.destroy();
		}

		shownRewardedVideoAd = rewardedVideoAd;
		// The ready slot is emptied so isReady stays false until the next load completes.
		rewardedVideoAd = null;
		loading = false;

		shownRewardedVideoAd.setAdListener(new SimpleListener() {
			// Captures the ad this listener belongs to. For example, if ad A's callback arrives
			// after ad B took the slot, current is A, not B, so the callback is ignored.
			RewardedVideoAd current = shownRewardedVideoAd;
			// Set by the completion callback and read only when the video closes.
			boolean giveReward = false;
			@Override
			public void onError(Ad ad, AdError adError) {
				// Frees the playing slot, as a close does, so a later show() can proceed.
				if(current == shownRewardedVideoAd){
					shownRewardedVideoAd.destroy();
					shownRewardedVideoAd = null;
					tickWaitLoad();
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Clicks are forwarded only for the ad still playing.
				if(current ==shownRewardedVideoAd &&adListener!=null){
					adListener.onClicked();
				}
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

			@Override
			public void onRewardedVideoCompleted() {
				Logger2.d(getLogTag()+"onRewardedVideoCompleted");

				// Completion is only recorded here; the reward is reported when the video closes.
				giveReward = true;
			}

			@Override
			public void onRewardedVideoClosed() {
				Logger2.d(getLogTag()+"onRewardedVideoClosed");

				if(current == shownRewardedVideoAd){

					shownRewardedVideoAd.destroy();
					shownRewardedVideoAd =null;

					// Watching to the end calls extListener.onCompleted and not onClosed. Closing
					// early calls only adListener.onClosed.
					if(giveReward){
						if(extListener!=null){
							extListener.onCompleted();
						}
					}else{
						if(adListener!=null){
							adListener.onClosed();
						}
					}
					// The playing slot has already been freed when this runs.
					tickWaitLoad();
				}
			}
		});
		shownRewardedVideoAd.show();

		// onShown is reported right after the play request, without waiting for an impression
		// callback.
		if(adListener!=null){
			adListener.onShown();
		}
		
		Logger2.d(getLogTag()+"start showing...");
	}


	@Override
	public void dismiss() {
	}

	@Override
	public void destroy() {
		// Clears both slots and their listeners, so no callback from either ad reaches this object
		// afterward.
		super.destroy();

		loading = false;
		if(rewardedVideoAd !=null){
			rewardedVideoAd.setAdListener(null);
			rewardedVideoAd.destroy();
			rewardedVideoAd = null;
		}
		if(shownRewardedVideoAd!=null){
			shownRewardedVideoAd.setAdListener(null);
			shownRewardedVideoAd.destroy();
			shownRewardedVideoAd = null;
		}

	}

	abstract static class SimpleListener implements RewardedVideoAdListener{

		@Override
		public void onError(Ad ad, AdError adError) {

		}

		@Override
		public void onAdLoaded(Ad ad) {

		}

		@Override
		public void onAdClicked(Ad ad) {

		}

		@Override
		public void onLoggingImpression(Ad ad) {

		}

		public void onRewardedVideoCompleted() {

		}

		@Override
		public void onRewardedVideoClosed() {

		}
	}
}
