/*
 * Keeps the kind it was built with and drops every acknowledge result, because
 * onAcknowledgePurchaseResponse is empty.
 */
package app.callbacks;

/**
 * The acknowledge-purchase listener handed to the billing client (kind 24): the app does nothing
 * with the answer.
 */
public final class Callback {
    public final int kind;

    public Callback(int kind) {
        this.kind = kind;
    }

    public void onAcknowledgePurchaseResponse(Object billingResult) {
    }
}
