/* Stand-in for the Google Mobile Ads SDK (not served here; there is no ad service). */
package com.google.android.gms.ads.initialization;

/**
 * Empty, unlike the SDK's, which declares getAdapterStatusMap.
 */
public interface InitializationStatus {
}
