/*
 * An ImageView that turns its touch events into AdMessages sent to its container state's owner.
 * Each handled event builds one parameter set holding the view id, the ad session id, the state's
 * id, and both view-relative and container-relative coordinates. The touch phase then picks a
 * began, moved, ended or cancelled message. A lift is reported as cancelled instead of ended when
 * its point lies outside the view's bounds. The static matchesMessage checks whether a message
 * targets this view's id, container and session.
 */
package ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Map;

import ads.AdContext;
import util.JsonUtils;
import remoteconfig.tasks.AdRegistry;

public final class AdTouchView extends ImageView {

    /**
     * containerX and containerY are the view's offset inside its container; they are added to
     * view-local points to build container_x and container_y.
     */
    public int containerY;
    public String adSessionId;
    public boolean touchStarted;
    public boolean touchActive;
    public int containerX;
    /**
     * width and height bound the area in which a lift counts as ended rather than cancelled; they
     * are compared against view-local coordinates.
     */
    public int height;
    public String adName;
    public int viewId;
    public int width;
    public boolean touchTracking;
    public AdContainerState state;
    public String filePath;
    public boolean dpi, invertY, wrapContent;

    public AdTouchView(Context context) {
        super(context);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {

        AdServices adServices = AdContext.getServices();
        AdRegistry registry = adServices.getRegistry();

        // Masking strips the pointer index bits, so multi-touch actions compare equal to
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP whichever finger changed.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        // Only these six actions are handled; any other action returns false, so the view does not
        // consume it.
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            int y;
            // With no index, getX and getY give the first pointer's position relative to this
            // view, with the fraction truncated.
            int x = (int) motionEvent.getX();
            y = (int) motionEvent.getY();

            JsonMessage params = new JsonMessage();
            JsonUtils.putInt(this.viewId, "view_id", params);
            JsonUtils.putString(params, "ad_session_id", this.adSessionId);
            // A container coordinate is the view offset plus the local point: containerX 40 and x
            // 10 give container_x 50.
            JsonUtils.putInt(this.containerX + x, "container_x", params);
            JsonUtils.putInt(this.containerY + y, "container_y", params);
            JsonUtils.putInt(x, "view_x", params);
            JsonUtils.putInt(y, "view_y", params);

            // set container instance id
            AdContainerState state = this.state;
            JsonUtils.putInt(state.getId(), "id", params);

            // forward the touch phase to the container
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        AdMessage moveMessage = new AdMessage(state.owner, "AdContainer.on_touch_moved", params);
                        moveMessage.send();
                    } else if (action != MotionEvent.ACTION_CANCEL) {
                        if (action == MotionEvent.ACTION_POINTER_DOWN) {
                            // The changed pointer's index sits in bits 8 to 15 of the raw action:
                            // a raw action of 0x0105 gives index 1.
                            int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                            int secondaryX = (int) motionEvent.getX(pointerIndex);
                            int secondaryY = (int) motionEvent.getY(pointerIndex);

                            // These puts overwrite the first pointer's coordinates stored earlier,
                            // so a secondary-finger began message reports the finger that went
                            // down.
                            JsonUtils.putInt(secondaryX + this.containerX, "container_x", params);
                            JsonUtils.putInt(secondaryY + this.containerY, "container_y", params);
                            JsonUtils.putInt((int) motionEvent.getX(pointerIndex), "view_x", params);
                            JsonUtils.putInt((int) motionEvent.getY(pointerIndex), "view_y", params);


                            AdMessage beganMessage = new AdMessage(state.owner, "AdContainer.on_touch_began", params);
                            beganMessage.send();
                        } else if (action == MotionEvent.ACTION_POINTER_UP) {
                            int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                            int secondaryX = (int) motionEvent.getX(pointerIndex);
                            int secondaryY = (int) motionEvent.getY(pointerIndex);


                            // As with pointer-down, the lifting finger's coordinates replace the
                            // first pointer's in the message.
                            JsonUtils.putInt((int) motionEvent.getX(pointerIndex) + this.containerX, "container_x", params);
                            JsonUtils.putInt((int) motionEvent.getY(pointerIndex) + this.containerY, "container_y", params);
                            JsonUtils.putInt((int) motionEvent.getX(pointerIndex), "view_x", params);
                            JsonUtils.putInt((int) motionEvent.getY(pointerIndex), "view_y", params);


                            AdContainerState containerState = this.state;

                            if (!containerState.ended) {
                                AdRecord adRecord = (AdRecord) ((Map) registry.records).get(this.adSessionId);
                                adServices.getClass();
                            }

                            // The bounds are strict, so a point on an edge counts as outside: with
                            // width 300, an x of 0 or 300 is cancelled and 1 to 299 can be ended.
                            if (secondaryX <= 0
                                    || secondaryX >= this.width
                                    || secondaryY <= 0
                                    || secondaryY >= this.height) {
                                AdMessage cancelledMessage = new AdMessage(state.owner, "AdContainer.on_touch_cancelled", params);
                                cancelledMessage.send();
                            } else {
                                AdMessage endedMessage = new AdMessage(state.owner, "AdContainer.on_touch_ended", params);
                                endedMessage.send();
                            }
                        }
                    } else {
                        // ACTION_CANCEL always reports cancelled, using the first pointer's
                        // coordinates.
                        AdMessage cancelledMessage = new AdMessage(state.owner, "AdContainer.on_touch_cancelled", params);
                        cancelledMessage.send();
                    }
                } else {
                    AdContainerState containerState = this.state;

                    if (!containerState.ended) {
                        AdRecord adRecord = (AdRecord) ((Map) registry.records).get(this.adSessionId);
                        adServices.getClass();
                    }

                    // The primary finger's lift uses the same strict bounds test as a pointer-up.
                    if (x <= 0
                            || x >= this.width
                            || y <= 0
                            || y >= this.height) {
                        AdMessage cancelledMessage = new AdMessage(state.owner, "AdContainer.on_touch_cancelled", params);
                        cancelledMessage.send();
                    } else {
                        AdMessage endedMessage = new AdMessage(state.owner, "AdContainer.on_touch_ended", params);
                        endedMessage.send();
                    }
                }
            } else {
                // ACTION_DOWN sends began with the first pointer's coordinates and applies no
                // bounds check.
                AdMessage adMessage = new AdMessage(state.owner, "AdContainer.on_touch_began", params);
                adMessage.send();
            }

            // Returning true for each handled action, including ACTION_DOWN, keeps the rest of the
            // gesture's events coming to this view.
            return true;
        }

        return false;
    }

    /**
     * Returns true only when all three fields match. The message's id must equal viewId, its
     * container_id must equal the state's containerId, and its ad_session_id must equal the
     * state's sessionId; the session check does not use this view's adSessionId field.
     */
    public static boolean matchesMessage(AdTouchView view, AdMessage message) {
        return message.params.getInt("id") == view.viewId && message.params.getInt("container_id") == view.state.containerId && message.params.getString("ad_session_id").equals(view.state.sessionId);
    }

}
