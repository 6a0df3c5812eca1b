// Stand-in for Play Billing's BillingFlowParams.
package m1;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    public boolean a;
    public String b;
    public String c;
    public I5.a_2 d;
    public List e;
    public ArrayList f;
    public boolean g;
}
