// Stand-in for AdColony's video view (compile-only: no ad video is ever made).
package ad.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;

import java.util.concurrent.ExecutorService;

public class AdVideoContainer extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener {
    public boolean isActive, enableTimer, enableProgress, isRemote, playing, ready, seeking, stopped, hasOverlay;
    public Paint paint, bitmapPaint;
    public RectF bounds;
    public JsonMessage messageParams;
    public ExecutorService executor;
    public AdContainerState container;
    public int viewId, containerX, containerY, width, height, videoWidth, videoHeight, posX, posY;
    public String adSessionId, filePath;
    public float density;
    public ProgressBar progressBar;
    public MediaPlayer mediaPlayer, player;
    public Object overlay;
    public View overlayView;
    public AdMessage pendingMessage;

    public AdVideoContainer(Context context) {
        super(context);
    }

    public void fail() {
    }

    public void release() {
    }

    public void startPlayback() {
    }

    public void stopPlayback() {
    }

    public static boolean matchesMessage(AdVideoContainer container, AdMessage message) {
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }
}
