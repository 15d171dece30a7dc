/*
 * Callback for a single show request; onClosed reports the close with a data map.
 */
package com.zenletia.sdk.ads;

import java.util.Map;

public interface OnceAdCallback {

    void onLoadSuccess();

    void onLoadFailed();

    void onShown();

    void onClicked();

    void onClosed(Map<String, Object> data);
}
