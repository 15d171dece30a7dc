/*
 * Wraps two independent sets of ads, a primary slot "1" and a secondary slot "2", behind the
 * BaseApi calls. init and init2 run shared setup, wait for InitManager to answer, and then build a
 * TitAds object for their slot. That object's per-type callbacks are fan-out objects owned by this
 * instance. Show requests made before a slot's TitAds exists are queued per slot and replayed in
 * order once it is built. Lifecycle calls reach only a slot whose object exists, and
 * onDestroy/onDestroy2 drop the object so the next init builds a fresh one. Login and pay calls go
 * through static handles held by TITloginSDK and TitPaySdk.
 */
package com.talnefen.xmw_lib.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zenletia.sdk.SdkContext;
import com.zenletia.sdk.ads.AdCallback;
import com.zenletia.sdk.ads.AdState;
import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.OnceAdCallback;
import com.zenletia.sdk.ads.TitAds;
import com.zenletia.sdk.ads.bannerad.BannerAdCallback;
import com.zenletia.sdk.ads.inad.InAdCallback;
import com.zenletia.sdk.ads.nativead.NativeAdCallback;
import com.zenletia.sdk.ads.videoad.VideoAdCallback;
import com.zenletia.sdk.task.ShowLikeTask;
import com.talnefen.xmw_lib.bean.TitLoginConfig;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.dialog.Dialog_GLike;
import com.talnefen.xmw_lib.dialog.Dialog_tips;
import com.talnefen.xmw_lib.listener.AudienceNetworkInitializeHelper;
import com.talnefen.xmw_lib.listener.InitListener;
import com.talnefen.xmw_lib.listener.OnInterstitialAdListener;
import com.talnefen.xmw_lib.listener.OnTipsDialogListener;
import com.talnefen.xmw_lib.listener.OnTitListener;
import com.talnefen.xmw_lib.listener.VideoAdListener;
import com.talnefen.xmw_lib.login.TITloginSDK;
import com.talnefen.xmw_lib.model.AdDataFileManager;
import com.talnefen.xmw_lib.model.init.InitManager;
import com.talnefen.xmw_lib.model.uploadLog.UploadLogsManager;
import com.talnefen.xmw_lib.pay.TitPaySdk;
import com.talnefen.xmw_lib.utils.DebUtil;
import com.talnefen.xmw_lib.utils.DeviceInfo;
import com.talnefen.xmw_lib.utils.Logger;
import com.talnefen.xmw_lib.utils.Logger2;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.talnefen.xmw_lib.utils.TimeUtil;
import com.talnefen.xmw_lib.utils.TitShareUtils;
import com.talnefen.xmw_lib.utils.TitTimeManager;
import com.talnefen.xmwstatisticalanalysis_lib.XmwStatisticalAnalysis;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseData implements BaseApi {
	/**
	 * Primary-slot ad object. It is null until initAds1 runs and null again after onDestroy;
	 * isAdInitialed and every queued show request depend on that null test.
	 */
	protected TitAds titAds1;
	private TitAds titAds2;
	private Context mContext;
	/**
	 * Static, so it is shared by every instance in the process. Once it is true, init and init2
	 * skip InitManager and build their ad object at once. Nothing in this class resets it to
	 * false.
	 */
	public static boolean isinit;
	/**
	 * Like-prompt task held so that baseInit can cancel it, or avoid starting a second one while
	 * it is still running.
	 */
	private ShowLikeTask showLikeTask;
	/**
	 * Show requests made while titAds1 is null. The list is created lazily by runAfterAdInitialed
	 * and drained first-in-first-out by initAds1. init and onDestroy set it to null, which
	 * discards any requests still pending.
	 */
	private LinkedList<Runnable> initialedTasks1;
	private LinkedList<Runnable> initialedTasks2;
	/**
	 * These callback objects are created once per instance and handed to each new TitAds.
	 * Listeners and callbacks registered on them therefore survive onDestroy and a later re-init.
	 */
	private CompatInAdCallback inAdCallback1 = new CompatInAdCallback();
	private CompatInAdCallback inAdCallback2 = new CompatInAdCallback();
	private CompatBannerAdCallback topBannerAdCallback1 = new CompatBannerAdCallback();
	private CompatBannerAdCallback topBannerAdCallback2 = new CompatBannerAdCallback();
	private CompatBannerAdCallback bottomBannerAdCallback1 = new CompatBannerAdCallback();
	private CompatBannerAdCallback bottomBannerAdCallback2 = new CompatBannerAdCallback();
	private CompatVideoAdCallback videoAdCallback1 = new CompatVideoAdCallback();
	private CompatVideoAdCallback videoAdCallback2 = new CompatVideoAdCallback();
	private CompatNativeAdCallback nativeAdCallback1 = new CompatNativeAdCallback();
	private CompatNativeAdCallback nativeAdCallback2 = new CompatNativeAdCallback();

	protected BaseData() {
	}

	/**
	 * Runs at the start of all three init variants. If the user has already given a like, or the
	 * stored like day equals today, any running like task is cancelled. Otherwise a new task
	 * starts only when none exists or the previous one has finished, so repeated init calls never
	 * run two tasks at once.
	 */
	private void baseInit(Context context) {
		SdkContext.getInstance().init(context);
		if (InitInfoSharedPre.isTitGiveLike(context)
				|| InitInfoSharedPre.getTitLikeDay(context).equals(TimeUtil.getToday())) {
			if (showLikeTask != null) {
				showLikeTask.cancel();
				showLikeTask = null;
			}
		} else {
			if (showLikeTask == null || showLikeTask.isFinished()) {
				showLikeTask = new ShowLikeTask();
				showLikeTask.start();
			}
		}
	}

	/**
	 * Acts only while titAds1 is null, so repeated init calls reuse the existing object. Every
	 * callback is attached before titAds1.init(), so events raised during init already reach the
	 * fan-out objects. The queue is drained after that, when isAdInitialed is true, so each
	 * replayed runnable uses the new object. It builds the object with mContext, which init stores
	 * beforehand.
	 */
	private void initAds1() {
		if (titAds1 == null) {
			titAds1 = new TitAds(mContext, AdType.IN_GAME);
			titAds1.getInAd().setCallback(inAdCallback1);
			titAds1.getTopBannerAd().setCallback(topBannerAdCallback1);
			titAds1.getBottomBannerAd().setCallback(bottomBannerAdCallback1);
			titAds1.getVideoAd().setCallback(videoAdCallback1);
			titAds1.getNativeAd().setCallback(nativeAdCallback1);
			titAds1.init();
			// The queue is null when nothing was requested early, or when init or onDestroy
			// cleared it after those requests were made.
			if (initialedTasks1 != null) {
				while (initialedTasks1.size() > 0) {
					// Each runnable is removed before it runs. A runnable that queues more work
					// would now run directly, because titAds1 is already set.
					initialedTasks1.removeFirst().run();
				}
			}
		}
	}

	/**
	 * Mirror of initAds1 for slot 2. It takes the context as a parameter because slot 2 never
	 * stores one in a field.
	 */
	private void initAds2(Context context) {
		if (titAds2 == null) {
			titAds2 = new TitAds(context, AdType.IN_GAME);
			titAds2.getInAd().setCallback(inAdCallback2);
			titAds2.getTopBannerAd().setCallback(topBannerAdCallback2);
			titAds2.getBottomBannerAd().setCallback(bottomBannerAdCallback2);
			titAds2.getVideoAd().setCallback(videoAdCallback2);
			titAds2.getNativeAd().setCallback(nativeAdCallback2);
			titAds2.init();
			if (initialedTasks2 != null) {
				while (initialedTasks2.size() > 0) {
					initialedTasks2.removeFirst().run();
				}
			}
		}
	}

	@Override
	public void init(final Context context) {
		baseInit(context);
		try {
			// Requests queued before this call are dropped here. Only requests made after init
			// starts, and before the ad object exists, are replayed.
			initialedTasks1 = null;
			mContext = context;
			AdDataFileManager.initExt(context);
			// When the stored version reads -1, the full AdDataFileManager.init runs as well as
			// initExt.
			if (InitInfoSharedPre.getVersion(context) == -1) {
				AdDataFileManager.init(context);
			}
			if (!isinit) {
				// Success and failure both go on to initChannel and initAds1, so the ad object is
				// built either way. Only success sets isinit, so after a failure the next init
				// call asks InitManager again.
				InitManager.getInstance().init(context, new InitListener() {
					@Override
					public void initSuccess() {
						isinit = true;
						initChannel(context);
						initAds1();
					}

					@Override
					public void initFail() {
						initChannel(context);
						initAds1();
					}
				});
			} else {
				// InitManager already succeeded earlier in this process, so the ads are built on
				// this thread right away.
				initAds1();
			}
			Logger2.d("=======adFactory==");
			// Analytics is configured only when a non-empty app GUID has been saved in
			// preferences.
			if (!TextUtils.isEmpty(InitInfoSharedPre.getKochavaAppGuid(context))) {
				XmwStatisticalAnalysis.getInstance().configureKochava(context.getApplicationContext(),
						InitInfoSharedPre.getKochavaAppGuid(context));
			}
			UploadLogsManager.getInstance().urgencyLogUpload(context);
			UploadLogsManager.getInstance().upload(context);
			DeviceInfo.getIP(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as init, but for slot 2. It does not store mContext and does no analytics setup,
	 * log upload or IP lookup.
	 */
	@Override
	public void init2(final Context context) {
		baseInit(context);
		try {
			initialedTasks2 = null;
			AdDataFileManager.initExt(context);
			if (InitInfoSharedPre.getVersion(context) == -1) {
				AdDataFileManager.init(context);
			}
			if (!isinit) {
				InitManager.getInstance().init(context, new InitListener() {
					@Override
					public void initSuccess() {
						isinit = true;
						initChannel(context);
						initAds2(context);
					}

					@Override
					public void initFail() {
						initChannel(context);
						initAds2(context);
					}
				});
			} else {
				initAds2(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds no ad object and leaves isinit and both queues untouched. It hands InitManager's
	 * outcome to the caller's listener after initChannel. The listener is called without a null
	 * check, so it must be non-null.
	 */
	public void init(final Context context, final InitListener listener) {
		baseInit(context);
		try {
			DebUtil.init(context);
			AdDataFileManager.initExt(context);
			if (InitInfoSharedPre.getVersion(context) == -1) {
				AdDataFileManager.init(context);
			}
			InitManager.getInstance().init(context, new InitListener() {
				@Override
				public void initSuccess() {
					initChannel(context);
					listener.initSuccess();
				}

				@Override
				public void initFail() {
					initChannel(context);
					listener.initFail();
				}
			});
			if (!TextUtils.isEmpty(InitInfoSharedPre.getKochavaAppGuid(context))) {
				XmwStatisticalAnalysis.getInstance().configureKochava(context.getApplicationContext(),
						InitInfoSharedPre.getKochavaAppGuid(context));
			}
			if (!TextUtils.isEmpty(InitInfoSharedPre.getKochavaAppGuid(context))) {
				Logger2.d("App Guid: " + InitInfoSharedPre.getKochavaAppGuid(context));
				XmwStatisticalAnalysis.getInstance().configureKochava(context.getApplicationContext(),
						InitInfoSharedPre.getKochavaAppGuid(context));
			}
			// getAdvertisingIdInfo blocks and cannot run on the main thread, so the lookup runs on
			// a one-off worker. Its result is written to the static TITloginSDK.gaid. If it fails,
			// the field keeps whatever value it had before. The UUID that is logged is newly
			// generated and is never stored.
			try {
				Logger.d("==========guid: " + UUID.randomUUID().toString());
				ExecutorService executor = Executors.newSingleThreadExecutor();
				executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							TITloginSDK.gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Ends the worker thread once the lookup has run.
				executor.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The only step shared by every init path after InitManager answers. It runs on both success
	 * and failure.
	 */
	private void initChannel(final Context context) {
		AudienceNetworkInitializeHelper.initialize(context);
	}

	/**
	 * Every show method here follows one pattern: it wraps the work in a Runnable and passes it to
	 * runAfterAdInitialed or runAfterAdInitialed2. The work runs now if the slot's object exists
	 * and is queued otherwise, and any exception is printed and swallowed.
	 */
	@Override
	public void showBanner(final int style, final boolean showBlock) {
		runAfterAdInitialed(new Runnable() {
			public void run() {
				try {
					// With no once-callback, events from this banner reach only the callbacks
					// registered on the fan-out objects.
					titAds1.showBannerAd(style, showBlock, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * The banner style is fixed at 1001, while showBottomBanner passes 1002. The caller's
	 * OnceAdCallback goes straight to showBannerAd.
	 */
	public void showTopBanner(final boolean showBlock, final OnceAdCallback callback) {
		runAfterAdInitialed(new Runnable() {
			public void run() {
				try {
					titAds1.showBannerAd(1001, showBlock, callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void showBottomBanner(final boolean showBlock, final OnceAdCallback callback) {
		runAfterAdInitialed(new Runnable() {
			public void run() {
				try {
					titAds1.showBannerAd(1002, showBlock, callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The context only gates the call: a null context turns the queued work into a no-op. The
	 * banner always comes from titAds2, whichever context is passed.
	 */
	public void showTopBanner2(final Context context, final boolean showBlock, final OnceAdCallback callback) {
		runAfterAdInitialed2(new Runnable() {
			public void run() {
				try {
					if (context != null) {
						titAds2.showBannerAd(1001, showBlock, callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void showBottomBanner2(final Context context, final boolean showBlock, final OnceAdCallback callback) {
		runAfterAdInitialed2(new Runnable() {
			public void run() {
				try {
					if (context != null) {
						titAds2.showBannerAd(1002, showBlock, callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Taking a context is what routes this overload to slot 2. The context itself is only checked
	 * for null.
	 */
	@Override
	public void showBanner(final Context context, final int style, final boolean showBlock) {
		runAfterAdInitialed2(new Runnable() {
			public void run() {
				try {
					if (context != null) {
						titAds2.showBannerAd(style, showBlock, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows with no once-callback. Interstitial events still reach the registered callbacks and
	 * any listener set through setInADListener.
	 */
	@Override
	public void showInAD() {
		runAfterAdInitialed(new Runnable() {
			public void run() {
				try {
					titAds1.showInAd(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void showInAd(final OnceAdCallback callback) {
		runAfterAdInitialed(new Runnable() {
			public void run() {
				try {
					titAds1.showInAd(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void showInAd2(final Context context, final OnceAdCallback callback) {
		runAfterAdInitialed2(new Runnable() {
			public void run() {
				try {
					if (context != null) {
						titAds2.showInAd(callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Replaces the single listener that the slot-1 interstitial fan-out notifies after its
	 * registered callbacks; passing null stops those notifications. Unlike a show request, it
	 * takes effect immediately, even before ads exist.
	 */
	public void setInADListener(OnInterstitialAdListener listener) {
		try {
			inAdCallback1.listener = listener;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showInAD(final Context context) {
		runAfterAdInitialed2(new Runnable() {
			public void run() {
				try {
					if (context != null) {
						titAds2.showInAd(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Slot-2 counterpart of setInADListener, working on inAdCallback2.
	 */
	public void setInADListener2(OnInterstitialAdListener listener) {
		try {
			inAdCallback2.listener = listener;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves videoAdCallback1's listener and rewardData as they were. A listener set by an earlier
	 * showVideoAD call still receives the reward and close events from this video.
	 */
	public void showVideoAd(final OnceAdCallback callback) {
		runAfterAdInitialed(new Runnable() {
			public void run() {
				try {
					titAds1.showVideoAd(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void showVideoAd2(final Context context, final OnceAdCallback callback) {
		runAfterAdInitialed2(new Runnable() {
			public void run() {
				try {
					if (context != null) {
						titAds2.showVideoAd(callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * The listener and the cleared reward data are set inside the runnable, so they change only
	 * when the request actually runs. The listener stays attached after the video ends. For
	 * example, if calls A and then B are queued, draining sets A's listener and shows, then sets
	 * B's and shows, so later events from both videos reach B.
	 */
	@Override
	public void showVideoAD(final VideoAdListener listener) {
		runAfterAdInitialed(new Runnable() {
			public void run() {
				try {
					videoAdCallback1.listener = listener;
					videoAdCallback1.rewardData = null;
					titAds1.showVideoAd(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void showVideoAD(final Context context, final VideoAdListener listener) {
		runAfterAdInitialed2(new Runnable() {
			public void run() {
				try {
					if (context != null) {
						videoAdCallback2.listener = listener;
						videoAdCallback2.rewardData = null;
						titAds2.showVideoAd(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The map is not copied here; the same reference is handed to onUserEarnedReward when the
	 * video finishes.
	 */
	@Override
	public void showVideoAD(final Map<String, String> data, final VideoAdListener listener) {
		runAfterAdInitialed(new Runnable() {
			public void run() {
				try {
					videoAdCallback1.listener = listener;
					videoAdCallback1.rewardData = data;
					titAds1.showVideoAd(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Slot-2 form of the reward overload. A null context skips both the listener setup and the
	 * show.
	 */
	@Override
	public void showVideoAD(final Context context, final Map<String, String> data,
							final VideoAdListener listener) {
		runAfterAdInitialed2(new Runnable() {
			public void run() {
				try {
					if (context != null) {
						videoAdCallback2.listener = listener;
						videoAdCallback2.rewardData = data;
						titAds2.showVideoAd(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The OnceAdCallback goes straight to TitAds; the native fan-out callbacks still receive the
	 * events as well.
	 */
	public void showNativeAd(final OnceAdCallback callback) {
		runAfterAdInitialed(new Runnable() {
			public void run() {
				try {
					titAds1.showNativeAd(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void showNativeAd2(final Context context, final OnceAdCallback callback) {
		runAfterAdInitialed2(new Runnable() {
			public void run() {
				try {
					if (context != null) {
						titAds2.showNativeAd(callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows a native ad on slot 1 with no once-callback.
	 */
	@Override
	public void UnifiedNativeAd() {
		runAfterAdInitialed(new Runnable() {
			public void run() {
				try {
					titAds1.showNativeAd(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void UnifiedNativeAd(final Context context) {
		runAfterAdInitialed2(new Runnable() {
			public void run() {
				try {
					if (context != null) {
						titAds2.showNativeAd(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void showWallAds() {
		runAfterAdInitialed(new Runnable() {
			public void run() {
				try {
					titAds1.showWallAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The context is neither checked nor used here; the wall ad always comes from titAds2.
	 */
	@Override
	public void showWallAds(final Context context) {
		runAfterAdInitialed2(new Runnable() {
			public void run() {
				try {
					titAds2.showWallAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void noLoadAd() {
	}

	/**
	 * Shows the like dialog directly, with no link to showLikeTask.
	 */
	public void showLike(Context context) {
		new Dialog_GLike(context).show();
	}

	/**
	 * Not queued. Before the ad object exists this returns with no effect, so a banner show that
	 * was queued earlier will still appear once ads are built.
	 */
	@Override
	public void hindBanner() {
		if (titAds1 == null) {
			return;
		}
		titAds1.dismissBanner();
	}

	@Override
	public void hindBanner(Context context) {
		if (titAds2 == null) {
			return;
		}
		titAds2.dismissBanner();
	}

	/**
	 * Uses mContext, which only init(Context) sets. The dialog is shown first and its listener
	 * attached afterwards. Only a click on the view whose id matches the OK button dismisses it.
	 */
	@Override
	public void sdkErrorTip() {
		final Dialog_tips dialog_tips = new Dialog_tips(mContext, ResUtils.getStringText(mContext, "xmw_sdk_error_tip"), ResUtils.getStringText(mContext, "xmw_ok"));
		dialog_tips.show();
		dialog_tips.setOnLinstener(new OnTipsDialogListener() {
			@Override
			public void onClick(View view) {
				// Other clicks reaching this listener leave the dialog open.
				if (view.getId() == ResUtils.getId(mContext, "xmw_btn_ok")) {
					dialog_tips.dismiss();
				}
			}
		});
	}

	@Override
	public void sdkErrorTip(final Context context) {
		final Dialog_tips dialog_tips = new Dialog_tips(context, ResUtils.getStringText(context, "xmw_sdk_error_tip"), ResUtils.getStringText(context, "xmw_ok"));
		dialog_tips.show();
		dialog_tips.setOnLinstener(new OnTipsDialogListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == ResUtils.getId(context, "xmw_btn_ok")) {
					dialog_tips.dismiss();
				}
			}
		});
	}

	@Override
	public void onStart() {
		Logger2.d("onStart");
	}

	@Override
	public void onstart2() {
		Logger2.d("onStart2");
	}

	@Override
	public void onResume() {
		Logger2.d("onResume");
	}

	@Override
	public void onResume2() {
		Logger2.d("onResume2");
	}

	/**
	 * Pause and stop reach TitAds only when the slot's object exists, so they are no-ops before
	 * init.
	 */
	@Override
	public void onPause() {
		Logger2.d("onPause");
		if (titAds1 != null)
			titAds1.onPause();
	}

	@Override
	public void onPause2() {
		Logger2.d("onPause2");
		if (titAds2 != null)
			titAds2.onPause();
	}

	@Override
	public void onStop() {
		Logger2.d("onStop");
		if (titAds1 != null)
			titAds1.onStop();
	}

	@Override
	public void onStop2() {
		Logger2.d("onStop2");
		if (titAds2 != null)
			titAds2.onStop();
	}

	/**
	 * Drops pending requests, destroys titAds1 and nulls it so the next init builds a new object.
	 * It also notifies the pay API and marks the user logged out. isinit stays true, so the next
	 * init builds ads without asking InitManager. Exceptions are swallowed without logging.
	 */
	@Override
	public void onDestroy() {
		Logger2.d("onDestroy");
		try {
			initialedTasks1 = null;
			if (titAds1 != null) {
				titAds1.onDestroy();
				titAds1 = null;
			}
			if (TitPaySdk.mPayApi != null) {
				TitPaySdk.mPayApi.onDestory();
			}
			TitLoginConfig.TitIsLogin = false;
		} catch (Exception e) {

		}
	}

	/**
	 * Affects slot 2 only; pay and login state are left alone.
	 */
	@Override
	public void onDestroy2() {
		Logger2.d("onDestroy2");
		try {
			initialedTasks2 = null;
			if (titAds2 != null) {
				titAds2.onDestroy();
				titAds2 = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A no-op when TITloginSDK has no login API set.
	 */
	public void login(Context context, int loginType) {
		if (TITloginSDK.mLoginApi != null) {
			TITloginSDK.mLoginApi.login(context, loginType);
		}
	}

	public void logout() {
		if (TITloginSDK.mLoginApi != null) {
			TITloginSDK.mLoginApi.logout();
		}
	}

	/**
	 * Reports not logged in when no login API is set.
	 */
	public boolean isLogin() {
		if (TITloginSDK.mLoginApi != null) {
			return TITloginSDK.mLoginApi.isLogin();
		}
		return false;
	}

	@Override
	public void onRestart() {
		Logger2.d("onRestart");

	}

	@Override
	public void onRestart2() {
		Logger2.d("onRestart2");

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onNewIntent2(Intent intent) {

	}

	/**
	 * Only the login API receives activity results; the slot-2 variant ignores them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (TITloginSDK.mLoginApi != null) {
			TITloginSDK.mLoginApi.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

	}

	@Override
	public void onRequestPermissionsResult2(int requestCode,
			String[] permissions, int[] grantResults) {

	}

	/**
	 * Marks initialization done for the whole process, so later init and init2 calls build ads
	 * immediately without asking InitManager.
	 */
	public static void setisinit() {
		isinit = true;
	}

	/**
	 * Relies on mContext, which only init(Context) sets.
	 */
	public void showShare() {
		TitShareUtils.show(mContext);
	}

	public void showShare(Context context) {
		TitShareUtils.show(context);
	}

	public void getTime(Context context, OnTitListener listener) {
		TitTimeManager.getTime(context, listener);
	}

	/**
	 * Registers on the fan-out object, not on TitAds, so callbacks can be added before ads exist
	 * and survive destroy and re-init. Adding the same callback twice delivers each event to it
	 * twice. The other add and remove methods below work the same way for their ad type and slot.
	 */
	public void addInAdCallback(InAdCallback callback) {
		addCallback(inAdCallback1, callback);
	}

	public void removeInAdCallback(InAdCallback callback) {
		removeCallback(inAdCallback1, callback);
	}

	public void addTopBannerAdCallback(BannerAdCallback callback) {
		addCallback(topBannerAdCallback1, callback);
	}

	public void removeTopBannerAdCallback(BannerAdCallback callback) {
		removeCallback(topBannerAdCallback1, callback);
	}

	public void addBottomBannerAdCallback(BannerAdCallback callback) {
		addCallback(bottomBannerAdCallback1, callback);
	}

	public void removeBottomBannerAdCallback(BannerAdCallback callback) {
		removeCallback(bottomBannerAdCallback1, callback);
	}

	public void addNativeAdCallback(NativeAdCallback callback) {
		addCallback(nativeAdCallback1, callback);
	}

	public void removeNativeAdCallback(NativeAdCallback callback) {
		removeCallback(nativeAdCallback1, callback);
	}

	public void addVideoAdCallback(VideoAdCallback callback) {
		addCallback(videoAdCallback1, callback);
	}

	public void removeVideoAdCallback(VideoAdCallback callback) {
		removeCallback(videoAdCallback1, callback);
	}

	public void addInAdCallback2(InAdCallback callback) {
		addCallback(inAdCallback2, callback);
	}

	public void removeInAdCallback2(InAdCallback callback) {
		removeCallback(inAdCallback2, callback);
	}

	public void addTopBannerAdCallback2(BannerAdCallback callback) {
		addCallback(topBannerAdCallback2, callback);
	}

	public void removeTopBannerAdCallback2(BannerAdCallback callback) {
		removeCallback(topBannerAdCallback2, callback);
	}

	public void addBottomBannerAdCallback2(BannerAdCallback callback) {
		addCallback(bottomBannerAdCallback2, callback);
	}

	public void removeBottomBannerAdCallback2(BannerAdCallback callback) {
		removeCallback(bottomBannerAdCallback2, callback);
	}

	public void addNativeAdCallback2(NativeAdCallback callback) {
		addCallback(nativeAdCallback2, callback);
	}

	public void removeNativeAdCallback2(NativeAdCallback callback) {
		removeCallback(nativeAdCallback2, callback);
	}

	public void addVideoAdCallback2(VideoAdCallback callback) {
		addCallback(videoAdCallback2, callback);
	}

	public void removeVideoAdCallback2(VideoAdCallback callback) {
		removeCallback(videoAdCallback2, callback);
	}

	/**
	 * True once titAds1 has been built. It says nothing about whether any ad has loaded.
	 */
	public boolean isAdInitialed() {
		return titAds1 != null;
	}

	public TitAds getTitAds() {
		return titAds1;
	}

	public TitAds getTitAds2() {
		return titAds2;
	}

	public boolean isAdInitialed2() {
		return titAds2 != null;
	}

	/**
	 * Returns null when the slot's object does not exist yet, which differs from any AdState
	 * value. The other state getters follow the same rule.
	 */
	public AdState getTopBannerState() {
		return titAds1 != null ? titAds1.getTopBannerAd().getState() : null;
	}

	public AdState getBottomBannerState() {
		return titAds1 != null ? titAds1.getBottomBannerAd().getState() : null;
	}

	public AdState getInAdState() {
		return titAds1 != null ? titAds1.getInAd().getState() : null;
	}

	public AdState getNativeAdState() {
		return titAds1 != null ? titAds1.getNativeAd().getState() : null;
	}

	public AdState getVideoAdState() {
		return titAds1 != null ? titAds1.getVideoAd().getState() : null;
	}

	public AdState getTopBannerState2() {
		return titAds2 != null ? titAds2.getTopBannerAd().getState() : null;
	}

	public AdState getBottomBannerState2() {
		return titAds2 != null ? titAds2.getBottomBannerAd().getState() : null;
	}

	public AdState getInAdState2() {
		return titAds2 != null ? titAds2.getInAd().getState() : null;
	}

	public AdState getVideoAdState2() {
		return titAds2 != null ? titAds2.getVideoAd().getState() : null;
	}

	public AdState getNativeAdState2() {
		return titAds2 != null ? titAds2.getNativeAd().getState() : null;
	}

	/**
	 * Shared helper for all the add methods; a null fan-out object makes it a no-op.
	 */
	private <T extends AdCallback> void addCallback(CompatCallback<T> compat, T callback) {
		if (compat != null) {
			compat.add(callback);
		}
	}

	private <T extends AdCallback> void removeCallback(CompatCallback<T> compat, T callback) {
		if (compat != null) {
			compat.remove(callback);
		}
	}

	/**
	 * Runs the work on the caller's thread when titAds1 exists. Otherwise the work is appended, so
	 * queued requests replay in the order they were made. For example, showInAD followed by
	 * showVideoAD before init replays as the interstitial first, then the video, on whichever
	 * thread calls initAds1.
	 */
	private void runAfterAdInitialed(Runnable runnable) {
		if (isAdInitialed()) {
			runnable.run();
		} else {
			if (initialedTasks1 == null) {
				initialedTasks1 = new LinkedList<Runnable>();
			}
			initialedTasks1.addLast(runnable);
		}
	}

	/**
	 * Slot-2 version, filling initialedTasks2, which initAds2 drains.
	 */
	private void runAfterAdInitialed2(Runnable runnable) {
		if (isAdInitialed2()) {
			runnable.run();
		} else {
			if (initialedTasks2 == null) {
				initialedTasks2 = new LinkedList<Runnable>();
			}
			initialedTasks2.addLast(runnable);
		}
	}

	/**
	 * Fans interstitial events out to the registered callbacks. It also turns close, load-success
	 * and load-failure events into calls on the single listener, always after those callbacks have
	 * run.
	 */
	static class CompatInAdCallback extends CompatCallback<InAdCallback>
			implements InAdCallback {
		OnInterstitialAdListener listener;

		@Override
		public void onClosed(ChannelAd ad) {
			// It repeats the base loop instead of calling super.onClosed, so the listener still
			// runs after every registered callback.
			if (callbacks != null) {
				for (InAdCallback callback : callbacks) {
					callback.onClosed(ad);
				}
			}
			if (listener != null) {
				listener.onAdClosed();
			}
		}

		@Override
		public void onLoadSuccess(ChannelAd ad) {
			super.onLoadSuccess(ad);
			if (listener != null) {
				// The listener receives only the id of the ad's channel, not the ChannelAd itself.
				listener.loadSuccess(ad.getChannel().getId());
			}
		}

		@Override
		public void onLoadFailed(ChannelAd ad) {
			super.onLoadFailed(ad);
			if (listener != null) {
				listener.onAdFailedToLoad(ad.getChannel().getId());
			}
		}
	}

	/**
	 * Adds impression fan-out for banners; every other event uses the base class loops.
	 */
	static class CompatBannerAdCallback extends
			CompatCallback<BannerAdCallback> implements BannerAdCallback {
		@Override
		public void onAdImpression(ChannelAd ad) {
			if (callbacks != null) {
				for (BannerAdCallback callback : callbacks) {
					callback.onAdImpression(ad);
				}
			}
		}
	}

	/**
	 * Adds impression fan-out for native ads, as the banner variant does.
	 */
	static class CompatNativeAdCallback extends
			CompatCallback<NativeAdCallback> implements NativeAdCallback {
		@Override
		public void onAdImpression(ChannelAd ad) {
			if (callbacks != null) {
				for (NativeAdCallback callback : callbacks) {
					callback.onAdImpression(ad);
				}
			}
		}
	}

	/**
	 * Besides fan-out, it reports a finished video as an earned reward and a close as the reward
	 * ad closing to the listener set by showVideoAD. The listener is notified after the registered
	 * callbacks.
	 */
	static class CompatVideoAdCallback extends
			CompatCallback<VideoAdCallback> implements VideoAdCallback {
		VideoAdListener listener;
		Map<String, String> rewardData;

		@Override
		public void onVideoFinished(ChannelAd ad) {
			if (callbacks != null) {
				for (VideoAdCallback callback : callbacks) {
					callback.onVideoFinished(ad);
				}
			}
			if (listener != null) {
				// rewardData is null after the listener-only showVideoAD overloads, and it is
				// passed through exactly as stored.
				listener.onUserEarnedReward(rewardData);
			}
		}

		@Override
		public void onClosed(ChannelAd ad) {
			super.onClosed(ad);
			if (listener != null) {
				listener.onRewardAdClose();
			}
		}
	}

	/**
	 * Base fan-out. It forwards each AdCallback event to the registered callbacks in registration
	 * order, and does nothing while no callback has ever been added.
	 */
	static class CompatCallback<T extends AdCallback> implements AdCallback {
		List<T> callbacks;

		/**
		 * The list is created on first add, so an instance without callbacks holds no list at all.
		 */
		void add(T callback) {
			if (callbacks == null) {
				callbacks = new LinkedList<T>();
			}
			callbacks.add(callback);
		}

		/**
		 * List.remove deletes only the first equal entry, so a callback added twice must be
		 * removed twice. Removing one that was never added changes nothing.
		 */
		void remove(T callback) {
			if (callbacks != null) {
				callbacks.remove(callback);
			}
		}

		@Override
		public void onInitialed() {
			if (callbacks != null) {
				for (T callback : callbacks) {
					callback.onInitialed();
				}
			}
		}

		@Override
		public void onStateChanged(AdState oldState, AdState newState) {
			if (callbacks != null) {
				for (T callback : callbacks) {
					callback.onStateChanged(oldState, newState);
				}
			}
		}

		@Override
		public void onLoadSuccess(ChannelAd ad) {
			if (callbacks != null) {
				for (T callback : callbacks) {
					callback.onLoadSuccess(ad);
				}
			}
		}

		@Override
		public void onLoadFailed(ChannelAd ad) {
			if (callbacks != null) {
				for (T callback : callbacks) {
					callback.onLoadFailed(ad);
				}
			}
		}

		@Override
		public void onClicked(ChannelAd ad) {
			if (callbacks != null) {
				for (T callback : callbacks) {
					callback.onClicked(ad);
				}
			}
		}

		@Override
		public void onShown(ChannelAd ad) {
			if (callbacks != null) {
				for (T callback : callbacks) {
					callback.onShown(ad);
				}
			}
		}

		@Override
		public void onClosed(ChannelAd ad) {
			if (callbacks != null) {
				for (T callback : callbacks) {
					callback.onClosed(ad);
				}
			}
		}

		@Override
		public void onLoadFinished() {
			if (callbacks != null) {
				for (T callback : callbacks) {
					callback.onLoadFinished();
				}
			}
		}
	}


}
