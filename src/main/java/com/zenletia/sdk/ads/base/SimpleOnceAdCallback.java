/*
 * No-op OnceAdCallback for a single show; override only the events needed, such as onClosed, which
 * may receive a data map.
 */
package com.zenletia.sdk.ads.base;

import com.zenletia.sdk.ads.OnceAdCallback;

import java.util.Map;

public class SimpleOnceAdCallback implements OnceAdCallback
{

    @Override
    public void onClosed(Map<String, Object> data)
    {

    }

    @Override
    public void onLoadSuccess()
    {

    }

    @Override
    public void onLoadFailed()
    {

    }

    @Override
    public void onShown()
    {

    }

    @Override
    public void onClicked()
    {

    }
}
