package com.pridalix.ecobeewrap;

import android.content.ComponentName;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app's launcher activity in Robolectric against the
 * local ecobee server, then the actions given in -Dactions (separated by ';'), printing what the
 * screen shows after each step and writing target/screens/step-N.png.
 *
 * Actions: signin | redirect:URL | click:ID | type:ID=TEXT | menu:ID | drawer:ID | location:NAME |
 * button:positive|negative|neutral | item:N | back | wait:SECONDS |
 * start:ACTIVITY | broadcast:RECEIVER[:ACTION]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartApp {
    @Test
    public void run() throws Exception {
        AppHarness h = new AppHarness(System.getProperty("data", "stubs/ecobee/example-data.json"));
        System.out.println("ecobee server at " + h.server.baseUrl());
        h.start(MainActivity.class, new Intent(h.app, MainActivity.class).setAction(Intent.ACTION_MAIN));
        report(h, 0, "start");
        String actions = System.getProperty("actions", "");
        int step = 0;
        for (String action : actions.split(";")) {
            action = action.trim();
            if (action.isEmpty()) continue;
            step++;
            try {
                perform(h, action);
            } catch (RuntimeException e) {
                System.out.println("step " + step + " (" + action + ") failed: " + e);
            }
            report(h, step, action);
        }
        h.stop();
    }

    private static void perform(AppHarness h, String action) throws Exception {
        String verb = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
        String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
        switch (verb) {
            case "signin": h.signIn(); break;
            case "redirect": h.redirect(arg); break;
            case "click": h.click(arg); break;
            case "type": h.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
            case "menu": h.menu(arg); break;
            case "drawer": h.drawer(arg); break;
            case "location": h.drawerTitle(arg); break;
            case "button": h.button(arg); break;
            case "item": h.item(Integer.parseInt(arg)); break;
            case "back": h.back(); break;
            case "wait": h.advance(Long.parseLong(arg)); break;
            case "start":
                h.start(Class.forName(name(arg)).asSubclass(android.app.Activity.class),
                        new Intent().setComponent(new ComponentName(h.app, name(arg))));
                break;
            case "broadcast": {
                String[] p = arg.split(":", 2);
                Intent i = new Intent().setComponent(new ComponentName(h.app, name(p[0])));
                if (p.length > 1) i.setAction(p[1]);
                h.app.sendBroadcast(i);
                h.idle();
                break;
            }
            default: throw new IllegalArgumentException("unknown action " + verb);
        }
    }

    private static String name(String cls) {
        return cls.contains(".") ? cls : "com.pridalix.ecobeewrap." + cls;
    }

    private static void report(AppHarness h, int step, String action) throws Exception {
        System.out.println("== step " + step + ": " + action);
        System.out.print(h.describe());
        if (h.current() != null) {
            File png = new File("target/screens/step-" + step + ".png");
            h.screenshot(png);
            System.out.println("  png: " + png.getPath());
        }
    }
}
