// Stand-in for the Audience Network ad service: any ad, as passed to the listeners.
package com.facebook.ads;

/**
 * Declares nothing here; Audience Network's Ad declares destroy and getPlacementId.
 */
public interface Ad {
}
