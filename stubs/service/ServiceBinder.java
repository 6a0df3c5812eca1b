// Stand-in for Play Core's service connection manager (compile-only: there is no Play Store
// service).
package service;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import playlog.TagLogger;

public class ServiceBinder {
    public final Object lock = new Object();
    public final List pendingTasks = new ArrayList();
    public final AtomicInteger connectionCount = new AtomicInteger();
    public final TagLogger logger = new TagLogger("ServiceBinder");

    public Handler getHandler() {
        // A new main-looper handler on each call, while Play Core keeps one handler on its own
        // background thread.
        return new Handler(Looper.getMainLooper());
    }
}
