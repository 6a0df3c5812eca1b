// Stand-in for AdColony's static SDK holder (shrunk into "AdContext" names): holds the controller and the app
// context the app's configure block sets; no ad is ever shown.
package ads;

import android.content.Context;

import ad.view.ActionCallback;
import ad.view.AdServices;
import adsdk.AdConfigurator;

public final class AdContext {
    public static AdConfigurator controller;
    public static Context appContext;
    public static Context context;
    public static boolean configured;
    public static boolean contextSet;
    public static boolean childDirected;

    private AdContext() {
    }

    public static boolean isConfigured() {
        return configured;
    }

    public static AdConfigurator getController() {
        return controller;
    }

    public static synchronized AdConfigurator getInstance() {
        if (controller == null) controller = new AdConfigurator();
        return controller;
    }

    public static AdConfigurator instance() {
        return getInstance();
    }

    public static AdServices services() {
        return controller == null ? new AdServices() : controller.getServices();
    }

    public static AdServices getServices() {
        return services();
    }

    public static boolean isReady() {
        return false;
    }

    public static void registerHandler(String name, ActionCallback callback) {
    }
}
