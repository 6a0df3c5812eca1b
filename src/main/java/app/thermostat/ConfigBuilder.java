/*
 * Serves either as a small map builder or as the ActionCallback of an automatic heat/cool switch,
 * chosen by the constructor. Each constructor leaves the other role's fields null, so mixing the
 * roles throws NullPointerException. Both callback results post a notification that opens
 * MainActivity and append a line to the action history file. They do so only while
 * loader.contextRef still yields a context.
 */
package app.thermostat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.MainActivity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Two roles. Built with (capacity, unused) it collects entries and build() returns them as an
 * unmodifiable map. Built with a loader and a thermostat it receives the result of the automatic
 * heat/cool switch of that thermostat; index counts the switches of one load and keeps their
 * notifications apart.
 */
public final class ConfigBuilder implements ActionCallback {
    public final Map<String, String> entries;
    public final ThermostatLoader loader;
    public final Thermostat2 thermostat;
    public final int index;

    public ConfigBuilder(int capacity, int unused) {
        // Insertion order is kept here and in the copy that build makes.
        this.entries = new LinkedHashMap<>(capacity);
        this.loader = null;
        this.thermostat = null;
        this.index = 0;
    }

    public ConfigBuilder(ThermostatLoader loader, Thermostat2 thermostat, int index) {
        this.entries = null;
        this.loader = loader;
        this.thermostat = thermostat;
        this.index = index;
    }

    public final ConfigBuilder put(String key, String value) {
        entries.put(key, value);
        return this;
    }

    public final Map<String, String> build() {
        // Because of the copy, later puts never change a map that was already returned.
        return Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    @Override
    public void onSuccess(String name, String mode) {
        Context context = loader.contextRef.get();
        if (context == null) {
            return;
        }
        notify(context, name + " switched to " + mode);
        EcobeeWrap.writeFile(context, name + ": auto mode switched to " + mode, EcobeeWrap.actionHistoryFile);
    }

    @Override
    public void onFailure(String error, String name) {
        // Logged before the context check, so a failure is recorded even when nothing can be
        // shown.
        crash.ErrorLogger.a().b(new Throwable("Auto mode switch failed: " + name + " response: " + error));
        Context context = loader.contextRef.get();
        if (context == null) {
            return;
        }
        notify(context, name + " failed to switch mode");
        EcobeeWrap.writeFile(context, name + ": auto mode switch failed", EcobeeWrap.actionHistoryFile);
    }

    private void notify(Context context, String text) {
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Ids start at 1401, so index 0 uses 1401 and index 2 uses 1403.
        NotificationHelper.postNotification(context, "Mode automation", text, pendingIntent, 1401 + index);
    }
}
