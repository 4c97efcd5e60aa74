// Stand-in for the ad player's SDK context (no ad server here): initialization answers on the main
// looper, an error when the publisher id or token is missing, else success, after which the SDK counts
// as initialized.
package com.kpadplayer.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kpadplayer.sdk.server.APIManager;

import net.dorlebex.sdk.DorlebexMemoryManager;
import net.dorlebex.sdk.SdkInitializationAdapter;

public class SDKContext {
    private final SDKType sdkType;
    private volatile boolean initialized;

    public enum SDKType {
        dorlebex
    }

    public SDKContext(SDKType sdkType, DorlebexMemoryManager memoryManager) {
        this.sdkType = sdkType;
    }

    public void initialize(Context context, APIManager apiManager, SdkInitializationAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isEmpty(apiManager.getPublisherId()) || isEmpty(apiManager.getToken())) {
                initialized = false;
                adapter.onInitError("Missing " + sdkType + " publisher id or token");
            } else {
                initialized = true;
                adapter.onInitSuccess();
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
