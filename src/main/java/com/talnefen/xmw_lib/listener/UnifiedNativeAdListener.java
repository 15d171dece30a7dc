/*
 * Empty class with no fields or methods, so its instances carry no behavior.
 */
package com.talnefen.xmw_lib.listener;

public class UnifiedNativeAdListener {
}
