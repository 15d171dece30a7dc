/*
 * Stores a single OnAdChannelListener; each call to init replaces the one before.
 */
package com.talnefen.xmw_lib.model;

import com.talnefen.xmw_lib.listener.OnAdChannelListener;

/**
 * Holds the ad manager's listener for moving to the next channel or failing.
 */
public class AdException {
    private OnAdChannelListener listener;

    public void init(OnAdChannelListener listener) {
        this.listener = listener;
    }
}
