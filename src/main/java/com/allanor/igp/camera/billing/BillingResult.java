package com.allanor.igp.camera.billing;

/**
 * Outcome of a billing request: the store's response code and a message.
 */
public class BillingResult {
    /**
     * Codes not listed here get a generic description; for example, ERROR (6) reads as "Error 6".
     */
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ERROR = 6;

    final int response;
    final String message;

    /**
     * The source tells where the result was made; nothing reads it, so it is not kept.
     */
    public BillingResult(int response, int source, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    /**
     * Every code other than OK is a failure, USER_CANCELED included.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    public int getResponseCode() {
        return response;
    }

    public String getDescription() {
        switch (response) {
            case OK:
                return "OK";
            case USER_CANCELED:
                return "User canceled";
            case BILLING_UNAVAILABLE:
                return "Billing unavailable";
            default:
                return "Error " + response;
        }
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getDescription() + " (" + message + ")";
    }
}
