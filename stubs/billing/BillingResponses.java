// Stand-in for Play Billing's BillingResults.SERVICE_TIMEOUT, under a readable name.
package billing;

public class BillingResponses {
    public static final BillingResult SERVICE_TIMEOUT = new BillingResult(-3, "Timeout communicating with service.");
}
