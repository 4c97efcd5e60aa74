// Stand-in for the Dorlebex ad SDK's error (the ad SDK can't be had here).
package net.dorlebex.sdk;

public class DorlebexError {
    private final String message;

    public DorlebexError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DorlebexError(" + message + ")";
    }
}
