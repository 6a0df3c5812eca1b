/*
 * Drives the app's sign-in and token handling end to end under Robolectric, with every test
 * building a fresh AppHarness over example data, starting MainActivity and then clicking through
 * dialogs or the sign-in page while the local ecobee server records each request. Assertions check
 * several results together: the ordered "METHOD path" list of those requests, the bodies of token
 * calls, the tokens kept in the "com.pridalix.ecobeewrap" preferences, the files the sync writes
 * into the app's files directory, and the texts on screen. startFresh and startReturning choose
 * between a first launch and a returning user with given tokens. leaveAndReturn replays the
 * lifecycle so the resume-time sync runs again. Tests share nothing, because setUp and tearDown
 * create and stop the harness around each one.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import crash.ErrorLogger;
import ecobee.EcobeeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in to ecobee, tokens, and the login failure texts. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * Rebuilt in setUp and stopped in tearDown for every test, so no server, activity or
     * preference state carries from one test to the next.
     */
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.withExampleData();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private SharedPreferences mainPrefs() {
        // Tokens are kept in this file under "authtoken" and "refreshtoken", apart from the
        // default preferences that hold settings such as clientID, prefApiBaseUrl and
        // prefAutoRefresh; mode 0 is MODE_PRIVATE.
        return h.app.getSharedPreferences("com.pridalix.ecobeewrap", 0);
    }

    private void startFresh() {
        // A launcher-style start with whatever is stored; on a fresh install the tests first
        // dismiss the startup dialogs with Skip and OK before the authorize dialog is reached.
        h.start(MainActivity.class, new Intent(h.app, MainActivity.class).setAction(Intent.ACTION_MAIN));
    }

    /** A user who has seen the tutorial and What's new, and whose stored tokens are these. */
    private void startReturning(String access, String refresh) throws Exception {
        // The What's new flag is keyed by the first three characters of versionName, e.g. "2.4"
        // for "2.4.1", so versionName must be at least three characters long or substring throws.
        String version = h.app.getPackageManager().getPackageInfo(h.app.getPackageName(), 0).versionName;
        PreferenceManager.getDefaultSharedPreferences(h.app).edit().putBoolean("tutorialShown", true)
                .putBoolean("first_usage" + version.substring(0, 3), false).putString("prefAutoRefresh", "0").commit();
        // commit writes synchronously, so the tokens are on disk before loadTokens reads them on
        // the next line.
        mainPrefs().edit().putString("authtoken", access).putString("refreshtoken", refresh).commit();
        // Must run after the commit and before the activity starts, so that the first sync uses
        // these tokens.
        EcobeeWrap.loadTokens(h.app);
        startFresh();
    }

    /** The user leaves the app and comes back (with auto refresh 0, onResume syncs again). */
    private void leaveAndReturn() {
        // Steps the top activity through pause, stop, restart and resume, in the order of a real
        // leave-and-return; idle then runs the queued sync so the assertions see its outcome.
        h.stack.peek().pause().stop().restart().resume();
        h.idle();
    }

    /**
     * Formats each recorded request from index from onward as "METHOD path", e.g. "POST /token",
     * so a test compares only the order of endpoints hit after a given point; from equal to the
     * list size gives an empty list.
     */
    private List<String> calls(int from) {
        List<String> out = new ArrayList<>();
        List<EcobeeServer.Request> all = h.server.requests();
        for (int i = from; i < all.size(); i++) out.add(all.get(i).method() + " " + all.get(i).path());
        return out;
    }

    private String read(String file) throws Exception {
        // Reads a file the app wrote into its files directory as UTF-8; if the file is missing,
        // the read throws and the test fails.
        return new String(Files.readAllBytes(new File(h.app.getFilesDir(), file).toPath()), "UTF-8");
    }

    // After the sign-in page hands back a code, the sync exchanges it for tokens, reads the
    // groups, homes and summary, and the main screen opens on the first location.
    @Test
    public void signInExchangesCodeAndSyncsLocations() throws Exception {
        startFresh();
        // signIn returns the redirect URL the sign-in page produced, and its code parameter must
        // reappear in the token request body checked below.
        String code = Uri.parse(h.signIn()).getQueryParameter("code");
        assertEquals("Application authorization succeeded", ShadowToast.getTextOfLatestToast());
        assertTrue(h.received("/token").get(0).body().startsWith("grant_type=authorization_code&code=" + code + "&client_id=YOUR_ECOBEE_CLIENT_ID"));
        // Index 1 skips the first recorded request, so the list starts at the token exchange, and
        // the three sync reads must follow it in exactly this order.
        assertEquals(List.of("POST /token", "GET /1/group", "POST /graphql", "GET /1/thermostatSummary"), calls(1).subList(0, 4));
        assertTrue(mainPrefs().getString("authtoken", "").startsWith("at-"));
        assertTrue(mainPrefs().getString("refreshtoken", "").startsWith("rt-"));
        assertEquals("YOUR_ECOBEE_CLIENT_ID", PreferenceManager.getDefaultSharedPreferences(h.app).getString("clientID", ""));
        AppCompatActivity main = (AppCompatActivity) h.current();
        assertEquals("Maple Street House", main.getSupportActionBar().getTitle());
        // Only drawer items in thermostat_group count as locations; other menu entries are
        // ignored, and the order must match the order the server returns.
        Menu drawer = AppHarness.find(main.getWindow().getDecorView(), NavigationView.class).getMenu();
        List<String> locations = new ArrayList<>();
        for (int i = 0; i < drawer.size(); i++) {
            if (drawer.getItem(i).getGroupId() == R.id.thermostat_group) locations.add(drawer.getItem(i).getTitle().toString());
        }
        assertEquals(List.of("Maple Street House", "Lake Cottage"), locations);
        // Each sync result is cached in its own file: the groups with groupRef, the homes with the
        // home id, and the thermostat list with its revisionList.
        assertTrue(read(EcobeeWrap.locationsFile).contains("\"groupRef\""));
        assertTrue(read(EcobeeWrap.homesFile).contains("home-7f41c2"));
        assertTrue(read(EcobeeWrap.allThermostatsFile).contains("revisionList"));
    }

    // With no authorization the sync fails and the authorize dialog shows; no sync starts
    // while it shows; Authorize opens the sign-in page.
    @Test
    public void authorizeDialogBlocksSyncAndOpensSignInPage() {
        startFresh();
        h.clickText("Skip");
        h.clickText("OK");
        assertTrue(h.screenText().contains("No authorization found - failed!"));
        assertTrue(h.shows("Authorize") && h.shows("Manual") && h.shows("Close"));
        // The request count before the refresh action; an equal count afterwards proves that the
        // open dialog kept the sync from starting.
        int before = h.server.requests().size();
        h.menu("action_refresh");
        assertEquals(before, h.server.requests().size());
        h.clickText("Authorize");
        assertTrue(h.current() instanceof EcobeeWebAuth);
    }

    // The sign-in page asks for the app's client id; a redirect with an empty code fails
    // and the page closes; a failed login page is loaded again.
    @Test
    public void signInPageWithoutCodeFails() {
        startFresh();
        h.clickText("Skip");
        h.clickText("OK");
        h.clickText("Authorize");
        EcobeeWebAuth page = (EcobeeWebAuth) h.current();
        WebView web = page.webView;
        // The URL first loaded in the WebView is kept so the test can show that the failure page
        // leads back to exactly this URL.
        String asked = shadowOf(web).getLastLoadedUrl();
        assertTrue(asked.contains("response_type=code&ecobee_type=jwt&client_id=YOUR_ECOBEE_CLIENT_ID&redirect_uri="));
        assertTrue(asked.endsWith("&state=initialStart"));
        // Loads the failure page, then calls the WebViewClient directly with the same URL so the
        // test controls when the override runs; the client must answer by reloading the original
        // authorize URL.
        web.loadUrl("https://api.ecobee.com/home/ecobeeLoginFail.jsp");
        // A minimal request for a top-level GET with no redirect, no gesture and no headers, as a
        // plain page navigation would produce.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://api.ecobee.com/home/ecobeeLoginFail.jsp"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        });
        assertEquals(asked, shadowOf(web).getLastLoadedUrl());
        // An empty code with the expected state must be refused before any token request is made,
        // which the empty /token list below confirms.
        h.redirect("https://appvendor.example/ecobeeAuth?code=&state=initialStart");
        assertEquals("Authentication failed! Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(h.current() instanceof MainActivity);
        assertTrue(h.received("/token").isEmpty());
        assertTrue(h.shows("Authorize"));
    }

    // Manual -> Browser opens ecobee's authorize page outside the app; back in the app
    // the manual dialog comes straight away, and the code typed there signs in.
    @Test
    public void manualCodeEntrySignsIn() {
        startFresh();
        h.clickText("Skip");
        h.clickText("OK");
        h.clickText("Manual");
        assertTrue(h.screenText().contains("Manual authorization"));
        h.clickText("Browser");
        // The last intent sent outside the app is the browser launch.
        Intent browser = h.external.get(h.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("/authorize?response_type=code&client_id=YOUR_ECOBEE_CLIENT_ID"));
        // Returning from the browser must reopen the manual dialog without any further click.
        leaveAndReturn();
        assertTrue(h.screenText().contains("Manual authorization"));
        // The server issues a valid code for this client id, as ecobee's page would show it after
        // a sign-in.
        String code = h.server.authorizationCode("YOUR_ECOBEE_CLIENT_ID");
        AppHarness.find(h.dialog().getWindow().getDecorView(), EditText.class).setText(code);
        h.clickText("Go");
        assertTrue(h.received("/token").get(0).body().contains("code=" + code));
        // advance takes seconds; four seconds let the sync that follows the token exchange finish
        // before the title is read.
        h.advance(4);
        assertEquals("Maple Street House", ((AppCompatActivity) h.current()).getSupportActionBar().getTitle());
    }

    // A failed sync while both tokens are stored offers Retry (syncs again) and
    // Re-Authorize (clears the tokens and opens the sign-in page).
    @Test
    public void failedSyncWithTokensOffersRetryAndReauthorize() throws Exception {
        // Tokens the server never issued are rejected with status 3 and invalid_grant, and since
        // both tokens are non-empty the failure dialog offers Retry and Re-Authorize.
        startReturning("at-unknown", "rt-unknown");
        String failure = h.app.getString(R.string.internal_error);
        assertTrue(h.screenText().contains("Login failed! (3) invalid_grant"));
        assertTrue(h.screenText().contains(failure));
        // Retry must issue exactly one more groups request and, with the same bad tokens, fail
        // again with the same text.
        int groups = h.received("/1/group").size();
        h.clickText("Retry");
        assertEquals(groups + 1, h.received("/1/group").size());
        assertTrue(h.screenText().contains(failure));
        h.clickText("Re-Authorize");
        // The default "x" tells a blanked token apart from a missing key: Re-Authorize stores
        // empty strings rather than removing the keys.
        assertEquals("", mainPrefs().getString("authtoken", "x"));
        assertEquals("", mainPrefs().getString("refreshtoken", "x"));
        assertTrue(h.current() instanceof EcobeeWebAuth);
        h.signIn();
        h.advance(4);
        assertEquals("Maple Street House", ((AppCompatActivity) h.current()).getSupportActionBar().getTitle());
        assertTrue(mainPrefs().getString("authtoken", "").startsWith("at-"));
        // after a first sign-in on this screen (reset login, authorize dialog), a later failure offers Retry again
        h.drawer("nav_reset_login");
        h.signIn();
        h.advance(4);
        // Stopping the server makes the next resume sync fail, so the test checks that Retry is
        // offered even after a sign-in made through the authorize dialog.
        h.server.stop();
        leaveAndReturn();
        // The screen text is passed as the failure message, so a failed check shows what was on
        // screen.
        assertTrue(h.screenText(), h.shows("Retry"));
    }

    // An expired access token (status 14) is refreshed with the refresh token, both new
    // tokens are stored, and the groups request is retried once.
    @Test
    public void expiredTokenIsRefreshedAndRetried() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(h.app).edit().putString("prefAutoRefresh", "0").commit();
        h.mainScreen();
        String oldRefresh = mainPrefs().getString("refreshtoken", "");
        String oldAccess = mainPrefs().getString("authtoken", "");
        // After expireTokens the server treats the stored access token as expired, so the first
        // groups call fails and triggers the refresh.
        h.server.expireTokens();
        int from = h.server.requests().size();
        leaveAndReturn();
        // Expected order: groups rejected, tokens refreshed, groups retried exactly once, then
        // graphql and summary continue the normal sync.
        assertEquals(List.of("GET /1/group", "POST /token", "GET /1/group", "POST /graphql", "GET /1/thermostatSummary"),
                calls(from).subList(0, 5));
        // The request right after the first groups call (index from + 1) must be the refresh
        // grant, built from the old refresh token and the client id, with ecobee_type=jwt last.
        assertEquals("grant_type=refresh_token&refresh_token=" + oldRefresh + "&client_id=YOUR_ECOBEE_CLIENT_ID&ecobee_type=jwt",
                h.server.requests().get(from + 1).body());
        // Both tokens must change; keeping either old one makes the test fail here.
        assertNotEquals(oldAccess, mainPrefs().getString("authtoken", ""));
        assertNotEquals(oldRefresh, mainPrefs().getString("refreshtoken", ""));
        assertFalse(h.screenText().contains("failed!"));
    }

    // Reset login blanks the stored tokens and leads back to the authorize dialog.
    @Test
    public void resetLoginClearsTokensAndAsksToAuthorize() throws Exception {
        // Reset must remove stored credentials too, not only the tokens.
        mainPrefs().edit().putString("username", "me").putString("password", "pw").commit();
        h.mainScreen();
        h.drawer("nav_reset_login");
        assertEquals("", mainPrefs().getString("authtoken", "x"));
        assertEquals("", mainPrefs().getString("refreshtoken", "x"));
        // Unlike the tokens, which are blanked to empty strings, these keys are removed entirely.
        assertFalse(mainPrefs().contains("username") || mainPrefs().contains("password"));
        assertTrue(read(EcobeeWrap.actionHistoryFile).contains("Login information has been reset"));
        assertTrue(h.shows("Authorize"));
    }

    /** Tokens for the app's client id, as the server issues them after a sign-in. */
    private String[] tokens() throws Exception {
        // Performs the authorization_code grant directly over HTTP, so a test holds a token pair
        // the server accepts without signing in through the app; the array holds the access token
        // first and the refresh token second.
        HttpURLConnection http = (HttpURLConnection) new URL(h.server.baseUrl() + "/token").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.getOutputStream().write(("grant_type=authorization_code&client_id=YOUR_ECOBEE_CLIENT_ID&code="
                + h.server.authorizationCode("YOUR_ECOBEE_CLIENT_ID")).getBytes("UTF-8"));
        com.google.gson.JsonObject reply = com.google.gson.JsonParser.parseString(
                new String(http.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
        return new String[]{reply.get("access_token").getAsString(), reply.get("refresh_token").getAsString()};
    }

    // Login failure texts and the status-code mapping: a wrong API address (HTTP 404, status 3), a refresh
    // token that is no longer valid, and an unreachable server each give their own text; known
    // texts aren't reported to the crash logger.
    @Test
    public void loginFailureTexts() throws Exception {
        // The number of errors the crash logger holds now; the same number at the end proves that
        // none of the three known failures was reported.
        int reported = ErrorLogger.recorded.size();
        String[] tokens = tokens();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(h.app);
        // A "/v9" prefix points the groups path at something the server doesn't serve, so it
        // answers HTTP 404, shown as an ecobee site error.
        prefs.edit().putString("prefApiBaseUrl", h.server.baseUrl() + "/v9").commit();
        startReturning(tokens[0], tokens[1]);
        assertTrue(h.screenText(), h.screenText().contains("Login failed! Ecobee site error: Not Found"));
        // Restoring the real base address before Retry lets the same tokens sync normally.
        prefs.edit().putString("prefApiBaseUrl", h.server.baseUrl()).commit();
        h.clickText("Retry");
        h.advance(4);
        assertEquals("Maple Street House", ((AppCompatActivity) h.current()).getSupportActionBar().getTitle());
        assertFalse(h.screenText().contains("failed!"));

        // The refresh token was used elsewhere (another device), then the access token expires.
        HttpURLConnection http = (HttpURLConnection) new URL(h.server.baseUrl() + "/token").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // Using the refresh token here spends the copy the app holds, and the 200 reply confirms
        // the server accepted it.
        http.getOutputStream().write(("grant_type=refresh_token&client_id=YOUR_ECOBEE_CLIENT_ID&refresh_token=" + tokens[1]).getBytes("UTF-8"));
        assertEquals(200, http.getResponseCode());
        // Expiring the access token forces the app to use its spent refresh token, which the
        // server rejects with status 1.
        h.server.expireTokens();
        leaveAndReturn();
        assertTrue(h.screenText(), h.screenText().contains("Login failed! (1) invalid_grant"));
        assertTrue(h.screenText().contains(h.app.getString(R.string.internal_error)));

        // With the server stopped the connection itself fails, which gives the cannot-connect text
        // instead of an HTTP or status error.
        h.server.stop();
        h.clickText("Retry");
        assertTrue(h.screenText(), h.screenText().contains("Login failed! Cannot connect to ecobee"));
        assertEquals(reported, ErrorLogger.recorded.size());
    }

    // An access token the server no longer knows (status 1) with a valid refresh token: the tokens
    // are refreshed and the groups read again, so the locations load. An address that answers a web
    // page instead of the API fails the sync.
    @Test
    public void rejectedTokenIsRefreshedAndGroupsReadAgain() throws Exception {
        // A valid refresh token paired with an access token the server never issued.
        String[] tokens = tokens();
        int from = h.server.requests().size();
        startReturning("at-unknown", tokens[1]);
        h.advance(4);
        // The groups call is rejected by the unknown access token, yet the app refreshes and reads
        // the groups again instead of showing a failure.
        assertEquals(List.of("GET /1/group", "POST /token", "GET /1/group", "POST /graphql"), calls(from).subList(0, 4));
        assertEquals("Maple Street House", ((AppCompatActivity) h.current()).getSupportActionBar().getTitle());
        assertFalse(h.screenText().contains("failed!"));

        // With the API base pointing at the authorize page, every API call returns that web page
        // instead of an API reply.
        PreferenceManager.getDefaultSharedPreferences(h.app).edit()
                .putString("prefApiBaseUrl", h.server.baseUrl() + "/authorize?response_type=code&client_id=portal&page=").commit();
        leaveAndReturn();
        assertTrue(h.screenText(), h.screenText().contains("Login failed! Unexpected response from ecobee"));
    }

    // In homes mode, when the homes request fails, the thermostats no home holds form the extra
    // location, which loads them by their ids.
    @Test
    public void homesModeLoadsUnplacedThermostatsByTheirIds() throws Exception {
        // Pointing prefGraphqlUrl at /nohomes makes the homes query fail while homes mode is on.
        PreferenceManager.getDefaultSharedPreferences(h.app).edit().putBoolean("prefUseHomes", true)
                .putString("prefGraphqlUrl", h.server.baseUrl() + "/nohomes").commit();
        h.mainScreen();
        List<String> loaded = new ArrayList<>();
        // Keeps only requests whose path is exactly /1/thermostat and cuts each body before its
        // include part, leaving just the selection to compare.
        for (EcobeeServer.Request r : h.received("/1/thermostat")) if (r.path().equals("/1/thermostat")) loaded.add(r.body().substring(0, r.body().indexOf(",\"include")));
        // Exactly one such request is expected, selecting the three unplaced thermostats by id in
        // a single comma-separated match.
        assertEquals(List.of("{\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"511826134455,511826134467,522904871201\""), loaded);
    }
}
