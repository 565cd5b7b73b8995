/*
 * Repeated loadAd calls just leave the single flag true until show.
 */
package tech.garnono.clocking.stubs;

import android.util.Log;

/**
 * Stand-in for the ad service's interstitial ad: ads are not served here. Loading marks it loaded
 * at once, with no network; show() logs that it was shown and clears the loaded mark.
 */
public final class InterstitialAd {
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd() {
        loaded = true;
    }

    public void show() {
        Log.d("InterstitialAd", "Interstitial shown");
        loaded = false;
    }
}
