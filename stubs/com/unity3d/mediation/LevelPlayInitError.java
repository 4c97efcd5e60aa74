// Stand-in for Unity LevelPlay's init error.
package com.unity3d.mediation;

public class LevelPlayInitError {
    public static final int ERROR_CODE_INVALID_APP_KEY = 501;

    private final int errorCode;
    private final String errorMessage;

    public LevelPlayInitError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
