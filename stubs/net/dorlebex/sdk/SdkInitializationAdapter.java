// Stand-in for the Dorlebex ad SDK's adapter from the ad player's init results to the publisher's
// DorlebexInitializationListener (the ad SDK can't be had here).
package net.dorlebex.sdk;

public class SdkInitializationAdapter {
    private final DorlebexInitializationListener listener;

    public SdkInitializationAdapter(DorlebexInitializationListener listener) {
        this.listener = listener;
    }

    public void onInitSuccess() {
        listener.onInitSuccess();
    }

    public void onInitError(String message) {
        listener.onInitError(new DorlebexError(message));
    }
}
