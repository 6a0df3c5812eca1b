/*
 * Drives the main thermostat screen. onCreate wires the drawer, toolbar, pager, pull-to-refresh,
 * bottom sheet and billing client, and configures the ad SDK for non-pro users. onResume
 * reconnects billing, starts the auto-refresh timer, applies the background and may start a
 * refresh or an update check. Data loads through refreshData (EcobeeSyncTask) or syncAllLocations
 * (one ThermostatLoader per location), and updateMainScreen turns currentLocation into a summary
 * page plus one page per sensor. currentLocation, pendingLocId and killedLocId carry the chosen
 * location across lifecycle calls, while startTimeMillis and endTimeMillis are shared by the
 * vacation dialog and its date, time and forever handlers.
 */
package com.pridalix.ecobeewrap;

import remoteconfig.tasks.TaskDispatcher;

import auth.SignedInUser;

import authimpl.UserImpl;

import ads.AdContext;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;


import com.google.gson.Gson;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.appset.AppSet;
import app.thermostat.PostedTask;
import com.google.android.gms.common.api.internal.N_2;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.measurement.internal.w_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import common.AdOptions;
import common.ProductParams;
import callbacks.RowTable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBarDrawerToggle;
import logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import adsdk.AdBootstrap;
import adsdk.AdConfigurator;
import adsdk.AdFlag;
import ad.view.JsonMessage;
import ad.view.AdServices;
import ad.view.DispatchTask;
import ad.view.SharedState;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.CallbackAdapter;


import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import billing.BillingCallable;
import billing.BillingClientImpl;
import billing.BillingConnection;
import billing.BillingLogEvents;
import billing.BillingResponse;
import billing.BillingResults;
import billing.Product;
import billing.ReceiverHolder;

import billingparams.ProductQuery;

import app.dispatch.DispatchWrapper;

import crash.ErrorLogger;

import crashcore.CrashCore;

import datacollection.CollectionArbiter;

import androidx.core.graphics.ColorUtils;

import androidx.core.content.ContextCompat;

import androidx.core.content.res.ResourcesCompat;

import review.ReviewManagerImpl;
import review.ReviewRunnable;

import reviewerrors.ReviewErrors;

import playcore.ApiError;

import service.ServiceBinder;

import playlog.TagLog;
import playlog.TagLogger;

import update.UpdateManager;
import update.UpdateRunnable;
import update.UpdateService;

import updatebinder.UpdateBinder;

import util.JsonUtils;

import com.google.android.material.snackbar.Snackbar;
import snackbar.SnackActionListener;

import app.thermostat.NotificationHelper;


import options.BillingOptions;

import app.core.ExposureCheckTask;

import text.StringJoiner;

import app.thermostat.AboutDialog;
import app.thermostat.DialogClickHandler;
import app.thermostat.AuthActionClickListener;
import app.thermostat.AdAndTaskListener;
import app.thermostat.AppLovinInitListener;
import app.thermostat.MainActivityCallbacks;
import app.thermostat.CheckedItemsClickListener;
import app.thermostat.ComfortHoldTask;
import app.thermostat.DatePickerListener;
import app.thermostat.DialogActionListener;
import app.thermostat.ReauthorizeListener;
import app.thermostat.EcobeeSyncTask;
import app.thermostat.ImageToggleClickListener;
import app.thermostat.InvisibleToggleClickListener;
import app.thermostat.LocationsFragment;
import app.thermostat.NoOpClickListener;
import app.thermostat.RestoreScheduleAdapter;
import app.thermostat.SavedItemsDeleteListener;
import app.thermostat.NoOpViewClickListener;
import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;
import app.thermostat.ThermostatCallbacks;
import app.thermostat.ThermostatFragment;
import app.thermostat.ThermostatLoader;
import app.thermostat.ThermostatNameAdapter;
import app.thermostat.ThermostatPagerAdapter;
import app.thermostat.TimePickerListener;
import app.thermostat.ToggleVisibilityClickListener;
import app.thermostat.UiThreadTimerTask;
import app.thermostat.VacationSettingsClickListener;

public class MainActivity extends AppCompatActivity implements LifecycleObserver, OnRefreshListener {
    public static final int UNSET_VALUE;
    /**
     * Preference key for the per-version first-use flag. onResume builds it from the major.minor
     * part of versionName. If parsing fails it keeps its earlier value, which is null before the
     * first successful build.
     */
    public String firstUsageKey;
    public FrameLayout bottomSheetContainer;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    public BillingClientImpl billingClient;
    public ViewPager viewPager;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Created in onResume only when an auto-refresh interval is set and no timer exists yet, and
     * cancelled in onDestroy. The null check keeps repeated resumes from stacking a second timer
     * on the same activity.
     */
    public Timer refreshTimer = null;
    /**
     * Set true in onCreate and false in onDestroy. updateMainScreen and editClick read it so they
     * stop before showing pages or a dialog for an activity that is going away. Being volatile, a
     * write made on one thread is seen by reads on any other.
     */
    public volatile boolean isActive = true;
    /**
     * Set true by updateMainScreen and false in onDestroy. onResume starts a refresh while it is
     * false, even when the last refresh is recent.
     */
    public boolean dataLoaded = false;
    /**
     * The location whose sensors are shown as pages. Its mode becomes the toolbar title, and its
     * name keys the drawer selection and the weather screen.
     */
    public Thermostat currentLocation = null;
    /**
     * Set to currentLocation just before syncAllLocations runs, from the refresh menu item or from
     * load.
     */
    public Thermostat previousLocation = null;
    public Menu navMenu;
    /**
     * The authorize dialog built by showAuthorizeDialog. refreshData starts no sync while it is
     * showing, and showAuthorizeDialog reuses it rather than stacking a second copy.
     */
    public AlertDialog activeDialog = null;
    /**
     * Built on the first startRefreshTask call and kept afterwards. Later calls reuse that loader
     * with the location and flag it was first given.
     */
    public ThermostatLoader refreshTask = null;
    public ThermostatPagerAdapter pagerAdapter = null;
    /**
     * Parallel to pageTitles: the title at index i names the fragment at index i. updateMainScreen
     * clears and refills both together, and the summary page, when present, is always at index 0,
     * which onStart relies on when it removes title 0.
     */
    public final Vector<Fragment> pageFragments = new Vector<>();
    public final Vector<String> pageTitles = new Vector<>();
    public TabLayout tabLayout;
    /**
     * Created once and reused across rebuilds so the summary page is not recreated on every
     * refresh. While it is null, updateMainScreen treats the call as a first load when picking the
     * starting page.
     */
    public LocationsFragment summaryFragment = null;
    /**
     * Thermostat id to jump to once the pages exist. It is filled from the launch or new intent
     * and cleared to empty once that page is selected. It can be null when the intent lacks the
     * extra, so every reader checks both null and empty.
     */
    public String pendingLocId = "";
    /**
     * Location name written to the intent in onStop and read back from it in onResume.
     * selectLocationById also sets it when it switches to another location.
     */
    public String killedLocId = null;
    /**
     * Initialised with the activity so it is never null when onCreate hands it to the billing
     * client as the purchases-updates listener.
     */
    public final ThermostatCallbacks purchaseListener = new ThermostatCallbacks(this);

    /**
     * Builds the FAQ dialog. Questions and answers come from two string arrays paired by index,
     * and each answer starts hidden below its question. Two fixed entries with images follow. The
     * answers array must have at least as many items as the questions array, or indexing
     * answers[i] throws.
     */
    public static void showFaqDialog(MainActivity activity) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        View rootView = LayoutInflater.from(activity).inflate(2131558535, null, false);
        TextView introText = rootView.findViewById(2131362938);
        // buildWhatsNewDialog inflates the same layout and fills this text view with its message.
        // The FAQ does not use the view, so it is removed from the layout.
        introText.setVisibility(View.GONE);

        LinearLayout faqContainer = rootView.findViewById(2131362737);
        // This params object first sizes the widget image, which is centred. It is replaced
        // further down with a full-width, fixed-height one for the screenshot.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        params.rightMargin = 20;
        String[] questions = activity.getResources().getStringArray(R.array.faq_title);
        String[] answers = activity.getResources().getStringArray(R.array.faq);
        for (int i = 0; i < questions.length; i++) {
            TextView questionView = new TextView(activity);
            questionView.setText(questions[i]);
            questionView.setTypeface(Typeface.DEFAULT_BOLD);
            questionView.setPadding(20, 0, 5, 10);
            questionView.setTextSize(EcobeeWrap.generalFontSize);
            TextView answerView = new TextView(activity);
            answerView.setText(answers[i]);
            answerView.setVisibility(View.GONE);
            answerView.setPadding(30, 0, 5, 10);
            answerView.setTextSize(EcobeeWrap.generalFontSize);
            // Each question gets its own listener bound to the answer view right after it, so
            // tapping a question affects only its own answer.
            questionView.setOnClickListener(new ToggleVisibilityClickListener(answerView));
            faqContainer.addView(questionView);
            faqContainer.addView(answerView);
        }
        // Widget help
        TextView widgetHeading = new TextView(activity);
        widgetHeading.setText("How do I use the widget?");
        widgetHeading.setTypeface(Typeface.DEFAULT_BOLD);
        widgetHeading.setPadding(20, 0, 5, 10);
        widgetHeading.setTextSize(EcobeeWrap.generalFontSize);
        faqContainer.addView(widgetHeading);
        ImageView widgetImage = new ImageView(activity);
        widgetImage.setBackgroundResource(2131231073);
        // The widget image starts GONE and takes no space. The screenshot below starts INVISIBLE
        // instead, so it keeps its 1080-pixel slot in the list even while hidden.
        widgetImage.setVisibility(View.GONE);
        params.gravity = Gravity.CENTER;
        widgetImage.setLayoutParams(params);
        widgetImage.setPadding(30, 0, 5, 10);
        widgetImage.setAdjustViewBounds(true);
        widgetImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        faqContainer.addView(widgetImage);
        widgetHeading.setOnClickListener(new ImageToggleClickListener(widgetImage));
        // Main screen help
        TextView mainHeading = new TextView(activity);
        mainHeading.setText("How do I use the main screen?");
        mainHeading.setTypeface(Typeface.DEFAULT_BOLD);
        mainHeading.setPadding(20, 0, 5, 10);
        mainHeading.setTextSize(EcobeeWrap.generalFontSize);
        faqContainer.addView(mainHeading);
        ImageView screenshot = new ImageView(activity);
        screenshot.setBackgroundResource(2131231072);
        screenshot.setPadding(30, 0, 5, 10);
        screenshot.setVisibility(View.INVISIBLE);
        // Full width and 1080 pixels tall. Together with FIT_XY, the screenshot is stretched to
        // fill exactly that box whatever its own aspect ratio.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1080);
        params.leftMargin = 20;
        params.rightMargin = 20;
        screenshot.setLayoutParams(params);
        screenshot.setAdjustViewBounds(true);
        screenshot.setScaleType(ImageView.ScaleType.FIT_XY);
        faqContainer.addView(screenshot);
        mainHeading.setOnClickListener(new InvisibleToggleClickListener(screenshot));

        builder.setTitle("FAQ");
        builder.setPositiveButton("OK", new DialogActionListener(6));
        builder.setView(rootView);
        builder.show();
    }

    /**
     * Starts the in-app review request. Without a bound service it returns a task that has already
     * failed with code -1. Otherwise it queues a TaskCompletionSource with the service binder and
     * posts the request to the binder's handler. In both cases the task's completion goes to
     * TaskDispatcher together with reviewFlow, which wraps the same review manager.
     */
    public static void showInAppReview(MainActivity activity) {
        Context ctx = activity.getApplicationContext();
        // Falls back to the activity itself when no application context is available, so the
        // review manager always gets a context.
        if (ctx == null) {
            ctx = activity;
        }
        ReviewManagerImpl reviewManager = new ReviewManagerImpl(ctx);
        ProductParams reviewFlow = new ProductParams(reviewManager);
        TagLogger reviewLog = ReviewManagerImpl.LOG;
        reviewLog.info("requestInAppReview (%s)", reviewManager.packageName);
        final Task task;
        // No service means the review cannot be requested. The error is logged at ERROR level only
        // when the PlayCore tag allows it, and the task fails at once.
        if (reviewManager.service == null) {
            Object[] arrayOfObject = new Object[0];
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e(
                        "PlayCore",
                        TagLogger.format(
                                reviewLog.tag,
                                "Play Store app is either not installed or not the official version",
                                arrayOfObject));
            }
            // The message text comes from ReviewErrors for code -1. When that map has no entry for
            // -1, the part after the colon is empty and no reference is appended.
            String formattedMessage =
                    String.format(
                            Locale.getDefault(),
                            "Review Error(%d): %s",
                            Integer.valueOf(-1),
                            !ReviewErrors.messages.containsKey(Integer.valueOf(-1))
                                    ? ""
                                    : (String) ReviewErrors.messages.get(Integer.valueOf(-1))
                                    + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                                    + ((String) ReviewErrors.codes.get(Integer.valueOf(-1)))
                                    + ")");
            com.google.android.gms.common.api.Status status =
                    new com.google.android.gms.common.api.Status(-1, formattedMessage);
            task = Tasks.forException(new ApiError(status));
        } else {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            ServiceBinder reviewManager1 = reviewManager.service;
            ReviewRunnable runnable =
                    new ReviewRunnable(reviewManager, taskCompletionSource, taskCompletionSource, 0);
            // The source is added to the binder's pending tasks under its lock, and the completion
            // listener is attached in the same block. This way the binder tracks the task before
            // any request can finish it.
            synchronized (reviewManager1.lock) {
                reviewManager1.pendingTasks.add(taskCompletionSource);
                taskCompletionSource
                        .getTask()
                        .addOnCompleteListener(new RowTable(22, reviewManager1, taskCompletionSource));
            }
            synchronized (reviewManager1.lock) {
                // connectionCount counts users of the binder connection. A value already above
                // zero only adds a debug log, and the request is posted either way.
                if (reviewManager1.connectionCount.getAndIncrement() > 0) {
                    TagLogger binderLog = reviewManager1.logger;
                    Object[] noArgs = new Object[0];
                    if (Log.isLoggable("PlayCore", 3)) {
                        Log.d("PlayCore", TagLogger.format(binderLog.tag, "Already connected to the service.", noArgs));
                    }
                }
            }
            // The outer runnable wraps the request runnable and runs on the binder's handler. The
            // returned task completes only when the source is set later.
            ReviewRunnable runnable1 =
                    new ReviewRunnable(reviewManager1, taskCompletionSource, runnable, 1);
            reviewManager1.getHandler().post(runnable1);
            task = taskCompletionSource.getTask();
        }
        task.addOnCompleteListener(new TaskDispatcher(29, activity, reviewFlow));
    }

    /**
     * Asks for confirmation before launching launchIntent. Only the Yes handler receives the
     * intent, so Cancel or dismissing the cancelable dialog starts nothing.
     */
    public static void confirmThenLaunch(MainActivity activity, Intent launchIntent) {
        MaterialAlertDialogBuilder confirmBuilder = new MaterialAlertDialogBuilder(activity);
        confirmBuilder.setTitle("Caution");
        confirmBuilder.setMessage(2131952048);
        confirmBuilder.setCancelable(true);
        confirmBuilder.setPositiveButton("Yes", new DialogClickHandler(4, activity, launchIntent, false));
        confirmBuilder.setNegativeButton("Cancel", new DialogActionListener(5));
        confirmBuilder.create().show();
    }

    /**
     * Offers the current location's schedules for saving. The Save handler receives the same
     * adapter that backs the list, so it reads whatever the user selected in the dialog.
     */
    public static void saveSchedules(MainActivity activity) {
        ThermostatNameAdapter schedulesAdapter = new ThermostatNameAdapter(activity, activity.currentLocation);
        MaterialAlertDialogBuilder saveBuilder = new MaterialAlertDialogBuilder(activity);
        saveBuilder.setTitle("Save schedules");
        View dialogView = LayoutInflater.from(activity).inflate(2131558666, null);
        saveBuilder.setPositiveButton("Save", new DialogClickHandler(5, activity, schedulesAdapter, false));
        saveBuilder.setNegativeButton("Cancel", new DialogActionListener(9));
        RecyclerView selectionList = dialogView.findViewById(2131362643);
        selectionList.setAdapter(schedulesAdapter);
        selectionList.setLayoutManager(new LinearLayoutManager(activity));
        TextView selectionHint = dialogView.findViewById(2131362668);
        selectionHint.setText(R.string.select_schedules);
        saveBuilder.setView(dialogView);
        saveBuilder.show();
    }

    /**
     * Uses the same list layout as saveSchedules, but with an adapter of saved schedules. The
     * builder is fully configured first; when the adapter has no items, a message is shown instead
     * of the dialog.
     */
    public static void restoreSchedules(MainActivity activity) {
        RestoreScheduleAdapter schedulesAdapter = new RestoreScheduleAdapter(activity, activity.currentLocation);
        MaterialAlertDialogBuilder restoreBuilder = new MaterialAlertDialogBuilder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(2131558666, null);
        restoreBuilder.setTitle("Restore schedules");
        restoreBuilder.setPositiveButton("Restore", new DialogClickHandler(6, activity, schedulesAdapter, false));
        restoreBuilder.setNegativeButton("Cancel", new DialogActionListener(10));
        RecyclerView savedSchedulesList = dialogView.findViewById(2131362643);
        savedSchedulesList.setAdapter(schedulesAdapter);
        savedSchedulesList.setLayoutManager(new LinearLayoutManager(activity));
        TextView infoText = dialogView.findViewById(2131362668);
        infoText.setText(R.string.select_restore);
        restoreBuilder.setView(dialogView);
        if (schedulesAdapter.items.size() < 1) {
            activity.showMessage("No schedules to restore!");
        } else {
            restoreBuilder.show();
        }
    }

    /**
     * Lists the app's private files and offers every file whose name contains ".schedules" for
     * deletion, with that text removed. For example "Home.schedules" appears as "Home". listFiles
     * returns null when the directory cannot be read, which is reported as nothing to delete.
     */
    public static void deleteSchedules(MainActivity activity) {
        File storageDir = new File(activity.getFilesDir().toString());
        File[] scheduleFiles = storageDir.listFiles();
        if (scheduleFiles == null) {
            activity.showMessage("No schedules to delete!");
            return;
        }
        ArrayList<String> fileNames = new ArrayList<>();
        for (File file : scheduleFiles) {
            if (file.isFile() && file.getName().contains(".schedules")) {
                fileNames.add(file.getName().replace(".schedules", ""));
            }
        }
        if (fileNames.size() == 0) {
            activity.showMessage("No saved schedules to delete!");
        } else {
            CharSequence[] itemArray = fileNames.toArray(new CharSequence[fileNames.size()]);
            // One flag per listed name, in the same order as fileNames. The click listener updates
            // it and the delete listener reads it, which maps each checked index back to a file
            // name.
            boolean[] checked = new boolean[itemArray.length];
            MaterialAlertDialogBuilder deleteBuilder = new MaterialAlertDialogBuilder(activity);
            deleteBuilder.setCancelable(true);
            deleteBuilder.setTitle("Choose schedules to delete");
            // Passing null as the initial checked state leaves every item unchecked, which matches
            // the all-false array.
            deleteBuilder.setMultiChoiceItems(itemArray, null, new CheckedItemsClickListener(checked, 0));
            deleteBuilder.setPositiveButton("Delete", new SavedItemsDeleteListener(activity, checked, fileNames, 0));
            deleteBuilder.setNegativeButton("Cancel", new DialogActionListener(11));
            deleteBuilder.show();
        }
    }

    /**
     * Shows the reports saved for the signed-in user. Without a user it only shows a message.
     * Otherwise the user's uid goes into a Firestore lookup, and MainActivityCallbacks handles the
     * result when it completes.
     */
    public static void showSavedReports(MainActivity activity) {
        SignedInUser user = FirebaseAuth.getInstance().f;
        if (user == null) {
            activity.showMessage("No saved reports!");
        } else {
            FirebaseFirestore.b().a().c(((UserImpl) user).info.uid).a().a()
                    .addOnCompleteListener(new MainActivityCallbacks(activity));
        }
    }

    /**
     * Queries the details of a single subscription product. It stops with a message when billing
     * is not ready. Each failure path below reports to the same listener with an empty product
     * list, so the listener handles success and failure in one place.
     */
    public static void purchaseSubscription(MainActivity activity) {
        if (!activity.billingClient.isReady()) {
            activity.showMessage("Google purchasing is not available!");
            return;
        }
        N_2 queryParams = new N_2(20, false);
        ProductParams productParams = new ProductParams(20, false);
        productParams.value = "com.pridalix.ecobeewrap.3mo";
        productParams.extra = "subs";
        Product product = new Product(productParams);
        Object[] products = {product};
        List productList = java.util.Arrays.asList(products);
        if (productList == null || productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        // All requested products must share one product type
        HashSet<String> productTypes = new HashSet<>();
        Iterator cursor = productList.listIterator(0);
        while (cursor.hasNext()) {
            Product item = (Product) cursor.next();
            // Products of type "play_pass_subs" are left out of the set, so only the other types
            // must all be equal. The single "subs" product here gives a set of size one and
            // passes.
            if (!"play_pass_subs".equals(item.productType)) {
                productTypes.add(item.productType);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        queryParams.c = zzai.zzj(productList);
        ProductQuery productQuery = new ProductQuery(queryParams);
        BillingClientImpl client = activity.billingClient;
        MainActivityCallbacks detailsListener = new MainActivityCallbacks(activity);
        // The client's readiness is checked again before the query. A disconnected client reports
        // the disconnected result with an empty list.
        if (!client.isReady()) {
            BillingResponse disconnected = BillingResults.disconnected;
            client.logFailure(BillingLogEvents.failure(2, 7, disconnected));
            detailsListener.onProductDetailsResponse(disconnected, new ArrayList<>());
        } else if (!client.productDetailsSupported) {
            zzb.zzk("BillingClient", "Querying product details is not supported.");
            BillingResponse notSupported = BillingResults.notSupported;
            client.logFailure(BillingLogEvents.failure(20, 7, notSupported));
            detailsListener.onProductDetailsResponse(notSupported, new ArrayList<>());
        } else if (client.executeAsync(new BillingCallable(client, productQuery, detailsListener, 0), 30000L,
                new DispatchTask(14, client, detailsListener, false), client.getUiHandler()) == null) {
            BillingResponse timeout = client.timeoutResult();
            client.logFailure(BillingLogEvents.failure(25, 7, timeout));
            detailsListener.onProductDetailsResponse(timeout, new ArrayList<>());
        }
    }

    /**
     * Shows three choices for report credentials. Only the neutral Reset button gets a handler
     * bound to the activity; the other two use DialogActionListener.
     */
    public static void confirmResetReportCredentials(MainActivity activity) {
        MaterialAlertDialogBuilder resetBuilder = new MaterialAlertDialogBuilder(activity);
        resetBuilder.setTitle("Reset report credentials");
        resetBuilder.setMessage(2131952049);
        AuthActionClickListener resetListener = new AuthActionClickListener(activity, 1);
        resetBuilder.setNeutralButton("Reset", resetListener);
        resetBuilder.setPositiveButton("Delete and reset", new DialogActionListener(8));
        resetBuilder.setNegativeButton("Cancel", new DialogActionListener(7));
        resetBuilder.create().show();
    }

    /**
     * Removes the stored username and password with commit, so both are written before the method
     * continues. It then blanks both tokens in memory and in preferences before refreshData runs,
     * so the sync it starts sees no tokens.
     */
    public static void resetLoginInfo(MainActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("com.pridalix.ecobeewrap", 0);
        prefs.edit().remove("username").commit();
        prefs.edit().remove("password").commit();
        EcobeeWrap.authToken = "";
        EcobeeWrap.refreshToken = "";
        prefs.edit().putString("authtoken", EcobeeWrap.authToken).apply();
        prefs.edit().putString("refreshtoken", EcobeeWrap.refreshToken).apply();
        activity.refreshData();
        activity.showMessage("Login information has been reset");
    }

    /**
     * Opens the weather screen for the current location, passing its name as "locID".
     * REORDER_TO_FRONT brings an existing weather screen forward instead of stacking another. It
     * needs a location with at least one sensor, and any exception is logged instead of thrown.
     */
    public final void openWeatherReport() {
        try {
            if (currentLocation == null || currentLocation.sensors.size() == 0) {
                showMessage("Cannot launch weather right now");
            } else {
                if (!EcobeeWrap.isPro) {
                    showInterstitialAd();
                }
                Intent weatherIntent = new Intent(this, WeatherReport.class);
                weatherIntent.putExtra("locID", currentLocation.name);
                weatherIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(weatherIntent);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds the screen from currentLocation: inside and outside temperatures, the forecast
     * sheet, analytics events, the away and edit buttons, the toolbar title, the drawer check, and
     * finally the pages and tabs. Most parts tolerate a null location. It is called again from
     * selectLocationById after a location switch.
     */
    public final void updateMainScreen() {
        dataLoaded = true;
        // Read before the summary fragment may be created below. With the summary setting off it
        // stays null, so every call counts as a first load.
        boolean firstLoad = summaryFragment == null;
        TextView insideText = findViewById(2131362318);
        // Without a temperature the previous text is kept, and the view is still made visible.
        if (currentLocation != null && currentLocation.temperature != null) {
            insideText.setText(Thermostat.formatTemperature(currentLocation.temperature) + "\u00b0 Inside");
        }
        insideText.setVisibility(View.VISIBLE);
        insideText.setTextSize(EcobeeWrap.generalFontSize + 2.0f);
        try {
            TextView outsideText = findViewById(2131362537);
            if (currentLocation != null && currentLocation.outsideTemperature != null) {
                outsideText.setText(currentLocation.outsideTemperature + "\u00b0 Outside");
            }
            outsideText.setVisibility(View.VISIBLE);
            outsideText.setTextSize(EcobeeWrap.generalFontSize + 2.0f);
            ImageView weatherIcon = findViewById(2131362538);
            // The icon comes from the first forecast of the first sensor's weather JSON. A missing
            // sensor, array or key only leaves the icon unchanged.
            try {
                String url =
                        ((Thermostat2) currentLocation.sensors.get(0)).weatherJson.getJSONArray("forecasts")
                                .getJSONObject(0).getString("weatherSymbol");
                WeatherReport.setWeatherIcon(this, weatherIcon, url);
            } catch (Exception ignore) {
            }
            // This whole block is wrapped in one catch. A failure here, for example a null
            // currentLocation when building the analytics text, silently skips the rest of the
            // outside section and the analytics events.
            WeatherReport.populateForecast(bottomSheetContainer.getRootView(), currentLocation);
            View outsideContainer = bottomSheetContainer.findViewById(2131362925);
            outsideContainer.setVisibility(View.VISIBLE);

            Bundle eventParams = new Bundle();
            eventParams.putString("item_category", "Main screen");
            eventParams.putString("item_name", "Outside information");
            eventParams.putString("content", "Loc: " +
                    currentLocation.name + " Outside: " +
                    currentLocation.outsideTemperature);
            eventParams.putString("content_type", "text");
            EcobeeWrap.firebaseAnalytics.a(eventParams);
            // Sent only when more than one location is cached. With locations Home and Cabin whose
            // modes are Home and Cabin, the content reads "Location count: 2  Home Home; Cabin
            // Cabin;".
            if (EcobeeWrap.locations.size() > 1) {
                String locationNames = "";
                for (Thermostat loc : (ArrayList<Thermostat>) EcobeeWrap.locations) {
                    locationNames = locationNames + " " + loc.name + " " + loc.mode + ";";
                }
                Bundle multiLocBundle = new Bundle();
                multiLocBundle.putString("item_category", "Main screen");
                multiLocBundle.putString("item_name", "Multiple locations");
                multiLocBundle.putString("content", "Location count: " +
                        EcobeeWrap.locations.size() + " " + locationNames);
                multiLocBundle.putString("content_type", "text");
                EcobeeWrap.firebaseAnalytics.a(multiLocBundle);
            }
        } catch (Exception ignore) {
        }
        if (currentLocation != null) {
            // A non-empty vacationId means a vacation is active. In that case the away button gets
            // one icon, the edit button is shown and the details group is made visible. Otherwise
            // the away button gets the other icon, the edit button is hidden and the details group
            // is removed.
            if (!currentLocation.vacationId.equals("")) {
                FloatingActionButton fab = findViewById(R.id.setAwayButton);
                fab.setEnabled(true);
                // Dark button colours (luminance below 0.5) get one tint colour and light ones the
                // other, so the icon contrasts with its button.
                if (ColorUtils.calculateLuminance(EcobeeWrap.floatingBtnColor) < 0.5D) {
                    fab.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, 2131099785)));
                } else {
                    fab.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, 2131099655)));
                }
                fab.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, 2131231079));
                fab.show();
                fab = findViewById(R.id.editButton);
                if (ColorUtils.calculateLuminance(EcobeeWrap.floatingBtnColor) < 0.5D) {
                    fab.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, 2131099785)));
                } else {
                    fab.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, 2131099655)));
                }
                fab.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_awayairplanefilledwhite));
                fab.setEnabled(true);
                fab.show();
                TextView detailsHeader = findViewById(2131361965);
                detailsHeader.setTextSize(EcobeeWrap.generalFontSize);
                TextView textView2 = findViewById(2131361982);
                textView2.setTextSize(EcobeeWrap.generalFontSize);
                TextView textView1 = findViewById(2131361981);
                textView1.setTextSize(EcobeeWrap.generalFontSize);
                TextView awayText = findViewById(2131361964);
                // When defaultEmpty is empty, the hold start and end are formatted in the first
                // sensor's time zone. Otherwise the defaultEmpty text is shown in the start field
                // instead.
                if (EcobeeWrap.defaultEmpty.equals("")) {
                    try {
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy 'at' h:mma zzz", Locale.US);
                        dateFormat.setTimeZone(TimeZone.getTimeZone(((Thermostat2) currentLocation.sensors.get(0)).timeZoneId));
                        awayText.setText(dateFormat.format(((Thermostat2) currentLocation.sensors.get(0)).holdStartDate));
                        awayText.setTextSize(EcobeeWrap.generalFontSize);
                        awayText = findViewById(2131361963);
                        awayText.setText(dateFormat.format(((Thermostat2) currentLocation.sensors.get(0)).holdEndDate));
                        awayText.setTextSize(EcobeeWrap.generalFontSize);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(((Thermostat2) currentLocation.sensors.get(0)).holdEndDate.getTime());
                        int year = calendar.get(Calendar.YEAR);
                        // foreverBoxClick places an open-ended hold in maxSupportedYear. An end
                        // date in that year is therefore replaced by an instruction to use the
                        // airplane button to return.
                        if (year == EcobeeWrap.maxSupportedYear) {
                            awayText.setText("Click airplane icon to return");
                            awayText.setTextSize(EcobeeWrap.generalFontSize);
                        }
                    } catch (Exception e) {
                        if (!e.getMessage().contains("null")) {
                            ErrorLogger.getInstance().recordException(e);
                        }
                        awayText.setText("Error retrieving Away details. Please refresh.");
                        awayText.setTextSize(EcobeeWrap.generalFontSize);
                    }
                } else {
                    awayText.setText(EcobeeWrap.defaultEmpty);
                    awayText.setTextSize(EcobeeWrap.generalFontSize);
                }
                findViewById(2131361794).setVisibility(View.VISIBLE);
            } else {
                FloatingActionButton fab = findViewById(R.id.setAwayButton);
                if (ColorUtils.calculateLuminance(EcobeeWrap.floatingBtnColor) < 0.5D) {
                    fab.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, 2131099785)));
                } else {
                    fab.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, 2131099655)));
                }
                fab.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, 2131231078));
                fab.setEnabled(true);
                fab.show();
                fab = findViewById(R.id.editButton);
                fab.setEnabled(false);
                fab.hide();
                findViewById(2131361794).setVisibility(View.GONE);
                findViewById(R.id.offButtonsContainer).setVisibility(View.VISIBLE);
            }
        }
        if (currentLocation != null) {
            // The toolbar shows the location's mode, not its name.
            ActionBar appBar = getSupportActionBar();
            appBar.setTitle(this.currentLocation.mode);
            // indexOfName returns -1 when the location has no drawer entry.
            int position = Thermostat.indexOfName(this.currentLocation.name);
            if (position > -1) {
                this.navMenu.getItem(position).setChecked(true);
            }
        }
        // Both lists are emptied and the adapter is told at once, before the pages are rebuilt
        // below.
        this.pageFragments.clear();
        this.pageTitles.clear();
        try {
            if (this.pagerAdapter != null) {
                this.pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignore) {
        }
        // The summary page is added before any sensor page, which keeps it at index 0 and its
        // title at pageTitles index 0.
        if (EcobeeWrap.showSummary && this.currentLocation != null) {
            this.pageTitles.add("Summary");
            if (this.summaryFragment == null) {
                final String locId = this.currentLocation.name;
                LocationsFragment locationsFragment = new LocationsFragment();
                Bundle args = new Bundle();
                args.putString("currentLocID", locId);
                locationsFragment.setArguments(args);
                this.summaryFragment = locationsFragment;
            }
            this.pageFragments.add(this.summaryFragment);
        }
        if (this.currentLocation != null) {
            // One page per sensor, titled with the sensor name and tagged with its identifier as
            // "thermID". selectLocationById later matches that argument.
            for (Thermostat2 t : (ArrayList<Thermostat2>) this.currentLocation.sensors) {
                this.pageTitles.add(t.name);
                Bundle args = new Bundle();
                args.putString("thermID", t.identifier);
                ThermostatFragment fragment = null;
                // If the fragment cannot be created, the error is logged and the activity
                // finishes.
                try {
                    fragment = new ThermostatFragment();
                    fragment.setArguments(args);
                } catch (Exception e2) {
                    ErrorLogger.getInstance().recordException(e2);
                    this.showMessage("Fatal error!");
                    finish();
                }
                Objects.requireNonNull(fragment).thermData = t;
                fragment.coolTarget = -1.0f;
                fragment.heatTarget = -1.0f;

                this.pageFragments.add(fragment);
            }
        }
        if (!this.pageFragments.isEmpty()) {
            try {
                // The first build creates the adapter. Later builds give it the refilled lists and
                // notify it.
                if (this.pagerAdapter == null) {
                    this.pagerAdapter = new ThermostatPagerAdapter(getSupportFragmentManager(), this.pageFragments, this.pageTitles);
                } else {
                    this.pagerAdapter.fragments = this.pageFragments;
                    this.pagerAdapter.titles = this.pageTitles;
                    this.pagerAdapter.notifyDataSetChanged();
                }
            } catch (Exception e3) {
                ErrorLogger.getInstance().recordException(e3);
            }
            // The adapter is attached only once. The tabs are linked and recoloured on every
            // build.
            if (this.viewPager.getAdapter() == null) {
                this.viewPager.setAdapter(this.pagerAdapter);
            }
            if (this.tabLayout == null) {
                this.tabLayout = findViewById(2131362726);
            }
            if (this.viewPager.getAdapter() != null) {
                tabLayout.setupWithViewPager(this.viewPager, false);
                tabLayout.setTabTextColors(EcobeeWrap.tabNormalColor, EcobeeWrap.tabSelectedColor);
                tabLayout.setBackgroundColor(EcobeeWrap.tabBackgroundColor);
                tabLayout.setSelectedTabIndicatorColor(EcobeeWrap.tabIndicatorColor);
                tabLayout.setSelectedTabIndicatorHeight(10);
            }
            // Stops here when the activity is finishing or destroyed, after the pages are built
            // but before any view is shown.
            if (this.isFinishing() || !this.isActive) {
                return;
            }
            this.viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            try {
                // The limit equals the page count, so no page is dropped while the user swipes.
                // For example, a summary plus two sensors gives 3.
                viewPager.setOffscreenPageLimit(pageFragments.size());
            } catch (Exception e4) {
                ErrorLogger.getInstance().recordException(e4);
            }
            if (summaryFragment != null) {
                summaryFragment.setCurrentLocation(currentLocation.name);
            }
            // A pending id always wins. Otherwise, on a first load, page 0 is shown when there is
            // no summary or showSummaryFirst is set; else page 1, which skips the summary, when a
            // second page exists.
            if (pendingLocId != null && !pendingLocId.equals("")) {
                selectLocationById(pendingLocId);
            } else if (firstLoad) {
                if (summaryFragment == null || EcobeeWrap.showSummaryFirst) {
                    viewPager.setCurrentItem(0);
                } else if (pageFragments.size() > 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

    /**
     * Starts the sign-in sync unless the authorize dialog is showing. The sync also receives
     * swipeRefresh.
     */
    public final void refreshData() {
        if (activeDialog == null || !activeDialog.isShowing()) {
            EcobeeSyncTask authTask = new EcobeeSyncTask(this, new MainActivityCallbacks(this), this.swipeRefresh);
            authTask.execute(new String[0]);
        }
    }

    /**
     * Looks up a thermostat id in two passes. First it searches the pages already built, matching
     * each fragment's "thermID" argument. If there is no match, it searches every cached location.
     * When the thermostat belongs to another location, it switches to that location, records it
     * in killedLocId so that a sign-in sync still running keeps it, and keeps pendingLocId set. The
     * rebuild in updateMainScreen then calls back in, finds the new page and clears pendingLocId.
     * If the id is found nowhere, pendingLocId stays as it was.
     */
    public final void selectLocationById(final String locId) {
        int index = 0;
        String existingId = "";
        // existingId carries over from the previous fragment when a fragment lacks "thermID". The
        // summary page comes first, so it is compared using the initial empty value.
        for (Fragment fragment : pageFragments) {
            if (fragment.getArguments() != null &&
                    fragment.getArguments().containsKey("thermID")) {
                existingId = (String) fragment.getArguments().get("thermID");
            }
            if (Objects.equals(existingId, locId)) {
                viewPager.setCurrentItem(index);
                pendingLocId = "";
                return;
            }
            index++;
        }
        try {
            for (Thermostat thermostat : (ArrayList<Thermostat>) EcobeeWrap.locations) {
                for (Thermostat2 thermostat2 : (ArrayList<Thermostat2>) thermostat.sensors) {
                    if (thermostat2.identifier.equals(locId)) {
                        // When the thermostat already belongs to the shown location, pendingLocId
                        // is only cleared and the page stays as it is.
                        if (currentLocation == thermostat) {
                            pendingLocId = "";
                        } else {
                            currentLocation = thermostat;
                            killedLocId = thermostat.name;
                            pendingLocId = locId;
                            int position = Thermostat.indexOfName(thermostat.name);
                            if (position > -1) {
                                navMenu.getItem(position).setChecked(true);
                            }
                            updateMainScreen();
                        }
                        return;
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds the loader once and keeps it in refreshTask. It then posts a PostedTask to the main
     * thread after 2000 ms; the loader itself is not executed here.
     */
    public final void startRefreshTask(boolean donation) {
        if (refreshTask == null) {
            refreshTask = new ThermostatLoader(getApplicationContext(), donation,
                    currentLocation, swipeRefresh, new ThermostatCallbacks(this));
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new PostedTask(this, 23), 2000);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Three request codes are handled, matching the messages below: 52 for an upgrade result,
        // 6293 for resetting report credentials and 92 for importing a backup file. Every code,
        // handled or not, is then passed to super.
        if (requestCode == 52) {
            if (resultCode != RESULT_OK) {
                showActionSnackbar("Upgrade has failed");
            }
        } else if (requestCode == 6293) {
            if (resultCode == RESULT_OK) {
                showMessage("Report credentials reset successfully");
            } else {
                showMessage("New report credentials failed!");
            }
        } else if (requestCode == 92) {
            // Imports a backup. The whole file is read as one string, the "ecobeewrap" marker is
            // stripped, and the rest is decrypted and Base64-decoded into JSON with a "public"
            // preferences map and a "schedules" object. Each schedule is written to its own file,
            // and then a dialog offers to apply the preferences.
            if (data != null) {
                Uri backupFile = data.getData();
                if (backupFile != null && backupFile.getPath() != null) {
                    JSONObject backupData = new JSONObject();
                    Gson jsonMapper = new Gson();
                    boolean imported = false;
                    try {
                        InputStream input = getContentResolver().openInputStream(backupFile);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        try {
                            // readLine drops line breaks, so the joined text contains none before
                            // it is decrypted.
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }
                        } finally {
                            reader.close();
                        }
                        String content = builder.toString();
                        // A file without the marker is never decoded, so imported stays false and
                        // "Import failed!" is shown.
                        if (content.contains("ecobeewrap")) {
                            content = content.replace("ecobeewrap", "");
                            // Set the 16-byte backup decryption key here
                            DispatchWrapper decoder = DispatchWrapper.fromBytes(new byte[16]);
                            String decoded = decoder.decrypt(content);
                            String decodedText = new String(Base64.decode(decoded, 0));
                            backupData = new JSONObject(decodedText);
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            // The preferences are only parsed here. They are applied only if the
                            // user picks the Preferences button, whose handler receives both prefs
                            // and this map.
                            Map<String, ?> prefsMap = (Map<String, ?>) jsonMapper.fromJson(backupData.getString("public"), Map.class);
                            JSONObject scheduleInfo = backupData.getJSONObject("schedules");
                            Iterator<String> keys = scheduleInfo.keys();
                            boolean schedulesWritten = true;
                            // Each key becomes "<key>.schedules" in private storage, the same
                            // naming deleteSchedules lists. The first write error stops the loop
                            // and fails the import, but files already written are kept.
                            while (keys.hasNext()) {
                                String key = keys.next();
                                try {
                                    FileOutputStream output = openFileOutput(key + ".schedules", Context.MODE_PRIVATE);
                                    try {
                                        output.write(scheduleInfo.getString(key).getBytes());
                                    } finally {
                                        output.close();
                                    }
                                } catch (IOException e) {
                                    ErrorLogger.getInstance().recordException(e);
                                    schedulesWritten = false;
                                    break;
                                }
                            }
                            if (schedulesWritten) {
                                MaterialAlertDialogBuilder confirmBuilder = new MaterialAlertDialogBuilder(this);
                                confirmBuilder.setTitle("Restore configuration");
                                confirmBuilder.setMessage(2131951892);
                                confirmBuilder.setNegativeButton("Ok", new DialogActionListener(0));
                                confirmBuilder.setPositiveButton("Preferences", new DialogClickHandler(0, prefs, prefsMap));
                                confirmBuilder.show();
                                imported = true;
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().recordException(e);
                    }
                    if (imported) {
                        showMessage("Import completed");
                    } else {
                        showMessage("Import failed!");
                    }
                } else {
                    showMessage("Import failed!");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The drawer toggle also receives configuration changes so its icon stays in step with the
     * drawer.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActionBarDrawerToggle toggle = drawerToggle;
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views use it. A value of -1
        // keeps the default theme.
        if (EcobeeWrap.themeIndex != -1) {
            this.setTheme(EcobeeWrap.themeIndex);
        }
        isActive = true;
        this.setContentView(R.layout.activity_main);
        Bundle intentExtras = getIntent().getExtras();
        String emptyPath = "";
        if (intentExtras != null) {
            // May set pendingLocId to null when the extra is absent; every later reader checks for
            // null.
            this.pendingLocId = intentExtras.getString(EcobeeWrap.thermIdKey);
            // A non-empty "link" extra is opened in a viewer, and the main screen is still built.
            final String notifyLink = intentExtras.getString("link");
            if (notifyLink != null && !notifyLink.equals("")) {
                Intent notifyIntent = new Intent("android.intent.action.VIEW", Uri.parse(notifyLink));
                this.startActivity(notifyIntent);
            }
        }
        if (!EcobeeWrap.isPro) {
            AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.initializeSdk(this, new AppLovinInitListener());
            // AdColony configuration, at most once every 5 seconds
            int nowSeconds = (int) (System.currentTimeMillis() / 1000L);
            if (nowSeconds - SharedState.lastConfigureTime < 5) {
                Logger.log(false,
                        "Cannot configure AdColony; configuration mechanism requires 5 seconds between attempts.",
                        0, 1);
            } else {
                SharedState.lastConfigureTime = nowSeconds;
                // A looper is prepared only for a thread that has none, so later SDK code can use
                // one.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                AdOptions adOptions = new AdOptions(17);
                // When the SDK is already configured, is not reconfigurable, and was set up with a
                // different app id, it is left as it is.
                if (AdContext.isConfigured()
                        && !((JsonMessage) AdContext.getController().getAppOptions().json).optBoolean("reconfigurable")
                        && !((String) AdContext.getController().getAppOptions().appId).equals("YOUR_ADCOLONY_APP_ID")) {
                    Logger.log(false,
                            "Ignoring call to AdColony.configure() as the app id does not match what was used during the initial configuration.",
                            0, 1);
                } else {
                    AdContext.configured = true;
                    adOptions.appId = "YOUR_ADCOLONY_APP_ID";
                    JsonUtils.putString((JsonMessage) adOptions.json, "app_id", "YOUR_ADCOLONY_APP_ID");
                    AdContext.appContext = this;
                    AdContext.contextSet = true;
                    // The first configuration creates and starts a controller. A later one reuses
                    // it: tracking is disabled, the messenger reset and the session stopped before
                    // the new options are applied, and then the state is cleared and the
                    // controller relaunched.
                    if (AdContext.controller == null) {
                        AdContext.controller = new AdConfigurator();
                        adOptions.attach(this);
                        AdContext.controller.start(adOptions);
                    } else {
                        adOptions.attach(this);
                        AdConfigurator existing = AdContext.controller;
                        existing.sessionTracker.setEnabled(false);
                        existing.messenger.reset();
                        existing.stopSession();
                        AdBootstrap.applyOptions(AdContext.appContext, adOptions);
                        existing.resetState();
                        existing.pendingRequests.clear();
                        existing.options = adOptions;
                        existing.monitor.restart();
                        existing.launch(true, true);
                    }
                    // True only when "is_child_directed" is set and "coppa_required" is either
                    // absent or true. For example, {is_child_directed: true} gives true, and
                    // adding coppa_required: false gives false.
                    boolean childDirected;
                    if (((JsonMessage) adOptions.json).optBoolean("is_child_directed")) {
                        Locale locale = Locale.ENGLISH;
                        String coppaKey = "COPPA".toLowerCase(locale) + "_required";
                        JsonMessage optionsJson = (JsonMessage) adOptions.json;
                        childDirected = !optionsJson.has(coppaKey)
                                || optionsJson.optBoolean("COPPA".toLowerCase(locale) + "_required");
                    } else {
                        childDirected = false;
                    }
                    AdContext.childDirected = childDirected;
                    AdServices adServices = AdContext.controller.getServices();
                    adServices.init(this, null);
                    AdFlag appSetFlag = adServices.appSetFlag;
                    boolean appSetRequested = false;
                    // With no App Set id yet, the flag is cleared and an asynchronous request is
                    // started. The flag is set back to true whenever no request was started, so
                    // false means a request is still pending.
                    if (adServices.appSetId.isEmpty()) {
                        appSetFlag.set(false);
                        try {
                            AppSet.getClient(getApplicationContext()).getAppSetIdInfo()
                                    .addOnCompleteListener(new AdOptions(adServices));
                            appSetRequested = true;
                        } catch (NoClassDefFoundError | NoSuchMethodError e) {
                            Logger.log(false, "Google Play Services App Set dependency is missing.", 0, 1);
                        } catch (Exception e) {
                            Logger.log(true, "Query App Set ID failed with: " + Log.getStackTraceString(e), 0, 1);
                        }
                        if (!appSetRequested) {
                            Logger.log(false, "App Set ID is not available.", 0, 1);
                        }
                    }
                    if (!appSetRequested) {
                        appSetFlag.set(true);
                    }
                    Logger.log(false, "Configuring AdColony", 0, 2);
                    AdConfigurator configurator = AdContext.controller;
                    configurator.loaded = false;
                    configurator.getSettings().stale = false;
                    AdConfigurator configurator1 = AdContext.controller;
                    configurator1.configuring = true;
                    configurator1.getSettings().setTracking(false);
                    AdContext.controller.getSettings().setReady(true);
                    StringBuilder pathBuilder = new StringBuilder();
                    AdContext.getController().getStorage();
                    Context appContext = AdContext.appContext;
                    // Builds the files directory path plus "/adc3/AppInfo", using an empty prefix
                    // when no context is set, and writes the app id there as JSON.
                    String appInfoPath = StringJoiner.appendAll(pathBuilder,
                            appContext != null ? appContext.getFilesDir().getAbsolutePath() : emptyPath,
                            "/adc3/AppInfo");
                    JsonMessage appInfo = new JsonMessage();
                    JsonUtils.putString(appInfo, "appId", "YOUR_ADCOLONY_APP_ID");
                    JsonUtils.writeJson(appInfoPath, appInfo);
                }
            }
        }
        drawerLayout = findViewById(R.id.drawerlayout);
        MaterialToolbar topAppBar = findViewById(2131362361);
        try {
            this.setSupportActionBar(topAppBar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ignore) {
        }
        // onPostCreate syncs the toggle and onConfigurationChanged forwards to it, so it must
        // exist before either runs.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, topAppBar, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new MainActivityCallbacks(this));
        navMenu = navigationView.getMenu();
        navigationView.setItemTextColor(ColorStateList.valueOf(EcobeeWrap.normalTextColor));
        navigationView.setItemIconTintList(ColorStateList.valueOf(EcobeeWrap.tabBackgroundColor));
        navigationView.getItemBackground().setTint(EcobeeWrap.tabIndicatorColor);
        // Both floating buttons stay disabled and hidden until updateMainScreen chooses which to
        // show.
        FloatingActionButton fab1 = findViewById(R.id.editButton);
        fab1.setEnabled(false);
        fab1.hide();
        FloatingActionButton fab2 = findViewById(R.id.setAwayButton);
        fab2.setEnabled(false);
        fab2.hide();
        viewPager = findViewById(2131362917);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeResources(2131099657, 2131099699, 2131099748, 2131099762);
        BillingOptions billingOptions = new BillingOptions(20);
        ThermostatCallbacks updatesListener = purchaseListener;
        if (updatesListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        // The client is only built here. onResume connects it or queries purchases, and onDestroy
        // closes it.
        billingClient = new BillingClientImpl(billingOptions, this, updatesListener);
        bottomSheetContainer = findViewById(2131361985);
        // The bottom sheet must be a direct child of a CoordinatorLayout and use
        // BottomSheetBehavior, or onCreate throws. It starts collapsed.
        ViewGroup.LayoutParams params = bottomSheetContainer.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if (behavior instanceof BottomSheetBehavior<?>) {
                ((BottomSheetBehavior<?>) behavior).setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
            }
        } else {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        // The result of the remote config request goes to CallbackAdapter with this activity.
        EcobeeWrap.remoteConfig.a().addOnCompleteListener(new CallbackAdapter(this, 9));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Cleared first, so code that checks isActive stops while the billing connection is torn
        // down.
        this.isActive = false;
        this.dataLoaded = false;
        if (billingClient != null) {
            billingClient.logEvent(BillingLogEvents.event(12));
            try {
                // Unregisters the purchase receivers, detaches the listener and marks the
                // connection disconnected under its lock, then unbinds and drops the service and
                // executor. connectionState becomes 3 in finally even after an error, and onResume
                // treats 3 as a closed client that cannot reconnect.
                if (billingClient.receiverHolder != null) {
                    ReceiverHolder purchasesUpdatedListenerHolder = billingClient.receiverHolder;
                    w_2 connectionManager = purchasesUpdatedListenerHolder.receiver;
                    Context applicationContext = purchasesUpdatedListenerHolder.context;
                    connectionManager.c(applicationContext);
                    purchasesUpdatedListenerHolder.secondaryReceiver.unregister(applicationContext);
                }
                if (billingClient.connection != null) {
                    BillingConnection connection = billingClient.connection;
                    synchronized (connection.lock) {
                        connection.listener = null;
                        connection.disconnected = true;
                    }
                }
                if (billingClient.connection != null && billingClient.service != null) {
                    zzb.zzj("BillingClient", "Unbinding from service.");
                    billingClient.context.unbindService(billingClient.connection);
                    billingClient.connection = null;
                }
                billingClient.service = null;
                if (billingClient.executor != null) {
                    billingClient.executor.shutdownNow();
                    billingClient.executor = null;
                }
            } catch (Exception exc) {
                zzb.zzl("BillingClient", "There was an exception while ending connection!", exc);
            } finally {
                billingClient.connectionState = 3;
            }
        }
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Only pendingLocId changes here. getIntent is not replaced, so onResume still reads
        // killedLocID from the original intent and then selects the new pending id.
        super.onNewIntent(intent);
        Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {
            this.pendingLocId = intentExtras.getString(EcobeeWrap.thermIdKey);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        ActionBarDrawerToggle toggle = drawerToggle;
        // The home button opens or closes the drawer through the toggle instead of navigating up.
        if (item != null && item.getItemId() == android.R.id.home) {
            toggle.onOptionsItemSelected(item);
            return true;
        }
        int viewId = item.getItemId();
        if (viewId == 2131362595) {
            // With loggedIn, every location is reloaded and the current one is remembered
            // as previousLocation; otherwise the normal sync runs.
            if (EcobeeWrap.loggedIn) {
                previousLocation = currentLocation;
                syncAllLocations();
            } else {
                refreshData();
            }
            return true;
        } else if (viewId == R.id.action_about) {
            AboutDialog aboutDialog = new AboutDialog(this);
            aboutDialog.show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public final void onResume() {
        try {
            // Restores the location name that onStop saved into this activity's intent.
            killedLocId = getIntent().getStringExtra("killedLocID");
        } catch (Exception e) {
            killedLocId = null;
        }
        // reloadLocations acts as a one-shot flag here. It is cleared, and the cached locations and
        // restored id are dropped.
        if (EcobeeWrap.reloadLocations) {
            EcobeeWrap.reloadLocations = false;
            killedLocId = null;
            EcobeeWrap.locations.clear();
        }
        // Turn on crash report collection
        CrashCore crashCore = ErrorLogger.getInstance().core;
        Boolean collectionEnabled = Boolean.TRUE;
        CollectionArbiter arbiter = crashCore.dataCollection;
        synchronized (arbiter) {
            arbiter.fromManifest = false;
            arbiter.collectionEnabled = collectionEnabled;
            SharedPreferences.Editor editor = ((SharedPreferences) arbiter.preferences).edit();
            editor.putBoolean("firebase_crashlytics_collection_enabled", true);
            editor.apply();
            synchronized (arbiter.taskLock) {
                if (arbiter.isCollectionEnabled()) {
                    if (!arbiter.taskResolved) {
                        ((TaskCompletionSource) arbiter.enabledTask).trySetResult(null);
                        arbiter.taskResolved = true;
                    }
                } else if (arbiter.taskResolved) {
                    arbiter.enabledTask = new TaskCompletionSource<>();
                    arbiter.taskResolved = false;
                }
            }
        }
        // A client that is not ready is connected here; a ready one goes straight to
        // queryPurchases.
        if (!billingClient.isReady()) {
            BillingClientImpl billingClient = this.billingClient;
            ThermostatCallbacks runnable = new ThermostatCallbacks(this);
            if (billingClient.isReady()) {
                zzb.zzj("BillingClient", "Service connection is valid. No need to re-initialize.");
                billingClient.logEvent(BillingLogEvents.event(6));
                runnable.onBillingSetupFinished(BillingResults.ok);
            } else if (billingClient.connectionState == 1) {
                zzb.zzk("BillingClient", "Client is already in the process of connecting to billing service.");
                BillingResponse connecting = BillingResults.connecting;
                billingClient.logFailure(BillingLogEvents.failure(37, 6, connecting));
                runnable.onBillingSetupFinished(connecting);
            } else if (billingClient.connectionState == 3) {
                zzb.zzk("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                BillingResponse closed = BillingResults.disconnected;
                billingClient.logFailure(BillingLogEvents.failure(38, 6, closed));
                runnable.onBillingSetupFinished(closed);
            } else {
                // The state is set to connecting before the bind. Any failure below returns it to
                // 0 so a later resume can retry.
                billingClient.connectionState = 1;
                zzb.zzj("BillingClient", "Starting in-app billing setup.");
                billingClient.connection = new BillingConnection(billingClient, runnable);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> intentServices = billingClient.context.getPackageManager().queryIntentServices(intent, 0);
                int failureCode = 41;
                boolean bound = false;
                // Binds only to a billing service from com.android.vending. The logged failure
                // code shows where it stopped: 41 when no service was found, 1 when it has no
                // service info, 40 for another package, and 39 when the bind is refused.
                if (intentServices != null && !intentServices.isEmpty()) {
                    ServiceInfo serviceInfo = intentServices.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent serviceIntent = new Intent(intent);
                            serviceIntent.setComponent(component);
                            serviceIntent.putExtra("playBillingLibraryVersion", billingClient.libraryVersion);
                            // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if
                            // needed while the binding exists.
                            if (billingClient.context.bindService(serviceIntent, billingClient.connection, 1)) {
                                zzb.zzj("BillingClient", "Service was bonded successfully.");
                                bound = true;
                            } else {
                                zzb.zzk("BillingClient", "Connection to Billing service is blocked.");
                                failureCode = 39;
                            }
                        } else {
                            zzb.zzk("BillingClient", "The device doesn't have valid Play Store.");
                            failureCode = 40;
                        }
                    } else {
                        failureCode = 1;
                    }
                }
                if (!bound) {
                    billingClient.connectionState = 0;
                    zzb.zzj("BillingClient", "Billing service unavailable on device.");
                    BillingResponse unavailable = BillingResults.serviceUnavailable;
                    billingClient.logFailure(BillingLogEvents.failure(failureCode, 6, unavailable));
                    runnable.onBillingSetupFinished(unavailable);
                }
            }
        } else {
            this.queryPurchases();
        }
        // The timer starts only for a non-zero interval and when none is running. The first run is
        // immediate, then it repeats every autoRefreshInterval milliseconds.
        if (EcobeeWrap.autoRefreshInterval != 0L && this.refreshTimer == null) {
            UiThreadTimerTask ecobeeTimer =
                    new UiThreadTimerTask(this);
            this.refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(ecobeeTimer, 0L, EcobeeWrap.autoRefreshInterval);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        try {
            String appVer =
                    this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            // Keys the first-use flag by the major and minor numbers of versionName. For example,
            // "3.2.1" gives "first_usage3.2" and "3.10" gives "first_usage3.10", so the check comes
            // back with each new major.minor version. A versionName without a minor number throws,
            // the exception is swallowed, and firstUsageKey keeps its earlier value.
            String[] versionParts = appVer.split("\\.");
            String majorVer = versionParts[0] + "." + versionParts[1];
            firstUsageKey = "first_usage" + majorVer;
        } catch (Exception ignore) {
        }
        // The first resume after each new major.minor version either shows the tutorial, once
        // ever, or the what's-new dialog. That branch starts no refresh.
        if (prefs.getBoolean(firstUsageKey, true)) {
            SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            if (appPrefs.getBoolean("tutorialShown", false)) {
                AlertDialog dialog = this.buildWhatsNewDialog();
                ReauthorizeListener okListener = new ReauthorizeListener(this, 2);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okListener);
                dialog.show();
            } else {
                Intent intent = new Intent(this.getApplicationContext(), AppTutorial.class);
                this.startActivity(intent);
                appPrefs.edit().putBoolean("tutorialShown", true).apply();
            }
        } else {
            // Otherwise a refresh starts when the last update is older than one interval, when no
            // locations are cached, or when this activity has not yet built its screen. With an
            // interval of 0, the first test passes whenever the current time is past
            // lastRefreshTime.
            if (System.currentTimeMillis() >
                    (EcobeeWrap.lastRefreshTime + EcobeeWrap.autoRefreshInterval)) {
                refreshData();
            } else if (EcobeeWrap.locations == null ||
                    EcobeeWrap.locations.size() < 1 || !dataLoaded) {
                refreshData();
            }
        }

        // Backgrounds from app resources use the bundled gradient. Other images are decoded
        // downsampled, and a failed or null decode leaves the background unchanged.
        View backgroundLayout = findViewById(2131362064);
        if (EcobeeWrap.useImageNotColor) {
            if (EcobeeWrap.backgroundImageUri.contains("android.resource")) {
                backgroundLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(
                        this, R.drawable.radial_gradient_background));
            } else {
                try {
                    Bitmap bitmap = this.loadBackgroundBitmap(EcobeeWrap.backgroundImageUri);
                    if (bitmap != null) {
                        Drawable background = new BitmapDrawable(getResources(), bitmap);
                        backgroundLayout.setBackground(background);
                    }
                } catch (Exception ignore) {
                }
            }
        } else {
            backgroundLayout.setBackgroundColor(EcobeeWrap.backgroundColor);
        }

        SharedPreferences layoutPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        FloatingActionButton editButton = findViewById(R.id.editButton);
        editButton.setBackgroundTintList(
                ColorStateList.valueOf(EcobeeWrap.floatingBtnColor));
        // A stored offset of -999 marks a button that was never moved. Both axes must be above it
        // to be applied; for example x = -999 with y = 50 resets the button to 0, 0.
        float x = layoutPrefs.getFloat("editBtnX", -999);
        float y = layoutPrefs.getFloat("editBtnY", -999);
        if (x > -999 && y > -999) {
            editButton.setTranslationX(x);
            editButton.setTranslationY(y);
        } else {
            editButton.animate().translationX(0).translationY(0);
        }
        FloatingActionButton setAwayButton = findViewById(R.id.setAwayButton);
        setAwayButton.setBackgroundTintList(ColorStateList.valueOf(EcobeeWrap.floatingBtnColor));
        x = layoutPrefs.getFloat("setAwayBtnX", -999);
        y = layoutPrefs.getFloat("setAwayBtnY", -999);
        if (x > -999 && y > -999) {
            setAwayButton.setTranslationX(x);
            setAwayButton.setTranslationY(y);
        } else {
            setAwayButton.animate().translationX(0).translationY(0);
        }

        // Selects a location requested by the launch or new intent, now that the views exist.
        if (pendingLocId != null && !pendingLocId.equals("")) {
            selectLocationById(pendingLocId);
        }
        // pendingReload rebuilds the screen from the cached data without a new load.
        if (EcobeeWrap.pendingReload) {
            updateMainScreen();
        }
        // Uses the package name plus "_preferences", the same file name the default shared
        // preferences use.
        SharedPreferences updatePrefs =
                this.getSharedPreferences(this.getPackageName() + "_preferences", 0);
        long lastCheck = updatePrefs.getLong("updateCheckTime", 0);
        long currentTime = new Date().getTime();
        long elapsedTime = currentTime - lastCheck;
        // Check if more than a day has elapsed
        if (elapsedTime >= DateUtils.DAY_IN_MILLIS) {
            // The check time is stored before the request, so a failed request is not retried
            // until a day later.
            updatePrefs.edit().putLong("updateCheckTime", currentTime).apply();
            // Asks for app update info. A missing binder gives a task that has already failed with
            // -9. Only a success listener is attached, so a failure is silently dropped.
            UpdateManager updateManager = JsonUtils.createUpdateManager(this);
            String packageName = updateManager.context.getPackageName();
            TagLog updateLog = UpdateService.LOG;
            final UpdateService appUpdateInfo = updateManager.service;
            UpdateBinder appUpdateService = appUpdateInfo.binder;
            final Task task;
            if (appUpdateService == null) {
                Object[] arrayOfObject = new Object[]{-9};
                if (Log.isLoggable("PlayCore", 6)) {
                    Log.e("PlayCore", TagLog.format(updateLog.tag, "onError(%d)", arrayOfObject));
                }
                task = Tasks.forException(new ApiError(-9));
            } else {
                updateLog.info("requestUpdateInfo(%s)", packageName);
                TaskCompletionSource taskCompletionSource = new TaskCompletionSource<>();
                UpdateRunnable runnable = new UpdateRunnable(appUpdateInfo, taskCompletionSource, packageName, taskCompletionSource);
                UpdateRunnable r = new UpdateRunnable(appUpdateService, taskCompletionSource, taskCompletionSource, runnable);
                appUpdateService.getHandler().post(r);
                task = taskCompletionSource.getTask();
            }
            task.addOnSuccessListener(new TaskDispatcher(28, this, updateManager));
        }
        // Pro users without a signed-in user are taken through report sign-in setup while
        // showReportSetup is on.
        if (EcobeeWrap.isPro) {
            try {
                final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                SignedInUser user = firebaseAuth.f;
                if (user == null && EcobeeWrap.showReportSetup) {
                    ReportData.setupReportAuthentication(this);
                }
            } catch (Exception ignore) {
            }
        }
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();

        SharedPreferences counterPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // The count starts at 5 and grows on each start unless it is -1. The prompt appears when
        // it is a multiple of 15, so the first prompt comes on the tenth start (6 up to 15). At -1
        // it stays -1, and since -1 % 15 is -1 the prompt never appears.
        int counter = counterPrefs.getInt("USAGE_COUNT", 5);
        if (counter != -1) {
            counterPrefs.edit().putInt("USAGE_COUNT", ++counter).apply();
        }
        // Prompt to rate the application
        if (counter % 15 == 0) {
            MaterialAlertDialogBuilder rateDialog = new MaterialAlertDialogBuilder(this);
            String title = "Please rate us!";
            String message = "Please consider rating this application by clicking the rate button below.";
            String laterText = "Later";
            String neverText = "Don't ask again";
            String rateText = "Rate";
            rateDialog.setTitle(title);
            rateDialog.setMessage(message);
            rateDialog.setNegativeButton(laterText, new DialogActionListener(17));
            AuthActionClickListener neverListener = new AuthActionClickListener(this, 2);
            rateDialog.setNeutralButton(neverText, neverListener);
            rateDialog.setPositiveButton(rateText,
                    new AuthActionClickListener(
                            this, 3));
            try {
                rateDialog.show();
            } catch (Exception ignore) {
            }
        }
        // A separate total of starts, beginning at 0, reported to analytics on every start.
        int value = counterPrefs.getInt("COUNTER", 0);
        counterPrefs.edit().putInt("COUNTER", ++value).apply();
        Bundle eventParams = new Bundle();
        eventParams.putString("item_category", "Usage count");
        eventParams.putString("content", String.valueOf(value));
        eventParams.putString("content_type", "text");
        FirebaseAnalytics analytics = EcobeeWrap.firebaseAnalytics;
        if (analytics != null) {
            analytics.a(eventParams);
        }
        SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        EcobeeWrap.tempOrderAscending = settingsPrefs.getBoolean("prefTempOrderAscending", true);
        EcobeeWrap.useCelsius = settingsPrefs.getBoolean("prefUseCelsius", false);
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(EcobeeWrap.pullToRefresh);
        }
        // When the summary setting was turned off, its page and its title at index 0 are removed
        // and the tabs are relinked. summaryFragment itself is kept.
        if (summaryFragment != null) {
            if (!EcobeeWrap.showSummary) {
                if (pageFragments.remove(summaryFragment)) pageTitles.remove(0);
                pagerAdapter.notifyDataSetChanged();
                tabLayout.setupWithViewPager(viewPager, false);
            }
        }
        if (!EcobeeWrap.isPro) {
            // Ads-related checks run only for non-pro users.
            runOnUiThread(new ExposureCheckTask(4, this, false));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // Saves the shown location into this activity's intent so onResume can restore it
            // after a stop.
            if (currentLocation != null) {
                killedLocId = currentLocation.name;
                getIntent().putExtra("killedLocID", killedLocId);
            }
        } catch (Exception ignore) {
        }
    }

    public void outsideClick(View view) {
        openWeatherReport();
    }

    public final void showInterstitialAd() {
        boolean donate = EcobeeWrap.isPro;
        if (!donate && donate) {
            try {
                MaxInterstitialAd interstitialAd =
                        new MaxInterstitialAd("YOUR_MAX_AD_UNIT_ID", this);
                interstitialAd.loadAd();
                interstitialAd.setListener(
                        new AdAndTaskListener(interstitialAd, 0));
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Checking the box moves the end year to maxSupportedYear and disables both end buttons, the
     * marker updateMainScreen and editClick treat as open-ended. Unchecking sets the end to start
     * plus 2 hours, so a 14:00 start gives 16:00, and re-enables and relabels both buttons.
     * startTimeMillis must already be set by editClick.
     */
    public void foreverBoxClick(View view) {
        AppCompatCheckBox foreverBox = (AppCompatCheckBox) view;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        if (foreverBox.isChecked()) {
            calendar.set(Calendar.YEAR, EcobeeWrap.maxSupportedYear);
            endTimeMillis = calendar.getTimeInMillis();
            Button endTimeView = ((ConstraintLayout) view.getParent()).findViewById(2131362197);
            if (endTimeView != null) {
                endTimeView.setEnabled(false);
            }
            Button endDateView = ((ConstraintLayout) view.getParent()).findViewById(2131362195);
            if (endDateView != null) {
                endDateView.setEnabled(false);
            }
        } else {
            calendar.setTimeInMillis(startTimeMillis);
            calendar.add(Calendar.HOUR, 2);
            endTimeMillis = calendar.getTimeInMillis();
            Button endDateView = ((ConstraintLayout) view.getParent()).findViewById(2131362195);
            if (endDateView != null) {
                endDateView.setEnabled(true);
                endDateView.setText(DateUtils.formatDateTime(this, endTimeMillis, DateUtils.FORMAT_ABBREV_MONTH));
            }
            Button endTimeView = ((ConstraintLayout) view.getParent()).findViewById(2131362197);
            if (endTimeView != null) {
                endTimeView.setEnabled(true);
                endTimeView.setText(DateUtils.formatDateTime(this, endTimeMillis, DateUtils.FORMAT_SHOW_TIME));
            }
        }
    }

    public void datePick(View view) {
        Calendar calendar = Calendar.getInstance();
        // The end-date button starts the picker at endTimeMillis and the start-date button at
        // startTimeMillis. Any other view starts at the current time. The listener gets the same
        // calendar and view to write the choice back.
        switch (view.getId()) {
            case 2131362195:
                calendar.setTimeInMillis(endTimeMillis);
                break;
            case 2131362750:
                calendar.setTimeInMillis(startTimeMillis);
                break;
        }
        DatePickerDialog dialog =
                new DatePickerDialog(
                        this,
                        new DatePickerListener(
                                this,
                                calendar,
                                view),
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
        dialog.show();
    }

    public void timePick(View view) {
        Calendar calendar = Calendar.getInstance();
        // Same choice as datePick, but for the time buttons. The picker uses a 12-hour clock
        // because its last argument is false.
        switch (view.getId()) {
            case 2131362197:
                calendar.setTimeInMillis(endTimeMillis);
                break;
            case 2131362753:
                calendar.setTimeInMillis(startTimeMillis);
                break;
        }
        TimePickerDialog dialog =
                new TimePickerDialog(
                        this,
                        new TimePickerListener(
                                this,
                                calendar,
                                view
                        ),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        false
                );
        dialog.show();
    }

    public void setAwayClick(View view) {
        boolean allOff;
        try {
            allOff = true;
            // A location counts as all off when every sensor's mode is "OFF", ignoring case. Any
            // error, such as a null location, counts as not all off.
            for (Thermostat2 loc : (ArrayList<Thermostat2>) currentLocation.sensors) {
                if (!loc.mode.equalsIgnoreCase("OFF")) {
                    allOff = false;
                    break;
                }
            }
        } catch (Exception ignore) {
            allOff = false;
        }
        boolean disableVacation = false;
        if (currentLocation != null && currentLocation.vacationId != null) {
            // disableVacation becomes true only when vacationId is empty, meaning no vacation is
            // active. While it is false the click cancels the vacation, and while it is true the
            // click opens the vacation editor unless every sensor is off.
            disableVacation = currentLocation.vacationId.equals("");
        } else if (currentLocation == null) {
            showMessage("Error changing vacation!");
            return;
        }
        if (!disableVacation) {
            showMessage(currentLocation.mode + ": disabling vacation");
            if (currentLocation.sensors.size() == 0) {
                showActionSnackbar("Error: Please refresh display or restart app!");
            } else {
                // Passing empty strings to ComfortHoldTask is how the vacation is cancelled, and
                // MainActivityCallbacks handles the result.
                ComfortHoldTask task =
                        new ComfortHoldTask(this, currentLocation, "", "", new MainActivityCallbacks(this));
                task.execute(new String[0]);
            }
        } else if (allOff) {
            MaterialAlertDialogBuilder offDialog = new MaterialAlertDialogBuilder(this);
            offDialog.setTitle("Error");
            offDialog.setMessage("All thermostats are set to Off so you cannot set a vacation !");
            offDialog.setNegativeButton("OK", new NoOpClickListener(0));
            offDialog.show();
        } else {
            editClick(null);
        }
    }

    public void editClick(View view) {
        // These Fahrenheit values are used when no stored or live set points apply.
        String heatTemp = "65";
        String coolTemp = "80";
        // With no active vacation, or no location, the window runs from now to two hours ahead.
        // The temperatures come from the AWAY_COOL and AWAY_HEAT preferences, whose defaults are
        // converted to Celsius when that unit is selected.
        if (currentLocation == null || currentLocation.vacationId.equals("")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            startTimeMillis = calendar.getTimeInMillis();
            calendar.add(Calendar.HOUR, 2);
            endTimeMillis = calendar.getTimeInMillis();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            try {
                String cool_defaultValue = "80";
                String heat_defaultValue = "65";
                if (EcobeeWrap.useCelsius) {
                    cool_defaultValue = Thermostat2.toCelsius(cool_defaultValue);
                    heat_defaultValue = Thermostat2.toCelsius(heat_defaultValue);
                }
                cool_defaultValue = prefs.getString("AWAY_COOL", cool_defaultValue);
                heatTemp = prefs.getString("AWAY_HEAT", heat_defaultValue);
                coolTemp = cool_defaultValue;
            } catch (Exception ignore) {
            }
        } else {
            // An active vacation fills the window and set points from the first sensor's hold. On
            // an error the end becomes now, and the start keeps its previous value or is filled
            // below.
            try {
                Thermostat2 t = (Thermostat2) currentLocation.sensors.get(0);
                endTimeMillis = t.holdEndDate.getTime();
                startTimeMillis = t.holdStartDate.getTime();
                String awayCool = t.coolSetPoint;
                heatTemp = t.heatSetPoint;
                coolTemp = awayCool;
            } catch (Exception e) {
                endTimeMillis = Calendar.getInstance().getTimeInMillis();
            }
        }
        if (startTimeMillis == null) {
            startTimeMillis = Calendar.getInstance().getTimeInMillis();
        }
        View rootView =
                LayoutInflater.from(this).inflate(2131558496, null);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("Vacation settings");
        builder.setNegativeButton("Cancel", new NoOpClickListener(0));
        TextView noteText = rootView.findViewById(2131362864);
        try {
            // Warns when the device time zone differs from the thermostat's, because the buttons
            // below format times in the device's default zone.
            if (!TimeZone.getDefault().getID().equals(((Thermostat2) currentLocation.sensors.get(0)).timeZoneId)) {
                noteText.setText(R.string.tz_warning);
            } else {
                noteText.setText("");
            }
            noteText.setTextSize(EcobeeWrap.generalFontSize);
            if (ColorUtils.calculateLuminance(EcobeeWrap.backgroundColor) < 0.5D) {
                Resources resources = getResources();
                noteText.setTextColor(ResourcesCompat.getColor(resources, 2131099924, null));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
        AppCompatSpinner heatSpinner = rootView.findViewById(R.id.heatSpinner);
        AppCompatSpinner coolSpinner = rootView.findViewById(R.id.coolSpinner);
        TextView heatLabel = rootView.findViewById(2131362808);
        heatLabel.setTextColor(EcobeeWrap.normalTextColor.intValue());
        TextView coolLabel = rootView.findViewById(2131362807);
        coolLabel.setTextColor(EcobeeWrap.normalTextColor.intValue());
        AppCompatCheckBox foreverBox = rootView.findViewById(R.id.foreverCheckBox);
        foreverBox.setOnClickListener(
                new GeofenceAndForeverClickListener(this, 8));
        Button startDateButton = rootView.findViewById(2131362750);
        startDateButton.setText(
                DateUtils.formatDateTime(this, startTimeMillis, DateUtils.FORMAT_ABBREV_MONTH));
        Button startTimeButton = rootView.findViewById(2131362753);
        startTimeButton.setText(
                DateUtils.formatDateTime(this, startTimeMillis, DateUtils.FORMAT_SHOW_TIME));
        Button endDateButton = rootView.findViewById(2131362195);
        endDateButton.setText(DateUtils.formatDateTime(this, endTimeMillis, DateUtils.FORMAT_ABBREV_MONTH));
        Button endTimeButton = rootView.findViewById(2131362197);
        endTimeButton.setText(DateUtils.formatDateTime(this, endTimeMillis, DateUtils.FORMAT_SHOW_TIME));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTimeMillis);
        // An end year equal to maxSupportedYear marks an open-ended hold. Both end buttons are
        // disabled, the end-date button shows the start date, and the forever box is checked.
        if (calendar.get(Calendar.YEAR) == EcobeeWrap.maxSupportedYear) {
            endTimeButton.setEnabled(false);
            endDateButton = rootView.findViewById(2131362195);
            endDateButton.setText(DateUtils.formatDateTime(this, startTimeMillis, DateUtils.FORMAT_ABBREV_MONTH));
            endDateButton.setEnabled(false);
            foreverBox.setChecked(true);
        }
        try {
            final int tempArrayRes = EcobeeWrap.tempArrayRes();
            ArrayAdapter<CharSequence> heatAdapter =
                    ArrayAdapter.createFromResource(this, tempArrayRes, 2131558677);
            heatAdapter.setDropDownViewResource(2131558674);
            heatSpinner.setAdapter(heatAdapter);
            // The selection matches the stored string against the array entries, so stored values
            // must be written exactly as in the array, such as "65".
            heatSpinner.setSelection(heatAdapter.getPosition(heatTemp));
            ArrayAdapter<CharSequence> coolAdapter;
            // The heat spinner always uses the same layouts. The cool spinner's layouts are chosen
            // by how dark the background is.
            if (ColorUtils.calculateLuminance(EcobeeWrap.backgroundColor) < 0.5D) {
                coolAdapter = ArrayAdapter.createFromResource(this, tempArrayRes, 2131558676);
                coolAdapter.setDropDownViewResource(2131558673);
            } else {
                coolAdapter = ArrayAdapter.createFromResource(this, tempArrayRes, 2131558675);
                coolAdapter.setDropDownViewResource(2131558672);
            }
            coolSpinner.setAdapter(coolAdapter);
            coolSpinner.setSelection(coolAdapter.getPosition(coolTemp));
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
        // The dialog is fully built before this check. Without a location the activity finishes
        // and the dialog is never shown.
        if (currentLocation == null) {
            finish();
            return;
        }
        String loc = currentLocation.name;
        // The OK handler gets both spinners and the location name, so it reads the selections when
        // the button is pressed.
        builder.setPositiveButton("OK", new VacationSettingsClickListener(this, coolSpinner, heatSpinner, loc));
        builder.setView(rootView);
        Dialog dialog = builder.create();
        if (isActive && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Starts two asynchronous purchase queries, "subs" and "inapp", each with its own callback.
     * The drawer item is hidden at once, before either result arrives.
     */
    public final void queryPurchases() {
        runOnUiThread(new ExposureCheckTask(4, this, false));
        BillingClientImpl billingClient = this.billingClient;
        TagLogger subsQuery = new TagLogger(5);
        subsQuery.tag = "subs";
        billingClient.queryPurchasesAsync(new TagLog(subsQuery),
                new ThermostatCallbacks(this));
        BillingClientImpl billingClient1 = this.billingClient;
        TagLogger inAppQuery = new TagLogger(5);
        inAppQuery.tag = "inapp";
        billingClient1.queryPurchasesAsync(new TagLog(inAppQuery),
                new MainActivityCallbacks(this));
        navMenu.findItem(2131362173).setVisible(false);
    }

    /**
     * Pull to refresh: the same reload as the refresh menu item.
     */
    @Override
    public void onRefresh() {
        load(false);
    }

    /**
     * Reloads every location once a login has succeeded and a location is shown; otherwise, or
     * when login is true, runs the login sync.
     */
    public final void load(boolean login) {
        // With login true, or before any login or location, this falls back to the sign-in sync.
        // Otherwise every location is reloaded.
        if (!login && EcobeeWrap.loggedIn && currentLocation != null) {
            previousLocation = currentLocation;
            syncAllLocations();
        } else {
            refreshData();
        }
    }

    public final void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    public final void syncAllLocations() {
        // Only with more than one cached location: every other location is loaded without a
        // refresh spinner and reports to MainActivityCallbacks. The current one is always loaded
        // last, with the spinner and ThermostatCallbacks. A null currentLocation means nothing is
        // loaded.
        if (EcobeeWrap.locations.size() > 1) {
            for (int i = 0; i < EcobeeWrap.locations.size(); i++) {
                Thermostat location = (Thermostat) EcobeeWrap.locations.get(i);
                if (currentLocation != null &&
                        !location.name.equals(currentLocation.name)) {
                    ThermostatLoader publicReport =
                            new ThermostatLoader(getApplicationContext(), false,
                                    location, null,
                                    new MainActivityCallbacks(this));
                    publicReport.execute(new String[0]);
                }
            }
        }
        if (currentLocation != null) {
            ThermostatLoader primaryReport =
                    new ThermostatLoader(this, true,
                            currentLocation, swipeRefresh, new ThermostatCallbacks(this));
            primaryReport.execute(new String[0]);
        }
    }

    /**
     * Opens this app's store page. When no app handles the market link, the error is logged.
     */
    public final void openPlayStore() {
        try {
            this.startActivity(
                    new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=com.pridalix.ecobeewrap")
                    )
            );
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * Clears the stored tokens with commit and also clears them in memory. After location setup
     * only the manual dialog is shown. Otherwise the web sign-in is opened unless extended is set,
     * and a non-cancelable dialog is shown. That dialog is kept in activeDialog, so refreshData
     * starts no sync while it is showing.
     */
    public final void showAuthorizeDialog(boolean extended) {
        SharedPreferences prefs =
                getSharedPreferences("com.pridalix.ecobeewrap", 0);
        prefs.edit().putString("authtoken", "").commit();
        prefs.edit().putString("refreshtoken", "").commit();

        EcobeeWrap.authCode = "";
        EcobeeWrap.refreshToken = "";
        EcobeeWrap.authToken = "";

        if (EcobeeWrap.locationSetupDone) {
            showManualAuthDialog();
        } else {
            if (!extended) {
                Intent authIntent =
                        new Intent(this.getApplicationContext(), EcobeeWebAuth.class);
                startActivity(authIntent);
            }
            View dialogView =
                    LayoutInflater.from(this).inflate(R.layout.dialog_authorize, null);
            MaterialAlertDialogBuilder authDialog = new MaterialAlertDialogBuilder(this);
            authDialog.setView(dialogView);
            authDialog.setCancelable(false);
            authDialog.setPositiveButton("Authorize", new ReauthorizeListener(this, 3));
            ReauthorizeListener manualListener = new ReauthorizeListener(this, 4);
            authDialog.setNeutralButton("Manual", manualListener);
            authDialog.setNegativeButton("Close", new NoOpClickListener(1));
            // A new dialog is created only when none is showing, so repeated calls show at most
            // one copy.
            if (activeDialog == null || !activeDialog.isShowing()) {
                activeDialog = authDialog.create();
            }
            try {
                if (!this.isFinishing() && !activeDialog.isShowing()) {
                    activeDialog.show();
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().recordException(e);
            }
        }
    }

    public final void showManualAuthDialog() {
        MaterialAlertDialogBuilder manualDialog = new MaterialAlertDialogBuilder(this);
        final EditText tokenInput = new EditText(this);
        tokenInput.setInputType(InputType.TYPE_CLASS_TEXT);
        manualDialog.setTitle("Manual authorization");
        String messageText =
                "Only use this if automatic authorization is not working for you.\n\nClick on the browser button to open a link to ecobee and authorize the app. You will then see a result from your browser indicating text in red that you should copy and enter below, then click the Go button";
        String webBrowserText = "Browser";
        manualDialog.setMessage(messageText);
        AuthActionClickListener browserListener = new AuthActionClickListener(this, 0);
        manualDialog.setNeutralButton(webBrowserText, browserListener);
        // The Go handler receives the text field and reads the code the user typed when the button
        // is pressed.
        manualDialog.setPositiveButton("Go", new DialogClickHandler(3, this, tokenInput, false));
        manualDialog.setCancelable(true);
        manualDialog.setView(tokenInput);
        manualDialog.show();
    }

    /**
     * Shows a long snackbar with a Dismiss action. When notifications are on, the same text is
     * also posted as a notification that opens this activity. The text is then appended to the
     * action history file.
     */
    public final void showActionSnackbar(String actionText) {
        final CoordinatorLayout rootLayout = findViewById(2131362080);
        final Snackbar snackbar = Snackbar.make(rootLayout, actionText, Snackbar.LENGTH_LONG);
        String actionLabel = "Dismiss";
        NoOpViewClickListener listener = new NoOpViewClickListener();
        ViewGroup contentLayout = (ViewGroup) snackbar.getView();
        Button actionButton = ((SnackbarContentLayout) contentLayout.getChildAt(0)).getActionView();
        if (TextUtils.isEmpty(actionLabel)) {
            actionButton.setVisibility(View.GONE);
            actionButton.setOnClickListener(null);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(actionLabel);
            actionButton.setOnClickListener(new SnackActionListener(0, snackbar, listener));
        }

        TextView snackbarText = contentLayout.findViewById(com.google.android.material.R.id.snackbar_text);
        snackbarText.setTextSize(EcobeeWrap.generalFontSize);
        snackbar.show();
        if (EcobeeWrap.showNotifications) {
            // The shared counter gives each notification its own id, so each one is added rather
            // than replacing the last.
            int notificationId = NotificationHelper.nextId++;
            String title = "Action";
            NotificationHelper.postNotification(this, title, actionText,
                    PendingIntent.getActivity(this, 0,
                            new Intent(this, MainActivity.class),
                            PendingIntent.FLAG_IMMUTABLE),
                    notificationId);
        }
        EcobeeWrap.writeFile(this, actionText, EcobeeWrap.actionHistoryFile);
    }

    /**
     * Same as showActionSnackbar but short, with no action. It also posts a notification when
     * enabled and writes to the action history file.
     */
    public final void showMessage(String message) {
        final CoordinatorLayout rootLayout = findViewById(2131362080);
        Snackbar snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT);
        ViewGroup contentLayout = (ViewGroup) snackbar.getView();
        TextView snackbarText = contentLayout.findViewById(com.google.android.material.R.id.snackbar_text);
        snackbarText.setTextSize(EcobeeWrap.generalFontSize);
        snackbar.show();
        if (EcobeeWrap.showNotifications) {
            int notificationId = NotificationHelper.nextId++;
            String title = "Action";
            NotificationHelper.postNotification(this, title, message,
                    PendingIntent.getActivity(this, 0,
                            new Intent(this, MainActivity.class),
                            PendingIntent.FLAG_IMMUTABLE),
                    notificationId);
        }
        EcobeeWrap.writeFile(this, message, EcobeeWrap.actionHistoryFile);
    }

    public final Bitmap loadBackgroundBitmap(String path) {
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A plain file path is turned into a file URI so it can be opened through the content
        // resolver like any other URI.
        if (!path.contains("://")) {
            try {
                Uri contentUri = Uri.fromFile(new File(path));
                path = contentUri.toString();
            } catch (Exception ignore) {
            }
        }
        try {
            // Read only the image size first so large images can be downsampled
            InputStream boundsStream = getContentResolver().openInputStream(Uri.parse(path));
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
            int scaleFactor = 1;
            int height = options.outHeight;
            int width = options.outWidth;
            int minDimension = 400;
            // The sample size doubles while both half dimensions, divided by it, stay at least
            // 400. For a 4000x3000 image the halves are 2000x1500, and factor 4 gives 500x375,
            // which ends the loop. The bitmap is then decoded at about 1000x750.
            if (height > minDimension || width > minDimension) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while ((halfHeight / scaleFactor) >= minDimension && (halfWidth / scaleFactor) >= minDimension) {
                    scaleFactor *= 2;
                }
            }
            options.inSampleSize = scaleFactor;
            options.inJustDecodeBounds = false;
            InputStream stream = getContentResolver().openInputStream(Uri.parse(path));
            result = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (FileNotFoundException ignore) {
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Builds the non-cancelable what's-new dialog, with no buttons; onResume adds OK. The text for
     * "whatsnew_text" must be a JSON object with a "whats_new" string, otherwise the message is
     * empty. Escaped "\n" sequences in it become real line breaks.
     */
    public final AlertDialog buildWhatsNewDialog() {
        MaterialAlertDialogBuilder newDialog = new MaterialAlertDialogBuilder(this);
        View dialogView = LayoutInflater.from(this)
                .inflate(2131558535, null, false);
        newDialog.setTitle("What's new");
        newDialog.setCancelable(false);
        newDialog.setView(dialogView);
        String message;
        try {
            final JSONObject warnData =
                    new JSONObject(EcobeeWrap.remoteConfig.d("whatsnew_text"));
            message = warnData.getString("whats_new");
        } catch (JSONException e) {
            ErrorLogger.getInstance().recordException(e);
            message = "";
        }
        TextView warning = dialogView.findViewById(R.id.warningTextView);
        warning.setText(EcobeeWrap.remoteConfig.d("warning_text"));
        TextView messageView = dialogView.findViewById(2131362938);
        messageView.setText(message.replace("\\n", "\n"));
        messageView.setTextColor(EcobeeWrap.normalTextColor.intValue());
        return newDialog.create();
    }

    static {
        UNSET_VALUE = 0;
    }

    /**
     * Boxed and null until editClick sets them. The vacation dialog's forever, date and time
     * handlers read and update these two fields, so they must be set before those handlers run.
     */
    public Long endTimeMillis;
    public Long startTimeMillis;
}
