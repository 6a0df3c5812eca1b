/*
 * Runs one of five actions chosen by kind, each casting target to the type that action expects, so
 * kind and target must match or run throws ClassCastException. Kinds 0 and 1 pass active to a
 * callback or client, kind 2 finishes a pending load and may restart its ticker, and the default
 * persists and applies the pro flag. Kind 3 measures what percentage of an ad container's parent
 * view is on screen and uncovered. It reports that with the current volume whenever either
 * changes, then posts a fresh kind 3 task after 200 ms, so one task keeps polling until the
 * container is destroyed.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import ad.view.AdContainerState;
import ad.view.AdMessage;
import ad.view.JsonMessage;
import ads.Task;
import ads.ad;
import ads.AdContext;
import callbacks.CallbackHolder;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.MainActivity;
import com.pridalix.ecobeewrap.R;
import ad.view.ScreenUtils;
import androidx.preference.PreferenceManager;
import timing.Ticker;
import util.JsonUtils;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A Runnable that performs one of several small actions; kind 3 periodically checks and reports
 * the exposure of an ad container.
 */

public  final class ExposureCheckTask implements Runnable {

    public final int kind; // selects the action run() performs, 3: check exposure change

    public final Object target;
    /**
     * For kinds 0 to 2 and the default it is the value applied; for kind 3 it turns on subtracting
     * the area covered by other views.
     */
    public final boolean active;
    public ExposureCheckTask(int kind, Object target, boolean active) {
        this.kind = kind;
        this.target = target;
        this.active = active;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ThermostatCallback) ((CallbackHolder) this.target).callback).onFlag(this.active);
                return;
            case 1:
                Handler handler = (Handler) this.target;
                handler.client.setActive(this.active);
                return;
            case 2:
                LoadState state = (LoadState) ((CancelListener) this.target).state;
                // Only an active result marks the load started and, when a positive delay is set,
                // clears the ticker's cancelled flag before rescheduling it; pending is cleared
                // either way.
                if (this.active) {
                    state.started = true;
                    if (state.delay > 0L) {
                        Ticker ticker = state.ticker;
                        ticker.cancelled = false;
                        ticker.schedule();
                    }
                }
                state.pending = false;
                return;
            case 3: //check exposure change
                AdContainerState adContainer = (AdContainerState) target;
                // The break leaves the switch without posting the next task, which ends the
                // polling chain for this container.
                if (adContainer.destroyed) {
                    break;
                }
                // The measured view is the container's parent; a null parent leaves exposure at 0.
                View adView = (View) adContainer.getParent();
                Map adSessionMap = (Map) AdContext.getInstance().getSessionManager().sessions;
                String adSessionId = adContainer.adSessionId;
                ad adSession = (ad) adSessionMap.get(adSessionId);
                Context context = AdContext.appContext;

                // Stays 0 unless every check below passes, so a hidden, transparent, unfocused or
                // off-screen view still reports 0 exposure.
                float exposure = 0;
                // Visibility 0 is View.VISIBLE, and alpha 0 means fully transparent.
                if (adView != null && context != null && adView.getVisibility() == 0 && adView.getAlpha() != 0) {
                    // Nothing is exposed while the app is in the background.
                    if (!(context instanceof Activity) || ((Activity) context).hasWindowFocus()) {
                        // Normal case: the view has a real area, which becomes the denominator of
                        // the percentage.
                        if (adView.getHeight() > 0 && adView.getWidth() > 0) {
                            int viewVolume = adView.getHeight() * adView.getWidth();
                            Rect visibleRect = new Rect();
                            boolean isVisible = adView.getGlobalVisibleRect(visibleRect);
                            int location[] = { -1, -1 };
                            adView.getLocationInWindow(location);
                            // Window coordinates of the view's right and bottom edges.
                            int rect[] = { location[0] + adView.getWidth(), location[1] + adView.getHeight() };
                            int screenHeight = ScreenUtils.getScreenHeight(context);
                            int screenWidth = ScreenUtils.getScreenWidth(context);

                            // Only a view on the current screen and on a shown layer is exposed.
                            if (rect[0] >= 0 && rect[1] >= 0 && location[0] <= screenWidth && location[1] <= screenHeight
                                    && (visibleRect.top != 0 || location[1] <= screenHeight / 2) && isVisible) {
                                // Reached only when the view reaches into the screen on both axes
                                // and, if the visible rectangle's top is 0, the view's top lies in
                                // the upper half of the screen.
                                float visibleVolume = visibleRect.height() * visibleRect.width();

                                if (visibleVolume > 0) {
                                    // When active, the area covered by other views is subtracted,
                                    // but only if it lies in (0, visibleVolume]; any exception
                                    // leaves the visible area as measured.
                                    try {
                                        if (active) {
                                            float overlapped = ScreenUtils.getObscuredArea(adView, visibleRect, visibleVolume, false);
                                            if (overlapped > 0 && overlapped <= visibleVolume)  {
                                                visibleVolume -= overlapped;
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    // Example: a 100x200 view (20000) with 100x100 visible (10000)
                                    // and 2500 covered gives 7500 / 20000 * 100 = 37.5.
                                    exposure = ((float) visibleVolume) / ((float) viewVolume) * 100;

                                    if (exposure < 0) {
                                        exposure = 0;
                                    } else if (exposure > 100) {
                                        exposure = 100;
                                    }
                                }
                            }
                        } else if (adView.getWidth() > 0 && adView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            // A zero-height view whose height wraps content is treated as a
                            // one-pixel strip across its width, so it counts as 100 unless other
                            // views cover it.
                            int location[] = { -1, -1 };
                            adView.getLocationInWindow(location);
                            int rect[] = { location[0] + adView.getWidth(), location[1] + 1 };
                            Rect visibleRect = new Rect(location[0], location[1], rect[0], rect[1]);
                            int screenHeight = ScreenUtils.getScreenHeight(context);
                            int screenWidth = ScreenUtils.getScreenWidth(context);

                            // Only a view on the current screen is exposed.
                            if (rect[0] >= 0 && rect[1] >= 0 && location[0] <= screenWidth && location[1] <= screenHeight
                                    && (visibleRect.top != 0 || location[1] <= screenHeight / 2)) {
                                // Unlike the first branch, getGlobalVisibleRect is not consulted;
                                // the strip's area is never 0 because the width is positive.
                                float visibleVolume = visibleRect.height() * visibleRect.width();
                                float exposedVolume = visibleVolume;

                                try {
                                    if (active) {
                                        float obscured = ScreenUtils.getObscuredArea(adView, visibleRect, visibleVolume, true);

                                        if (obscured > 0 && obscured <= visibleVolume)  {
                                            exposedVolume -= obscured;
                                        }
                                    }
                                } catch (Exception ignored) {
                                }

                                // Example: width 300 gives a strip of 300; with 75 covered, 225 /
                                // 300 * 100 = 75.
                                exposure = exposedVolume / visibleVolume * 100;

                                if (exposure < 0) {
                                    exposure = 0;
                                } else if (exposure > 100) {
                                    exposure = 100;
                                }
                            }
                        }
                    }
                }

                // Volume comes from the audio manager and is 0 when there is no context.
                double volume = context == null
                        ? 0
                        : Task.getVolume(Task.getAudioManager(context));

                ThreadPoolExecutor executor = Task.executor;

                boolean changed = false;
                // A non-zero stored position is reset to 0, triggers a controller refresh and
                // forces a report even if exposure and volume are unchanged.
                if (adContainer.posX != 0 || adContainer.posY != 0) {
                    changed = true;
                    adContainer.posX = 0;
                    adContainer.posY = 0;
                    AdContext.getInstance().getController().refresh();
                }

                // Reports only on change, comparing against the values stored by the previous run,
                // or against the container's initial values on the first run.
                if (adContainer.exposure != exposure || adContainer.volume != volume || changed) {
                    JsonMessage o = new JsonMessage();
                    JsonUtils.putInt(adContainer.containerId, "id", o);
                    JsonUtils.putString(o, "ad_session_id", adSessionId);
                    JsonUtils.putDouble(o, "exposure", exposure);
                    JsonUtils.putDouble(o, "volume", volume);
                    new AdMessage(adContainer.moduleId, "AdContainer.on_exposure_change", o).send();
                }

                // Stored after sending so the next run compares against this one.
                adContainer.exposure = exposure;
                adContainer.volume = volume;

                // Each run posts a new task with the same active flag 200 ms later; the chain ends
                // at the destroyed check above.
                ExposureCheckTask exposureCheckTask = new ExposureCheckTask(3, adContainer, active);
                Task.postDelayed(exposureCheckTask, 200L);
                return;
            default:
                // Target must be the main activity. Active saves isPro as true in the default
                // shared preferences (apply writes asynchronously), sets the static flag and hides
                // the buy-pro menu item; inactive does the reverse and shows it.
                MainActivity mainActivity = (MainActivity)this.target;
                Context appContext = mainActivity.getApplicationContext();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (this.active) {
                    editor.putBoolean("isPro", true).apply();
                    EcobeeWrap.isPro = true;
                    mainActivity.navMenu.findItem(R.id.menu_buy_pro).setVisible(false);
                } else {
                    editor.putBoolean("isPro", false).apply();
                    EcobeeWrap.isPro = false;
                    mainActivity.navMenu.findItem(R.id.menu_buy_pro).setVisible(true);
                }
        }
    }

}
