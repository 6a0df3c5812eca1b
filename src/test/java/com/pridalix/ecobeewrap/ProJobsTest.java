/*
 * Exercises the pro tier through AppHarness. Pro status comes from purchases the billing client
 * reports when MainActivity starts; tests seed those per query type ("subs" or "inapp") through
 * BillingClientImpl's test setters, then read EcobeeWrap.isPro, the isPro preference and the buy
 * menu item. EcobeeWrap.isPro is a static shared by all tests, so setUp and tearDown both clear
 * it, and tearDown also restores a ready client with no purchases. Other tests cover ad banners,
 * ad SDK startup, the FAQ, About, the rate-prompt counter, the tutorial and the confirmation shown
 * before an external link opens.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import billing.BillingClientImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pro status and purchase (billing stand-in), ads, FAQ, About, rate prompt, review, tutorial, confirm-then-open. */
@RunWith(RobolectricTestRunner.class)
public class ProJobsTest {
    private AppHarness h;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.withExampleData();
        prefs = PreferenceManager.getDefaultSharedPreferences(h.app);
        // Marks the first usage as done so a start opens MainActivity rather than the tutorial;
        // tutorialSlidesAndSkip removes the key to get the tutorial back.
        prefs.edit().putBoolean("first_usage1.0", false).commit();
        EcobeeWrap.isPro = false;
    }

    @After
    public void tearDown() {
        h.stop();
        BillingClientImpl.setReadyForTest(true);
        BillingClientImpl.setPurchasesForTest("subs", null);
        BillingClientImpl.setPurchasesForTest("inapp", null);
        EcobeeWrap.isPro = false;
    }

    /**
     * Builds a Purchase from its JSON form. The tests treat state 0 as counted and state 4 as
     * pending, and every purchase carries token tok-1, whose acknowledgement
     * buyProPathAndPurchaseUpdate waits for.
     */
    private static Purchase purchase(String sku, int state) {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"tok-1\",\"acknowledged\":false}", "sig");
    }

    /** The showing dialog with the given text (another dialog may be over it). */
    private static android.app.Dialog shownDialog(String text) {
        // The isShowing check skips recorded dialogs that are no longer on screen; the first
        // showing match in the list is returned, null if none.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppHarness.texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    private void press(android.app.Dialog d, int which) {
        // Both AppCompat and framework AlertDialogs can appear, each with its own getButton, so
        // the cast follows the dialog's type; any other Dialog type would throw ClassCastException
        // here.
        View b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        // Runs posted work so the button's effects (preference writes, new dialogs, started
        // intents) are in place before the caller asserts.
        h.idle();
    }

    private void restart() throws Exception {
        h.stop();
        // Clearing the recorded dialogs keeps shownDialog from matching a prompt left over from
        // the previous harness.
        org.robolectric.shadows.ShadowDialog.reset();
        h = AppHarness.withExampleData();
    }

    private MainActivity main() {
        // Every call starts a fresh MainActivity, and each start queries purchases again;
        // skusThatMakePro relies on this to evaluate each case anew.
        return h.start(MainActivity.class, new Intent(h.app, MainActivity.class));
    }

    private boolean buyVisible(MainActivity main) {
        return main.navMenu.findItem(R.id.menu_buy_pro).isVisible();
    }

    @Test
    public void proStatusOnResumeIsNonProWithoutAPurchase() {
        MainActivity main = main();
        assertFalse(EcobeeWrap.isPro);
        // The default is true, so this passes only if the start actually wrote false.
        assertFalse(prefs.getBoolean("isPro", true));
        assertTrue(buyVisible(main));
    }

    /** A backup that says pro gives no pro: the app's own purchase query at the next start finds no purchase. */
    @Test
    public void importedProWithoutAPurchaseIsReset() throws Exception {
        h.mainScreen();
        h.drawer("nav_import");
        h.pick(SettingsJobsTest.backupFile(h.app, SettingsJobsTest.backup("{\"public\":{\"isPro\":true},\"schedules\":{}}")).getPath());
        h.button("positive");
        // The imported backup sets the preference, yet the next start below leaves
        // EcobeeWrap.isPro false and the buy item visible, and saving a weekly report is still
        // refused as for a non-paid user.
        assertTrue(prefs.getBoolean("isPro", false));

        MainActivity main = main();
        assertFalse(EcobeeWrap.isPro);
        assertTrue(buyVisible(main));
        h.advance(4);
        h.drawer("nav_weekly_report");
        org.robolectric.Shadows.shadowOf(h.current()).clickMenuItem(R.id.report_save);
        h.idle();
        assertTrue(h.screenText(), h.screenText().contains("Only paid users can save reports!"));
    }

    @Test
    public void proStatusFromAQueriedPurchase() {
        BillingClientImpl.setPurchasesForTest("subs", Collections.singletonList(purchase("com.pridalix.ecobeewrap.3mo", 0)));
        MainActivity main = main();
        assertTrue(EcobeeWrap.isPro);
        assertTrue(prefs.getBoolean("isPro", false));
        assertFalse(buyVisible(main));
    }

    /** Which product ids, of which query, make pro; pending purchases don't count. */
    @Test
    public void skusThatMakePro() {
        // Each row is query type, product id, purchase state, expected pro. Only the 1mo
        // subscription in subs and ecobeepaid in inapp, both in state 0, give pro; the same ids in
        // state 4, in the other query, or the 12mo id do not.
        Object[][] cases = {
                {"subs", "com.pridalix.ecobeewrap.1mo", 0, true},
                {"inapp", "com.pridalix.ecobeewrap.ecobeepaid", 0, true},
                {"subs", "com.pridalix.ecobeewrap.3mo", 4, false},
                {"inapp", "com.pridalix.ecobeewrap.ecobeepaid", 4, false},
                {"subs", "com.pridalix.ecobeewrap.ecobeepaid", 0, false},
                {"inapp", "com.pridalix.ecobeewrap.3mo", 0, false},
                {"subs", "com.pridalix.ecobeewrap.12mo", 0, false}};
        for (Object[] c : cases) {
            // Both queries are emptied every round so one case's purchase cannot leak into the
            // next.
            BillingClientImpl.setPurchasesForTest("subs", null);
            BillingClientImpl.setPurchasesForTest("inapp", null);
            BillingClientImpl.setPurchasesForTest((String) c[0], Collections.singletonList(purchase((String) c[1], (Integer) c[2])));
            // Cleared so a true left by an earlier case cannot pass a case that expects false.
            EcobeeWrap.isPro = false;
            main();
            assertEquals(Arrays.toString(c), c[3], EcobeeWrap.isPro);
        }
    }

    @Test
    public void buyProPathAndPurchaseUpdate() {
        // With the client not ready, the buy item only reports that purchasing is unavailable.
        BillingClientImpl.setReadyForTest(false);
        MainActivity main = main();
        h.drawer("menu_buy_pro");
        assertTrue(h.screenText().contains("Google purchasing is not available!"));

        // the store lists the 3-month subscription; its buy flow ends unpaid
        BillingClientImpl.setReadyForTest(true);
        h.drawer("menu_buy_pro");
        // A started buy flow shows up as a launch of ProxyBillingActivity among the intents the
        // harness records, polled with idleUntil; no error text may appear and pro stays off until
        // a purchase arrives.
        assertTrue(h.idleUntil(() -> h.started.stream().anyMatch(i -> i.getComponent().getClassName().equals(ProxyBillingActivity.class.getName())), 10));
        assertFalse(h.screenText(), h.screenText().contains("Google Play error"));
        assertFalse(EcobeeWrap.isPro);

        // The purchase arrives through the client's update listener, apart from the buy flow. A
        // state-0 purchase must be acknowledged by its token (waited for below), turns pro on,
        // hides the buy item and both navPurchase items, and shows a thank-you.
        main.billingClient.deliverPurchasesUpdated(Collections.singletonList(purchase("com.pridalix.ecobeewrap.3mo", 0)));
        h.idle();
        assertTrue(h.idleUntil(() -> BillingClientImpl.isAcknowledgedForTest("tok-1"), 10));
        assertTrue(EcobeeWrap.isPro);
        assertFalse(buyVisible(main));
        assertFalse(main.navMenu.findItem(R.id.navPurchaseA).isVisible());
        assertFalse(main.navMenu.findItem(R.id.navPurchaseB).isVisible());
        assertTrue(h.screenText().contains("Thank you"));
    }

    @Test
    public void pendingPurchaseUpdateDoesNotMakePro() {
        MainActivity main = main();
        main.billingClient.deliverPurchasesUpdated(Collections.singletonList(purchase("com.pridalix.ecobeewrap.3mo", 4)));
        h.idle();
        assertFalse(EcobeeWrap.isPro);
        assertFalse(h.screenText().contains("Thank you"));
    }

    /**
     * Collects every MaxAdView in the current activity's view tree, depth first, so banners
     * anywhere in the layout are checked.
     */
    private List<MaxAdView> banners() {
        List<MaxAdView> out = new ArrayList<>();
        collect(h.current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<MaxAdView> out) {
        if (v instanceof MaxAdView) out.add((MaxAdView) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void bannersForNonProHiddenForPro() throws Exception {
        h.mainScreen();
        List<MaxAdView> ads = banners();
        assertFalse(ads.isEmpty());
        for (MaxAdView ad : ads) assertEquals(View.VISIBLE, ad.getVisibility());
        // Clearing this named preference file before restarting keeps the first start's stored
        // state from influencing the second, so pro there can only come from the seeded
        // subscription.
        h.app.getSharedPreferences("com.pridalix.ecobeewrap", 0).edit().clear().commit();
        restart();
        BillingClientImpl.setPurchasesForTest("subs", Collections.singletonList(purchase("com.pridalix.ecobeewrap.3mo", 0)));
        h.mainScreen();
        assertTrue(EcobeeWrap.isPro);
        for (MaxAdView ad : banners()) assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void adSdkStartsInOnCreate() throws Exception {
        ad.view.SharedState.lastConfigureTime = 0;
        main();
        assertTrue(ads.AdContext.configured);
        File appInfo = new File(h.app.getFilesDir(), "adc3/AppInfo");
        assertTrue(appInfo.exists());
        // The ad SDK startup leaves an AppInfo file under adc3 in the files directory, containing
        // the app id string checked here.
        assertTrue(new String(java.nio.file.Files.readAllBytes(appInfo.toPath()), "UTF-8").contains("YOUR_ADCOLONY_APP_ID"));
    }

    @Test
    public void faqAnswersToggle() {
        main();
        h.drawer("nav_faq");
        assertTrue(h.screenText().contains("FAQ"));
        String[] questions = h.app.getResources().getStringArray(R.array.faq_title);
        String[] answers = h.app.getResources().getStringArray(R.array.faq);
        // Answers start hidden; each click on a question toggles its answer, so two clicks bring
        // back the hidden state.
        assertFalse(h.screenText().contains(answers[0]));
        h.clickText(questions[0]);
        assertTrue(h.screenText().contains(answers[0]));
        h.clickText(questions[0]);
        assertFalse(h.screenText().contains(answers[0]));
        // The images are reached by child index past the 2 * questions.length question and answer
        // children: the widget image sits one past them and starts GONE, the screen image three
        // past and starts INVISIBLE.
        android.widget.LinearLayout faq = h.dialog().findViewById(2131362737);
        View widgetImage = faq.getChildAt(2 * questions.length + 1);
        assertEquals(View.GONE, widgetImage.getVisibility());
        h.clickText("How do I use the widget?");
        assertEquals(View.VISIBLE, widgetImage.getVisibility());
        View screenImage = faq.getChildAt(2 * questions.length + 3);
        assertEquals(View.INVISIBLE, screenImage.getVisibility());
        h.clickText("How do I use the main screen?");
        assertEquals(View.VISIBLE, screenImage.getVisibility());
    }

    @Test
    public void aboutShowsTheVersion() {
        main();
        h.menu("action_about");
        TextView about = h.dialog().findViewById(2131362317);
        assertTrue(about.getText().toString(), about.getText().toString().contains("Version 1.0.0"));
    }

    @Test
    public void ratePromptEvery15thStart() throws Exception {
        main();
        // Every start raises USAGE_COUNT by one. Traced here: 13 becomes 14 with no prompt, 14
        // becomes 15 with the prompt; the neutral button sets -1, and a start at -1 neither raises
        // it nor prompts. COUNTER ends at 4 after this test's four starts.
        assertEquals(6, prefs.getInt("USAGE_COUNT", 0));
        prefs.edit().putInt("USAGE_COUNT", 13).commit();
        restart();
        main();
        assertEquals(14, prefs.getInt("USAGE_COUNT", 0));
        assertNull(shownDialog("Please rate us!"));
        restart();
        main();
        assertEquals(15, prefs.getInt("USAGE_COUNT", 0));
        press(shownDialog("Please rate us!"), android.content.DialogInterface.BUTTON_NEUTRAL);
        assertEquals(-1, prefs.getInt("USAGE_COUNT", 0));
        restart();
        main();
        assertEquals(-1, prefs.getInt("USAGE_COUNT", 0));
        assertNull(shownDialog("Please rate us!"));
        assertEquals(4, prefs.getInt("COUNTER", 0));
    }

    @Test
    public void rateOpensTheStorePageWhenReviewIsUnavailable() {
        // Raised to 30 at start, which brings the rate prompt up again.
        prefs.edit().putInt("USAGE_COUNT", 29).commit();
        main();
        press(shownDialog("Please rate us!"), android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, prefs.getInt("USAGE_COUNT", 0));
        // With in-app review unavailable, the positive button opens the store details page for the
        // app; the harness records external intents in order, so the last one is the store intent.
        Intent store = h.external.get(h.external.size() - 1);
        assertEquals(Uri.parse("market://details?id=com.pridalix.ecobeewrap"), store.getData());
    }

    @Test
    public void tutorialSlidesAndSkip() {
        prefs.edit().remove("first_usage1.0").commit();
        main();
        assertTrue(h.current() instanceof AppTutorial);
        assertTrue(h.shows("Welcome to ecobeeWrap"));
        assertTrue(h.shows("1 / 4"));
        h.clickText("Skip");
        assertTrue(h.current() instanceof MainActivity);
    }

    @Test
    public void confirmThenOpen() {
        MainActivity main = main();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/help"));
        MainActivity.confirmThenLaunch(main, link);
        h.idle();
        assertTrue(h.shows("Caution"));
        // Declining must launch nothing, so the external intent count stays as it was; accepting
        // then launches exactly the given link.
        int before = h.external.size();
        h.button("negative");
        assertEquals(before, h.external.size());
        MainActivity.confirmThenLaunch(main, link);
        h.idle();
        h.button("positive");
        assertEquals("https://example.org/help", h.external.get(h.external.size() - 1).getDataString());
    }
}
