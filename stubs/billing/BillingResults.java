// Stand-in for Play Billing's BillingResults constants, under a readable name.
package billing;

public class BillingResults {
    public static final BillingResponse ok = new BillingResponse(0, "");
    public static final BillingResponse connecting = new BillingResponse(-1, "Client is already in the process of connecting to billing service.");
    public static final BillingResponse disconnected = new BillingResponse(-1, "Service connection is disconnected.");
    public static final BillingResponse serviceUnavailable = new BillingResponse(2, "Billing service unavailable on device.");
    public static final BillingResponse notSupported = new BillingResponse(-2, "Client does not support the feature.");
}
