// Stand-in for the Maticoo SDK's error type (an outside ad SDK, renamed package; not rebuilt).
package com.vallania.sdk.flow.model;

public class ComponentError {
    public static final int NO_FILL = 204;

    private final int errorCode;
    private final String message;

    public ComponentError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
