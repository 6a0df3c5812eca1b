// Stand-in for Play Billing's ProductDetails: JSON (b), product id (c), type (d), details token (f),
// serialized doc id (g) and subscription offers (h).
package m1;

import java.util.List;

import org.json.JSONObject;

public class h_2 {
    public JSONObject b;
    public String c;
    public String d;
    public String f;
    public String g;
    public List h;

    /** the one-time purchase offer */
    public g_2 a() {
        // Always null, even for one-time products, for which Play Billing gives the offer.
        return null;
    }
}
