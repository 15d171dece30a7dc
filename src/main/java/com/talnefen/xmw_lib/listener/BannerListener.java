/*
 * Marker interface with no methods to implement.
 */
package com.talnefen.xmw_lib.listener;

public interface BannerListener {
}
