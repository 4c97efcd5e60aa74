// Stand-in for the Dorlebex ad SDK's initialization listener (the ad SDK can't be had here).
package net.dorlebex.sdk;

public interface DorlebexInitializationListener {
    void onInitSuccess();

    void onInitError(DorlebexError dorlebexError);
}
