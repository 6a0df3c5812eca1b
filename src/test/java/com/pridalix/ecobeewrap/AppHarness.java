/*
 * A test harness that runs the app in Robolectric against a local API server. It starts the server
 * on a data file and points the app's API base URL preference at it. It keeps its own activity
 * back stack, pausing, stopping, restarting, resuming and destroying activities in Android's
 * order. Every user-like action ends with idle, which drains the main looper and the app's
 * background executor. idle then builds activities the app started or pops finished ones,
 * repeating until nothing changes. describe, screenText and screenshot report what is shown, and
 * describe remembers what it already printed.
 */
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
import app.thermostat.BackgroundLoadCallback;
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
    /**
     * The server's monitor is held while an activity is set up or resumed (see open and
     * followActivities). Its request log feeds received and the failure messages.
     */
    public final EcobeeServer server;
    public final Context app = RuntimeEnvironment.getApplication();
    /**
     * Top of the stack is the head (push, peek, pop), and current() reads it.
     */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * How many notifications describe has already printed, so each call prints only the new ones.
     * seenExternal and seenToasts work the same way.
     */
    private int seenNotifications;
    /** Intents the app started for other apps (browser VIEW, e-mail, pickers), oldest first. */
    public final List<Intent> external = new ArrayList<>();
    /** The app's own activities that were started and built, oldest first. */
    public final List<Intent> started = new ArrayList<>();
    /** Activities that another one covers: stopped, as Android stops them, until they show again. */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    private int seenExternal, seenToasts;

    public AppHarness(String dataFile) throws IOException {
        // Runs first, so static state left by an earlier test is gone before the server starts or
        // any activity reads it.
        resetAppState();
        server = EcobeeServer.start(0, new File(dataFile));
        BackgroundLoadCallback.running = 0; // background location loads of an earlier test
        // commit writes synchronously, so the base URL is in place before any activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("prefApiBaseUrl", server.baseUrl()).commit();
    }

    /** The app's static state that its Application.onCreate doesn't reload from the (fresh)
     * preferences of each test: tokens and code, the locations, the login and refresh flags. */
    private void resetAppState() {
        // Reloads the token fields from this test's fresh preferences instead of keeping the
        // previous test's values.
        EcobeeWrap.loadTokens(app);
        EcobeeWrap.authCode = "";
        EcobeeWrap.infoNoticeText = "";
        EcobeeWrap.locations.clear();
        EcobeeWrap.loggedIn = false;
        EcobeeWrap.reloadLocations = false;
        EcobeeWrap.pendingReload = false;
        EcobeeWrap.locationSetupDone = false;
        EcobeeWrap.firstRun = false;
        EcobeeWrap.thermostatCelsius = false;
        EcobeeWrap.lastRefreshTime = 0;
        // Screens that keep their snackbar anchor in a static field (a previous test's screen).
        ScheduleActivity.coordinatorLayout = null;
        ComfortActivity.coordinatorLayout = null;
        // Material's SnackbarManager is a static singleton: a snackbar of the previous test that is
        // still "current" would queue every new snackbar behind it.
        try {
            // Nulling the singleton field makes the next snackbar create a fresh manager. A
            // missing field fails the test through IllegalStateException instead of letting
            // snackbars queue silently.
            java.lang.reflect.Field f = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Theme 19 turns night mode on for the whole process.
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // FileProvider keeps each authority's paths (under the previous test's files dir) in a static cache.
        try {
            // The map is cleared rather than replaced, so FileProvider rebuilds each authority's
            // paths under the current files dir on the next lookup.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MainActivity signed in against the server, its data loaded and the main screen built, the
     * way a user gets there on a fresh start (tutorial Skip, What's new OK, Authorize, the sign-in
     * page's redirect). */
    public MainActivity mainScreen() throws IOException {
        // ACTION_MAIN makes the start look like one from the launcher.
        start(MainActivity.class, new Intent(app, MainActivity.class).setAction(Intent.ACTION_MAIN));
        signIn();
        // Four seconds of looper time let delayed posts after sign-in, such as the data load's
        // follow-up work, run before the check.
        advance(4);
        // dataLoaded on the top MainActivity marks a finished load. Otherwise the exception
        // message carries the screen and every request the server saw, for diagnosis.
        if (!(current() instanceof MainActivity) || !((MainActivity) current()).dataLoaded)
            throw new IllegalStateException("main screen not built: " + describe() + " requests: " + server.requests());
        return (MainActivity) current();
    }

    /** The example data as on a weekday at noon, whatever the time of the run. */
    public static AppHarness withExampleData() throws IOException {
        return withExampleData(data -> { });
    }

    /** The example data with the given change (e.g. no vacation, all thermostats off), from a temporary copy;
     * each schedule holds its Monday-noon comfort setting all week, so the set points in force don't hang on the hour. */
    public static AppHarness withExampleData(java.util.function.Consumer<com.google.gson.JsonObject> change) throws IOException {
        // The data file path is relative to the working directory of the test run.
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(
                new String(java.nio.file.Files.readAllBytes(new File("stubs/ecobee/example-data.json").toPath()), "UTF-8")).getAsJsonObject();
        for (com.google.gson.JsonElement t : data.getAsJsonArray("thermostats")) {
            com.google.gson.JsonArray schedule = t.getAsJsonObject().getAsJsonObject("program").getAsJsonArray("schedule");
            // Slot 24 of the first day is copied into every slot of every day. All slots then
            // share that one element object, and the comfort setting no longer depends on the day
            // or the hour.
            com.google.gson.JsonElement noon = schedule.get(0).getAsJsonArray().get(24);
            for (com.google.gson.JsonElement day : schedule) {
                com.google.gson.JsonArray slots = day.getAsJsonArray();
                for (int i = 0; i < slots.size(); i++) slots.set(i, noon);
            }
            // Events keep their distance from today (the vacation stays ten days ahead).
            for (com.google.gson.JsonElement e : t.getAsJsonObject().getAsJsonArray("events"))
                for (String key : new String[] {"startDate", "endDate"})
                    e.getAsJsonObject().addProperty(key, asToday(java.time.LocalDate.parse(e.getAsJsonObject().get(key).getAsString())).toString());
        }
        // The caller's change runs after the schedule and date normalisation, so it can override
        // either.
        change.accept(data);
        File copy = File.createTempFile("ecobee-data", ".json");
        // The copy is removed when the JVM exits, not when the test ends.
        copy.deleteOnExit();
        java.nio.file.Files.write(copy.toPath(), data.toString().getBytes("UTF-8"));
        return new AppHarness(copy.getPath());
    }

    /** A day of the example data, moved as far as today (in Toronto) is from the day its events were set against. */
    public static java.time.LocalDate asToday(java.time.LocalDate day) {
        // Adds the number of days from the fixed reference day to today in Toronto. The reference
        // day itself maps to today, and a day ten after it maps to ten days from today.
        return day.plusDays(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(2026, 12, 16), java.time.LocalDate.now(java.time.ZoneId.of("America/Toronto"))));
    }

    public void stop() {
        closeActivities();
        server.stop();
    }

    /** Closes every activity, the top one first. */
    public void closeActivities() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.pop();
            // remove both tests and clears the stopped mark. A stopped activity goes straight to
            // destroy, while others are paused and stopped first, so no lifecycle step is
            // repeated.
            if (!stopped.remove(c.get())) c.pause().stop();
            c.destroy();
        }
    }

    public Activity current() {
        // null when no activity is open; helpers that call methods on it then throw.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        // buildActivity only creates the controller. open runs setup, and idle lets follow-up work
        // and activities the app started settle before this returns.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        open(c);
        idle();
        // Returns the instance it built, even if it has since finished or been covered by another.
        return c.get();
    }

    /** Opens an activity over the current one: the one below is paused, and stopped once the new one
     * shows, unless the new one is see-through (a dialog activity) or finished at once. */
    private void open(ActivityController<? extends Activity> c) {
        ActivityController<? extends Activity> below = stack.peek();
        // The one below pauses before the new one is created, in Android's order.
        if (below != null) below.pause();
        stack.push(c);
        // The server answers once the start on the main thread is over, as a network's delay would:
        // a sync that onResume starts cannot yet replace the cached locations that onResume reads.
        synchronized (server) {
            c.setup();
        }
        // windowIsTranslucent from the new activity's theme. A translucent activity leaves the one
        // below visible, so that one is only paused.
        android.content.res.TypedArray a = c.get().getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        // An activity that finished during setup is popped by followActivities, which resumes the
        // one below. So that one is not stopped here.
        if (below != null && !translucent && !c.get().isFinishing()) {
            below.stop();
            // Recorded so followActivities restarts it before resuming and closeActivities skips
            // pause and stop for it.
            stopped.add(below.get());
        }
    }

    /** Runs the main looper and the app's background requests until both are quiet. */
    public void idle() {
        // An activity that closes or opens can start more work (e.g. onResume's sync).
        for (int round = 0; round < 10; round++) {
            // Drains the looper and the executor first, because an activity's start or finish can
            // only be seen after its posts have run.
            idleWork();
            // followActivities returns true only when it opened or closed an activity, and only
            // then does another round run. After 10 rounds this returns even if work remains.
            if (!followActivities()) return;
        }
    }

    private void idleWork() {
        // The app's requests run on this executor, so its counts and threads tell when background
        // work is done.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncRequest.EXECUTOR;
        // At most 500 passes of about 20 ms each, roughly 10 s, before giving up without an error.
        for (int i = 0; i < 500; i++) {
            // The looper goes first because callbacks posted by finished tasks may submit new
            // tasks.
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet(pool)) {
                // A task just handed to a starting pool thread is not counted active yet: look again a little later.
                try { Thread.sleep(15); } catch (InterruptedException e) { return; }
                shadowOf(Looper.getMainLooper()).idle();
                if (quiet(pool)) break;
            }
            // Sleeping lets pool threads run, and the next pass idles the looper again for what
            // they posted.
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    /**
     * Name prefix of the executor's threads, learned once per JVM from a submitted task.
     */
    private static String poolThreadPrefix;

    /** No task running or queued, and every pool thread parked waiting for work (a thread just handed a task
     * is runnable before the pool counts it active). */
    private static boolean quiet(ThreadPoolExecutor pool) {
        // Cheap check before the thread scan.
        if (pool.getActiveCount() != 0 || !pool.getQueue().isEmpty()) return false;
        try {
            if (poolThreadPrefix == null) {
                // The first call learns the prefix from a task's thread name: "pool-1-thread-2"
                // gives "pool-1-thread-". It reports not quiet because that very task just ran.
                String n = pool.submit(() -> Thread.currentThread().getName()).get();
                poolThreadPrefix = n.substring(0, n.lastIndexOf('-') + 1);
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // Every pool thread must be parked (WAITING or TIMED_WAITING) with
        // ThreadPoolExecutor.getTask on its stack. That means it is between tasks, not blocked
        // inside one.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (!t.getKey().getName().startsWith(poolThreadPrefix)) continue;
            Thread.State state = t.getKey().getState();
            if (state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING) return false;
            boolean waitsForWork = false;
            for (StackTraceElement f : t.getValue()) waitsForWork |= f.getMethodName().equals("getTask");
            if (!waitsForWork) return false;
        }
        // Counts are read again because a task may have arrived during the scan.
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** Idles until the condition holds (work the app runs on its own threads), for at most the given seconds. */
    public boolean idleUntil(java.util.function.BooleanSupplier done, int seconds) {
        // The deadline uses wall time, and idle itself can take seconds, so the real wait may
        // exceed the given seconds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            idle();
            // One more idle after success lets work that the condition's change triggered settle.
            if (done.getAsBoolean()) { idle(); return true; }
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
    }

    /** Lets time pass on the main looper (delayed posts), then idles. */
    public void advance(long seconds) {
        // Moves the main looper's clock forward, running every post that falls due in that span,
        // then idles as usual.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        idle();
    }

    /** Builds the app's own activities that the current one started, and drops finished ones. */
    private boolean followActivities() {
        boolean changed = false;
        // At most 10 stack changes or consumed intents per call; idle calls this again for up to
        // 10 rounds.
        for (int guard = 0; guard < 10; guard++) {
            Activity top = current();
            if (top == null) return changed;
            if (top.isFinishing()) {
                // As Android does: the closing one pauses, the one below restarts if it was stopped,
                // gets the result and resumes, then the closing one stops and is destroyed.
                ActivityController<? extends Activity> done = stack.pop().pause();
                ActivityController<? extends Activity> below = stack.peek();
                // Only an activity marked stopped is restarted. One that was merely paused below a
                // translucent one just resumes.
                if (below != null && stopped.remove(below.get())) below.restart();
                if (below != null) deliverResult(below.get(), top);
                if (below != null) synchronized (server) { below.resume(); } // as in open: its onResume reads first
                done.stop().destroy();
                // Runs posts from the lifecycle callbacks before the new top is examined.
                shadowOf(Looper.getMainLooper()).idle();
                changed = true;
                continue;
            }
            // getNextStartedActivity consumes the intent, so each started intent is handled once.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) return changed;
            // An intent with no component, or aimed at another package, is recorded in external
            // and not built.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                external.add(next);
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                started.add(next);
                open(Robolectric.buildActivity(cls, next));
                shadowOf(Looper.getMainLooper()).idle();
                changed = true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return changed;
    }

    /** Hands a finished activity's result to the activity that started it for a result (as
     * startActivityForResult does); an activity started without a request code gets none. */
    private static void deliverResult(Activity caller, Activity done) {
        try {
            // The finished activity's own intent is passed so Robolectric can match it with the
            // request code the caller used.
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException e) {
            // "No intent matches": no request code was registered for this intent
            if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) throw e;
        }
    }

    /** The sign-in page's redirect: asks the server's authorize page the WebView was sent to, and
     * hands the redirect URL (with its code) to the page's WebViewClient. */
    public String signIn() throws IOException {
        // From a fresh start a user first skips the tutorial, confirms What's new and chooses
        // Authorize in the authorize dialog.
        if (current() instanceof com.github.appintro.AppIntro2) clickText("Skip");
        if (!(current() instanceof EcobeeWebAuth) && shows("What's new")) clickText("OK");
        if (!(current() instanceof EcobeeWebAuth) && shows("Authorize")) clickText("Authorize");
        Activity top = current();
        if (!(top instanceof EcobeeWebAuth)) throw new IllegalStateException("sign-in page is not open: " + describe());
        WebView web = ((EcobeeWebAuth) top).webView;
        // The authorize URL the WebView loaded; its query string is replayed against the local
        // server's /authorize path.
        String asked = shadowOf(web).getLastLoadedUrl();
        URL url = new URL(server.baseUrl() + "/authorize" + asked.substring(asked.indexOf('?')));
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so the Location header can be read. getHeaderField sends the
        // request.
        http.setInstanceFollowRedirects(false);
        String redirect = http.getHeaderField("Location");
        http.disconnect();
        redirect(redirect);
        return redirect;
    }

    public void redirect(String redirectUrl) {
        WebView web = ((EcobeeWebAuth) current()).webView;
        // Calling onPageFinished with the redirect URL is how the page's client sees that sign-in
        // reached its redirect.
        shadowOf(web).getWebViewClient().onPageFinished(web, redirectUrl);
        idle();
    }

    /** The view with that id in the open dialog, else on the screen; of several (list rows, pages),
     * the first one shown, or with "id#K" the K-th one shown (from 0). */
    public View view(String idName) {
        // "id#K" splits into the id name and the index K. The limit of 2 leaves any later '#' in
        // K, where parseInt then fails.
        String[] p = idName.split("#", 2);
        // getIdentifier returns 0 for an unknown name, which leaves both lists empty and throws
        // below.
        int id = app.getResources().getIdentifier(p[0], "id", app.getPackageName());
        List<View> all = new ArrayList<>(), shown = new ArrayList<>();
        Dialog d = dialog();
        // The open dialog is searched first, and the screen only when the dialog has no view with
        // that id.
        if (id != 0 && d != null) withId(d.getWindow().getDecorView(), id, all);
        if (id != 0 && all.isEmpty() && current() != null) withId(current().getWindow().getDecorView(), id, all);
        // Shown means visible up the tree with a non-empty visible rectangle, which leaves out
        // views on pages beside the current one.
        for (View v : all) if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) shown.add(v);
        int k = p.length > 1 ? Integer.parseInt(p[1]) : 0;
        // Falls back to all matches when fewer than K+1 are shown, as in a dialog that was not
        // laid out.
        List<View> from = shown.size() > k ? shown : all;
        if (from.size() <= k) throw new IllegalArgumentException("no view '" + idName + "' on screen");
        return from.get(k);
    }

    private static void withId(View v, int id, List<View> out) {
        // Pre-order depth-first walk, so matches come in layout tree order.
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withId(((ViewGroup) v).getChildAt(i), id, out);
    }

    public void click(String idName) {
        View v = view(idName);
        if (!v.performClick()) v.callOnClick();
        idle();
    }

    /** Clicks the visible view (in the open dialog, else on the screen) that shows the given text, as a
     * finger on it does: its nearest clickable ancestor, or the list row it is in. */
    public void clickText(String text) {
        Dialog d = dialog();
        // The open dialog is searched first, as it covers the screen.
        View v = d != null ? withText(d.getWindow().getDecorView(), text) : null;
        if (v == null && current() != null) v = withText(current().getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("no '" + text + "' on screen");
        // Walks up from the text view. The first clickable ancestor takes the click, but a view
        // whose parent is a list is handled as that list's row.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable()) { v = c; break; }
            if (c.getParent() instanceof android.widget.AbsListView) {
                android.widget.AbsListView list = (android.widget.AbsListView) c.getParent();
                // The list's position for this row, used for both the item click and its id.
                int n = list.getPositionForView(c);
                list.performItemClick(c, n, list.getItemIdAtPosition(n));
                idle();
                return;
            }
        }
        // When no ancestor is clickable and none sits in a list, the text view itself is clicked.
        if (!v.performClick()) v.callOnClick();
        idle();
    }

    /** Taps row n of a list (ListView, GridView, RecyclerView), scrolling it into view. */
    public void row(String idName, int n) {
        View v = view(idName);
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // setSelection brings row n into the visible range after the idle below lays it out.
            list.setSelection(n);
            idle();
            // Index among the visible children. If the row is still not laid out, getChildAt gives
            // null and the adapter builds a fresh row for the click.
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(row != null ? row : list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
        } else {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v;
            list.scrollToPosition(n);
            idle();
            if (list.findViewHolderForAdapterPosition(n) == null) {   // a list in a dialog that was not laid out
                // The width is at least 1000 px and the height 5000 px, so the holder for row n
                // exists in a list nobody measured.
                list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 1000), View.MeasureSpec.EXACTLY), 0);
                list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + 5000);
            }
            View row = list.findViewHolderForAdapterPosition(n).itemView;
            // The row's listener, or else its first descendant that has one, gets the click. With
            // none, the row itself is clicked.
            View target = clickable(row);
            (target != null ? target : row).performClick();
        }
        idle();
    }

    /** The view itself if it handles clicks, else its first descendant that does. */
    private static View clickable(View v) {
        // Depth-first, checking the view itself before its children; null when nothing in the
        // subtree has a listener.
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    /** Chooses item n of a spinner: a plain one selects it, a PowerSpinner opens its pop-up list and the item is picked there. */
    public void spinner(String idName, int n) {
        View v = view(idName);
        // A disabled spinner is an error, since a finger could not open it either.
        if (!v.isEnabled()) throw new IllegalStateException("'" + idName + "' is disabled");
        // A plain AdapterView's selection is set directly, and the closing idle lets its selection
        // callbacks run.
        if (v instanceof AdapterView) ((AdapterView<?>) v).setSelection(n);
        else {
            // Anything else is tapped to open its pop-up, and the item is then picked from the
            // latest popup window.
            v.performClick();
            idle();
            popup(n);
        }
        idle();
    }

    /** The pop-up list that is open (a value list, a PowerSpinner's items), or null. */
    private AdapterView<?> popupList() {
        // Only the latest popup window counts; if that one is dismissed the result is null even if
        // an older one is open.
        android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w != null && w.isShowing() ? find(w.getContentView(), AdapterView.class) : null;
    }

    /** Picks item n of the open pop-up list. */
    public void popup(int n) {
        AdapterView<?> list = popupList();
        if (list == null) throw new IllegalStateException("no pop-up list open");
        // The adapter builds a fresh row view, and the click reaches the list's item click
        // listener with the adapter's id for n.
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
        idle();
    }

    /** Clicks the settings screen's preference with that key, scrolling the list to it first. */
    public void pref(String key) {
        androidx.preference.PreferenceFragmentCompat f = null;
        // The last preference fragment among the activity's fragments wins.
        for (androidx.fragment.app.Fragment x : ((androidx.fragment.app.FragmentActivity) current()).getSupportFragmentManager().getFragments())
            if (x instanceof androidx.preference.PreferenceFragmentCompat) f = (androidx.preference.PreferenceFragmentCompat) x;
        androidx.preference.Preference p = f == null ? null : f.findPreference(key);
        if (p == null) throw new IllegalArgumentException("no preference '" + key + "'");
        // Scrolling first binds the preference's row, and advance(1) lets the scroll's posted work
        // run before the click.
        f.scrollToPreference(p);
        advance(1);
        p.performClick();
        idle();
    }

    /** Drags a view by (dx, dy) pixels with a finger: down on its middle, move, up. */
    public void drag(String idName, float dx, float dy) {
        View v = view(idName);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // The view's centre in screen coordinates: its location plus half its size.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // All three events share the down time t. The move is stamped 100 ms later and the up 200
        // ms later, and the looper clock advances 100 ms between them so time-based handlers see
        // the gap.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** Answers the app's latest request to another app for a result (a file or image picker, the update
     * flow) as that app does: with the file at path (a file Uri the app can open), or cancelled when
     * path is empty. The asking activity is stopped while the other app shows, then restarted. */
    public void pick(String path) {
        ActivityController<? extends Activity> c = stack.peek();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = null;
        // Drains every pending start for a result. The last one aimed outside the app's package is
        // kept, and earlier ones and the app's own are dropped.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(c.get()).getNextStartedActivityForResult()) != null; )
            if (r.intent.getComponent() == null || !r.intent.getComponent().getPackageName().equals(app.getPackageName())) asked = r;
        if (asked == null) throw new IllegalStateException("the app asked no other app for a result");
        // The asker is paused and stopped as the other app covers it, then restarted. The result
        // arrives before resume, in Android's order.
        c.pause().stop().restart();
        shadowOf(c.get()).receiveResult(asked.intent, path.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                path.isEmpty() ? null : new Intent().setData(android.net.Uri.fromFile(new File(path).getAbsoluteFile())));
        c.resume();
        idle();
    }

    /** Whether the open dialog or the screen shows a view with the given text. */
    public boolean shows(String text) {
        Dialog d = dialog();
        // True if either the open dialog or the screen has a matching text view.
        return (d != null && withText(d.getWindow().getDecorView(), text) != null)
                || (current() != null && withText(current().getWindow().getDecorView(), text) != null);
    }

    /** The view showing the text: the first one on screen (not on a page beside it), else the first one. */
    private static View withText(View root, String text) {
        List<View> all = new ArrayList<>();
        withText(root, text, all);
        // A view with a non-empty visible rectangle wins. Otherwise the first match in tree order
        // is used, which may lie on a page off screen.
        for (View v : all) if (v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
        return all.isEmpty() ? null : all.get(0);
    }

    private static void withText(View v, String text, List<View> out) {
        // Invisible or gone views are skipped together with all their children.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        // Exact match on the characters; contentEquals accepts any CharSequence, so spans on the
        // text do not matter.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) withText(((ViewGroup) v).getChildAt(i), text, out);
    }

    /** Pulls the screen down: the SwipeRefreshLayout, if enabled, shows its spinner and calls its
     * listener, as the gesture does. */
    public void pull() {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = find(current().getWindow().getDecorView(),
                androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class);
        if (swipe == null || !swipe.isEnabled()) throw new IllegalStateException("pull to refresh is off");
        try {
            // SwipeRefreshLayout has no getter for its listener, so the private field is read.
            // setRefreshing(true) alone only shows the spinner and does not call the listener.
            java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** Types into the view with that id; an empty id means the open dialog's text field. */
    public void type(String idName, String text) {
        // With an empty id and an open dialog, the dialog's first EditText is used. Otherwise
        // view(idName) is used, which throws for an empty name because its id resolves to 0.
        EditText field = idName.isEmpty() && dialog() != null ? find(dialog().getWindow().getDecorView(), EditText.class) : null;
        ((EditText) (field != null ? field : view(idName))).setText(text);
        idle();
    }

    public void menu(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // An unknown id and an item the activity does not handle both end in the same exception.
        if (id == 0 || !shadowOf(current()).clickMenuItem(id)) throw new IllegalArgumentException("no menu item '" + idName + "'");
        idle();
    }

    public void drawer(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        NavigationView nav = find(current().getWindow().getDecorView(), NavigationView.class);
        if (nav == null || id == 0 || nav.getMenu().findItem(id) == null) throw new IllegalArgumentException("no drawer item '" + idName + "'");
        // performIdentifierAction runs the item's selection as a tap would, with flags 0.
        nav.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Picks the drawer item with the given title (the locations). */
    public void drawerTitle(String title) {
        NavigationView nav = find(current().getWindow().getDecorView(), NavigationView.class);
        Menu m = nav.getMenu();
        for (int i = 0; i < m.size(); i++) {
            // Only top-level items are searched, and the first with an equal title is picked.
            if (title.contentEquals(m.getItem(i).getTitle())) {
                m.performIdentifierAction(m.getItem(i).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new IllegalArgumentException("no drawer item '" + title + "'");
    }

    public Dialog dialog() {
        // Only the latest dialog is considered. If it was dismissed, the result is null even when
        // an older dialog is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Presses a dialog button: positive, negative or neutral. */
    public void button(String which) {
        Dialog d = dialog();
        if (d == null) throw new IllegalStateException("no dialog open");
        // -1, -2 and -3 are DialogInterface's BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL;
        // any word other than positive or negative means neutral.
        int b = which.equals("positive") ? -1 : which.equals("negative") ? -2 : -3;
        // Both the androidx and the platform AlertDialog are handled; any other dialog has no
        // button to press here.
        View v = d instanceof AlertDialog ? ((AlertDialog) d).getButton(b)
                : d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(b) : null;
        if (v == null) throw new IllegalArgumentException("no " + which + " button");
        v.performClick();
        idle();
    }

    /** Picks item n of the open dialog's list. */
    public void item(int n) {
        Dialog d = dialog();
        // With no open dialog, or one that is not an AlertDialog, this throws. A dialog without a
        // list gives a null list and fails on the next line.
        AdapterView<?> list = d instanceof AlertDialog ? ((AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
        idle();
    }

    public void back() {
        Dialog d = dialog();
        // An open dialog is cancelled, so its cancel listener runs. Otherwise the activity's back
        // handling runs, and if it finishes the activity, idle pops it.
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
            // Empty texts are left out, so the joined strings hold no blank entries.
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first with the root checked first; null when nothing matches.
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
        // Screen texts, then " || " and the dialog's texts. Tests search this one string with
        // contains.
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
        AdapterView<?> popup = popupList();
        if (popup != null) {
            s.append("  pop-up:");
            for (int i = 0; i < popup.getAdapter().getCount(); i++) s.append(" [").append(i).append("] ").append(popup.getAdapter().getItem(i));
            s.append('\n');
        }
        // Prints only external intents not yet reported and advances the counter, so a second
        // describe shows only what is new.
        for (; seenExternal < external.size(); seenExternal++) s.append("  other app: ").append(external.get(seenExternal)).append('\n');
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // Printed only when the toast count rose since the last describe; if several appeared,
        // only the latest text is shown.
        if (toast != null && ShadowToast.shownToastCount() > seenToasts) s.append("  toast: ").append(toast).append('\n');
        seenToasts = ShadowToast.shownToastCount();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Notifications from index seenNotifications on were posted after the previous describe.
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
        // At least 1×1, since createBitmap rejects a zero size for a screen that was never laid
        // out.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // The dialog's window is drawn centred over the screen's image.
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        // png must have a parent in its path; any missing directories are created.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Requests the server received whose path contains the given text. */
    public List<EcobeeServer.Request> received(String pathPart) {
        List<EcobeeServer.Request> out = new ArrayList<>();
        // Substring match on the path, in the order the server logged the requests.
        for (EcobeeServer.Request r : server.requests()) if (r.path().contains(pathPart)) out.add(r);
        return out;
    }
}
