// Stand-in for the Dorlebex ad SDK's banner view (no ad server here): hidden until shown; a load answers
// on the main looper, loaded once the SDK is initialized, else an error.
package net.dorlebex.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import net.dorlebex.sdk.Dorlebex;
import net.dorlebex.sdk.DorlebexError;

public class DorlebexBannerView extends View {
    private Position position;
    private DorlebexBannerAdCallback callback;

    public enum Position {
        TOP_CENTER
    }

    public DorlebexBannerView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    public void setBannerPosition(Position position) {
        this.position = position;
    }

    public void setBannerCallback(DorlebexBannerAdCallback callback) {
        this.callback = callback;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Dorlebex.isInitialized()) {
                callback.onAdLoaded();
            } else {
                callback.onAdFailedToLoad(new DorlebexError("SDK not initialized"));
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        callback.onAdShown();
    }
}
