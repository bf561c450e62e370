package com.lorlezo.it.skytelburtgel.Networking;

/**
 * A failed request as the screens show it: a code, a message and the kind of failure.
 */
public class SkyRequestError {
    private final int code;
    private final String errorMessage;
    private final int type;

    public SkyRequestError(int code, String errorMessage, int type) {
        this.code = code;
        this.errorMessage = errorMessage;
        this.type = type;
    }

    /**
     * The error for a reply that could not be read or a connection that failed.
     */
    public static SkyRequestError parseError() {
        return new SkyRequestError(-1, "Серверийн хариуг уншиж чадсангүй. Холболтоо шалгаад дахин оролдоно уу.", 1);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
