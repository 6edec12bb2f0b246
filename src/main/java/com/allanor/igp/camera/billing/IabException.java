package com.allanor.igp.camera.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated BillingResult.
 */
public class IabException extends Exception {
    BillingResult mResult;

    /**
     * Wraps the response code and message in a BillingResult. Both int constructors pass the same
     * fixed second argument.
     */
    public IabException(int response, String message) {
        this(new BillingResult(response, 55, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, 55, message), cause);
    }

    public IabException(BillingResult r) {
        this(r, null);
    }

    public IabException(BillingResult r, Exception cause) {
        // The exception message is taken from the result.
        super(r.getMessage(), cause);
        mResult = r;
    }

    /** Returns the BillingResult  */
    public BillingResult getResult() { return mResult; }
}
