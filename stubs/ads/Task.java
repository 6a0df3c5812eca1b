// Stand-in for AdColony's audio/executor helpers (compile-only; postDelayed posts nothing).
package ads;

import android.content.Context;
import android.media.AudioManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Task {
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private Task() {
    }

    public static double getVolume(AudioManager manager) {
        return 0.0;
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void postDelayed(Runnable runnable, long delay) {
    }
}
