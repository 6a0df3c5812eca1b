// Stand-in for Play Billing's table of BillingResults (BillingResults constants); i is OK.
package m1;

public class p_2 {
    public static final d_2 i = new d_2(0, "");
    public static final d_2 j = new d_2(-1, "Service connection is disconnected.");
    public static final d_2 l = new d_2(-2, "Client does not support subscriptions.");
    public static final d_2 f = new d_2(-2, "Client does not support extra params.");
    public static final d_2 m = new d_2(-2, "Client does not support multi-item purchases.");
    public static final d_2 o = new d_2(-2, "Client does not support ProductDetails.");
    public static final d_2 n = new d_2(-2, "Client does not support offer_id_token.");
    public static final d_2 b = new d_2(-2, "Client does not support acknowledging purchases.");
    public static final d_2 q = new d_2(5, "The list of SKUs can't be empty.");
    public static final d_2 g = new d_2(5, "Invalid purchase token.");
    public static final d_2 k = new d_2(-3, "Timeout communicating with service.");

    public static d_2 a(int code, String message) {
        return new d_2(code, message);
    }
}
