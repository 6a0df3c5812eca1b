// Stand-in for Play Core's ReviewInfo implementation (compile-only).
package review;

import android.app.PendingIntent;

public class FlowInfoImpl implements FlowInfo {
    public boolean isNoOp;
    public PendingIntent confirmationIntent;
}
