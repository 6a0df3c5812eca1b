// Stand-in for Play Billing's ProductDetails (compile-only).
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
        return null;
    }
}
