/*
 * Runs a sequence of ad splash pages, then hands off to the app's main screen. It starts on an
 * init fragment. When onSdkInitFinished is called, it builds the page list in the order of the
 * configured w_sort list and enables the ad formats each page needs on the shared TitAds.
 * onStartShowScreen and onNextScreen then call tryShowPage, which shows the first unfinished page
 * whose ads have loaded, or leaves for main when none qualify. haveReadyScreen must run before
 * onNextScreen, because the flag it sets decides whether onNextScreen looks for another page or
 * leaves at once.
 */
package com.zenletia.sdk.ads.wel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.TitAds;
import com.zenletia.sdk.ads.bannerad.BannerAd;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.bean.LaunchScreen;
import com.zenletia.sdk.db.TitCacheDB;
import com.talnefen.xmw_lib.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ZenletiaSplashActivity extends FragmentActivity implements SplashHost {

    private TitAds titAds;
    private Handler handler;

    /**
     * Null until the first page is added; its order matches w_sort, and tryShowPage scans it in
     * that order.
     */
    private List<Page> pages;
    /**
     * Index of the page on screen; it stays 0 until tryShowPage picks a page, and onNextScreen
     * marks that index finished.
     */
    private int currentPage;
    /**
     * Cached answer of the latest haveReadyScreen call, read by onNextScreen.
     */
    private boolean nextScreenReady;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nextScreenReady = false;
        handler = new Handler();
        titAds = new TitAds(this, AdType.START_PAGE);

        setContentFragment(new Fragment_init());
    }

    @Override
    public TitAds getTitAds() {
        return titAds;
    }

    @Override
    public boolean haveReadyScreen() {
        // Skips the page on screen and finished pages; with pages [A shown, B unfinished but not
        // loaded, C loaded], it returns true because of C.
        if(pages != null && pages.size() > 0) {
            int size = pages.size();
            for(int i = 0; i < size; i++) {
                if(i != currentPage) {
                    Page page = pages.get(i);
                    if(!page.finished && page.isReady(titAds)) {
                        nextScreenReady = true;
                        return true;
                    }
                }
            }
        }
        nextScreenReady = false;
        return false;
    }

    @Override
    public void onNextScreen() {
        if(pages != null && pages.size() > 0) {
            // 当前页面展示结束
            pages.get(currentPage).finished = true;
        }
        // Without a prior true result from haveReadyScreen, the activity leaves for main even if a
        // page has become ready since.
        if (nextScreenReady) {
            tryShowPage();
        } else {
            jumpMain();
        }
    }

    @Override
    public void onSdkInitFinished() {
        titAds.init();

        List<String> screens = AdDataManager.getInstance().getData().key("w_sort").strList();
        if(screens != null && screens.size() > 0) {
            for(String screen : screens) {
                // A screen whose show count has reached its cap gets no page, and its ads are
                // never enabled.
                if(notShowScreen(screen)) {
                    continue;
                }

                Logger2.d(getLogTag() + ": Screen: " + screen);
                if("p_y_2".equals(screen)) {
                    titAds.enableInAd();
                    addPage(new Fragment_in(), screen);
                } else if("p_y_p_1".equals(screen)) {
                    titAds.enableTopBannerAd();
                    titAds.enableBottomBannerAd();
                    addPage(new Fragment_pyp1(), screen);
                } else if("p_y_p_2".equals(screen)) {
                    titAds.enableNativeAd();
                    addPage(new Fragment_pyp2(), screen);
                } else {
                    // Unknown screen names are logged and dropped, so they never enter the page
                    // list.
                    Logger2.w(getLogTag() + ": IgnorePage: " + screen);
                }
            }
        }
    }

    @Override
    public void onStartShowScreen() {
        tryShowPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        titAds.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        titAds.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts so none run against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        titAds.onDestroy();
        titAds = null;
    }

    /**
     * Not calling super makes the back key do nothing during the splash.
     */
    @Override
    public void onBackPressed() {
    }

    private void jumpMain() {
        Intent intent = new Intent();
        // Implicit intent resolved by the action <package>.wads; finish() closes the splash so it
        // is not returned to.
        intent.setAction(getPackageName() + ".wads");
        startActivity(intent);
        finish();
    }

    private void tryShowPage() {
        if(pages == null || pages.size() == 0) {
            jumpMain();
            return;
        }

        Page target = null;
        int targetPageIndex = -1;
        int finishedPageCount = 0;

        int size = pages.size();
        // The first unfinished page that is ready wins, in list order; finished pages are only
        // counted. Example: [A finished, B not ready, C ready] shows C and sets currentPage to 2.
        for (int i = 0; i < size; i++) {
            Page page = pages.get(i);
            if(page.finished) {
                finishedPageCount++;
            } else {
                if(page.isReady(titAds)) {
                    target = page;
                    targetPageIndex = i;
                    break;
                }
            }
        }

        if(target == null) {
            // If nothing has been shown and nothing is ready, the app goes to main whatever
            // enter_type says.
            if(finishedPageCount == 0) {
                int type = AdDataManager.getInstance().getData().key("enter_type").intValue(0);
                if(type == 1) {
                    jumpMain();
                } else {
                    Logger2.w(getLogTag() + ": All screen not ready.");
                    jumpMain();
                }
            } else {
                jumpMain();
            }
        } else {
            currentPage = targetPageIndex;
            setContentFragment(target.fragment);
        }
    }

    private void setContentFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replacing the root content view keeps only one splash fragment attached at a time.
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }

    private void addPage(Fragment fragment, String screen) {
        if(pages == null) {
            pages = new ArrayList<>();
        }
        pages.add(new Page(fragment, screen));
    }

    static class Page {
        Fragment fragment;
        String screen;
        boolean finished;

        Page(Fragment fragment, String screen) {
            this.fragment = fragment;
            this.screen = screen;
        }

        /**
         * Ready means at least one ad channel has loaded for that page's format; the banner page
         * needs only one of top or bottom. Names not listed here are never ready.
         */
        boolean isReady(TitAds titAds) {
            if("p_y_2".equals(screen)) {
                return titAds.getInAd().getLoadSuccessChannelAdCount() > 0;
            } else if("p_y_p_2".equals(screen)) {
                return titAds.getNativeAd().getLoadSuccessChannelAdCount() > 0;
            } else if("p_y_p_1".equals(screen)) {
                BannerAd topBannerAd = titAds.getTopBannerAd();
                BannerAd bottomBannerAd = titAds.getBottomBannerAd();
                return topBannerAd.getLoadSuccessChannelAdCount() > 0 || bottomBannerAd.getLoadSuccessChannelAdCount() > 0;
            } else {
                return false;
            }
        }
    }

    private String getLogTag() {
        return "TitAd." + getClass().getSimpleName();
    }

    private boolean notShowScreen(String screen) {
        LaunchScreen launchScreen = TitCacheDB.getInstance(this).loadLaunchScreen(screen);
        // A maxShowCount of 0 or less means no cap: showCount 3 with max 3 hides the screen, while
        // max 0 never does. A missing record never hides a screen.
        return launchScreen != null && launchScreen.maxShowCount > 0 && launchScreen.showCount >= launchScreen.maxShowCount;
    }
}
