// Stand-in (compile-only) for a library state object reached only from an ExposureCheckTask branch
// the app never starts.
package app.core;

import timing.Ticker;

public class LoadState {
    public boolean started;
    public boolean pending;
    public long delay;
    public Ticker ticker;
}
