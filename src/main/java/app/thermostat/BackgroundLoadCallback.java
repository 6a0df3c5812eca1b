/*
 * Counts kind 25 callbacks in the static running field. Each one adds one when built and takes one
 * away when its load reports, whether it succeeded or failed. The callback that brings the count
 * to zero calls LastBackgroundLoadCallback.othersDone.
 */
package app.thermostat;

/**
 * With kind 25, the callback of a background location load that is not the last one; the last
 * load reports for all of them. The loads run at once, so it counts the ones still running: when
 * the last load finished first, the last of these to finish lets it report.
 */
public final class BackgroundLoadCallback implements LocationLoadCallback {
    public final int kind;

    public static int running;

    public BackgroundLoadCallback(int kind) {
        this.kind = kind;
        if (kind == 25) running++;
    }

    @Override
    public void onLocationLoaded(Thermostat thermostat, boolean doActionEnter) {
        done();
    }

    @Override
    public void onLocationError(String message, boolean doActionEnter) {
        done();
    }

    private void done() {
        if (kind == 25 && --running == 0) LastBackgroundLoadCallback.othersDone();
    }
}
