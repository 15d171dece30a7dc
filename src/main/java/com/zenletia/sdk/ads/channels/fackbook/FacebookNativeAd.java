/*
 * Wraps a Facebook NativeAd in two slots: one ad loading or ready, and one on screen. load drops
 * any pending ad and starts a fetch, and its listener clears the loading flag and reports through
 * onLoadSuccess or onLoadFailed. onShowWith moves the ready ad into the shown slot and destroys
 * any earlier one. It then forwards impressions to extListener and clicks to adListener, and shows
 * the view, which reads the ad through getShownNativeAd. Each teardown removes the listener before
 * destroying the ad, so a destroyed ad sends no further callbacks here.
 */
package com.zenletia.sdk.ads.channels.fackbook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.nativead.NativeAdView;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.Logger2;

public class FacebookNativeAd extends NativeChannelAd {
	/**
	 * Ad being loaded or loaded but not yet shown; it is null after clear, destroy or handoff to
	 * the shown slot.
	 */
	private NativeAd nativeAd;
	private NativeAd shownNativeAd;
	/**
	 * True from the start of load until an error, a successful load, clear, a show or destroy;
	 * while true, further load calls do nothing.
	 */
	private boolean loading = false;

	FacebookNativeAd(Context context, TitAd titAd, FacebookChannel channel, AdUnit adUnit,String type) {
		super(context, titAd, channel, adUnit , type);
	}
	@Override
	protected void onDismissed() {
		if(shownNativeAd!=null){
			shownNativeAd.setAdListener(null);
			shownNativeAd.destroy();
			shownNativeAd = null;

			// onClosed fires only when a shown ad existed, so a repeated dismiss reports nothing.
			if(adListener!=null){
				adListener.onClosed();
			}
		}
	}
	@Override
	protected void onShowWith(NativeAdView nativeAdView) {
        if(shownNativeAd!=null){
            shownNativeAd.setAdListener(null);
            shownNativeAd.destroy();
        }
        shownNativeAd = nativeAd;
		// Emptying the ready slot makes isReady false, so the next load builds a fresh ad instead
		// of touching the shown one.
		nativeAd = null;
		loading = false;
		// If nothing was loaded, nothing is shown and onShown is not reported, though any previous
		// shown ad has already been destroyed.
		if(shownNativeAd !=null){
			shownNativeAd.setAdListener(new SimpleListener(){
				@Override
				public void onLoggingImpression(Ad ad) {
					if (extListener != null) {
						extListener.onAdImpression();
					}
				}

				@Override
				public void onAdClicked(Ad ad) {
					if (adListener != null) {
						adListener.onClicked();
					}
				}
			});

			// init comes before show so the view sees this wrapper and can read the newly shown
			// ad.
			nativeAdView.init(this);
			nativeAdView.show();
			
			if(adListener!=null){
				adListener.onShown();
			}
		}

	}


	@Override
	public boolean isReady() {
		// An ad that exists but is still fetching is not ready.
		return nativeAd!=null && nativeAd.isAdLoaded();
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public void clear() {
		if(nativeAd !=null){
			nativeAd.setAdListener(null);
			nativeAd.destroy();
			nativeAd = null;
		}
		loading = false;
	}
	@Override
	public void load() {
		if(isLoading()){
			return;
		}
		if(emptyUnitId()){
			return;
		}
		if(notActivity()){
			return;
		}
		// Discards any earlier ad that was loaded but not shown, so only one pending ad exists.
		clear();

		loading = true;
		nativeAd = new NativeAd(context, adUnit.id);
		nativeAd.setAdListener(new SimpleListener(){

			@Override
			public void onError(Ad ad, AdError adError) {
				Logger2.e(getLogTag() + "onError: code:" + adError.getErrorCode() + " msg:" + adError.getErrorMessage());
				loading = false;
				onLoadFailed();
			}
			@Override
			public void onAdLoaded(Ad ad) {
				Logger2.d(getLogTag()+"onAdLoaded");
				loading = false;
				onLoadSuccess();
			}

		});
		// MediaCacheFlag.ALL asks the SDK to precache all of the ad's media before reporting it
		// loaded.
		nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
	}
	@Override
	public void destroy() {
		// Unlike clear, this also destroys the ad on screen.
		super.destroy();

		loading = false;
		if(nativeAd !=null){
			nativeAd.setAdListener(null);
			nativeAd.destroy();
			nativeAd = null;
		}
		if(shownNativeAd!=null){
			shownNativeAd.setAdListener(null);
			shownNativeAd.destroy();
			shownNativeAd = null;
		}
	}

	NativeAd getShownNativeAd(){
		return shownNativeAd;
	}

	/**
	 * Empty defaults let the anonymous listeners override only the callbacks they use.
	 */
	abstract static class SimpleListener implements NativeAdListener {

		@Override
		public void onMediaDownloaded(Ad ad) {

		}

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
	}
}
