/*
 * For any type other than 0, loads the EmojiCompat instance when one exists. The work is wrapped
 * in a named trace section that is always ended.
 */
package ad.view;

import android.os.Trace;

import emoji.EmojiCompat;

public final class EmojiInitTask implements Runnable {
  public final int type;

  public EmojiInitTask(int type) {
    this.type = type;
  }

  @Override
  public final void run() {
    switch (this.type) {
      case 0:
        throw null;

      default:
        try {
          Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
          if (EmojiCompat.sInstance != null) {
            EmojiCompat.get().load();
          }
        } finally {
          Trace.endSection();
        }
        break;
    }
  }
}
