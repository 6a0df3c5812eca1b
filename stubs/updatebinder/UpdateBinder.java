// Stand-in for Play Core's service binder of the app-update service (present only in tests).
package updatebinder;

import android.os.Handler;
import android.os.Looper;

public class UpdateBinder {
    public Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
