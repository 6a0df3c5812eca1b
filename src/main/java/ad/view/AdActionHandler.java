/*
 * Dispatches an incoming AdMessage to one of six operations on a single AdVideoContainer: start,
 * reposition, visibility, stop, seek, or, for any other action code, volume. The operation is
 * fixed by the action code given at construction. Each branch first asks
 * AdVideoContainer.matchesMessage whether the message is addressed to the target, and does nothing
 * if it is not. Reposition and visibility update the container's layout together with its optional
 * overlay view. Seek and volume act only once the container's ready flag is set. Only the volume
 * branch answers the sender, with a reply carrying success true.
 */
package ad.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.AdContext;
import util.JsonUtils;

/**
 * Both fields are fixed at construction, so each instance always performs the same one operation
 * on the same container.
 */
public final class AdActionHandler implements ActionCallback {

    public final AdVideoContainer target;
    /**
     * Selects the switch branch in handle: 0 start, 1 reposition, 2 visibility, 3 stop, 4 seek,
     * and every other value falls through to the volume branch.
     */
    public final int action;

    public AdActionHandler (AdVideoContainer target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void handle(final AdMessage message) {

        AdVideoContainer target;
        AdMessage message1;

        switch (this.action) {

            case 0 /* start */:

                target = this.target;
                boolean handled = AdVideoContainer.matchesMessage(target, message);

                if ( !handled ) {
                    return;
                }

                target.startPlayback();
                break;

            case 1 /* reposition */:

                target = this.target;
                boolean handled1 = AdVideoContainer.matchesMessage(target, message);

                if (!handled1) {
                    return;
                }

                JsonMessage messageParams = message.params;

                // The new geometry is copied into the container's own fields first, and the layout
                // params below are then built from those fields rather than from the message.
                target.posX = messageParams.getInt("x");
                target.posY = messageParams.getInt("y");
                target.width = messageParams.getInt("width");
                target.height = messageParams.getInt("height");

                // The cast requires the container's layout params to be FrameLayout params; the
                // top and left margins place it at (x, y) within its parent.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();

                params.setMargins(target.posX, target.posY, 0, 0);
                params.width = target.width;
                params.height = target.height;
                target.setLayoutParams(params);

                ViewGroup.LayoutParams overlayParams;

                if (target.hasOverlay) {
                    if (target.overlayView != null) {
                        // The overlay is a square whose side is 4 density-scaled pixels, placed
                        // just above the container's top edge. With density 2.0 and container.top
                        // 100, it is 8 by 8 px with a top margin of 92. Gravity 0 keeps the
                        // margins measured from the parent's top-left corner.
                        overlayParams = new FrameLayout.LayoutParams((int) (target.density * 4.0f), (int) (target.density * 4.0f));
                        ((FrameLayout.LayoutParams) overlayParams).setMargins(0, target.container.top - ((int) (target.density * 4.0f)), 0, 0);
                        ((FrameLayout.LayoutParams) overlayParams).gravity = 0;
                        target.overlayView.setLayoutParams(overlayParams);
                    }
                }

                break;

            case 2 /* visibility */:

                target = this.target;
                boolean handled2 = AdVideoContainer.matchesMessage(target, message);

                if ( !handled2 ) {
                    return;
                }

                // Hiding uses INVISIBLE rather than GONE, so the container keeps its layout space;
                // the overlay, when present, follows the same state.
                boolean visible = message.params.getBoolean("visible");

                if ( visible ) {

                    target.setVisibility(View.VISIBLE);

                    if (target.hasOverlay) {
                        View view = target.overlayView;
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    target.setVisibility(View.INVISIBLE);

                    if (target.hasOverlay) {
                        View view = target.overlayView;
                        if (view != null) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                break;

            case 3 /* stop */:

                target = this.target;
                boolean handled3 = AdVideoContainer.matchesMessage(target, message);

                if ( !handled3 ) {
                    return;
                }

                target.stopPlayback();

                break;
            case 4 /* seek */:

                target = this.target;
                boolean handled4 = AdVideoContainer.matchesMessage(target, message);

                if (handled4) {
                    // Seek requests that arrive before the player is ready are dropped, and no
                    // reply is sent.
                    if (target.ready) {

                        // A flag left over from an earlier seek is cleared, so the flag describes
                        // only this request.
                        if (target.seeking) {
                            target.seeking = false;
                        }

                        // The request is stored on the container before seeking starts, and the
                        // container itself is set as the seek-complete listener.
                        target.pendingMessage = message;
                        int time = message.params.getInt("time");
                        // Message time and player time differ by a factor of 1000: duration is
                        // divided by 1000 and the seek target is multiplied by 1000, so both are
                        // compared in the message's units.
                        int duration = target.player.getDuration() / 1000;

                        target.player.setOnSeekCompleteListener(target);
                        target.player.seekTo(time * 1000);

                        // Integer division truncates the duration, so a duration of 30500 gives
                        // 30; time 30 then sets seeking, and time 29 does not.
                        if (duration == time) {
                            target.seeking = true;
                        }
                    }
                }

                break;

            default:

                target = this.target;
                handled = AdVideoContainer.matchesMessage(target, message);

                if (handled) {
                    if (target.ready) {
                        JsonMessage volumeParams = message.params;
                        double optDouble;
                        // The JSON object is read while holding its own lock. A missing volume
                        // falls back to 0.0, which mutes both channels.
                        synchronized (volumeParams.json) {
                            optDouble = volumeParams.json.optDouble("volume", 0.0);
                        }
                        final float volume = (float) optDouble;

                        AdServices adServices = AdContext.getServices();
                        adServices.getClass();

                        // The same value is applied to the left and right channels.
                        target.player.setVolume(volume, volume);

                        // This is the only branch that replies, and it does so only after the
                        // volume has been applied.
                        JsonMessage result = new JsonMessage();
                        JsonUtils.putBoolean(result, "success", true);
                        message1 = message.reply(result);
                        message1.send();
                    }
                }

                break;

        }
    }
}
