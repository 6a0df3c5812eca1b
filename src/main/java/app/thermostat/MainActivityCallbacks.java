/*
 * Routes MainActivity's asynchronous results back onto its screen. A successful sync rebuilds the
 * location menu, picks the current location (a restored id first, then the default, then the first
 * entry) and syncs every location. A failed sync leads to the authorize or re-authorize dialog.
 * The end of a hold and its failure are both written to the action history file. launchBillingFlow
 * turns the first product entry into a buy request, waits up to 5000 ms for its reply and starts
 * ProxyBillingActivity with the returned BUY_INTENT; drawer picks switch the location, run a
 * main-screen action or open a screen.
 */
package app.thermostat;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.ExposureCheckTask;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzaa;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import androidx.core.view.GravityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.ColorSettingsActivity;
import com.pridalix.ecobeewrap.ComfortActivity;
import com.pridalix.ecobeewrap.EnergyIQReport;
import com.pridalix.ecobeewrap.EventHistory;
import com.pridalix.ecobeewrap.MainActivity;
import com.pridalix.ecobeewrap.MonthlyReport;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.SavedReports;
import com.pridalix.ecobeewrap.ScheduleActivity;
import com.pridalix.ecobeewrap.SensorReport;
import com.pridalix.ecobeewrap.SettingsActivity;
import com.pridalix.ecobeewrap.ThemeHelper;
import com.pridalix.ecobeewrap.UsageReport;
import com.pridalix.ecobeewrap.WeeklyReport;
import com.pridalix.ecobeewrap.YearlyReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A single listener on MainActivity that serves several callback interfaces. Each callback acts
 * only on the activity passed to the constructor.
 */
public final class MainActivityCallbacks
        implements OnCompleteListener, m1.i_2, DrawerItemListener,
                   LocationLoadCallback, SyncResultCallback, TempHoldResultCallback {
    /**
     * Every callback reads and changes this activity's fields; nothing is kept on the listener
     * itself.
     */
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String errorMessage, String fallbackMessage) {
        N2.b_2 builder = new N2.b_2(activity);
        j.k params = (j.k) builder.d;
        params.d = "Failure";
        params.f = errorMessage;
        builder.n("OK", new NoOpClickListener(2));
        // Showing a dialog on a finishing or inactive activity fails on Android, so only the
        // dialog is skipped. The error is still reported below.
        if (activity.isActive && !activity.isFinishing()) {
            builder.j();
        }
        // Written through the application context, so the line is recorded even when the dialog
        // was skipped.
        EcobeeWrap.writeFile(
                activity.getApplicationContext(),
                j.N_2.f(fallbackMessage, ": failed to resume normal mode"),
                EcobeeWrap.actionHistoryFile);
    }

    /**
     * The raw list must hold Purchase objects, and each purchase.a() must hold strings, or the
     * loops throw ClassCastException.
     */
    @Override
    public void b(List purchases) {
        // One ExposureCheckTask is queued for each matching sku entry, so a purchase listing the
        // paid sku twice queues it twice.
        if (!purchases.isEmpty()) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                for (String sku : (ArrayList<String>) purchase.a()) {
                    // A purchaseState of 4 maps to 2 and is skipped; any other value, or a missing
                    // one read as 1, maps to 1 and queues the check.
                    if (sku.equals("com.pridalix.ecobeewrap.ecobeepaid")
                            && (purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
                        // runOnUiThread moves the check onto the UI thread, whatever thread
                        // delivered the purchases.
                        activity.runOnUiThread(new ExposureCheckTask(4, activity, true));
                    }
                }
            }
        }
    }

    /**
     * Turns the first product-details entry into a buy request and launches it. The steps run in
     * this order. First the billing result and list are checked and ProductDetailsParams is built
     * with the first offer token. Next the one-element param list is checked, and the buy-flow
     * params are filled with no account data and an empty update. Finally, inside the launch
     * block, the client's support is checked, the request Bundle is built and queued, the reply is
     * awaited and ProxyBillingActivity is started. Exceptions thrown before the launch block leave
     * this method; inside it, every failure path sets serviceMissing, and a nonzero final code
     * shows a short message.
     */
    public void launchBillingFlow(m1.d_2 billingResult, ArrayList skuDetailsList) {
        // A nonzero billingResult.a or an empty list skips all of this and shows the generic error
        // at the end.
        if (billingResult.a == 0 && skuDetailsList.size() > 0) {
            // The offer token comes from the first offer of the first details entry, so h must be
            // non-null and non-empty for the first element.
            String offerToken = ((m1.g_2) ((m1.h_2) skuDetailsList.get(0)).h.get(0)).a;

            common.ProductDetailsParamsBuilder detailsBuilder = new common.ProductDetailsParamsBuilder(20);
            m1.h_2 skuDetails = (m1.h_2) skuDetailsList.get(0);
            // The same first entry supplied offerToken, so the details and the token belong
            // together.
            detailsBuilder.c = skuDetails;
            if (skuDetails.a() != null) {
                String offerId = skuDetails.a().a;
                if (offerId != null) {
                    detailsBuilder.d = offerId;
                }
            }

            // The offerToken found above overwrites any offer id in detailsBuilder.d, and an empty
            // token stops the purchase before any billing call.
            if (TextUtils.isEmpty(offerToken)) {
                // Thrown outside the launch block, so no failure code is passed on and no message
                // is shown.
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            detailsBuilder.d = offerToken;

            zzaa.zzc(
                    (m1.h_2) detailsBuilder.c,
                    "ProductDetails is required for constructing ProductDetailsParams.");
            // When a details entry has offers (h non-null), it is treated as a subscription and
            // must carry an offer token.
            if (((m1.h_2) detailsBuilder.c).h != null) {
                zzaa.zzc(
                        (String) detailsBuilder.d,
                        "offerToken is required for constructing ProductDetailsParams for subscriptions.");
            }
            // Wrapped as the only element of the list, so the type and package checks below see
            // one product.
            m1.b_2 productParams = new m1.b_2(detailsBuilder);
            Object[] elements = {productParams};
            List params = Arrays.asList(elements);

            ArrayList productParamList = new ArrayList<>(params);

            boolean isNonEmpty = !productParamList.isEmpty();

            if (!isNonEmpty) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }

            // firstParams is the reference for both the type check and the package check below.
            m1.b_2 firstParams = (m1.b_2) productParamList.get(0);
            // Element 0 is the reference, so only later elements are compared. A later
            // "play_pass_subs" entry may differ in type from the first.
            for (int i = 0; i < productParamList.size(); i++) {
                m1.b_2 params2 = (m1.b_2) productParamList.get(i);
                // A null element throws before any billing call is made.
                if (params2 == null) {
                    throw new IllegalArgumentException(
                            "ProductDetailsParams cannot be null.");
                }
                if (i != 0) {
                    m1.h_2 details = params2.a;
                    if (!details.d.equals(firstParams.a.d)
                            && !details.d.equals("play_pass_subs")) {
                        throw new IllegalArgumentException(
                                "All products should have same ProductType.");
                    }
                }
            }

            String firstPackage = firstParams.a.b.optString("packageName");
            // A pair is skipped if either side is "play_pass_subs". The first entry is also
            // compared with itself, which always matches.
            for (Iterator iterator = productParamList.iterator(); iterator.hasNext(); ) {
                m1.b_2 nextParams = (m1.b_2) iterator.next();
                if (firstParams.a.d.equals("play_pass_subs")
                        || nextParams.a.d.equals("play_pass_subs")) {
                    continue;
                }
                if (!firstPackage.equals(nextParams.a.b.optString("packageName"))) {
                    throw new IllegalArgumentException(
                            "All products must have the same package name.");
                }
            }

            // The buy-flow params are filled field by field below; each field is read again when
            // the launch block checks the client's support and builds the Bundle.
            m1.c_2 buyFlowParams = new m1.c_2();
            // Set only when the first product's JSON has a non-empty packageName, and it later
            // decides whether skuPackageName is sent.
            buyFlowParams.a = isNonEmpty
                    && !((m1.b_2) productParamList.get(0)).a.b.optString("packageName")
                    .isEmpty();
            buyFlowParams.b = null;
            buyFlowParams.c = null;
            // TextUtils.isEmpty(null) is true, so checkFlags is 0 and the check below cannot
            // throw.
            int checkFlags = (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) ? 0 : 1;
            boolean hasPreviousSkusList = !TextUtils.isEmpty(null);
            if (checkFlags != 0 && hasPreviousSkusList) {
                throw new IllegalArgumentException(
                        "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }

            // An update with no token, mode 0 and no external id, so the prorationMode,
            // oldSkuPurchaseToken and originalExternalTransactionId keys are left out.
            I5.a_2 emptyUpdate = new I5.a_2(1);
            emptyUpdate.b = null;
            emptyUpdate.d = 0;
            emptyUpdate.c = null;
            buyFlowParams.d = emptyUpdate;
            // f starts empty, so skuDetailsJsonList below is empty and the Bundle is built on the
            // ProductDetails branch.
            buyFlowParams.f = new ArrayList<>();
            buyFlowParams.g = false;

            buyFlowParams.e = zzai.zzj(productParamList);

            m1.a_2 billingClient = activity.billingClient;
            // The first number passed to m1.n_2.a differs for each exit: 12, 2, 9, 18, 19 and 20
            // for the checks in order, 21 for the offer-token check, 25 for an unqueued task, 23
            // or the path's own code for a nonzero reply, 4 for a timeout or cancel, and 5 for any
            // other exception.
            m1.d_2 serviceMissing;
            // break launch jumps straight to the final code check below and skips every later
            // step.
            launch:
            {
                // This first rejection passes its result only to g. Every later rejection also
                // calls d with the same result before leaving.
                if (billingClient.d == null || billingClient.d.b == null) {
                    serviceMissing = m1.p_2.q;
                    billingClient.g(m1.n_2.a(12, 2, serviceMissing));
                } else if (!billingClient.a()) {
                    serviceMissing = m1.p_2.j;
                    billingClient.g(m1.n_2.a(2, 2, serviceMissing));
                    billingClient.d(serviceMissing);
                } else {
                    ArrayList skuDetailsJsonList = new ArrayList<>();
                    skuDetailsJsonList.addAll(buyFlowParams.f);

                    List paramsList0 = buyFlowParams.e;
                    j.N_2.l(zzan.zza(skuDetailsJsonList, null));
                    // The first ProductDetailsParams supplies the product id and type
                    m1.b_2 firstProduct = (m1.b_2) zzan.zza(paramsList0, null);
                    m1.h_2 firstDetails = firstProduct.a;
                    // productId and oldType go into whichever request is queued below.
                    String productId = firstDetails.c;
                    String oldType = firstDetails.d;
                    // Only a "subs" product needs billingClient.i; any other type passes this
                    // check.
                    if (oldType.equals("subs") && !billingClient.i) {
                        zzb.zzk("BillingClient", "Current client doesn't support subscriptions.");
                        serviceMissing = m1.p_2.l;
                        billingClient.g(m1.n_2.a(9, 2, serviceMissing));
                        billingClient.d(serviceMissing);
                    } else {
                        // This is emptyUpdate, so its c is null and its d is 0, and neither forces
                        // the extra-params check below.
                        I5.a_2 subscriptionUpdateParamsLocal = buyFlowParams.d;
                        // buyFlowParams.a is true whenever the first product has a package name,
                        // so ordinary purchases also need billingClient.k, not just ones with
                        // account or update details.
                        if ((buyFlowParams.b != null
                                || buyFlowParams.c != null
                                || subscriptionUpdateParamsLocal.c != null
                                || subscriptionUpdateParamsLocal.d != 0
                                || buyFlowParams.a
                                || buyFlowParams.g)
                                && !billingClient.k) {
                            zzb.zzk(
                                    "BillingClient",
                                    "Current client doesn't support extra params for buy intent.");
                            serviceMissing = m1.p_2.f;
                            billingClient.g(m1.n_2.a(18, 2, serviceMissing));
                            billingClient.d(serviceMissing);
                        } else if (skuDetailsJsonList.size() > 1 && !billingClient.o) {
                            zzb.zzk(
                                    "BillingClient",
                                    "Current client doesn't support multi-item purchases.");
                            serviceMissing = m1.p_2.m;
                            billingClient.g(m1.n_2.a(19, 2, serviceMissing));
                            billingClient.d(serviceMissing);
                        } else if (!paramsList0.isEmpty() && !billingClient.p) {
                            zzb.zzk(
                                    "BillingClient",
                                    "Current client doesn't support purchases with ProductDetails.");
                            serviceMissing = m1.p_2.o;
                            billingClient.g(m1.n_2.a(20, 2, serviceMissing));
                            billingClient.d(serviceMissing);
                        } else {
                            Future future;
                            // Both branches set future and failureEventCode, which the try below
                            // reads.
                            int failureEventCode;
                            // Both paths queue their task with the same 5000 ms limit. Only the k
                            // path sends the extras Bundle, and each path has its own failure
                            // code.
                            if (billingClient.k) {
                                boolean hasPendingAbilities = billingClient.l;
                                boolean hasAlternativeAbilities = billingClient.u;
                                String libraryVersion = billingClient.b;
                                // The Bundle is built for each launch, so no key from an earlier
                                // launch carries over.
                                Bundle bundle1 = new Bundle();
                                // The library version is sent on every request that takes the
                                // bundle path.
                                bundle1.putString("playBillingLibraryVersion", libraryVersion);
                                int purProcessMode =
                                        subscriptionUpdateParamsLocal.d;
                                if (purProcessMode != 0) {
                                    bundle1.putInt("prorationMode", purProcessMode);
                                }
                                // An empty or null account id is left out rather than sent empty.
                                if (!TextUtils.isEmpty(buyFlowParams.b)) {
                                    bundle1.putString("accountId", buyFlowParams.b);
                                }
                                if (!TextUtils.isEmpty(buyFlowParams.c)) {
                                    bundle1.putString("obfuscatedProfileId", buyFlowParams.c);
                                }
                                if (buyFlowParams.g) {
                                    bundle1.putBoolean("isOfferPersonalizedByDeveloper", true);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle1.putStringArrayList(
                                            "skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                }
                                if (!TextUtils.isEmpty(
                                        subscriptionUpdateParamsLocal.b)) {
                                    bundle1.putString(
                                            "oldSkuPurchaseToken",
                                            subscriptionUpdateParamsLocal.b);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle1.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty(
                                        subscriptionUpdateParamsLocal.c)) {
                                    bundle1.putString(
                                            "originalExternalTransactionId",
                                            subscriptionUpdateParamsLocal.c);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle1.putString("paymentsPurchaseParams", null);
                                }
                                // Both flags add their key only when true; a false flag leaves the
                                // key out.
                                if (hasPendingAbilities) {
                                    bundle1.putBoolean("enablePendingPurchases", true);
                                }
                                if (hasAlternativeAbilities) {
                                    bundle1.putBoolean("enableAlternativeBilling", true);
                                }
                                if (!skuDetailsJsonList.isEmpty()) {
                                    ArrayList<String> skuDetailTokens = new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    // Any legacy entry in this list ends in a NullPointerException
                                    Iterator iterator2 = skuDetailsJsonList.iterator();
                                    if (iterator2.hasNext()) {
                                        j.N_2.l(iterator2.next());
                                        // Every failure in this method leaves the labeled launch
                                        // block with serviceMissing assigned. The check after the
                                        // block reads that value, so each new exit must assign it
                                        // before breaking out.
                                        throw null;
                                    }
                                    if (!skuDetailTokens.isEmpty()) {
                                        bundle1.putStringArrayList("skuDetailsTokens", skuDetailTokens);
                                    }
                                    if (skuDetailsJsonList.size() > 1) {
                                        ArrayList<String> additionalSkus =
                                                new ArrayList<>(skuDetailsJsonList.size() - 1);
                                        ArrayList<String> additionalSkuTypes =
                                                new ArrayList<>(skuDetailsJsonList.size() - 1);
                                        int size = skuDetailsJsonList.size();
                                        if (1 < size) {
                                            j.N_2.l(skuDetailsJsonList.get(1));
                                            throw null;
                                        }
                                        bundle1.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle1.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                } else {
                                    // The capacity is size minus one, so paramsList0 must not be
                                    // empty here, because ArrayList rejects a negative capacity.
                                    ArrayList<String> additionalSkus = new ArrayList<>(paramsList0.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(paramsList0.size() - 1);
                                    ArrayList<String> skuDetailTokens = new ArrayList<>();
                                    ArrayList<String> offerIdTokens = new ArrayList<>();
                                    ArrayList<String> serializedDocIds = new ArrayList<>();
                                    // Detail tokens and doc ids are added only when non-empty, but
                                    // every item adds its offer token. Items after the first also
                                    // add their id and type. Two products give two offer tokens
                                    // and one additional sku.
                                    for (int index = 0; index < paramsList0.size(); index++) {
                                        m1.b_2 eachParams = (m1.b_2) paramsList0.get(index);
                                        m1.h_2 eachDetails = eachParams.a;
                                        // f is tested with String.isEmpty, so it must be non-null,
                                        // while g goes through TextUtils.isEmpty, which also
                                        // accepts null.
                                        if (!eachDetails.f.isEmpty()) {
                                            skuDetailTokens.add(eachDetails.f);
                                        }
                                        // Every product adds its token, even a null one, so the
                                        // list has one entry per product.
                                        offerIdTokens.add(eachParams.b);
                                        if (!TextUtils.isEmpty(eachDetails.g)) {
                                            serializedDocIds.add(eachDetails.g);
                                        }
                                        if (index > 0) {
                                            // Index 0 is left out of both lists; only the later
                                            // products count as additional.
                                            additionalSkus.add(((m1.b_2) paramsList0.get(index)).a.c);
                                            additionalSkuTypes.add(((m1.b_2) paramsList0.get(index)).a.d);
                                        }
                                    }
                                    bundle1.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                    if (!skuDetailTokens.isEmpty()) {
                                        bundle1.putStringArrayList("skuDetailsTokens", skuDetailTokens);
                                    }
                                    if (!serializedDocIds.isEmpty()) {
                                        bundle1.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                    }
                                    // With one product, additionalSkus stays empty, so neither key
                                    // is sent.
                                    if (!additionalSkus.isEmpty()) {
                                        bundle1.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle1.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                }
                                // The ProductDetails branch always puts SKU_OFFER_ID_TOKEN_LIST,
                                // so on that branch billingClient.m false always fails the launch
                                // here.
                                boolean hasOfferIdToken = bundle1.containsKey("SKU_OFFER_ID_TOKEN_LIST");
                                if (hasOfferIdToken && !billingClient.m) {
                                    serviceMissing = m1.p_2.n;
                                    billingClient.g(m1.n_2.a(21, 2, serviceMissing));
                                    billingClient.d(serviceMissing);
                                    break launch;
                                }
                                // Despite its name, this is only a flag. It is 1 when
                                // skuPackageName was added, and the request code choice below
                                // reads it.
                                int errorCode = 0;
                                if (!TextUtils.isEmpty(firstProduct.a.b.optString("packageName"))) {
                                    bundle1.putString(
                                            "skuPackageName", firstProduct.a.b.optString("packageName"));
                                    // A value of 1 allows request code 15 below when
                                    // billingClient.n is set and the code 17 case did not apply.
                                    errorCode = 1;
                                }
                                String accountNameOverride = null;
                                if (!TextUtils.isEmpty(accountNameOverride)) {
                                    bundle1.putString("accountName", accountNameOverride);
                                }
                                // When the activity was started with a PROXY_PACKAGE extra, its
                                // name and version go into the request. A missing package is sent
                                // as "package not found" and does not stop the launch.
                                Intent intent = activity.getIntent();
                                // A null intent only skips the proxy keys; the launch goes on.
                                if (intent == null) {
                                    zzb.zzk("BillingClient", "Activity's intent is null.");
                                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPkg = intent.getStringExtra("PROXY_PACKAGE");
                                    bundle1.putString("proxyPackage", proxyPkg);
                                    try {
                                        // Only a missing package is caught; any other exception
                                        // here leaves launchBillingFlow.
                                        String proxyVersion =
                                                billingClient.e.getPackageManager().getPackageInfo(proxyPkg, 0).versionName;
                                        bundle1.putString("proxyPackageVersion", proxyVersion);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        bundle1.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                // Checks run in priority order. For example, with billingClient.p
                                // set and a non-empty product list, code is 17 even if the n and l
                                // flags are also set.
                                int code;
                                if (billingClient.p && !paramsList0.isEmpty()) {
                                    code = 17;
                                } else if (billingClient.n && errorCode != 0) {
                                    code = 15;
                                } else if (billingClient.l) {
                                    // For example, with p unset, n set and no packageName
                                    // (errorCode 0), the code is 9 when l is set and 6 otherwise.
                                    code = 9;
                                } else {
                                    code = 6;
                                }
                                future = billingClient.f(
                                        new m1.l_2(
                                                billingClient,
                                                code,
                                                productId,
                                                oldType,
                                                buyFlowParams,
                                                bundle1),
                                        5000L,
                                        null,
                                        billingClient.c);
                                failureEventCode = 78;
                            } else {
                                // Without billingClient.k no Bundle is built; the request gets the
                                // product id and type without the extras.
                                future = billingClient.f(
                                        new m1.k(billingClient, productId, oldType, 2),
                                        5000L,
                                        null,
                                        billingClient.c);
                                failureEventCode = 80;
                            }
                            try {
                                // A null future means the task could not be queued. That is
                                // reported on its own path, code 25.
                                if (future == null) {
                                    serviceMissing = m1.p_2.j;
                                    billingClient.g(m1.n_2.a(25, 2, serviceMissing));
                                    billingClient.d(serviceMissing);
                                    break launch;
                                }
                                // The task was queued with a 5000 ms limit, and this get waits up
                                // to another 5000 ms. A TimeoutException lands in the first catch
                                // below.
                                Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = zzb.zzb(buyIntentBundle, "BillingClient");
                                String debugMessage = zzb.zzg(buyIntentBundle, "BillingClient");
                                // Zero falls through to starting ProxyBillingActivity with the
                                // reply's BUY_INTENT.
                                if (responseCode != 0) {
                                    zzb.zzk(
                                            "BillingClient",
                                            "Unable to buy item, Error response code: "
                                                    + responseCode);
                                    m1.d_2 result = m1.p_2.a(responseCode, debugMessage);
                                    // A non-null bundle with a nonzero response is always logged
                                    // as 23. Only a null bundle keeps the path's own failure code,
                                    // 78 for the bundle path or 80 for the plain one.
                                    int resultCode = (buyIntentBundle != null) ? 23 : failureEventCode;
                                    billingClient.g(m1.n_2.a(resultCode, 2, result));
                                    billingClient.d(result);
                                    // Kept as the final result, so the check after the block reads
                                    // this reply's code.
                                    serviceMissing = result;
                                    break launch;
                                }
                                // The PendingIntent from BUY_INTENT is passed to
                                // ProxyBillingActivity, which is started from this activity.
                                Intent buyIntent = new Intent(activity, ProxyBillingActivity.class);
                                // A reply without BUY_INTENT gives null here, and the activity is
                                // still started with a null extra.
                                PendingIntent pendingIntent =
                                        (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                                buyIntent.putExtra("BUY_INTENT", pendingIntent);
                                activity.startActivity(buyIntent);
                            } catch (TimeoutException | CancellationException timeoutOrCancel) {
                                zzb.zzl(
                                        "BillingClient",
                                        "Time out while launching billing flow. Try to reconnect",
                                        timeoutOrCancel);
                                serviceMissing = m1.p_2.k;
                                billingClient.g(m1.n_2.a(4, 2, serviceMissing));
                                billingClient.d(serviceMissing);
                                break launch;
                            } catch (Exception fallbackException) {
                                // Any other failure lands here, including an ExecutionException or
                                // InterruptedException from future.get.
                                zzb.zzl(
                                        "BillingClient",
                                        "Exception while launching billing flow. Try to reconnect",
                                        fallbackException);
                                serviceMissing = m1.p_2.j;
                                billingClient.g(m1.n_2.a(5, 2, serviceMissing));
                                billingClient.d(serviceMissing);
                                break launch;
                            }
                            // Reached only after startActivity has returned; this result is the
                            // one the final check reads.
                            serviceMissing = m1.p_2.i;
                        }
                    }
                }
            }

            // Failures have already gone to billingClient.d. This only adds a user-facing message
            // when the final result's code is nonzero.
            if (serviceMissing.a != 0) {
                // The message is fixed; the result's own code and debug text are not shown.
                activity.showMessage("Google Play error: ");
            }
        } else {
            // Reached when billingResult.a is nonzero or the list is empty.
            activity.showMessage("Google Play error!");
        }
    }

    @Override
    public void onSyncError(String errorMessage) {
        // onSuccess passes "" for an empty location list, which shows no snackbar but still runs
        // the dialog logic below.
        if (!errorMessage.equals("")) {
            activity.showActionSnackbar(errorMessage);
        }

        // With either token empty, only the authorize dialog is offered. Otherwise the
        // re-authorize and retry dialog is shown.
        if (EcobeeWrap.authToken.equals("") || EcobeeWrap.refreshToken.equals("")) {
            activity.showAuthorizeDialog(true);
        } else {
            // Built on every call, even when a dialog that is already showing is kept and this one
            // is dropped.
            N2.b_2 authDialogBuilder = new N2.b_2(activity);
            j.k authParams = (j.k) authDialogBuilder.d;
            authParams.m = false;
            authDialogBuilder.l(R.string.internal_error);
            // ReauthorizeListener mode 0 serves Re-Authorize and mode 1 serves Retry.
            authDialogBuilder.n("Re-Authorize", new ReauthorizeListener(activity, 0));
            authDialogBuilder.p("Retry", new ReauthorizeListener(activity, 1));
            // A dialog that is already showing is kept; otherwise the one built above replaces it.
            if (activity.activeDialog == null || !activity.activeDialog.isShowing()) {
                activity.activeDialog = authDialogBuilder.d();
            }
            // A failure to show the dialog is passed to crash.ErrorLogger.a().b instead of escaping the
            // callback.
            try {
                // The isShowing test stops a kept dialog from being shown twice.
                if (!activity.isFinishing() && !activity.activeDialog.isShowing()) {
                    activity.activeDialog.show();
                }
            } catch (Exception dialogException) {
                crash.ErrorLogger.a().b(dialogException);
            }
        }
    }

    @Override
    public void onLocationError(String message, boolean flag) {
    }

    @Override
    public void onLocationLoaded(Thermostat thermostat, boolean isEnter) {
        // Uses activity.currentLocation rather than the thermostat argument, so currentLocation
        // must be non-null whenever the summary fragment exists.
        LocationsFragment summaryFragment = activity.summaryFragment;
        // Without a summary fragment, the load changes nothing here.
        if (summaryFragment != null) {
            summaryFragment.setCurrentLocation(activity.currentLocation.name);
        }
    }

    /**
     * Turns the add button into an enabled warning button, hides and disables the mode button, and
     * swaps the ad container for its boundary view. It then refreshes the location without its
     * vacation and records the event.
     */
    @Override
    public void onHoldComplete(String errorMessage) {
        // addFmButton and modeFmButton must be in the current layout, because both results of
        // findViewById are used directly.
        FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.addFmButton);
        // Below 0.5 the dark icon tint is used, otherwise white.
        if (androidx.core.graphics.ColorUtils.calculateLuminance(EcobeeWrap.floatingBtnColor) < 0.5) {
            fab.setSupportImageTintList(
                    ColorStateList.valueOf(
                            androidx.core.content.ContextCompat.getColor(activity.getApplicationContext(), R.color.default_dark)));
        } else {
            fab.setSupportImageTintList(
                    ColorStateList.valueOf(
                            androidx.core.content.ContextCompat.getColor(activity.getApplicationContext(), R.color.white)));
        }
        fab.setImageDrawable(
                androidx.core.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_warning));
        fab.setEnabled(true);
        // Enabled and shown only after its icon and tint are set, so it first appears already as
        // the warning button.
        fab.show();
        FloatingActionButton unreachableFab =
                (FloatingActionButton) activity.findViewById(R.id.modeFmButton);
        unreachableFab.setEnabled(false);
        unreachableFab.hide();
        ((RelativeLayout) activity.findViewById(R.id.ad_container)).setVisibility(View.GONE);
        activity.findViewById(R.id.adView_boundary).setVisibility(View.VISIBLE);
        // The vacation id is cleared before the refresh starts, so the refresh runs without the
        // old vacation.
        activity.currentLocation.vacationId = "";
        activity.startRefreshTask(true);
        // Written after the refresh starts, whatever the refresh's outcome.
        EcobeeWrap.writeFile(
                activity.getApplicationContext(),
                j.N_2.f(errorMessage, ": resuming normal mode"),
                EcobeeWrap.actionHistoryFile);
    }

    @Override
    public void onComplete(Task task) {
        // getResult on a failed Task throws, so this must return before reading the result.
        if (!task.isSuccessful()) {
            // A failed task only shows a message; no dialog is built.
            activity.showMessage("Unable to retrieve reports!");
            return;
        }
        h4.x_2 reportResult = (h4.x_2) task.getResult();
        if (!reportResult.c.b.b.isEmpty()) {
            ArrayList selections = new ArrayList<>();
            for (h4.h_2 item : (ArrayList<h4.h_2>) reportResult.b()) {
                selections.add(item.b.b.f());
            }
            int previousMode = MainActivity.UNSET_VALUE;
            CharSequence[] selectionsArray = (CharSequence[]) selections.toArray(new CharSequence[selections.size()]);
            // The same array goes to both listeners, so the delete action sees the boxes ticked in
            // the list. Its length matches selections, so the indexes line up.
            boolean[] checkedItems = new boolean[selectionsArray.length];
            N2.b_2 dialogBuilder = new N2.b_2(activity);
            j.k dialogParams = (j.k) dialogBuilder.d;
            dialogParams.m = true;
            dialogParams.d = "Choose reports to delete";
            dialogBuilder.m(selectionsArray, null,
                    new CheckedItemsClickListener(checkedItems, 1));
            dialogBuilder.p("Delete",
                    new SavedItemsDeleteListener(activity, checkedItems, selections, 1));
            dialogBuilder.n("Cancel", new DialogActionListener(12));
            dialogBuilder.j();
        } else {
            // Reached when the task succeeded but returned no reports; a failed task returned
            // earlier.
            activity.showMessage("No saved reports found!");
        }
    }

    @Override
    public void onSuccess() {
        // A dialog left from an earlier sync error, such as the re-authorize one, is closed once a
        // sync succeeds.
        Dialog activeDialog = activity.activeDialog;
        if (activeDialog != null && activeDialog.isShowing()) {
            activity.activeDialog.dismiss();
        }
        // size is read once here, so the loop below uses the count from the start of the call.
        int size = EcobeeWrap.locations.size();
        // An empty list shows the error or authorize path but does not return. The loop then adds
        // nothing, and the location falls back to null only through the catch.
        if (size < 1) {
            onSyncError("");
        }
        try {
            // The group is removed first so that repeated calls rebuild the menu rather than add
            // duplicate entries.
            activity.navMenu.removeGroup(R.id.thermostat_group);
            for (int index = 0; index < size; index++) {
                Thermostat thermostat = (Thermostat) EcobeeWrap.locations.get(index);
                // Null entries get no menu item. After a null entry, menu positions no longer
                // equal list indexes, while the lookups below index the menu by list position.
                if (thermostat != null) {
                    // The item id is the list index, which onNavigationItemSelected reads back to
                    // pick the location; the title is the thermostat's mode.
                    MenuItem item = activity.navMenu.add(
                            R.id.thermostat_group, index, 1, thermostat.mode);
                    item.setIcon(R.drawable.ic_thermostat);
                    item.setCheckable(true);
                    // Item 0 starts checked; the branches below uncheck it when another location
                    // is chosen.
                    if (index == 0) {
                        item.setChecked(true);
                    }
                }
            }
            activity.navigationView.invalidate();
            // killedLocId names a location to restore; it is cleared after the lookups, whether or
            // not they failed.
            String killedLocId = activity.killedLocId;
            // "-1" is treated like a missing id. A restored location takes priority over the
            // default one.
            if (killedLocId != null && !killedLocId.equals("-1")) {
                Thermostat current = activity.currentLocation;
                // Nothing changes when the current location already has the restored name.
                if (current == null || !current.name.equals(activity.killedLocId)) {
                    // Any exception from these lookups is caught below, and the catch then falls
                    // back to the first location or null.
                    activity.currentLocation = Thermostat.findByName(activity.killedLocId);
                    activity.navMenu.getItem(0).setChecked(false);
                    MenuItem target = activity.navMenu.getItem(
                            Thermostat.indexOfName(activity.killedLocId));
                    target.setChecked(true);
                }
            } else if (EcobeeWrap.defaultLocation > 0) {
                // A defaultLocation of 0 falls to the next branch, which picks index 0 as well; a
                // value of 2 unticks item 0, ticks item 2 and selects the third location.
                activity.currentLocation = (Thermostat) EcobeeWrap.locations.get(
                        EcobeeWrap.defaultLocation);
                activity.navMenu.getItem(0).setChecked(false);
                activity.navMenu.getItem(EcobeeWrap.defaultLocation).setChecked(true);
            } else if (EcobeeWrap.locations.size() > 0) {
                // Item 0 is already ticked by the loop when the first entry is non-null, so only
                // currentLocation changes.
                activity.currentLocation = (Thermostat) EcobeeWrap.locations.get(0);
            }
        } catch (Exception navException) {
            // Even after a logged failure, a location is still chosen when any exists.
            crash.ErrorLogger.a().b(navException);
            if (EcobeeWrap.locations.size() > 0) {
                activity.currentLocation = (Thermostat) EcobeeWrap.locations.get(0);
            } else {
                activity.currentLocation = null;
            }
        }
        // Cleared after use so that the restored location is applied only once.
        activity.killedLocId = null;
        // Runs even when the list is empty and currentLocation is null.
        activity.syncAllLocations();
    }

    /**
     * The navigation drawer. A location of thermostat_group (item id = its index in
     * EcobeeWrap.locations) becomes the current location and is reloaded; every other item runs its
     * main-screen action or opens its screen, with the current location as "locID" where the
     * screen reads one. The drawer then closes.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Class<?> screen = null;
        boolean withLocation = false;
        // The id serves as the location index for thermostat_group items and as the resource id
        // for every other item.
        int id = item.getItemId();
        if (item.getGroupId() == R.id.thermostat_group) {
            // An id outside the list changes nothing, and the drawer still closes below.
            if (id >= 0 && id < EcobeeWrap.locations.size()) {
                activity.previousLocation = activity.currentLocation;
                activity.currentLocation = (Thermostat) EcobeeWrap.locations.get(id);
                item.setChecked(true);
                // The main screen is updated for the new location before its refresh starts.
                activity.updateMainScreen();
                // A loader still waiting to run would load the previous location.
                activity.refreshTask = null;
                activity.startRefreshTask(false);
            }
        } else if (id == R.id.nav_weekly_report) {
            screen = WeeklyReport.class;
            withLocation = true;
        } else if (id == R.id.nav_monthly_report) {
            screen = MonthlyReport.class;
            withLocation = true;
        } else if (id == R.id.nav_yearly_report) {
            screen = YearlyReport.class;
            withLocation = true;
        } else if (id == R.id.nav_daily_report) {
            screen = UsageReport.class;
            withLocation = true;
        } else if (id == R.id.nav_sensor_report) {
            screen = SensorReport.class;
            withLocation = true;
        } else if (id == R.id.nav_energy_report) {
            screen = EnergyIQReport.class;
            withLocation = true;
        } else if (id == R.id.nav_weather) {
            activity.openWeatherReport();
        } else if (id == R.id.nav_saved_reports) {
            // SavedReports opens without locID, as do EventHistory and the settings screens; only
            // the per-location screens get it.
            screen = SavedReports.class;
        } else if (id == R.id.nav_delete_reports) {
            MainActivity.showSavedReports(activity);
        } else if (id == R.id.nav_schedules) {
            screen = ScheduleActivity.class;
            withLocation = true;
        } else if (id == R.id.nav_save_schedules) {
            MainActivity.saveSchedules(activity);
        } else if (id == R.id.nav_restore_schedules) {
            MainActivity.restoreSchedules(activity);
        } else if (id == R.id.nav_delete_schedules) {
            MainActivity.deleteSchedules(activity);
        } else if (id == R.id.nav_comfort) {
            screen = ComfortActivity.class;
            withLocation = true;
        } else if (id == R.id.nav_event_history) {
            screen = EventHistory.class;
        } else if (id == R.id.nav_settings) {
            screen = SettingsActivity.class;
        } else if (id == R.id.nav_colors) {
            screen = ColorSettingsActivity.class;
        } else if (id == R.id.nav_theme) {
            ThemeHelper.showThemeColorDialog(activity, LayoutInflater.from(activity).inflate(R.layout.dialog_theme_colors, null));
        } else if (id == R.id.nav_import) {
            // The chosen backup comes back in MainActivity.onActivityResult (request 92).
            Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
            picker.addCategory(Intent.CATEGORY_OPENABLE);
            picker.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(picker, "Choose backup file"), 92);
        } else if (id == R.id.nav_faq) {
            MainActivity.showFaqDialog(activity);
        } else if (id == R.id.nav_reset_login) {
            MainActivity.resetLoginInfo(activity);
        } else if (id == R.id.nav_reset_report_login) {
            MainActivity.confirmResetReportCredentials(activity);
        } else if (id == R.id.menu_buy_pro || id == R.id.navPurchaseA || id == R.id.navPurchaseB) {
            // Three menu entries start the same purchase flow.
            MainActivity.purchaseSubscription(activity);
        }
        // Only the branches that set screen start an activity; the others have already run their
        // action.
        if (screen != null) {
            Intent intent = new Intent(activity, screen);
            if (withLocation) {
                // An empty locID is sent when no location is current, so the screen never gets a
                // missing extra.
                intent.putExtra("locID", activity.currentLocation == null ? "" : activity.currentLocation.name);
            }
            activity.startActivity(intent);
        }
        // Returning true lets NavigationView show the item as selected.
        activity.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
}
