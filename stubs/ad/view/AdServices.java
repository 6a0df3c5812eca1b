// Stand-in for AdColony's service registry: every part exists; nothing runs.
package ad.view;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import adsdk.AdConfigurator;
import adsdk.AdFlag;
import remoteconfig.tasks.AdRegistry;

public class AdServices {
    /** AdColony's message dispatcher; only its listener map is read. */
    public static class Dispatcher {
        public Object listeners = new ConcurrentHashMap();
    }

    public AdFlag appSetFlag = new AdFlag();
    public String appSetId = "";
    public AdFlag options = new AdFlag();
    public Dispatcher dispatcher = new Dispatcher();
    public long heartbeatInterval;
    public boolean heartbeatStopped;

    private final AdRegistry registry = new AdRegistry();
    private final EventLogger eventLogger = new EventLogger(this);
    private final ScreenUtils screenUtils = new ScreenUtils();
    private final AdConfigurator.Part storage = new AdConfigurator.Part();

    public void init(Context context, Object extra) {
    }

    public AdRegistry getRegistry() { return registry; }

    public EventLogger getEventLogger() { return eventLogger; }

    public ScreenUtils getScreenUtils() { return screenUtils; }

    public AdConfigurator.Part getStorage() { return storage; }

    public void disable() {
    }

    public void reset() {
    }
}
