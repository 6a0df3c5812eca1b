package com.pridalix.ecobeewrap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.core.AsyncRequest;
import ecobee.EcobeeServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, for the start command and the tests: the local ecobee server with a data file,
 * the app's API setting pointed at it, the activities the app starts, waiting for its background
 * work, and what the screen shows.
 */
public final class AppHarness {
    public final EcobeeServer server;
    public final Context app = RuntimeEnvironment.getApplication();
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int seenNotifications;

    public AppHarness(String dataFile) throws IOException {
        server = EcobeeServer.start(0, new File(dataFile));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("prefApiBaseUrl", server.baseUrl()).commit();
    }

    public static AppHarness withExampleData() throws IOException {
        return new AppHarness("stubs/ecobee/example-data.json");
    }

    public void stop() {
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        server.stop();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.peek().pause();
        stack.push(c);
        c.setup();
        idle();
        return c.get();
    }

    /** Runs the main looper and the app's background requests until both are quiet. */
    public void idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncRequest.EXECUTOR;
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) break;
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        followActivities();
    }

    /** Lets time pass on the main looper (delayed posts), then idles. */
    public void advance(long seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        idle();
    }

    /** Builds the app's own activities that the current one started, and drops finished ones. */
    private void followActivities() {
        for (int guard = 0; guard < 10; guard++) {
            Activity top = current();
            if (top == null) return;
            if (top.isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().resume();
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName())) return;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next);
                stack.peek().pause();
                stack.push(c);
                c.setup();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The sign-in page's redirect: asks the server's authorize page the WebView was sent to, and
     * hands the redirect URL (with its code) to the page's WebViewClient. */
    public String signIn() throws IOException {
        Activity top = current();
        if (!(top instanceof EcobeeWebAuth)) throw new IllegalStateException("sign-in page is not open");
        WebView web = ((EcobeeWebAuth) top).webView;
        String asked = shadowOf(web).getLastLoadedUrl();
        URL url = new URL(server.baseUrl() + "/authorize" + asked.substring(asked.indexOf('?')));
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setInstanceFollowRedirects(false);
        String redirect = http.getHeaderField("Location");
        http.disconnect();
        redirect(redirect);
        return redirect;
    }

    public void redirect(String redirectUrl) {
        WebView web = ((EcobeeWebAuth) current()).webView;
        shadowOf(web).getWebViewClient().onPageFinished(web, redirectUrl);
        idle();
    }

    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = null;
        Dialog d = dialog();
        if (id != 0 && d != null) v = d.findViewById(id);
        if (v == null && id != 0 && current() != null) v = current().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view '" + idName + "' on screen");
        return v;
    }

    public void click(String idName) {
        View v = view(idName);
        if (!v.performClick()) v.callOnClick();
        idle();
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        idle();
    }

    public void menu(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0 || !shadowOf(current()).clickMenuItem(id)) throw new IllegalArgumentException("no menu item '" + idName + "'");
        idle();
    }

    public void drawer(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        NavigationView nav = find(current().getWindow().getDecorView(), NavigationView.class);
        if (nav == null || id == 0 || nav.getMenu().findItem(id) == null) throw new IllegalArgumentException("no drawer item '" + idName + "'");
        nav.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Picks the drawer item with the given title (the locations). */
    public void drawerTitle(String title) {
        NavigationView nav = find(current().getWindow().getDecorView(), NavigationView.class);
        Menu m = nav.getMenu();
        for (int i = 0; i < m.size(); i++) {
            if (title.contentEquals(m.getItem(i).getTitle())) {
                m.performIdentifierAction(m.getItem(i).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new IllegalArgumentException("no drawer item '" + title + "'");
    }

    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Presses a dialog button: positive, negative or neutral. */
    public void button(String which) {
        Dialog d = dialog();
        if (d == null) throw new IllegalStateException("no dialog open");
        int b = which.equals("positive") ? -1 : which.equals("negative") ? -2 : -3;
        View v = d instanceof AlertDialog ? ((AlertDialog) d).getButton(b)
                : d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(b) : null;
        if (v == null) throw new IllegalArgumentException("no " + which + " button");
        v.performClick();
        idle();
    }

    /** Picks item n of the open dialog's list. */
    public void item(int n) {
        Dialog d = dialog();
        AdapterView<?> list = d instanceof AlertDialog ? ((AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
        idle();
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) d.cancel(); else current().onBackPressed();
        idle();
    }

    /** Visible texts of a view tree. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** All visible texts of the current screen and its open dialog. */
    public String screenText() {
        StringBuilder s = new StringBuilder();
        if (current() != null) s.append(String.join(" | ", texts(current().getWindow().getDecorView())));
        Dialog d = dialog();
        if (d != null) s.append(" || ").append(String.join(" | ", texts(d.getWindow().getDecorView())));
        return s.toString();
    }

    /** What the screen shows, as the start command prints it after each step. */
    public String describe() {
        StringBuilder s = new StringBuilder();
        Activity a = current();
        s.append("screen: ").append(a == null ? "-" : a.getClass().getSimpleName()).append('\n');
        if (a != null) s.append("  texts: ").append(String.join(" | ", texts(a.getWindow().getDecorView()))).append('\n');
        Dialog d = dialog();
        if (d != null) {
            s.append("  dialog: ").append(String.join(" | ", texts(d.getWindow().getDecorView())));
            AdapterView<?> list = d instanceof AlertDialog ? ((AlertDialog) d).getListView()
                    : d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView() : null;
            if (list != null && list.getAdapter() != null) {
                s.append(" | items:");
                for (int i = 0; i < list.getAdapter().getCount(); i++) s.append(" [").append(i).append("] ").append(list.getAdapter().getItem(i));
            }
            s.append('\n');
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) s.append("  toast: ").append(toast).append('\n');
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        for (int i = seenNotifications; i < all.size(); i++) {
            Notification n = all.get(i);
            s.append("  notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" - ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        seenNotifications = all.size();
        return s.toString();
    }

    /** Writes a PNG of the current screen (and the dialog over it). */
    public void screenshot(File png) throws IOException {
        View root = current().getWindow().getDecorView();
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Requests the server received whose path contains the given text. */
    public List<EcobeeServer.Request> received(String pathPart) {
        List<EcobeeServer.Request> out = new ArrayList<>();
        for (EcobeeServer.Request r : server.requests()) if (r.path().contains(pathPart)) out.add(r);
        return out;
    }
}
