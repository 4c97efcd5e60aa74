// Stand-in for the Google Mobile Ads SDK's initialization status (no ad server here).
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the real status maps each mediation adapter to its state.
 */
public class InitializationStatus {
}
