/*
 * Runs one container view command, with the branch chosen by the kind fixed at construction. Kinds
 * 0, 4 and 6 build a video view, a text view or button, or an image view from the message params
 * and add it to the container. Kinds 1, 5 and any other value remove such a view by id, while 2
 * and 3 wrap the message in a DelayedAction for AsyncRunner. Each created view is stored under its
 * id in the container's views map and in a type-specific map. Video, editable text and image views
 * also get per-view handlers registered with AdContext and recorded in the container's handlers
 * and handlerNames lists.
 */
package ad.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import actions.DelayedAction;
import ads.AdContext;
import logging.Logger;

public final class ViewCommandHandler implements ActionCallback {
    /**
     * Values 0 through 6 have their own case, and any other value takes the default branch, which
     * removes an image view.
     */
    public final int kind;
    public final AdContainerState container;

    public ViewCommandHandler(AdContainerState adContainerState, int i) {
        this.kind = i;
        this.container = adContainerState;
    }

    @Override
    public final void handle(AdMessage adMessage) {
        FriendlyObstructionPurpose friendlyObstructionPurpose;
        AdContainerState adContainerState = this.container;
        switch (this.kind) {
            case 0:
                // A message that does not match this container is ignored, and every case applies
                // the same check.
                if (adContainerState.matches(adMessage)) {
                    // This id keys the view in both videoViews and views, and kind 1 later removes
                    // it by the same id.
                    int iInt = adMessage.params.getInt("id");
                    AdVideoContainer adVideoContainer = new AdVideoContainer(adContainerState.context);
                    adVideoContainer.isActive = true;
                    adVideoContainer.paint = new Paint();
                    adVideoContainer.bitmapPaint = new Paint(1);
                    adVideoContainer.bounds = new RectF();
                    adVideoContainer.messageParams = new JsonMessage();
                    // Each video view gets its own single-thread executor, which the removal
                    // branch (kind 1) shuts down.
                    adVideoContainer.executor = Executors.newSingleThreadExecutor();
                    adVideoContainer.container = adContainerState;
                    adVideoContainer.viewId = iInt;
                    // The view listens to its own surface texture, so it must be fully configured
                    // before it is attached.
                    adVideoContainer.setSurfaceTextureListener(adVideoContainer);
                    JsonMessage jsonMessage = adMessage.params;
                    adVideoContainer.adSessionId = jsonMessage.getString("ad_session_id");
                    adVideoContainer.containerX = jsonMessage.getInt("x");
                    adVideoContainer.containerY = jsonMessage.getInt("y");
                    adVideoContainer.width = jsonMessage.getInt("width");
                    adVideoContainer.height = jsonMessage.getInt("height");
                    adVideoContainer.enableTimer = jsonMessage.getBoolean("enable_timer");
                    adVideoContainer.enableProgress = jsonMessage.getBoolean("enable_progress");
                    adVideoContainer.filePath = jsonMessage.getString("filepath");
                    adVideoContainer.videoWidth = jsonMessage.getInt("video_width");
                    adVideoContainer.videoHeight = jsonMessage.getInt("video_height");
                    AdContext.instance().device();
                    // Density is read once here and later scales the progress spinner.
                    adVideoContainer.density = ScreenUtils.density();
                    Logger.log(true, "Original video dimensions = " + adVideoContainer.videoWidth + "x" + adVideoContainer.videoHeight, 0, 3);
                    // The view starts invisible (4 is View.INVISIBLE), so it takes its layout
                    // space but draws nothing.
                    adVideoContainer.setVisibility(4);
                    // Size is width by height in pixels as sent, and placement comes only from the
                    // left and top margins x and y, because gravity is 0.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adVideoContainer.width, adVideoContainer.height);
                    layoutParams.setMargins(adVideoContainer.containerX, adVideoContainer.containerY, 0, 0);
                    layoutParams.gravity = 0;
                    adContainerState.addView(adVideoContainer, layoutParams);
                    if (adVideoContainer.enableProgress) {
                        Context context = AdContext.context;
                        if (context != null) {
                            ProgressBar progressBar = new ProgressBar(context);
                            adVideoContainer.progressBar = progressBar;
                            // The spinner is 100 dp square, so at density 2.0 it is 200 px.
                            // Gravity 17 (Gravity.CENTER) centers it in the container, and it is
                            // skipped when AdContext.context is null.
                            int i = (int) (adVideoContainer.density * 100.0f);
                            adContainerState.addView(progressBar, new FrameLayout.LayoutParams(i, i, 17));
                        }
                    }
                    // Each view gets a new MediaPlayer, and playing is reset to false before the
                    // source is set.
                    adVideoContainer.mediaPlayer = new MediaPlayer();
                    adVideoContainer.playing = false;
                    try {
                        // Paths not starting with http are opened as local files and passed by
                        // file descriptor. The stream closes after setDataSource, which
                        // MediaPlayer allows once that call returns. An https path also starts
                        // with http, so it is treated as remote.
                        if (!adVideoContainer.filePath.startsWith("http")) {
                            try (FileInputStream input = new FileInputStream(adVideoContainer.filePath)) {
                                adVideoContainer.mediaPlayer.setDataSource(input.getFD());
                            }
                        } else {
                            adVideoContainer.isRemote = true;
                            adVideoContainer.mediaPlayer.setDataSource(adVideoContainer.filePath);
                        }
                        // The view itself receives the error, prepared and completion callbacks.
                        // prepareAsync returns at once, and readiness arrives through the prepared
                        // callback.
                        adVideoContainer.mediaPlayer.setOnErrorListener(adVideoContainer);
                        adVideoContainer.mediaPlayer.setOnPreparedListener(adVideoContainer);
                        adVideoContainer.mediaPlayer.setOnCompletionListener(adVideoContainer);
                        adVideoContainer.mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        AdContext.instance().logger().log(false, "Failed to create/prepare MediaPlayer: " + e.toString(), 0, 0);
                        adVideoContainer.fail();
                    }
                    // Six VideoView handlers, each bound to this view with a different index from
                    // 0 to 5, are registered globally under their command names and also kept in
                    // the container's handlers list.
                    ArrayList arrayList = adContainerState.handlers;
                    AdActionHandler adActionHandler = new AdActionHandler(adVideoContainer, 0);
                    AdContext.registerHandler("VideoView.play", adActionHandler);
                    arrayList.add(adActionHandler);
                    ArrayList arrayList2 = adContainerState.handlers;
                    AdActionHandler adActionHandler2 = new AdActionHandler(adVideoContainer, 1);
                    AdContext.registerHandler("VideoView.set_bounds", adActionHandler2);
                    arrayList2.add(adActionHandler2);
                    ArrayList arrayList3 = adContainerState.handlers;
                    AdActionHandler adActionHandler3 = new AdActionHandler(adVideoContainer, 2);
                    AdContext.registerHandler("VideoView.set_visible", adActionHandler3);
                    arrayList3.add(adActionHandler3);
                    ArrayList arrayList4 = adContainerState.handlers;
                    AdActionHandler adActionHandler4 = new AdActionHandler(adVideoContainer, 3);
                    AdContext.registerHandler("VideoView.pause", adActionHandler4);
                    arrayList4.add(adActionHandler4);
                    ArrayList arrayList5 = adContainerState.handlers;
                    AdActionHandler adActionHandler5 = new AdActionHandler(adVideoContainer, 4);
                    AdContext.registerHandler("VideoView.seek_to_time", adActionHandler5);
                    arrayList5.add(adActionHandler5);
                    ArrayList arrayList6 = adContainerState.handlers;
                    AdActionHandler adActionHandler6 = new AdActionHandler(adVideoContainer, 5);
                    AdContext.registerHandler("VideoView.set_volume", adActionHandler6);
                    arrayList6.add(adActionHandler6);
                    // The names are recorded beside the handler objects, so the container holds
                    // both the objects and the names they were registered under.
                    adContainerState.handlerNames.add("VideoView.play");
                    adContainerState.handlerNames.add("VideoView.set_bounds");
                    adContainerState.handlerNames.add("VideoView.set_visible");
                    adContainerState.handlerNames.add("VideoView.pause");
                    adContainerState.handlerNames.add("VideoView.seek_to_time");
                    adContainerState.handlerNames.add("VideoView.set_volume");
                    adContainerState.videoViews.put(iInt, adVideoContainer);
                    adContainerState.views.put(iInt, adVideoContainer);
                    friendlyObstructionPurpose = FriendlyObstructionPurpose.VIDEO_CONTROLS;
                }
                return;
            case 1:
                if (adContainerState.matches(adMessage)) {
                    int i2 = adMessage.params.getInt("id");
                    // The id is removed from both maps before the check, so an id found in only
                    // one map is still cleared from it.
                    View view = (View) adContainerState.views.remove(Integer.valueOf(i2));
                    AdVideoContainer adVideoContainer2 = (AdVideoContainer) adContainerState.videoViews.remove(Integer.valueOf(i2));
                    if (view == null || adVideoContainer2 == null) {
                        // An unknown id, or one present in only one map, is reported to the
                        // registry under the message's session instead of throwing.
                        AdContext.instance().registry().report(adMessage.sessionId, androidx.datastore.preferences.protobuf.g_2.l(i2, ""));
                    } else {
                        // release runs only when a MediaPlayer was created, and the stopped flag
                        // is set only when an overlay exists.
                        if (adVideoContainer2.mediaPlayer != null) {
                            adVideoContainer2.release();
                        }
                        if (adVideoContainer2.overlay != null) {
                            adVideoContainer2.stopped = true;
                        }
                        // shutdown stops the executor from accepting new tasks, after which the
                        // view is detached from the container.
                        adVideoContainer2.executor.shutdown();
                        adContainerState.removeView(adVideoContainer2);
                    }
                }
                return;
            case 2:
                if (adContainerState.matches(adMessage)) {
                    // The message and this handler are wrapped in a DelayedAction with tag 19, and
                    // the actual work runs wherever AsyncRunner.run puts it.
                    AsyncRunner.run(new DelayedAction(19, this, adMessage));
                }
                return;
            case 3:
                if (adContainerState.matches(adMessage)) {
                    // This works the same as kind 2, but with DelayedAction tag 20.
                    AsyncRunner.run(new DelayedAction(20, this, adMessage));
                }
                return;
            case 4:
                if (adContainerState.matches(adMessage)) {
                    final JsonMessage jsonMessage2 = adMessage.params;
                    final int i3 = jsonMessage2.getInt("id");
                    // An editable view gets full text styling and ten TextView handlers. Otherwise
                    // button picks a plain ButtonWidget (false) or one using the device default
                    // button style (true).
                    if (jsonMessage2.getBoolean("editable")) {
                        final EditableTextView editableTextView = new EditableTextView(adContainerState.context);
                        editableTextView.viewId = i3;
                        editableTextView.container = adContainerState;
                        editableTextView.adSessionId = adMessage.params.getString("ad_session_id");
                        editableTextView.containerX = adMessage.params.getInt("x");
                        editableTextView.containerY = adMessage.params.getInt("y");
                        editableTextView.width = adMessage.params.getInt("width");
                        editableTextView.height = adMessage.params.getInt("height");
                        editableTextView.fontFamily = adMessage.params.getInt("font_family");
                        editableTextView.fontStyle = adMessage.params.getInt("font_style");
                        editableTextView.fontSize = adMessage.params.getInt("font_size");
                        editableTextView.backgroundColor = adMessage.params.getString("background_color");
                        editableTextView.fontColor = adMessage.params.getString("font_color");
                        editableTextView.text = adMessage.params.getString("text");
                        editableTextView.alignX = adMessage.params.getInt("align_x");
                        editableTextView.alignY = adMessage.params.getInt("align_y");
                        // Like the video view, it starts invisible and is placed by pixel margins
                        // with gravity 0.
                        editableTextView.setVisibility(4);
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(editableTextView.width, editableTextView.height);
                        layoutParams2.setMargins(editableTextView.containerX, editableTextView.containerY, 0, 0);
                        layoutParams2.gravity = 0;
                        adContainerState.addView(editableTextView, layoutParams2);
                        // font_family values 0 to 3 select DEFAULT, SERIF, SANS_SERIF or
                        // MONOSPACE, and any other value keeps the current typeface.
                        int i4 = editableTextView.fontFamily;
                        if (i4 == 0) {
                            editableTextView.setTypeface(Typeface.DEFAULT);
                        } else if (i4 == 1) {
                            editableTextView.setTypeface(Typeface.SERIF);
                        } else if (i4 == 2) {
                            editableTextView.setTypeface(Typeface.SANS_SERIF);
                        } else if (i4 == 3) {
                            editableTextView.setTypeface(Typeface.MONOSPACE);
                        }
                        // This must follow the family step, because it reapplies getTypeface()
                        // with style 0 to 3 (NORMAL, BOLD, ITALIC, BOLD_ITALIC), and other values
                        // leave the style unchanged.
                        int i5 = editableTextView.fontStyle;
                        if (i5 == 0) {
                            editableTextView.setTypeface(editableTextView.getTypeface(), 0);
                        } else if (i5 == 1) {
                            editableTextView.setTypeface(editableTextView.getTypeface(), 1);
                        } else if (i5 == 2) {
                            editableTextView.setTypeface(editableTextView.getTypeface(), 2);
                        } else if (i5 == 3) {
                            editableTextView.setTypeface(editableTextView.getTypeface(), 3);
                        }
                        editableTextView.setText(editableTextView.text);
                        // setTextSize with a single number treats font_size as scaled pixels (sp).
                        editableTextView.setTextSize(editableTextView.fontSize);
                        // The horizontal gravity from align_x (flag true) and the vertical gravity
                        // from align_y (flag false) are combined with a bitwise OR.
                        editableTextView.setGravity(EditableTextView.toGravity(true, editableTextView.alignX) | EditableTextView.toGravity(false, editableTextView.alignY));
                        // An empty color string skips the call and keeps the view's default, while
                        // any other value goes through AsyncRunner.parseColor.
                        if (!editableTextView.backgroundColor.equals("")) {
                            editableTextView.setBackgroundColor(AsyncRunner.parseColor(editableTextView.backgroundColor));
                        }
                        if (!editableTextView.fontColor.equals("")) {
                            editableTextView.setTextColor(AsyncRunner.parseColor(editableTextView.fontColor));
                        }
                        // Ten TextView handlers are bound to this view: indexes 1 to 9 for the
                        // setters and get_text, and index 0 for align. Each is registered globally
                        // and kept in the container.
                        ArrayList arrayList7 = adContainerState.handlers;
                        TextViewCommand textViewCommand = new TextViewCommand(editableTextView, 1);
                        AdContext.registerHandler("TextView.set_visible", textViewCommand);
                        arrayList7.add(textViewCommand);
                        ArrayList arrayList8 = adContainerState.handlers;
                        TextViewCommand textViewCommand2 = new TextViewCommand(editableTextView, 2);
                        AdContext.registerHandler("TextView.set_bounds", textViewCommand2);
                        arrayList8.add(textViewCommand2);
                        ArrayList arrayList9 = adContainerState.handlers;
                        TextViewCommand textViewCommand3 = new TextViewCommand(editableTextView, 3);
                        AdContext.registerHandler("TextView.set_font_color", textViewCommand3);
                        arrayList9.add(textViewCommand3);
                        ArrayList arrayList10 = adContainerState.handlers;
                        TextViewCommand textViewCommand4 = new TextViewCommand(editableTextView, 4);
                        AdContext.registerHandler("TextView.set_background_color", textViewCommand4);
                        arrayList10.add(textViewCommand4);
                        ArrayList arrayList11 = adContainerState.handlers;
                        TextViewCommand textViewCommand5 = new TextViewCommand(editableTextView, 5);
                        AdContext.registerHandler("TextView.set_typeface", textViewCommand5);
                        arrayList11.add(textViewCommand5);
                        ArrayList arrayList12 = adContainerState.handlers;
                        TextViewCommand textViewCommand6 = new TextViewCommand(editableTextView, 6);
                        AdContext.registerHandler("TextView.set_font_size", textViewCommand6);
                        arrayList12.add(textViewCommand6);
                        ArrayList arrayList13 = adContainerState.handlers;
                        TextViewCommand textViewCommand7 = new TextViewCommand(editableTextView, 7);
                        AdContext.registerHandler("TextView.set_font_style", textViewCommand7);
                        arrayList13.add(textViewCommand7);
                        ArrayList arrayList14 = adContainerState.handlers;
                        TextViewCommand textViewCommand8 = new TextViewCommand(editableTextView, 8);
                        AdContext.registerHandler("TextView.get_text", textViewCommand8);
                        arrayList14.add(textViewCommand8);
                        ArrayList arrayList15 = adContainerState.handlers;
                        TextViewCommand textViewCommand9 = new TextViewCommand(editableTextView, 9);
                        AdContext.registerHandler("TextView.set_text", textViewCommand9);
                        arrayList15.add(textViewCommand9);
                        ArrayList arrayList16 = adContainerState.handlers;
                        TextViewCommand textViewCommand10 = new TextViewCommand(editableTextView, 0);
                        AdContext.registerHandler("TextView.align", textViewCommand10);
                        arrayList16.add(textViewCommand10);
                        adContainerState.handlerNames.add("TextView.set_visible");
                        adContainerState.handlerNames.add("TextView.set_bounds");
                        adContainerState.handlerNames.add("TextView.set_font_color");
                        adContainerState.handlerNames.add("TextView.set_background_color");
                        adContainerState.handlerNames.add("TextView.set_typeface");
                        adContainerState.handlerNames.add("TextView.set_font_size");
                        adContainerState.handlerNames.add("TextView.set_font_style");
                        adContainerState.handlerNames.add("TextView.get_text");
                        adContainerState.handlerNames.add("TextView.set_text");
                        adContainerState.handlerNames.add("TextView.align");
                        // The TRUE flag tells kind 5 to remove this id from textViews rather than
                        // buttons.
                        adContainerState.textViews.put(i3, editableTextView);
                        adContainerState.views.put(i3, editableTextView);
                        adContainerState.editableFlags.put(i3, Boolean.TRUE);
                    } else if (!jsonMessage2.getBoolean("button")) {
                        final ButtonWidget buttonWidget = new ButtonWidget(adContainerState.context);
                        buttonWidget.viewId = i3;
                        buttonWidget.message = adMessage;
                        buttonWidget.container = adContainerState;
                        // The message and container are set before build() is called, so build can
                        // read them. Buttons register no per-view handlers here.
                        buttonWidget.build();
                        adContainerState.buttons.put(i3, buttonWidget);
                        adContainerState.views.put(i3, buttonWidget);
                        // The FALSE flag sends kind 5 to the buttons map for this id.
                        adContainerState.editableFlags.put(i3, Boolean.FALSE);
                    } else {
                        // This branch matches the one above except that the button is created with
                        // the device default button style.
                        final ButtonWidget buttonWidget2 = new ButtonWidget(adContainerState.context, null, android.R.style.Widget_DeviceDefault_Button);
                        buttonWidget2.viewId = i3;
                        buttonWidget2.message = adMessage;
                        buttonWidget2.container = adContainerState;
                        buttonWidget2.build();
                        adContainerState.buttons.put(i3, buttonWidget2);
                        adContainerState.views.put(i3, buttonWidget2);
                        adContainerState.editableFlags.put(i3, Boolean.FALSE);
                    }
                    friendlyObstructionPurpose = FriendlyObstructionPurpose.VIDEO_CONTROLS;
                }
                return;
            case 5:
                if (adContainerState.matches(adMessage)) {
                    int i7 = adMessage.params.getInt("id");
                    View view2 = (View) adContainerState.views.remove(Integer.valueOf(i7));
                    // An unknown id has no flag; it then falls through to the error report below
                    Boolean editable = (Boolean) adContainerState.editableFlags.remove(Integer.valueOf(i7));
                    // The flag picks the map: TRUE means textViews, and FALSE or a missing flag
                    // means buttons.
                    TextView textView = Boolean.TRUE.equals(editable) ? (TextView) adContainerState.textViews.remove(Integer.valueOf(i7)) : (TextView) adContainerState.buttons.remove(Integer.valueOf(i7));
                    if (view2 == null || textView == null) {
                        AdContext.instance().registry().report(adMessage.sessionId, androidx.datastore.preferences.protobuf.g_2.l(i7, ""));
                    } else {
                        // Only the view is detached here, because both maps were already cleared
                        // above.
                        adContainerState.removeView(textView);
                    }
                }
                return;
            case 6:
                if (adContainerState.matches(adMessage)) {
                    int i8 = adMessage.params.getInt("id");
                    AdTouchView adTouchView = new AdTouchView(adContainerState.context);
                    adTouchView.viewId = i8;
                    adTouchView.state = adContainerState;
                    adTouchView.adSessionId = adMessage.params.getString("ad_session_id");
                    adTouchView.containerX = adMessage.params.getInt("x");
                    adTouchView.containerY = adMessage.params.getInt("y");
                    adTouchView.width = adMessage.params.getInt("width");
                    adTouchView.height = adMessage.params.getInt("height");
                    adTouchView.filePath = adMessage.params.getString("filepath");
                    // With dpi set, height is scaled by screen density, width follows the image's
                    // aspect ratio, and x and y become the right and bottom (or top) edges.
                    adTouchView.dpi = adMessage.params.getBoolean("dpi");
                    adTouchView.invertY = adMessage.params.getBoolean("invert_y");
                    adTouchView.wrapContent = adMessage.params.getBoolean("wrap_content");
                    adTouchView.setImageURI(Uri.fromFile(new File(adTouchView.filePath)));
                    if (adTouchView.dpi) {
                        AdContext.instance().device();
                        // For example, with height 50, density 2 and a 100x200 image, fDensity is
                        // 0.5, so height becomes 100 and width becomes 50. Then x 300 becomes 250,
                        // and y 400 becomes 300, or 500 with invert_y.
                        float fDensity = (adTouchView.height * ScreenUtils.density()) / adTouchView.getDrawable().getIntrinsicHeight();
                        adTouchView.height = (int) (adTouchView.getDrawable().getIntrinsicHeight() * fDensity);
                        adTouchView.width = (int) (adTouchView.getDrawable().getIntrinsicWidth() * fDensity);
                        adTouchView.containerX -= adTouchView.width;
                        adTouchView.containerY = adTouchView.invertY ? adTouchView.containerY + adTouchView.height : adTouchView.containerY - adTouchView.height;
                    }
                    adTouchView.setVisibility(4);
                    // wrap_content uses -2 (WRAP_CONTENT) for both sides and ignores the computed
                    // width and height, but the margins still apply.
                    FrameLayout.LayoutParams layoutParams3 = adTouchView.wrapContent ? new FrameLayout.LayoutParams(-2, -2) : new FrameLayout.LayoutParams(adTouchView.width, adTouchView.height);
                    layoutParams3.setMargins(adTouchView.containerX, adTouchView.containerY, 0, 0);
                    layoutParams3.gravity = 0;
                    adContainerState.addView(adTouchView, layoutParams3);
                    ArrayList arrayList17 = adContainerState.handlers;
                    // Three ImageView handlers, bound to this view with indexes 0 to 2, are
                    // registered globally and kept in the container.
                    CancelListener cancelListener = new CancelListener(adTouchView, 0);
                    AdContext.registerHandler("ImageView.set_visible", cancelListener);
                    arrayList17.add(cancelListener);
                    ArrayList arrayList18 = adContainerState.handlers;
                    CancelListener cancelListener2 = new CancelListener(adTouchView, 1);
                    AdContext.registerHandler("ImageView.set_bounds", cancelListener2);
                    arrayList18.add(cancelListener2);
                    ArrayList arrayList19 = adContainerState.handlers;
                    CancelListener cancelListener3 = new CancelListener(adTouchView, 2);
                    AdContext.registerHandler("ImageView.set_image", cancelListener3);
                    arrayList19.add(cancelListener3);
                    adContainerState.handlerNames.add("ImageView.set_visible");
                    adContainerState.handlerNames.add("ImageView.set_bounds");
                    adContainerState.handlerNames.add("ImageView.set_image");
                    // The id keys the view in imageViews and views, and the default branch removes
                    // it from both.
                    adContainerState.imageViews.put(i8, adTouchView);
                    adContainerState.views.put(i8, adTouchView);
                    friendlyObstructionPurpose = FriendlyObstructionPurpose.VIDEO_CONTROLS;
                }
                return;
            default:
                if (adContainerState.matches(adMessage)) {
                    int i10 = adMessage.params.getInt("id");
                    // Any kind outside 0 to 6 lands here. The id is removed from both maps first,
                    // and a miss in either map is reported instead of detaching anything.
                    View view3 = (View) adContainerState.views.remove(Integer.valueOf(i10));
                    AdTouchView adTouchView2 = (AdTouchView) adContainerState.imageViews.remove(Integer.valueOf(i10));
                    if (view3 == null || adTouchView2 == null) {
                        AdContext.instance().registry().report(adMessage.sessionId, androidx.datastore.preferences.protobuf.g_2.l(i10, ""));
                    } else {
                        adContainerState.removeView(adTouchView2);
                    }
                }
                return;
        }
    }
}
