// Stand-in for AdColony's controller: every part the app's configure block touches exists and does nothing.
package adsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.view.AdServices;
import ad.view.EventLogger;
import ad.view.ScreenUtils;
import common.AdOptions;
import remoteconfig.tasks.AdRegistry;

public class AdConfigurator {
    /** One of the controller's parts; the app only calls these switches. */
    public static class Part {
        public boolean stale;
        public Map sessions = new HashMap();

        public void setEnabled(boolean enabled) {
        }

        public void reset() {
        }

        public void restart() {
        }

        public void refresh() {
        }

        public void setTracking(boolean tracking) {
        }

        public void setReady(boolean ready) {
        }
    }

    public Part sessionTracker = new Part();
    public Part messenger = new Part();
    public Part monitor = new Part();
    public List pendingRequests = new ArrayList();
    public AdOptions options = new AdOptions(0);
    public boolean loaded;
    public boolean configuring;

    private final AdServices services = new AdServices();
    private final Part settings = new Part();
    private final Part storage = new Part();
    private final Part sessionManager = new Part();
    private final Part controller = new Part();
    private final EventLogger logger = new EventLogger(this);
    private final ScreenUtils device = new ScreenUtils();
    private final AdRegistry registry = new AdRegistry();

    public void start(AdOptions options) {
        this.options = options;
    }

    public void stopSession() {
    }

    public void resetState() {
    }

    public void launch(boolean a, boolean b) {
    }

    public AdServices getServices() { return services; }

    public Part getSettings() { return settings; }

    public Part getStorage() { return storage; }

    public AdOptions getAppOptions() { return options; }

    public Part getSessionManager() { return sessionManager; }

    public Part getController() { return controller; }

    public EventLogger getLogger() { return logger; }

    public EventLogger logger() { return logger; }

    public ScreenUtils device() { return device; }

    public AdRegistry registry() { return registry; }
}
