/*
 * Empty interface, used only as the listener parameter type of SdkBridge.showAd.
 */
package com.selsatra.heroported;

public interface AdListener {
}
