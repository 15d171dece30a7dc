/*
 * Callback type for interstitial ads; it adds nothing to AdCallback.
 */
package com.zenletia.sdk.ads.inad;

import com.zenletia.sdk.ads.AdCallback;

public interface InAdCallback extends AdCallback {
}
