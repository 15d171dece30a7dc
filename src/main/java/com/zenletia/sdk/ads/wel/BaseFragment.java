/*
 * Shared base for the splash screen fragments. It inflates a layout looked up by name and resolves
 * the SplashHost that subclasses report to. The host is the parent fragment when nested, otherwise
 * the activity, and either must implement SplashHost or the cast throws ClassCastException.
 */
package com.zenletia.sdk.ads.wel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnefen.xmw_lib.utils.ResUtils;

public class BaseFragment extends Fragment {

    protected SplashHost splashHost;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String layout = getResLayout();
        // A subclass returning null or an empty name falls back to the default Fragment view.
        if (!TextUtils.isEmpty(layout)) {
            int layoutId = ResUtils.getlayout(getContext(), layout);
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolved in onCreate, so subclasses can use splashHost from their own onCreate once
        // super has run.
        Fragment host = getParentFragment();
        if (host == null) {
            splashHost = (SplashHost) getActivity();
        } else {
            splashHost = (SplashHost) host;
        }
    }

    /**
     * 获取当前Fragment的布局文件名
     * @return 布局文件名
     */
    protected String getResLayout() {
        return null;
    }
}
